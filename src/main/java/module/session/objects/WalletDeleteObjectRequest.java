/*
 * Adds a single public string field, action, to RestObjectRequest.
 */
package module.session.objects;

public class WalletDeleteObjectRequest extends RestObjectRequest
{
    public String action;       //action description
}

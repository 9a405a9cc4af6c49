/*
 * Holds a new user's secret key and udid as two public strings.
 */
package module.session.objects;

public class UserNewObjectRequest extends RestObjectRequest
{
    public String  userSecrKey;
    public String  udid;
}

/*
 * Holds a wallet insert: promotion data, one-time redeem code, user token, email and udid, saved
 * amount, quantity, two boolean status flags, and a string-to-string map.
 */
package module.session.objects;

import java.util.HashMap;

public class WalletInsertObjectRequest extends RestObjectRequest
{
    public PromotionObject  allPromotionData;
    public String           oneTimeRedeemCode;          //One time redeem code
    public String           userToken;
    public String           userEmail;
    public String           udid;
    public int              savedAmount;
    public int              quantity;
    public boolean          impression_inserted;
    public boolean          success;
    public HashMap<String,String> dbUserID;        //user hash map
}

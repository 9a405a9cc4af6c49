/*
 * Holds login fields: key, token, login method, PIN, daily reset time, catches left,
 * new-registration flag.
 */
package module.session.objects;

public class UserLoginObjectRequest extends RestObjectRequest
{
    public String userSecrKey;
    public String userToken;
    public String loginMethod;
    public String userFBID;
    public String userAccountPIN;
    public long daily_reset_time;
    public int daily_catch_left;
    public boolean newUserRegistration;
}

/*
 * Holds identity data for a login. E-mail and password go up to AbstractIdentityPostData, and this
 * class adds how the user signs in plus optional social-account values.
 */
package module.session.postdata;

/**
 * A POST dataset with a user's user-specific data: e-mail address, password
 * for registered user login request.
 *
 */
public class UserLoginPostData extends AbstractIdentityPostData {

    /**
     * accessBy and loginMethod are plain ints, with no range check here.
     */
    public int accessBy;
    public int loginMethod;

    public String userFBID;
    public String userFBLink;
    /**
     * The three tw-prefixed values and the two FB values are copied as given, and nothing here
     * rejects null.
     */
    public String twToken;
    public String twValue;
    public String twid;

    public UserLoginPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                             String userSecrKey, String udid, String userEmail, String userPassword,
                             int accessBy, int loginMethod, String userFBID, String userFBLink
            , String twToken , String twValue , String twid
    ) {
        super(userSecrKey, udid, appIdentity, userEmail, userPassword, device);
        this.accessBy = accessBy;
        this.loginMethod = loginMethod;
        this.userFBID = userFBID;
        this.userFBLink = userFBLink;
        this.twToken = twToken;
        this.twValue = twValue;
        this.twid = twid;
    }
}

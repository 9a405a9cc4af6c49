/*
 * Holds a logout request. BasicIdPostData keeps userSecrKey and udid, and this class adds app
 * identity, device and user token itself.
 */
package module.session.postdata;

/**
 * A POST dataset for user logout.
 *
 */
public class UserLogoutPostData extends BasicIdPostData {

    /**
     * Declared here because this class extends BasicIdPostData rather than
     * AbstractLoggedRequestPostData.
     */
    public AppIdentityPostData appIdentity;
    public DeviceInfoPostData device;
    public String userToken;

    public UserLogoutPostData(String userSecrKey, String udid, AppIdentityPostData appIdentity,
                              DeviceInfoPostData device, String userToken) {
        super(userSecrKey, udid);
        this.appIdentity = appIdentity;
        this.device = device;
        this.userToken = userToken;
    }
}

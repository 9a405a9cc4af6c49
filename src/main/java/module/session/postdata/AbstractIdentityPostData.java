/*
 * Adds app identity, device and the deprecated email and password to the user secret and udid.
 * AbstractPostData.getPostData reads these public fields by reflection, so the deprecated fields
 * are still posted whenever they are non-empty.
 */
package module.session.postdata;

public class AbstractIdentityPostData extends BasicIdPostData {

    public AppIdentityPostData appIdentity;

    @Deprecated
    public String userEmail;

    @Deprecated
    public String userPassword;

    public DeviceInfoPostData device;

    public AbstractIdentityPostData(final String userSecrKey, final String udid,
                                    final AppIdentityPostData appIdentity,
                                    final String userEmail, final String userPassword,
                                    final DeviceInfoPostData device) {
        super(userSecrKey, udid);
        this.appIdentity = appIdentity;
        this.userEmail = userEmail;
        this.userPassword = userPassword;
        this.device = device;
    }
}

package module.session.postdata;

/**
 * A POST dataset for a user's password change: the current and the new password.
 *
 */
public class ChangePasswordPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String oldPassword;
    public String newPassword;

    public ChangePasswordPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                  String userSecrKey, String udid, String userToken,
                                  String oldPassword, String newPassword) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}

/*
 * Passes null for the inherited email and password, so its own userEmail field, read first by
 * reflection, is the one posted.
 */
package module.session.postdata;

public class EmailValidationPostData extends AbstractIdentityPostData {

    String userEmail;

    public EmailValidationPostData(String userSecrKey, String udid, AppIdentityPostData appIdentity,
                                   DeviceInfoPostData device, String userEmail) {
        super(userSecrKey, udid, appIdentity, null, null, device);
        this.userEmail = userEmail;
    }
}

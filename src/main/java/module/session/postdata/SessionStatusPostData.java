/*
 * Wraps an int session status with identity and device data.
 */
package module.session.postdata;

/**
 * A POST dataset for session-status request.
 *
 */
public class SessionStatusPostData extends AbstractIdentityPostData {

    public int sess_status;

    public SessionStatusPostData(String userSecrKey, String udid, AppIdentityPostData appIdentity, DeviceInfoPostData device, int sess_status) {
        // Passes null in the two slots where UserLoginPostData passes e-mail and password.
        super(userSecrKey, udid, appIdentity, null, null, device);
        this.sess_status = sess_status;
    }
}

/*
 * Holds a logged request's base values plus a user token and a share method for resetting daily
 * scratchers. Both extra strings are stored as given, so a null passes through unchanged.
 */
package module.session.postdata;

/**
 * A POST dataset for ResetDailyScratchers request.
 *
 */
public class ResetDailyScratchersPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String shareMethod;

    public ResetDailyScratchersPostData(AppIdentityPostData appIdentity,
                                        DeviceInfoPostData device,
                                        String userSecrKey, String udid,
                                        String userToken, String shareMethod) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.shareMethod = shareMethod;
    }
}

package module.session.postdata;

/**
 * A POST dataset with a user's token and a most recent push token for push registration request.
 *
 */
public class PushTokenPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String pushToken;

    public PushTokenPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                             String userSecrKey, String udid, String userToken, String pushToken) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.pushToken = pushToken;
    }
}

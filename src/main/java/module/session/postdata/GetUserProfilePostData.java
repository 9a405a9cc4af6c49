/*
 * Adds a user token to the logged-request fields; reflection posts it first, followed by the
 * inherited fields.
 */
package module.session.postdata;

public class GetUserProfilePostData extends AbstractLoggedRequestPostData {

    public String userToken;

    public GetUserProfilePostData(AppIdentityPostData appIdentity,
                                  DeviceInfoPostData device, String userSecrKey, String udid, String userToken) {
        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
    }
}

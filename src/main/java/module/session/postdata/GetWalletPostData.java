/*
 * Adds user token, source and time stamp to the logged-request fields. All three are plain strings
 * posted under their field names, and any left null or empty is omitted.
 */
package module.session.postdata;

public class GetWalletPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String source;
    public String timeStamp;

    public GetWalletPostData(final AppIdentityPostData appIdentity, final DeviceInfoPostData device,
                             final String userSecrKey,
                             final String udid, final String userToken, final String source, final String timeStamp) {
        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.source = source;
        this.timeStamp = timeStamp;
    }
}

package module.session.postdata;

/**
 * A POST dataset for logging a user action on the server.
 *
 */
public class LogActionPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String userEmail;
    public String action;
    public String logDetails;

    public LogActionPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                             String userSecrKey, String udid, String userToken,
                             String userEmail, String action, String logDetails) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.userEmail = userEmail;
        this.action = action;
        this.logDetails = logDetails;
    }
}

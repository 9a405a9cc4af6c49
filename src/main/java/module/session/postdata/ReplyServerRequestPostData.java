package module.session.postdata;

/**
 * A POST dataset with the user's answer to a server requirement
 * (the requirement's field name, the value given and the field type).
 *
 */
public class ReplyServerRequestPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String reqFieldName;
    public String reqFieldValue;
    public String reqFieldType;

    public ReplyServerRequestPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                      String userSecrKey, String udid, String userToken,
                                      String reqFieldName, String reqFieldValue, String reqFieldType) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.reqFieldName = reqFieldName;
        this.reqFieldValue = reqFieldValue;
        this.reqFieldType = reqFieldType;
    }
}

package module.session.postdata;

/**
 * A POST dataset for requesting the terms of a promotion.
 *
 */
public class GetTermsPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String promotionID;

    public GetTermsPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                            String userSecrKey, String udid, String userToken, String promotionID) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.promotionID = promotionID;
    }
}

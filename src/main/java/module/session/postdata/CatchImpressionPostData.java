package module.session.postdata;

/**
 * A POST dataset with media impression data of a caught promotion.
 *
 */
public class CatchImpressionPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String promotionID;
    public String campaignID;
    public String mediaID;
    public String mediaTargetID;
    public String source;
    public String impressType;

    public CatchImpressionPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                   String userSecrKey, String udid, String userToken,
                                   String promotionID, String campaignID, String mediaID, String mediaTargetID,
                                   String source, String impressType) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.promotionID = promotionID;
        this.campaignID = campaignID;
        this.mediaID = mediaID;
        this.mediaTargetID = mediaTargetID;
        this.source = source;
        this.impressType = impressType;
    }
}

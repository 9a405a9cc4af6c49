/*
 * Carries the values of a request that puts a promotion into a wallet, together with the campaign,
 * media target, media and trigger behind it. The base constructor takes the app identity, device,
 * userSecrKey and udid. This class adds the remaining values as public fields, stored exactly as
 * passed with no checks.
 */
package module.session.postdata;

/**
 * A POST dataset with media impression data for promotion insertion to a wallet.
 *
 */
public class InsertToWalletPostData_new extends AbstractLoggedRequestPostData {

    public String userToken;
    public String promotionID;
    public String campaignID;
    public String mediaTargetID;
    public String mediaID;
    public String trigger_val;
    /**
     * Reuses the trigger type enum nested in CatchPromotionPostData_new rather than declaring its
     * own.
     */
    public CatchPromotionPostData_new.TriggerType trigger_type;

    public InsertToWalletPostData_new(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                      String userSecrKey, String udid,
                                      String userToken, String promotionID, String campaignID, String mediaTargetID,
                                      String mediaID, String trigger_val, CatchPromotionPostData_new.TriggerType trigger_type) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.promotionID = promotionID;
        this.campaignID = campaignID;
        this.mediaTargetID = mediaTargetID;
        this.mediaID = mediaID;
        this.trigger_val = trigger_val;
        this.trigger_type = trigger_type;
    }
}

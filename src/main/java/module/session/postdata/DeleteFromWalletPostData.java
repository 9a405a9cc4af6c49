package module.session.postdata;

/**
 * A POST dataset for the removal of a promotion from one of the user's wallets.
 *
 */
public class DeleteFromWalletPostData extends AbstractLoggedRequestPostData {

    public String userToken;
    public String promotionID;
    public String source;
    public String promotionWalletAddedDate;

    public DeleteFromWalletPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                    String userSecrKey, String udid, String userToken,
                                    String promotionID, String source, String promotionWalletAddedDate) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.promotionID = promotionID;
        this.source = source;
        this.promotionWalletAddedDate = promotionWalletAddedDate;
    }
}

/*
 * Holds a logged request's base values plus the user token and three profile values for a profile
 * update.
 */
package module.session.postdata;

/**
 * A POST dataset for user profile update.
 *
 */
public class UpdateUserProfilePostData extends AbstractLoggedRequestPostData {

    public String userToken;
    /**
     * Gender, birth year and privacy opt-out are all strings here, unlike the int gender in
     * SyndicateUserPostData. None of them is parsed or checked.
     */
    public String userGender;
    public String userBirthYear;
    public String userPrivacyOptOut;

    public UpdateUserProfilePostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                     String userSecrKey, String udid, String userToken,
                                     String userGender, String userBirthYear, String userPrivacyOptOut ) {

        super(appIdentity, device, userSecrKey, udid);
        this.userToken = userToken;
        this.userGender = userGender;
        this.userBirthYear = userBirthYear;
        this.userPrivacyOptOut = userPrivacyOptOut;
    }
}

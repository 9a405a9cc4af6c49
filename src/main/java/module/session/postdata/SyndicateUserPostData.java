package module.session.postdata;

/**
 * A POST dataset with a user's user-specific data: e-mail address, password, birth year.
 * for registered user syndication request.
 *
 */
public class SyndicateUserPostData extends AbstractIdentityPostData {

    public String userBirthYear;
    public int userGender;
    public String uid;

    public SyndicateUserPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                 String userEmail, String userPassword, String userBirthYear, int userGender, String userSecrKey, String udid, String uid) {

        super(userSecrKey, udid, appIdentity, userEmail, userPassword, device);

        if(!DeviceInfoPostData.decodeString("").equals(userBirthYear))
            this.userBirthYear = userBirthYear;

        this.userGender = userGender;

        this.uid = uid;
    }
}

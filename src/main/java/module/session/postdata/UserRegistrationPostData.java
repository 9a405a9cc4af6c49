package module.session.postdata;

/**
 * A POST dataset with a user's user-specific data: e-mail address, password, birth year.
 * for registered user creation request.
 *
 */
class UserRegistrationPostData extends AbstractIdentityPostData {

    public String userBirthYear;
    public int userGender;

    public UserRegistrationPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device,
                                    String userEmail, String userPassword, String userBirthYear, int userGender, String userSecrKey, String udid) {

        super(userSecrKey, udid, appIdentity, userEmail, userPassword, device);

        if(!DeviceInfoPostData.decodeString("").equals(userBirthYear))
            this.userBirthYear = userBirthYear;

        this.userGender = userGender;
    }
}

package module.session.postdata;

/**
 * A POST dataset with a user's device data for new guest user creation.
 *
 */
class NewUserPostData extends AbstractPostData {

    public AppIdentityPostData appIdentity;
    public DeviceInfoPostData device;

    public NewUserPostData(AppIdentityPostData appIdentity, DeviceInfoPostData device) {
        this.device = device;
        this.appIdentity = appIdentity;
    }
}

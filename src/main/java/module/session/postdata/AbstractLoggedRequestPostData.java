package module.session.postdata;

/**
 * Abstract class for definitions of postdata for classes which are performing
 * requests with logged in users
 *
 */
public abstract class AbstractLoggedRequestPostData extends BasicIdPostData {

    /**
     * Data identifying the app
     */
    public AppIdentityPostData appIdentity;

    /**
     * Data identifying the device
     */
    public DeviceInfoPostData device;

    /**
     * Basic constructor with the data
     * @param appIdentity {@link AbstractLoggedRequestPostData#appIdentity}
     * @param device {@link AbstractLoggedRequestPostData#device}
     * @param userSecrKey {@link AbstractLoggedRequestPostData#userSecrKey}
     * @param udid {@link AbstractLoggedRequestPostData#udid}
     */
    public AbstractLoggedRequestPostData(final AppIdentityPostData appIdentity, final DeviceInfoPostData device,
                                         final String userSecrKey, final String udid) {
        super(userSecrKey, udid);
        this.appIdentity = appIdentity;
        this.device = device;
    }

}

package module.session.postdata;

import java.util.HashMap;
import java.util.Map;

import me.actv8.core.classes.User;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;

/**
 * Container for the kinds of POST datasets the session manager sends and for the
 * factory building them.
 *
 */
public interface PostDataInterface {

    /**
     * One constant per request built by {@link PostDataFactory}.
     */
    public enum PostDataType {
        APPLOADPD,
        NEWUSERPD,
        LOGINDP,
        LOGINSYNDICATEDP,
        LOGOUTDP,
        FORGOTPWDPD,
        CHANGEPWDPD,
        REGISTERDP,
        UPDATEUSERPD,
        GETUSERPROFILEPD,
        RESETDAILYSCRATCHERS,
        RESENDEMAILVALIDATION,
        CATCHPROMODP_NEW,
        BEACONPROMO_NEW,
        GETWALLETDP,
        INSERTTOWALLETDP_NEW,
        DELETEWALLETPD,
        LOGACTIONPD,
        GETTERMSPD,
        CATCHIMPRESSIONPD,
        PUSHTOKEN,
        SESSIONSTATUS,
        REQUESTFROMSERVERPD,
        REPLYSERVERREQUESTPD
    }

    /**
     * Builds the POST dataset of a request from the session manager's state (app identity,
     * device, session user, user token) and the request's input values.
     *
     * The input values come in a map whose keys the session manager produces with its string
     * decoder; they all come out the same, so each put replaces the previous value and the map
     * keeps only the value put last. Key names can't be matched, so the inputs are read by
     * their type: a TriggerType, a TriggerMode or an Integer is taken wherever it is, and a lone
     * String is the request's last String input. A value that is not in the map stays null
     * (null fields are not posted), except where the session manager itself took the input
     * from the session state: then the same session value is used.
     */
    public static class PostDataFactory {

        private static final String TAG = PostDataFactory.class.getSimpleName();

        private PostDataFactory() {
        }

        public static AbstractPostData getPostData(final SessionInterface<?> session, final PostDataType type,
                                                   final HashMap<String, Object> inputparams) {
            final Inputs inputs = new Inputs(type, inputparams);
            final User user = session.getSessionUser();
            final SessionInterface.DeviceInfo deviceInfo = session.getDevice();

            final DeviceInfoPostData device = devicePostData(session, deviceInfo, user);
            final String udid = deviceInfo != null ? deviceInfo.getUdid() : null;
            final String userSecrKey = user != null ? user.getSecrKey() : null;
            final String userToken = user != null ? session.userToken() : null;

            switch (type) {
                case APPLOADPD: {
                    // the api key handed to getServerPath
                    String apiKey = inputs.only(String.class);
                    if (apiKey == null) {
                        apiKey = session.getApiKey();
                    }
                    return new AppLoadPostData(appIdentity(session, apiKey), device);
                }
                case NEWUSERPD:
                    return new NewUserPostData(appIdentity(session, session.getApiKey()), device);

                case LOGINDP:
                    return new UserLoginPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid,
                            user != null ? user.getEmail() : null,
                            user != null ? user.getPassword() : null,
                            // no access mode is held by the session
                            0,
                            loginMethod(user),
                            // no facebook account is held by the user
                            null, null,
                            user != null ? user.getTwitterAccessToken() : null,
                            user != null ? user.getTwitterAccessTokenSecret() : null,
                            // no twitter id is held by the user
                            null);

                case LOGINSYNDICATEDP:
                    return new SyndicateUserPostData(appIdentity(session, session.getApiKey()), device,
                            user != null ? user.getEmail() : null,
                            user != null ? user.getPassword() : null,
                            user != null ? user.getYearOfBirth() : null,
                            user != null ? user.getGenderIntValue() : 0,
                            userSecrKey, udid,
                            // no syndicated user id is held by the user
                            null);

                case LOGOUTDP: {
                    // secret key, session token and udid were put in that order: the udid is left
                    String logoutUdid = inputs.only(String.class);
                    if (logoutUdid == null) {
                        logoutUdid = udid;
                    }
                    return new UserLogoutPostData(userSecrKey, logoutUdid,
                            appIdentity(session, session.getApiKey()), device, userToken);
                }
                case FORGOTPWDPD:
                case RESENDEMAILVALIDATION:
                    // the e-mail address
                    return new EmailValidationPostData(userSecrKey, udid,
                            appIdentity(session, session.getApiKey()), device, inputs.only(String.class));

                case CHANGEPWDPD:
                    // old and new password were put in that order: the new one is left
                    return new ChangePasswordPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, null, inputs.only(String.class));

                case REGISTERDP:
                    return new UserRegistrationPostData(appIdentity(session, session.getApiKey()), device,
                            user != null ? user.getEmail() : null,
                            user != null ? user.getPassword() : null,
                            user != null ? user.getYearOfBirth() : null,
                            user != null ? user.getGenderIntValue() : 0,
                            userSecrKey, udid);

                case UPDATEUSERPD: {
                    // gender, birth year and privacy opt-out were put in that order, all taken from a
                    // user: the opt-out is left, the other two are taken from the session user
                    String userGender = null;
                    String userBirthYear = null;
                    String userPrivacyOptOut = inputs.only(String.class);
                    if (user != null) {
                        userGender = user.getGenderIntValue() + "";
                        userBirthYear = user.getYearOfBirth() + "";
                        if (userPrivacyOptOut == null) {
                            userPrivacyOptOut = String.valueOf(user.getUserPrivacyOptout());
                        }
                    }
                    return new UpdateUserProfilePostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, userGender, userBirthYear, userPrivacyOptOut);
                }
                case GETUSERPROFILEPD:
                case REQUESTFROMSERVERPD:
                    return new GetUserProfilePostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken);

                case RESETDAILYSCRATCHERS: {
                    // the session user's share method
                    String shareMethod = inputs.only(String.class);
                    if (shareMethod == null && user != null) {
                        shareMethod = user.getShareMethod();
                    }
                    return new ResetDailyScratchersPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, shareMethod);
                }
                case CATCHPROMODP_NEW:
                    // trigger value, type and mode were put in that order: the mode is left
                    return new CatchPromotionPostData_new(appIdentity(session, session.getApiKey()), device,
                            inputs.only(CatchPromotionPostData_new.TriggerType.class),
                            inputs.only(String.class),
                            inputs.only(CatchPromotionPostData_new.TriggerMode.class),
                            userToken, userSecrKey, udid);

                case BEACONPROMO_NEW:
                    // type, trigger value, mode, beacon uid and trigger function were put in that
                    // order: the trigger function is left
                    return new BeaconPromotionPostData_new(appIdentity(session, session.getApiKey()), device,
                            inputs.only(CatchPromotionPostData_new.TriggerType.class),
                            null,
                            inputs.only(CatchPromotionPostData_new.TriggerMode.class),
                            null,
                            inputs.only(String.class),
                            userToken, userSecrKey, udid);

                case GETWALLETDP:
                    // wallet type and wallet time were put in that order: the time is left
                    return new GetWalletPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, null, inputs.only(String.class));

                case INSERTTOWALLETDP_NEW:
                    // offer id, campaign id, media id, media target id, trigger type and trigger
                    // value were put in that order: the trigger value is left
                    return new InsertToWalletPostData_new(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken,
                            null, null, null, null,
                            inputs.only(String.class),
                            inputs.only(CatchPromotionPostData_new.TriggerType.class));

                case DELETEWALLETPD:
                    // id, source and wallet added date were put in that order: the date is left
                    return new DeleteFromWalletPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, null, null, inputs.only(String.class));

                case LOGACTIONPD:
                    // e-mail, action and log details were put in that order: the details are left
                    return new LogActionPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, null, null, inputs.only(String.class));

                case GETTERMSPD:
                    // the promotion id
                    return new GetTermsPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, inputs.only(String.class));

                case CATCHIMPRESSIONPD:
                    // id, cid, impression type, source, media id and media target id were put in
                    // that order: the media target id is left
                    return new CatchImpressionPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken,
                            null, null, null, inputs.only(String.class), null, null);

                case PUSHTOKEN:
                    // the push token
                    return new PushTokenPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, inputs.only(String.class));

                case SESSIONSTATUS: {
                    // the session status
                    final Integer sessStatus = inputs.only(Integer.class);
                    if (sessStatus == null) {
                        CLog.w(TAG, "no session status among the inputs of " + type);
                    }
                    return new SessionStatusPostData(userSecrKey, udid,
                            appIdentity(session, session.getApiKey()), device,
                            sessStatus != null ? sessStatus : 0);
                }
                case REPLYSERVERREQUESTPD:
                    // field name, value and type were put in that order: the type is left
                    return new ReplyServerRequestPostData(appIdentity(session, session.getApiKey()), device,
                            userSecrKey, udid, userToken, null, null, inputs.only(String.class));

                default:
                    throw new IllegalArgumentException("no post data for " + type);
            }
        }

        private static AppIdentityPostData appIdentity(final SessionInterface<?> session, final String apiKey) {
            // the session holds no build type
            return new AppIdentityPostData(session.getSdkOwner(), session.getApiVersion(),
                    session.getSdkVersion(), null, apiKey);
        }

        private static DeviceInfoPostData devicePostData(final SessionInterface<?> session,
                                                         final SessionInterface.DeviceInfo deviceInfo,
                                                         final User user) {
            String latitude = null;
            String longitude = null;
            // no coordinates are posted while the user has no location
            if (user != null && user.getLocation() != null) {
                latitude = String.valueOf(user.getLatitude());
                longitude = String.valueOf(user.getLongitude());
            }
            return new DeviceInfoPostData(
                    deviceInfo != null ? deviceInfo.getModel() : null,
                    deviceInfo != null ? deviceInfo.getPlatform() : null,
                    deviceInfo != null ? deviceInfo.getOs() : null,
                    latitude, longitude, session.getLocale());
        }

        private static int loginMethod(final User user) {
            if (user == null || user.getLoginType() == null) {
                return User.LoginType.EMAILLOGIN.ordinal();
            }
            return user.getLoginType().ordinal();
        }

        /**
         * The values of a request's input map, looked up by type.
         */
        private static final class Inputs {

            private final PostDataType type;
            private final Object[] values;

            Inputs(final PostDataType type, final Map<String, Object> inputparams) {
                this.type = type;
                this.values = inputparams != null ? inputparams.values().toArray() : new Object[0];
            }

            /**
             * @return the value of the given class if the map holds exactly one, null otherwise
             */
            <V> V only(final Class<V> valueClass) {
                V found = null;
                int count = 0;
                for (Object value : values) {
                    if (valueClass.isInstance(value)) {
                        found = valueClass.cast(value);
                        count++;
                    }
                }
                if (count > 1) {
                    CLog.w(TAG, count + " " + valueClass.getSimpleName() + " inputs for " + type
                            + " can't be told apart, none is used");
                    return null;
                }
                return found;
            }
        }
    }
}

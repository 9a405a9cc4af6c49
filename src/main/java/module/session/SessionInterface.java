package module.session;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;

import module.session.objects.AppLoadObjectRequest;
import module.session.objects.GetProfileObjectRequest;
import module.session.objects.GetTermsObjectRequest;
import module.session.objects.JSONObjectBased;
import module.session.objects.RequestFromServerObjectRequest;
import module.session.postdata.CatchPromotionPostData_new;

import org.apache.http.NameValuePair;

/**
 * Session manager module: talks to the server on behalf of the core library.
 * Every request runs as an asynchronous task; when it ends the task builds a
 * {@link NetworkRequestStatus} and hands it to the callback of its
 * {@link NetworkRequestParam}. The callback method is found by reflection from
 * {@link NetworkRequestStatus#getCallbackClass()}, so each callback interface
 * declares exactly one method, taking its status.
 *
 * @param <T> type of the platform context the module works with
 */
public interface SessionInterface<T> {

	/* ------------------------------------------------------------------ */
	/* Module setup and session data                                      */
	/* ------------------------------------------------------------------ */

	public abstract void init(String sdkOwner, String apiVersion, String sdkVersion, User user, DeviceInfo device, T context, String apiKey);

	public abstract void updateContext(T context);

	public abstract void updateUdid(String udid);

	public abstract boolean isSessionLogged();

	public abstract String getApiKey();

	public abstract String getSdkOwner();

	public abstract String getApiVersion();

	public abstract String getSdkVersion();

	public abstract DeviceInfo getDevice();

	public abstract String userToken();

	public abstract String getLocale();

	public abstract User getSessionUser();

	public abstract JSONObjectBased getObjectFromJson(String json, String className) throws JsonSyntaxException, ClassNotFoundException;

	/* ------------------------------------------------------------------ */
	/* Requests                                                           */
	/* ------------------------------------------------------------------ */

	public abstract SessionAsyncTaskInterface getServerPath(String apiKey, GetServerPathStatusCallback getServerPathStatusCallbackHandler);

	public abstract SessionAsyncTaskInterface getServerPath(GetServerPathStatusCallback getServerPathStatusCallbackHandler, NetworkRequestParam params);

	public abstract SessionAsyncTaskInterface newUser(NewUserStatusCallback newUserStatusCallbackHandler);

	public abstract NetworkRequestParam generateLoginParam(LoginStatusCallback loginStatusCallbackHandler);

	public abstract NetworkRequestParam generateSyndicatedLoginParam(LoginStatusCallback loginStatusCallbackHandler);

	public abstract SessionAsyncTaskInterface login(LoginStatusCallback loginStatusCallback, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface login(LoginStatusCallback loginStatusCallbackHandler, String loginOption) throws Exception;

	public abstract SessionAsyncTaskInterface syndicatedLogin(LoginStatusCallback loginStatusCallback, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface syndicatedLogin(LoginStatusCallback loginStatusCallback) throws Exception;

	public abstract SessionAsyncTaskInterface logout(LogoutStatusCallbackHandler logoutStatusCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface logout(LogoutStatusCallbackHandler logoutStatusCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface userForgotPassword(UserForgotPasswordCallback userForgotPasswordCallback, String email) throws Exception;

	public abstract SessionAsyncTaskInterface userForgotPassword(UserForgotPasswordCallback userForgotPasswordCallback, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface userChangePassword(UserChangePasswordCallback userChangePasswordCallback, String oldPassword, String newPassword) throws Exception;

	public abstract SessionAsyncTaskInterface userChangePassword(UserChangePasswordCallback userChangePasswordCallback, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface registration(RegistrationStatusCallback registrationCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface registration(User user, RegistrationStatusCallback registrationCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface userUpdateProfile(User user, UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface userUpdateProfile(UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface getUserProfile(User user, GetUserProfileStatusCallback getUserProfileStatusCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface getUserProfile(GetUserProfileStatusCallback getUserProfileStatusCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface resetDailyScratchers(String userSecretToken, ResetDailyScratchersRequestCallback resetDailyScratchersCallback, int option) throws Exception;

	public abstract SessionAsyncTaskInterface resetDailyScratchers(ResetDailyScratchersRequestCallback resetDailyScratchersCallback, NetworkRequestParam param, int option) throws Exception;

	public abstract SessionAsyncTaskInterface sendEmailValidation(NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface sendEmailValidation(String email) throws Exception;

	public abstract SessionAsyncTaskInterface getCatchItem(CatchItemCallback catchItemCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface getCatchItem(String triggerValue, CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode, CatchItemCallback catchItemCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface getCatchItem(String beaconUID, String trigger_val, String trigger_func, CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode, CatchItemCallback catchItemCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface getWallet(GetWalletCallback getWalletCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface getWallet(User user, String walletType, GetWalletCallback getWalletCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface saveToWallet(SaveToWalletCallback saveToWalletCallbackHandler, NetworkRequestParam param) throws Exception;

	public abstract SessionAsyncTaskInterface saveToWallet(DigitalOffer newOffer, SaveToWalletCallback saveToWalletCallbackHandler) throws Exception;

	public abstract SessionAsyncTaskInterface deleteFromWallet(DeleteFromWalletCallBack deleteFromWalletCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface deleteFromWallet(String id, String source, DeleteFromWalletCallBack deleteFromWalletCallbackHandler, String promotionWalletAddedDate);

	public abstract SessionAsyncTaskInterface logAction(LogActionStatusCallback logActionStatusCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface logAction(String email, String action, String logDetails, LogActionStatusCallback logActionStatusCallbackHandler);

	public abstract SessionAsyncTaskInterface getTerms(GetTermsStatusCallback getTermsStatusCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface getTerms(String promotionID, GetTermsStatusCallback getTermsStatusCallbackHandler);

	public abstract SessionAsyncTaskInterface catchImpression(String id, String cid, String mId, String mtId, String source, String impressType, CatchImpressionCallBack catchImpressionCallbackHandler);

	public abstract SessionAsyncTaskInterface catchImpression(CatchImpressionCallBack catchImpressionCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface pushToken(String token, PushTokenCallBack pushTokenCallbackHandler);

	public abstract SessionAsyncTaskInterface pushToken(PushTokenCallBack pushTokenCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface sessionStatus(SessionStatusCallBack sessionCallbackHandler, int sess_status);

	public abstract SessionAsyncTaskInterface sessionStatus(SessionStatusCallBack sessionCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface requestFromServer(RequestFromServerCallBack requestFromServerCallbackHandler);

	public abstract SessionAsyncTaskInterface requestFromServer(RequestFromServerCallBack requestFromServerCallbackHandler, NetworkRequestParam param);

	public abstract SessionAsyncTaskInterface replyServerRequest(String reqFieldName, String reqFieldValue, String reqFieldType, ReplyServerRequestCallback replyServerRequestCallback);

	public abstract SessionAsyncTaskInterface replyServerRequest(ReplyServerRequestCallback replyServerRequestCallback, NetworkRequestParam param);

	/* ------------------------------------------------------------------ */
	/* Request description                                                */
	/* ------------------------------------------------------------------ */

	/**
	 * Kind of request a task performs.
	 */
	public enum NetworkTaskType {
		APPLOAD,
		NEWUSERTASK,
		LOGINTASK,
		LOGOUTTASK,
		FORGOTPWDTASK,
		CHANGEPWDTASK,
		REGISTERTASK,
		UPDATEUSERTASK,
		GETUSERPROFILETASK,
		RESETDAILYSCRATCHERS,
		RESENDEMAILVALIDATION,
		CATCHTASK,
		GETWALLETTASK,
		SAVETOWALLETTASK,
		DELETEFROMWALLETTASK,
		LOGACTIONTASK,
		GETTERMSTASK,
		CATCHIMPRESSION,
		PUSHTOKENTASK,
		SESSIONSTATUS,
		REQUESTFROMSERVER,
		REPLYSERVERREQUEST
	}

	/**
	 * Common supertype of every callback interface of the module.
	 */
	public interface NetworkStatusCallback {
	}

	/**
	 * Everything a task needs to run one request: the server base url, the data
	 * to post, the kind of request and who gets the result (may be null).
	 */
	public static class NetworkRequestParam {
		private final String url;
		private final List<NameValuePair> datas;
		private final NetworkTaskType taskType;
		private final NetworkStatusCallback callbackHandler;

		public NetworkRequestParam(String url, List<NameValuePair> datas, NetworkTaskType taskType, NetworkStatusCallback callbackHandler) {
			this.url = url;
			// the list stays mutable: location data is appended to it after construction
			this.datas = (datas != null) ? datas : new ArrayList<NameValuePair>();
			this.taskType = taskType;
			this.callbackHandler = callbackHandler;
		}

		public String getUrl() {
			return url;
		}

		public List<NameValuePair> getDatas() {
			return datas;
		}

		public NetworkTaskType getTaskType() {
			return taskType;
		}

		public NetworkStatusCallback getCallbackHandler() {
			return callbackHandler;
		}
	}

	/**
	 * Error of a request: a code (0 when there is none) and a message.
	 * The constants are the errors detected on the device; other codes come from the server.
	 */
	public static class ErrorCode {
		public static final ErrorCode NOERROR = new ErrorCode(0, "No error");
		public static final ErrorCode ERROR_MALFORMJSON = new ErrorCode(-1, "The server reply is not valid JSON");
		public static final ErrorCode ERRORJSONSTREAM = new ErrorCode(-2, "The server reply could not be read");
		public static final ErrorCode ERROR_INCOMPATIBLEJSON = new ErrorCode(-3, "The server reply has an unexpected format");
		public static final ErrorCode ERROR_SERVERTIMEOUT = new ErrorCode(-4, "The server did not answer in time");
		public static final ErrorCode ERROR_NO_INTERNET = new ErrorCode(-5, "No internet connection");
		public static final ErrorCode ERRORACCESSSERVER = new ErrorCode(-6, "The server could not be reached");
		public static final ErrorCode ERRORGENERIC = new ErrorCode(-7, "The request failed");

		public final int errorCode;
		public final String errorMsg;

		public ErrorCode(int errorCode, String errorMsg) {
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
		}
	}

	/**
	 * Identity of the device the module runs on.
	 */
	public static class DeviceInfo {
		private volatile String udid;
		private final String model;
		private final String platform;
		private final String os;

		public DeviceInfo(String udid, String model, String platform, String os) {
			this.udid = udid;
			this.model = model;
			this.platform = platform;
			this.os = os;
		}

		public String getUdid() {
			return udid;
		}

		public void setUdid(String udid) {
			this.udid = udid;
		}

		public String getModel() {
			return model;
		}

		public String getPlatform() {
			return platform;
		}

		public String getOs() {
			return os;
		}
	}

	/**
	 * Result of a request. Subclasses name the callback interface that receives them.
	 */
	public static abstract class NetworkRequestStatus {
		private final SessionAsyncTaskInterface task;
		private final boolean requestFromServer;
		private final ErrorCode errorCode;

		public NetworkRequestStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			this.task = task;
			this.requestFromServer = requestFromServer;
			this.errorCode = errorCode;
		}

		public SessionAsyncTaskInterface getTask() {
			return task;
		}

		public boolean isRequestFromServer() {
			return requestFromServer;
		}

		public ErrorCode getErrorCode() {
			return errorCode;
		}

		/**
		 * @return the callback interface whose declared method receives this status
		 */
		public abstract Class<?> getCallbackClass();

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[error=" + (errorCode != null ? errorCode.errorCode + " " + errorCode.errorMsg : "none")
					+ ", requestFromServer=" + requestFromServer + "]";
		}
	}

	/* ------------------------------------------------------------------ */
	/* Callbacks (one declared method each, see NetworkRequestStatus)     */
	/* ------------------------------------------------------------------ */

	public interface GetServerPathStatusCallback extends NetworkStatusCallback {
		public abstract void onGetServerPath(ServerPathStatus status);
	}

	public interface NewUserStatusCallback extends NetworkStatusCallback {
		public abstract void onNewUser(NewUserStatus status);
	}

	public interface LoginStatusCallback extends NetworkStatusCallback {
		public abstract void onLogin(LoginStatus status) throws InterruptedException;
	}

	public interface LogoutStatusCallbackHandler extends NetworkStatusCallback {
		public abstract void onLogout(LogoutStatus status);
	}

	public interface UserForgotPasswordCallback extends NetworkStatusCallback {
		public abstract void onUserForgotPasswordStatus(UserForgotPasswordStatus status);
	}

	public interface UserChangePasswordCallback extends NetworkStatusCallback {
		public abstract void onChangePasswordStatus(UserChangePasswordStatus status);
	}

	public interface RegistrationStatusCallback extends NetworkStatusCallback {
		public abstract void onRegistration(RegistrationStatus status);
	}

	public interface UserUpdateProfileStatusCallback extends NetworkStatusCallback {
		public abstract void onUserUpdateProfile(UserUpdateProfileStatus status);
	}

	public interface GetUserProfileStatusCallback extends NetworkStatusCallback {
		public abstract void onGetUserProfile(GetUserProfileStatus status);
	}

	public interface ResetDailyScratchersRequestCallback extends NetworkStatusCallback {
		public abstract void onResetDailyScratchersRequestStatus(ResetDailyScratchersStatus status);
	}

	public interface CatchItemCallback extends NetworkStatusCallback {
		public abstract void onCatchItem(CatchItemStatus status);
	}

	public interface GetWalletCallback extends NetworkStatusCallback {
		public abstract void onWalletUpdate(WalletUpdateStatus status);
	}

	public interface SaveToWalletCallback extends NetworkStatusCallback {
		public abstract void onSaveToWalletStatus(SaveToWalletStatus status);
	}

	public interface DeleteFromWalletCallBack extends NetworkStatusCallback {
		public abstract void onDeleteFromWalletCallback(DeleteFromWalletStatus status);
	}

	public interface LogActionStatusCallback extends NetworkStatusCallback {
		public abstract void onLogActionStatus(LogActionStatus status);
	}

	public interface GetTermsStatusCallback extends NetworkStatusCallback {
		public abstract void onGetTermsStatus(GetTermsStatus status);
	}

	public interface CatchImpressionCallBack extends NetworkStatusCallback {
		public abstract void onCatchImpressionStatus(CatchImpressionStatus status);
	}

	public interface PushTokenCallBack extends NetworkStatusCallback {
		public abstract void onPushTokenStatus(PushTokenStatus status);
	}

	public interface SessionStatusCallBack extends NetworkStatusCallback {
		public abstract void onSessionStatus(SessionStatusUpdateStatus status);
	}

	public interface RequestFromServerCallBack extends NetworkStatusCallback {
		public abstract void onRequestFromServerStatus(RequestFromServerStatus status);
	}

	public interface ReplyServerRequestCallback extends NetworkStatusCallback {
		public abstract void onReplyServerRequestStatus(ReplyServerRequestStatus status);
	}

	/* ------------------------------------------------------------------ */
	/* Statuses                                                           */
	/* ------------------------------------------------------------------ */

	/**
	 * Result of the app load request: server urls and app settings.
	 */
	public static class ServerPathStatus extends NetworkRequestStatus {
		private final String newMessage;
		private final String newApiURL;
		private final String newMediaServerBaseURL;
		private final long autoModeDuration;
		private final AppLoadObjectRequest.TouchCatch touchCatch;
		private final String contactUs;
		private final String rulesURL;
		private final String prizesURL;
		private final String termsURL;
		private final String privacyURL;
		private final String scheduleURL;
		private final int touchLimitPerDay;
		private final int scratcherShareAddAmount;
		private final String facebookShareMsg;
		private final String twitterShareMsg;
		private final boolean dailyScratchersEnabled;
		private final boolean appDisabled;
		private final boolean isSyndicated;

		public ServerPathStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			this(task, requestFromServer, errorCode, null, null, null, 0, null, null, null, null, null, null, null,
					0, 0, null, null, false, false, false);
		}

		public ServerPathStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
				String newMessage, String newApiURL, String newMediaServerBaseURL, long autoModeDuration,
				AppLoadObjectRequest.TouchCatch touchCatch, String contactUs, String rulesURL, String prizesURL,
				String termsURL, String privacyURL, String scheduleURL, int touchLimitPerDay, int scratcherShareAddAmount,
				String facebookShareMsg, String twitterShareMsg, boolean dailyScratchersEnabled, boolean appDisabled,
				boolean isSyndicated) {
			super(task, requestFromServer, errorCode);
			this.newMessage = newMessage;
			this.newApiURL = newApiURL;
			this.newMediaServerBaseURL = newMediaServerBaseURL;
			this.autoModeDuration = autoModeDuration;
			this.touchCatch = touchCatch;
			this.contactUs = contactUs;
			this.rulesURL = rulesURL;
			this.prizesURL = prizesURL;
			this.termsURL = termsURL;
			this.privacyURL = privacyURL;
			this.scheduleURL = scheduleURL;
			this.touchLimitPerDay = touchLimitPerDay;
			this.scratcherShareAddAmount = scratcherShareAddAmount;
			this.facebookShareMsg = facebookShareMsg;
			this.twitterShareMsg = twitterShareMsg;
			this.dailyScratchersEnabled = dailyScratchersEnabled;
			this.appDisabled = appDisabled;
			this.isSyndicated = isSyndicated;
		}

		public String getNewMessage() {
			return newMessage;
		}

		public String getNewApiURL() {
			return newApiURL;
		}

		public String getNewMediaServerBaseURL() {
			return newMediaServerBaseURL;
		}

		public long getAutoModeDuration() {
			return autoModeDuration;
		}

		public AppLoadObjectRequest.TouchCatch getTouchCatch() {
			return touchCatch;
		}

		public String getContactUs() {
			return contactUs;
		}

		public String getRulesURL() {
			return rulesURL;
		}

		public String getPrizesURL() {
			return prizesURL;
		}

		public String getTermsURL() {
			return termsURL;
		}

		public String getPrivacyURL() {
			return privacyURL;
		}

		public String getScheduleURL() {
			return scheduleURL;
		}

		public int getTouchLimitPerDay() {
			return touchLimitPerDay;
		}

		public int getScratcherShareAddAmount() {
			return scratcherShareAddAmount;
		}

		public String getFacebookShareMsg() {
			return facebookShareMsg;
		}

		public String getTwitterShareMsg() {
			return twitterShareMsg;
		}

		public boolean isDailyScratchersEnabled() {
			return dailyScratchersEnabled;
		}

		public boolean isAppDisabled() {
			return appDisabled;
		}

		public boolean isSyndicated() {
			return isSyndicated;
		}

		@Override
		public Class<?> getCallbackClass() {
			return GetServerPathStatusCallback.class;
		}
	}

	/**
	 * Result of the new user request: the keys of the user created on the server.
	 */
	public static class NewUserStatus extends NetworkRequestStatus {
		private final String userSecrKey;
		private final String udid;

		public NewUserStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, String userSecrKey, String udid) {
			super(task, requestFromServer, errorCode);
			this.userSecrKey = userSecrKey;
			this.udid = udid;
		}

		public String getUserSecrKey() {
			return userSecrKey;
		}

		public String getUdid() {
			return udid;
		}

		@Override
		public Class<?> getCallbackClass() {
			return NewUserStatusCallback.class;
		}
	}

	/**
	 * Result of a login (plain or syndicated).
	 */
	public static class LoginStatus extends NetworkRequestStatus {
		private final String sessionId;
		private final String secrKey;
		private final long dailyResetTime;
		private final int dailyCatchLeft;
		private final String userAccountPIN;
		private final boolean newUserRegistration;
		private final boolean initialized;
		private final String udid;

		public LoginStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
				String sessionId, String secrKey, long dailyResetTime, int dailyCatchLeft, String userAccountPIN,
				boolean newUserRegistration, boolean initialized, String udid) {
			super(task, requestFromServer, errorCode);
			this.sessionId = sessionId;
			this.secrKey = secrKey;
			this.dailyResetTime = dailyResetTime;
			this.dailyCatchLeft = dailyCatchLeft;
			this.userAccountPIN = userAccountPIN;
			this.newUserRegistration = newUserRegistration;
			this.initialized = initialized;
			this.udid = udid;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getSecrKey() {
			return secrKey;
		}

		public long getDailyResetTime() {
			return dailyResetTime;
		}

		public int getDailyCatchLeft() {
			return dailyCatchLeft;
		}

		public String getUserAccountPIN() {
			return userAccountPIN;
		}

		public boolean isNewUserRegistration() {
			return newUserRegistration;
		}

		public boolean isInitialized() {
			return initialized;
		}

		public String getUdid() {
			return udid;
		}

		@Override
		public Class<?> getCallbackClass() {
			return LoginStatusCallback.class;
		}
	}

	public static class LogoutStatus extends NetworkRequestStatus {
		private final String secrKey;
		private final String sessionToken;

		public LogoutStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, String secrKey, String sessionToken) {
			super(task, requestFromServer, errorCode);
			this.secrKey = secrKey;
			this.sessionToken = sessionToken;
		}

		public String getSecrKey() {
			return secrKey;
		}

		public String getSessionToken() {
			return sessionToken;
		}

		@Override
		public Class<?> getCallbackClass() {
			return LogoutStatusCallbackHandler.class;
		}
	}

	public static class UserForgotPasswordStatus extends NetworkRequestStatus {
		private final String displayMessage;

		public UserForgotPasswordStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, String displayMessage) {
			super(task, requestFromServer, errorCode);
			this.displayMessage = displayMessage;
		}

		public String getDisplayMessage() {
			return displayMessage;
		}

		@Override
		public Class<?> getCallbackClass() {
			return UserForgotPasswordCallback.class;
		}
	}

	public static class UserChangePasswordStatus extends NetworkRequestStatus {
		private final String displayMessage;

		public UserChangePasswordStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, String displayMessage) {
			super(task, requestFromServer, errorCode);
			this.displayMessage = displayMessage;
		}

		public String getDisplayMessage() {
			return displayMessage;
		}

		@Override
		public Class<?> getCallbackClass() {
			return UserChangePasswordCallback.class;
		}
	}

	public static class RegistrationStatus extends NetworkRequestStatus {
		private final String newUserSecKey;

		public RegistrationStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, String newUserSecKey) {
			super(task, requestFromServer, errorCode);
			this.newUserSecKey = newUserSecKey;
		}

		public String getNewUserSecKey() {
			return newUserSecKey;
		}

		@Override
		public Class<?> getCallbackClass() {
			return RegistrationStatusCallback.class;
		}
	}

	public static class UserUpdateProfileStatus extends NetworkRequestStatus {
		private final boolean accountDisabled;

		public UserUpdateProfileStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, boolean accountDisabled) {
			super(task, requestFromServer, errorCode);
			this.accountDisabled = accountDisabled;
		}

		public boolean isAccountDisabled() {
			return accountDisabled;
		}

		@Override
		public Class<?> getCallbackClass() {
			return UserUpdateProfileStatusCallback.class;
		}
	}

	public static class GetUserProfileStatus extends NetworkRequestStatus {
		private final GetProfileObjectRequest.AllUserDetails allUserDetails;

		public GetUserProfileStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, GetProfileObjectRequest.AllUserDetails allUserDetails) {
			super(task, requestFromServer, errorCode);
			this.allUserDetails = allUserDetails;
		}

		public GetProfileObjectRequest.AllUserDetails getAllUserDetails() {
			return allUserDetails;
		}

		@Override
		public Class<?> getCallbackClass() {
			return GetUserProfileStatusCallback.class;
		}
	}

	public static class ResetDailyScratchersStatus extends NetworkRequestStatus {
		private final int dailiesNumber;
		private final int dailyCatch;
		private final boolean scratcherAdded;

		public ResetDailyScratchersStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, int dailiesNumber, int dailyCatch, boolean scratcherAdded) {
			super(task, requestFromServer, errorCode);
			this.dailiesNumber = dailiesNumber;
			this.dailyCatch = dailyCatch;
			this.scratcherAdded = scratcherAdded;
		}

		public int getDailiesNumber() {
			return dailiesNumber;
		}

		public int getDailyCatch() {
			return dailyCatch;
		}

		public boolean isScratcherAdded() {
			return scratcherAdded;
		}

		@Override
		public Class<?> getCallbackClass() {
			return ResetDailyScratchersRequestCallback.class;
		}

		@Override
		public String toString() {
			return super.toString() + "[dailiesNumber=" + dailiesNumber + ", dailyCatch=" + dailyCatch
					+ ", scratcherAdded=" + scratcherAdded + "]";
		}
	}

	/**
	 * Result of a catch request: the offer caught (null when none) and the daily counters.
	 */
	public static class CatchItemStatus extends NetworkRequestStatus {
		private final String sessionId;
		private final String secrKey;
		private final DigitalOffer offer;
		private final long dailyResetTime;
		private final int dailyCatchLeft;
		private final boolean scratcherShareEnabled;
		private final String triggerValue;

		public CatchItemStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
				String sessionId, String secrKey, DigitalOffer offer, long dailyResetTime, int dailyCatchLeft,
				boolean scratcherShareEnabled, String triggerValue) {
			super(task, requestFromServer, errorCode);
			this.sessionId = sessionId;
			this.secrKey = secrKey;
			this.offer = offer;
			this.dailyResetTime = dailyResetTime;
			this.dailyCatchLeft = dailyCatchLeft;
			this.scratcherShareEnabled = scratcherShareEnabled;
			this.triggerValue = triggerValue;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getSecrKey() {
			return secrKey;
		}

		public DigitalOffer getOffer() {
			return offer;
		}

		public long getDailyResetTime() {
			return dailyResetTime;
		}

		public int getDailyCatchLeft() {
			return dailyCatchLeft;
		}

		public boolean isScratcherShareEnabled() {
			return scratcherShareEnabled;
		}

		/**
		 * @return the value of the third pair posted with the catch request
		 */
		public String getTriggerValue() {
			return triggerValue;
		}

		@Override
		public Class<?> getCallbackClass() {
			return CatchItemCallback.class;
		}
	}

	/**
	 * Result of a wallet request: the updated wallet and the user counters.
	 */
	public static class WalletUpdateStatus extends NetworkRequestStatus {
		private final String walletType;
		private final DigitalWallet wallet;
		private final String timeStamp;
		private final long dailyResetTime;
		private final int dailyCatchLeft;
		private final boolean scratcherShareEnabled;
		private final boolean userPrivacyOptOut;
		private final boolean dailyScratchersEnabled;

		public WalletUpdateStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
				String walletType, DigitalWallet wallet, String timeStamp, long dailyResetTime, int dailyCatchLeft,
				boolean scratcherShareEnabled, boolean userPrivacyOptOut, boolean dailyScratchersEnabled) {
			super(task, requestFromServer, errorCode);
			this.walletType = walletType;
			this.wallet = wallet;
			this.timeStamp = timeStamp;
			this.dailyResetTime = dailyResetTime;
			this.dailyCatchLeft = dailyCatchLeft;
			this.scratcherShareEnabled = scratcherShareEnabled;
			this.userPrivacyOptOut = userPrivacyOptOut;
			this.dailyScratchersEnabled = dailyScratchersEnabled;
		}

		public String getWalletType() {
			return walletType;
		}

		public DigitalWallet getWallet() {
			return wallet;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public long getDailyResetTime() {
			return dailyResetTime;
		}

		public int getDailyCatchLeft() {
			return dailyCatchLeft;
		}

		public boolean isScratcherShareEnabled() {
			return scratcherShareEnabled;
		}

		public boolean isUserPrivacyOptOut() {
			return userPrivacyOptOut;
		}

		public boolean isDailyScratchersEnabled() {
			return dailyScratchersEnabled;
		}

		@Override
		public Class<?> getCallbackClass() {
			return GetWalletCallback.class;
		}
	}

	public static class SaveToWalletStatus extends NetworkRequestStatus {
		private final boolean success;
		private final DigitalOffer newOffer;

		public SaveToWalletStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, boolean success, DigitalOffer newOffer) {
			super(task, requestFromServer, errorCode);
			this.success = success;
			this.newOffer = newOffer;
		}

		public boolean isSuccess() {
			return success;
		}

		public DigitalOffer getNewOffer() {
			return newOffer;
		}

		@Override
		public Class<?> getCallbackClass() {
			return SaveToWalletCallback.class;
		}
	}

	public static class DeleteFromWalletStatus extends NetworkRequestStatus {
		public DeleteFromWalletStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return DeleteFromWalletCallBack.class;
		}
	}

	public static class LogActionStatus extends NetworkRequestStatus {
		public LogActionStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return LogActionStatusCallback.class;
		}
	}

	public static class GetTermsStatus extends NetworkRequestStatus {
		private final GetTermsObjectRequest terms;

		public GetTermsStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode, GetTermsObjectRequest terms) {
			super(task, requestFromServer, errorCode);
			this.terms = terms;
		}

		public GetTermsObjectRequest getTerms() {
			return terms;
		}

		@Override
		public Class<?> getCallbackClass() {
			return GetTermsStatusCallback.class;
		}
	}

	public static class CatchImpressionStatus extends NetworkRequestStatus {
		public CatchImpressionStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return CatchImpressionCallBack.class;
		}
	}

	public static class PushTokenStatus extends NetworkRequestStatus {
		public PushTokenStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return PushTokenCallBack.class;
		}
	}

	public static class SessionStatusUpdateStatus extends NetworkRequestStatus {
		public SessionStatusUpdateStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return SessionStatusCallBack.class;
		}
	}

	/**
	 * Result of asking the server whether it needs something from the user.
	 * Note the argument order: the server object comes before the error.
	 */
	public static class RequestFromServerStatus extends NetworkRequestStatus {
		private final RequestFromServerObjectRequest requestFromServerObject;

		public RequestFromServerStatus(SessionAsyncTaskInterface task, boolean requestFromServer, RequestFromServerObjectRequest requestFromServerObject, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
			this.requestFromServerObject = requestFromServerObject;
		}

		public RequestFromServerObjectRequest getRequestFromServerObject() {
			return requestFromServerObject;
		}

		@Override
		public Class<?> getCallbackClass() {
			return RequestFromServerCallBack.class;
		}
	}

	public static class ReplyServerRequestStatus extends NetworkRequestStatus {
		public ReplyServerRequestStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
			super(task, requestFromServer, errorCode);
		}

		@Override
		public Class<?> getCallbackClass() {
			return ReplyServerRequestCallback.class;
		}
	}
}

/*
 * Implements the session interface by turning each SDK request into a background network task. A
 * builder overload puts the request's values in a map, gets post data from
 * PostDataInterface.PostDataFactory, usually appends the cached reverse-geocoded zip and state,
 * and wraps the result in a NetworkRequestParam. A dispatch overload then checks the callback and
 * the device and login state, and either reports a failure status at once or starts a task on a
 * one-thread executor. connectRESTAPIGson posts an encrypted query and decrypts and parses the
 * reply, and NetworkAsyncTask.endTask routes the resulting status to the caller's callback by
 * reflection.
 */
package module.session.impl;

import actv8.me.tvwalletsdk.Application$BuildConfig;
import actv8.me.tvwalletsdk.R;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.User;
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.asyncTasks.impl.CatchImpressionTask;
import module.session.asyncTasks.impl.CatchOfferTask;
import module.session.asyncTasks.impl.DeleteFromWalletTask;
import module.session.asyncTasks.impl.GetAdressTask;
import module.session.asyncTasks.impl.GetServerPathTask;
import module.session.asyncTasks.impl.GetTermsTask;
import module.session.asyncTasks.impl.GetUserProfileTask;
import module.session.asyncTasks.impl.GetWalletTask;
import module.session.asyncTasks.impl.LogActionTask;
import module.session.asyncTasks.impl.LoginTask;
import module.session.asyncTasks.impl.LogoutTask;
import module.session.asyncTasks.impl.NewUserTask;
import module.session.asyncTasks.impl.RegistrationTask;
import module.session.asyncTasks.impl.ReplyServerRequestTask;
import module.session.asyncTasks.impl.RequestFromServerTask;
import module.session.asyncTasks.impl.ResendEmailTask;
import module.session.asyncTasks.impl.ResetDailyScratchersTask;
import module.session.asyncTasks.impl.SaveToWalletTask;
import module.session.asyncTasks.impl.SessionStatusTask;
import module.session.asyncTasks.impl.SyndicatedUserLogOnTask;
import module.session.asyncTasks.impl.UserChangePasswordTask;
import module.session.asyncTasks.impl.UserForgotPasswordTask;
import module.session.asyncTasks.impl.UserUpdateProfileTask;
import module.session.asyncTasks.impl.pushTokenTask;
import module.session.objects.JSONObjectBased;
import module.session.objects.MainMedia;
import module.session.objects.MainMediaDeserializer;
import module.session.objects.PromotionHeader;
import module.session.objects.PromotionHeaderDeserializer;
import module.session.objects.RestObjectRequest;
import module.session.objects.StringDeserializer;
import module.session.postdata.CatchPromotionPostData_new;
import module.session.postdata.PostDataInterface;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * One instance holds the device, user, context and API details that every request is built from.
 * init has to run first, because mContext, device and sessionUser stay null until then and most
 * methods dereference them.
 */
public class SessionManager implements SessionInterface<Context> {
	/**
	 * Static initializers and static field initializers run in textual order, so DELIMITER gets
	 * its value here, before secretKey below. Java allows a static block to assign a final field
	 * that is declared further down.
	 */
	static
	{
		DELIMITER = SessionManager$SessionManager.getParam("");
	}
	
	/**
	 * Class-level key string. Inside decrypt, the parameter of the same name shadows this field.
	 */
	private final static  String secretKey = SessionManager$SessionManager.getParam("");
	private final static  String DELIMITER ;

	/**
	 * Each pool has exactly one thread, so work submitted to it runs one item at a time, in
	 * submission order. Geocoding has its own pool, so a lookup that getLocationData waits on with
	 * get() never queues behind server requests.
	 */
	private static Executor geocodeExecutor = Executors.newFixedThreadPool(1);
	/**
	 * Every task started by this class goes to this single server thread, so at most one server
	 * request is running at any time.
	 */
	private static Executor actv8ServerExecutor = Executors.newFixedThreadPool(1);

	/**
	 * Shared by all instances and created lazily by gson(). Read it through that method, never
	 * directly.
	 */
	private static Gson gson;
	private final static String TAG = SessionManager.class.getSimpleName();
	/**
	 * Set by init, and replaced by getApiKey whenever the asset read succeeds.
	 */
	private String apiKey;
    private String sdkVersion;
	/**
	 * Reads the key from an asset through the stream wrapper Application$BuildConfig.wrap and
	 * keeps it in apiKey. If the read fails, the IOException is logged and the method returns
	 * whatever apiKey already held, which is the value passed to init or from an earlier read.
	 * mContext must be set, so call init or updateContext first.
	 */
	@Override
	public String getApiKey() {

	   //get secure key
		AssetManager am = mContext.getAssets();
	    // Try-with-resources closes the wrapped stream even when IOUtils.toString throws.
	    try (InputStream key = Application$BuildConfig.wrap(am.open(SessionManager$SessionManager.getParam("")))) {
			apiKey = IOUtils.toString(key);
		} catch (IOException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
		}

	    return apiKey;
	}

	/**
	 * Builds a log tag from TAG, a separator string and the line number found at a fixed stack
	 * depth. Calling TAG() through an extra helper method would shift which frame's line number is
	 * reported.
	 */
	private static String TAG()
	{
		return TAG + SessionManager$SessionManager.getParam("") + Thread.currentThread().getStackTrace()[3].getLineNumber();
	}

	private String sdkOwner;
	private String apiVersion;
	/**
	 * Read by hasValidUdid, and therefore by every request check. It stays null until init, and
	 * updateUdid does nothing while it is null.
	 */
	private SessionInterface.DeviceInfo device;
	private User sessionUser;
	/**
	 * Passed to the constructor of every task. updateContext can replace it after init.
	 */
	private Context mContext;


	/**
	 * Null until init. getLocale falls back to a fixed string while it is null.
	 */
	private Locale locale = null;

	/**
	 * Only the first status is used; with none, the method returns without doing anything. It logs
	 * the task type and error, then calls each method declared on the status's callback class
	 * whose name starts with a fixed prefix, passing the status as the only argument. Reflection
	 * failures are logged and rethrown, so they reach whoever called endTask.
	 */
	protected static void NetworkRequestNotification(final SessionInterface.NetworkRequestParam param, final  SessionInterface.NetworkRequestStatus... status) throws IllegalAccessException, InvocationTargetException {
		if (status.length == 0) return;
		final SessionInterface.NetworkRequestStatus aStatus = status[0];
		// Reset-scratchers statuses get an extra warning-level log entry on top of the verbose
		// line below.
		if(aStatus instanceof SessionInterface.ResetDailyScratchersStatus)
		{
			CLog.w(TAG(), SessionManager$SessionManager.getParam("") + aStatus);
		}
		// The error code is dereferenced here, before any callback runs, so every status passed to
		// this method needs a non-null getErrorCode().
		CLog.v(TAG(), param.getTaskType() +  SessionManager$SessionManager.getParam("") + aStatus.getErrorCode().errorCode+SessionManager$SessionManager.getParam("")+aStatus.getErrorCode().errorMsg );
		onErrorHandler(  aStatus.getErrorCode().errorCode);
		if (param.getCallbackHandler() != null && aStatus != null) {
			SessionInterface.NetworkStatusCallback callbackInstance = param.getCallbackHandler();
			// getDeclaredMethods skips inherited methods and returns them in no fixed order. If
			// several names match the prefix, each is invoked, but the order is not guaranteed.
			Method[] callbackMethods = aStatus.getCallbackClass().getDeclaredMethods();
			for (Method callback : callbackMethods) {
				if (callback.getName().startsWith(SessionManager$SessionManager.getParam(""))) {
					try {
						// The callback instance has to implement the declaring class, and the
						// method has to accept exactly one argument of the status's type.
						// Otherwise invoke throws IllegalArgumentException, which the catch below
						// logs with the instance's class name.
						callback.invoke(callbackInstance, aStatus);
					} catch (IllegalAccessException e) {
						CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
						throw e;
					} catch (IllegalArgumentException iae) {
						CLog.e(TAG(), SessionManager$SessionManager.getParam("") + callbackInstance.getClass().getSimpleName());
						CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(iae));
						throw iae;
					} catch (InvocationTargetException ite) {
						CLog.e(TAG(), SessionManager$SessionManager.getParam("") + callbackInstance.getClass().getSimpleName());
						CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(ite));
						throw ite;
					}
				}
			}
		}
	}

	/**
	 * @return the Gson that reads the server's replies, built on first use
	 */
	private static synchronized Gson gson() {
		// Built once under the method's lock. The registered deserializers handle MainMedia,
		// PromotionHeader and every String value in the server's replies.
		if (gson == null) {
			gson = new GsonBuilder()
					.registerTypeAdapter(MainMedia.class, new MainMediaDeserializer())
					.registerTypeAdapter(PromotionHeader.class, new PromotionHeaderDeserializer())
					.registerTypeAdapter(String.class, new StringDeserializer())
					.create();
		}
		return gson;
	}

	/**
	 * Reads the whole reply, decrypts it with decode, and lets Gson build the class named by
	 * className, cast to RestObjectRequest. A class that is not a RestObjectRequest causes a
	 * ClassCastException. Because the method is static and synchronized, all reply parsing is
	 * serialized across threads.
	 */
	protected static synchronized RestObjectRequest getObjectFromBuffer(BufferedReader bufferReader, String className) throws Exception {
		StringBuilder builder =  new StringBuilder();
		String line = "";
		try {
			// readLine drops line terminators, so the lines are joined with nothing between them
			// before the text is decoded.
			while ((line = bufferReader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		}
		String text = builder.toString();
		return (RestObjectRequest) gson().fromJson(decode(text), Class.forName(className));
	}

	/**
	 * Joins the pairs as separator-delimited, URL-encoded name/value text, encrypts the whole
	 * string with encrypt, and puts a fixed prefix in front of it. The request body is that
	 * prefixed ciphertext, not readable pairs. An empty list still produces a prefix plus an
	 * encrypted empty string.
	 */
	private static String getQuery(List<NameValuePair> params) throws Exception {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params)
		{
			// The separator goes only between pairs, so three pairs get two separators.
			if (first)
				first = false;
			else
				result.append(SessionManager$SessionManager.getParam(""));

			// URLEncoder.encode throws NullPointerException on a null string, so every name and
			// value in the post data must be non-null.
			result.append(URLEncoder.encode(pair.getName(), SessionManager$SessionManager.getParam("")));
			result.append(SessionManager$SessionManager.getParam(""));
			result.append(URLEncoder.encode(pair.getValue(), SessionManager$SessionManager.getParam("")));
		}
		String payload = null;
		try {
			// Encryption failures are logged and rethrown, so no unencrypted body is ever
			// returned.
			payload = encrypt(result.toString());
		} catch (Exception e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		}
		return SessionManager$SessionManager.getParam("") + payload;
	}

	/**
	 * Posts the encrypted query to url and returns the parsed reply. It never returns null: it
	 * either returns an object or throws. If neither Wi-Fi nor mobile is available it throws
	 * UnknownHostException without opening a connection. The caller must be able to block, because
	 * the method does its network I/O on the calling thread.
	 */
	public static RestObjectRequest connectRESTAPIGson(final Context context,final String url, List<NameValuePair> datas, String className) throws JsonSyntaxException, JsonIOException, ClassNotFoundException, IOException {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(SessionManager$SessionManager.getParam(""));
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A null NetworkInfo counts as unavailable. For example, no Wi-Fi interface plus mobile
		// data that is present but not available still throws.
		if ((wifiInfo == null || !wifiInfo.isAvailable()) && (mobileInfo == null || !mobileInfo.isAvailable())) {
			throw new UnknownHostException(SessionManager$SessionManager.getParam(""));
		}

		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStreamReader in = null;
		RestObjectRequest request = null;
		try {
			CLog.d(TAG(), url+SessionManager$SessionManager.getParam("")+datas);
			URL urls = new URL(url);

			conn = (HttpURLConnection) urls.openConnection();
			// 10000 ms for the read and 10000 ms for the connect, so a stalled server can hold the
			// single server thread for about 20 seconds.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setRequestMethod(SessionManager$SessionManager.getParam(""));
			conn.setDoInput(true);
			// Output must be enabled before connect, or getOutputStream below fails.
			conn.setDoOutput(true);
			conn.connect();
			os = conn.getOutputStream();

			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, SessionManager$SessionManager.getParam("")));
			// The body is the encrypted, prefixed query from getQuery, not the plain pairs in
			// datas.
			writer.write(getQuery(datas));
			writer.flush();
			writer.close();
			os.close();

			in = new InputStreamReader(conn.getInputStream(), SessionManager$SessionManager.getParam(""));
			// Parsing happens before disconnect, because disconnect closes the response stream.
			request = getObjectFromBuffer(new BufferedReader(in),className );
			conn.disconnect();
			// This IOException is thrown inside the try, so the IOException handler below catches
			// it and tries the error stream. That stream is normally null after a successful
			// response, so the handler's generic catch logs the failure and the final check
			// throws.
			if(request==null)
			{
				throw new IOException(SessionManager$SessionManager.getParam(""));
			}
			return request;
		} catch (ConnectTimeoutException cte)
		{
				throw new ConnectTimeoutException(SessionManager$SessionManager.getParam(""));
		} catch (IOException ioe) {
			// fall back to the error body of the response
			try {
				in = new InputStreamReader(conn.getErrorStream(), SessionManager$SessionManager.getParam(""));
				request = getObjectFromBuffer(new BufferedReader(in), className);
			} catch (IOException e) {
				// An I/O failure while reading the error body propagates straight to the caller
				// and skips the null check at the end.
				throw e;
			}catch (Exception e) {
				// Logs the original exception ioe rather than e, so the log shows why the first
				// read failed.
				CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(ioe));
			}
		} catch (Exception e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
		}finally {
			if (conn != null) {
				conn.disconnect();
			}

		}

		// Reached only through the fallback or a logged exception. A parsed error body is returned
		// like a normal reply.
		if(request!=null) {
			return request;
		} else {
			throw new IOException(SessionManager$SessionManager.getParam(""));
		}

	}

	private static void onErrorHandler(int errorCode) {
		switch (errorCode)
		{
			default:
				break;
		}
	}

	/**
	 * Read from A8DataDic on every call, so a change to the static URL affects every request built
	 * after it.
	 */
	private final String serverBaseUrl()
	{
		return A8DataDic.serverBaseURL;
	}

	@Override
	public User getSessionUser() {
		return sessionUser;
	}

	protected void setSessionUser(User sessionUser) {
		this.sessionUser = sessionUser;
	}


	/**
	 * Stores all session state and must come before any request. user must be non-null, because
	 * updateLocation is called on it. The debug resource sets the global A8DataDic.isDebugActive
	 * flag, which affects every session in the process.
	 */
	@Override
	public void init(final String sdkOwner, final String apiVersion, final String sdkVersion, final User user, final SessionInterface.DeviceInfo device, final  Context context,final String apiKey) {
		CLog.d(TAG(), SessionManager$SessionManager.getParam(""));
		this.device = device;
		setSessionUser(user);
		user.updateLocation();
		this.sdkOwner = sdkOwner;
		this.apiVersion = apiVersion;
        setSdkVersion(sdkVersion);

		this.mContext = context;
		this.apiKey = apiKey;

		// Taken once, so later locale changes are not seen until init runs again.
		locale = context.getResources().getConfiguration().locale;

		A8DataDic.isDebugActive = context.getResources().getBoolean(R.bool.debug_mode);
	}


	@Override
	public void updateContext(Context context) {
		this.mContext = context;
	}


	/**
	 * Sends the given API key with an empty URL, not serverBaseUrl(). No callback, device or login
	 * check is made before the task starts.
	 */
	@Override
	public NetworkAsyncTask getServerPath(String apiKey, GetServerPathStatusCallback getServerPathStatusCallbackHandler )
	{
		HashMap<String, Object> inputparams = new HashMap<>();

		inputparams.put(SessionManager$SessionManager.getParam(""), apiKey);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.APPLOADPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				"", postData,
				NetworkTaskType.APPLOAD, getServerPathStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		return getServerPath(getServerPathStatusCallbackHandler, params);
	}
	@Override
	public NetworkAsyncTask getServerPath(GetServerPathStatusCallback getServerPathStatusCallbackHandler, NetworkRequestParam params)
	{
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new GetServerPathTask(mContext);
		// executeOnExecutor returns the task itself, so the cast gives back the task that was
		// started.
		return (NetworkAsyncTask) aNetworkTask.executeOnExecutor(actv8ServerExecutor, params);
	}

	/**
	 * Returns null only when no user is set. The device ID and login state are not checked, and
	 * the post data comes from the factory with no input map.
	 */
	@Override
	public NetworkAsyncTask newUser(NewUserStatusCallback newUserStatusCallbackHandler)
	{
		if(sessionUser == null) {
			return null;
		}
		NetworkAsyncTask aNetworkTask;
		aNetworkTask = new NewUserTask(mContext);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.NEWUSERPD, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.NEWUSERTASK, newUserStatusCallbackHandler);

		assignLocationPostData(params.getDatas());

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, params);
		return aNetworkTask;
	}

	/**
	 * Builds the login request without starting it, so a caller can adjust the NetworkRequestParam
	 * and then pass it to login.
	 */
	@Override
	public NetworkRequestParam generateLoginParam(LoginStatusCallback loginStatusCallbackHandler) {
		
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.LOGINDP, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.LOGINTASK, loginStatusCallbackHandler);

		assignLocationPostData(params.getDatas());
		return params;
	}

	/**
	 * Uses the syndicated post-data type but the same LOGINTASK task type as a normal login.
	 */
	@Override
	public NetworkRequestParam generateSyndicatedLoginParam(LoginStatusCallback loginStatusCallbackHandler) {
		
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.LOGINSYNDICATEDP, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.LOGINTASK, loginStatusCallbackHandler);

		assignLocationPostData(params.getDatas());
		return params;
	}


	/**
	 * A null callback returns null without creating a task. A missing device ID reports a failure
	 * at once on the calling thread, with error code 9002 from getErrorCode. The request is stored
	 * on the unstarted task so the callback can see it, and the method returns null. Login needs
	 * only the device ID, not an existing session.
	 */
	@Override
	public NetworkAsyncTask login(final LoginStatusCallback loginStatusCallback,NetworkRequestParam param)
			throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		if(loginStatusCallback == null) {
			return null;
		}

		aNetworkTask = new LoginTask(mContext);
		if(!hasValidUdid())
		{
			aNetworkTask.param =  param;
			 loginStatusCallback.onLogin(new LoginStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), mContext.getResources().getString(R.string.mobii_login_failure)), null, null, 0, 0, null, false,false,""));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Unlike login, this starts the task without checking the device ID.
	 */
	@Override
	public NetworkAsyncTask syndicatedLogin(
			final LoginStatusCallback loginStatusCallback,NetworkRequestParam param) throws Exception
	{
		NetworkAsyncTask aNetworkTask = null;
		if(loginStatusCallback == null) {
			return null;
		}

		aNetworkTask = new SyndicatedUserLogOnTask(mContext);

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);

		return aNetworkTask;
	}

	/**
	 * Returns null without contacting the server when no user is set. Otherwise it builds the
	 * syndicated parameters and delegates.
	 */
	@Override
	public NetworkAsyncTask syndicatedLogin(
			final LoginStatusCallback loginStatusCallback)
					throws Exception {
		if(sessionUser == null) {
			return null;
		}
		NetworkAsyncTask aNetworkTask = syndicatedLogin(loginStatusCallback, generateSyndicatedLoginParam(loginStatusCallback));

		return aNetworkTask;
	}

	/**
	 * Returns null when no user is set. Otherwise it delegates with parameters from
	 * generateLoginParam.
	 */
	@Override
	public NetworkAsyncTask login(
			final LoginStatusCallback loginStatusCallbackHandler,String loginOption)
			throws Exception {
		if(sessionUser == null) {
			return null;
		}
		NetworkAsyncTask aNetworkTask = login(loginStatusCallbackHandler, generateLoginParam(loginStatusCallbackHandler));

		return aNetworkTask;
	}


	/**
	 * The callback is optional here and is used only to report a missing device ID. When the task
	 * starts, the local credentials are reset at once, without waiting for the server's reply.
	 * sessionUser must be set, because it is dereferenced after the task is queued.
	 */
	@Override
	public NetworkAsyncTask logout(final LogoutStatusCallbackHandler logoutStatusCallbackHandler,NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new LogoutTask(mContext);
		if(!hasValidUdid())
		{
			aNetworkTask.param =  param;
			if(logoutStatusCallbackHandler != null) {
				logoutStatusCallbackHandler.onLogout(new LogoutStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), mContext.getResources().getString(R.string.mobii_login_failure)), null, null));
			}
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		// The request's post data was built before this point, so it still carries the old token
		// even though the local one is replaced now.
		sessionUser.setSessionToken(SessionManager$SessionManager.getParam(""));
		sessionUser.setLoginCredentials(User.LoginType.EMAILLOGIN_SAVED, null);
		sessionUser.setLoginType(User.LoginType.EMAILLOGIN);
		sessionUser.setTwitterAccessToken("");
		sessionUser.setTwitterAccessTokenSecret("");

		return aNetworkTask;
	}

	/**
	 * The secret key, session token and device ID are put into the request. device must be
	 * non-null here, because getUdid is called before the dispatch overload checks the device ID.
	 */
	@Override
	public NetworkAsyncTask logout(
			final LogoutStatusCallbackHandler logoutStatusCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		if(sessionUser == null) {
			return null;
		}
		HashMap<String, Object> inputparams = new HashMap<>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				sessionUser.getSecrKey());
		inputparams.put(SessionManager$SessionManager.getParam(""),
				sessionUser.getSessionToken());
		inputparams.put(SessionManager$SessionManager.getParam(""), device.getUdid());

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.LOGOUTDP, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.LOGOUTTASK, logoutStatusCallbackHandler);

		assignLocationPostData(params.getDatas());
		aNetworkTask = logout(logoutStatusCallbackHandler, params);


		// Runs whether or not the task started, so the local user is logged out even when the
		// missing-ID path returned null.
		sessionUser.logout();

		return aNetworkTask;
	}

	/**
	 * Builds the request from the email and delegates, so the checks happen in the other overload.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userForgotPassword(
			final UserForgotPasswordCallback userForgotPasswordCallback,String email) throws Exception {
		HashMap<String, Object> inputparams = new HashMap<>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				email);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.FORGOTPWDPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.FORGOTPWDTASK, userForgotPasswordCallback);

		assignLocationPostData(params.getDatas());
		return userForgotPassword(userForgotPasswordCallback, params);
	}
	/**
	 * Only the device ID is checked, because a user who forgot the password is not logged in. A
	 * null callback logs a warning and returns null.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userForgotPassword(
			final UserForgotPasswordCallback userForgotPasswordCallback,NetworkRequestParam param) throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		if(userForgotPasswordCallback == null) {
			CLog.w(TAG(), SessionManager$SessionManager.getParam(""));
			return null;
		}

		aNetworkTask = new UserForgotPasswordTask(mContext);
		if(!hasValidUdid())
		{
			CLog.w(TAG(), mContext.getResources().getString(R.string.mobii_login_failure));
			aNetworkTask.param =  param;
			userForgotPasswordCallback.onUserForgotPasswordStatus(new UserForgotPasswordStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), mContext.getResources().getString(R.string.mobii_login_failure)), null));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Both passwords travel inside the encrypted query body that getQuery builds.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userChangePassword(
			final UserChangePasswordCallback userChangePasswordCallback,String oldPassword, String newPassword) throws Exception {

		HashMap<String, Object> inputparams = new HashMap<>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				oldPassword);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				newPassword);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.CHANGEPWDPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.CHANGEPWDTASK, userChangePasswordCallback);
		assignLocationPostData(params.getDatas());
		return userChangePassword(userChangePasswordCallback,params);
	}

	/**
	 * Only the device ID is checked, not isSessionLogged.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userChangePassword(
			final UserChangePasswordCallback userChangePasswordCallback,NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		if(userChangePasswordCallback == null) {
			return null;
		}

		aNetworkTask = new UserChangePasswordTask(mContext);
		if(!hasValidUdid())
		{
			aNetworkTask.param =  param;
			userChangePasswordCallback.onChangePasswordStatus(new UserChangePasswordStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), mContext.getResources().getString(R.string.mobii_login_failure)), null));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);

		return aNetworkTask;
	}

	/**
	 * Only the device ID is checked. A missing one is reported to the callback synchronously, with
	 * the request stored on the unstarted task.
	 */
	@Override
	public NetworkAsyncTask registration(final RegistrationStatusCallback registrationCallbackHandler,NetworkRequestParam param ) throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		if(registrationCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new RegistrationTask(mContext);
		if(!hasValidUdid())
		{
			aNetworkTask.param =  param;
			registrationCallbackHandler.onRegistration(new RegistrationStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), mContext.getResources().getString(R.string.mobii_login_failure)), null));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * The post data is built from this session with no input map, so the user argument does not
	 * shape the request body.
	 */
	@Override
	public NetworkAsyncTask registration(User user,
			final RegistrationStatusCallback registrationCallbackHandler ) throws Exception {


		NetworkAsyncTask aNetworkTask = null;

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.REGISTERDP, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.REGISTERTASK, registrationCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = registration(registrationCallbackHandler,params);


		return aNetworkTask;
	}

	/**
	 * Numeric fields become strings by concatenation. For example, year of birth 1990 becomes
	 * "1990".
	 */
	@Override
	public NetworkAsyncTask userUpdateProfile(
			User user, final UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler) throws Exception {


		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<>();
		inputparams.put(SessionManager$SessionManager.getParam(""), user.getGenderIntValue() + "");
		inputparams.put(SessionManager$SessionManager.getParam(""), user.getYearOfBirth() + "");
		inputparams.put(SessionManager$SessionManager.getParam(""), String.valueOf(user.getUserPrivacyOptout()));

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.UPDATEUSERPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.UPDATEUSERTASK, userUpdateProfileCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = userUpdateProfile(userUpdateProfileCallbackHandler, params);	

		return aNetworkTask;
	}

	
	/**
	 * Requires both a device ID and a login through canProcessRequest. On failure, getErrorCode
	 * gives 9002 if the ID is missing, or else 408, with an empty message.
	 */
	@Override
	public NetworkAsyncTask userUpdateProfile(
			final UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler,NetworkRequestParam param) throws Exception
	{
		NetworkAsyncTask aNetworkTask = null;
		if(userUpdateProfileCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new UserUpdateProfileTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			userUpdateProfileCallbackHandler.onUserUpdateProfile(new UserUpdateProfileStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), ""), false));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}
	/**
	 * Passes an empty but non-null input map, unlike the builders that pass null.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask getUserProfile(
			User user, final GetUserProfileStatusCallback getUserProfileStatusCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<>();

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.GETUSERPROFILEPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.GETUSERPROFILETASK, getUserProfileStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = (NetworkAsyncTask) getUserProfile(getUserProfileStatusCallbackHandler, params);

		return aNetworkTask;
	}

	
	/**
	 * Same rules as the other session-gated dispatchers: a null callback returns null, and a
	 * failed canProcessRequest is reported to the callback synchronously.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask getUserProfile(
			final GetUserProfileStatusCallback getUserProfileStatusCallbackHandler,NetworkRequestParam param) throws Exception
	{
		NetworkAsyncTask aNetworkTask = null;
		if(getUserProfileStatusCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new GetUserProfileTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			getUserProfileStatusCallbackHandler.onGetUserProfile(new GetUserProfileStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), ""), null));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}
	/**
	 * The share method comes from the session user, so a user must be set. The option value is
	 * passed through to the task.
	 */
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask resetDailyScratchers(String userSecretToken, final ResetDailyScratchersRequestCallback resetDailyScratchersCallback, int option) throws Exception  {
		NetworkAsyncTask aNetworkTask = null;

		HashMap<String, Object> inputparams = new HashMap<>();

		inputparams.put(SessionManager$SessionManager.getParam(""), getSessionUser().getShareMethod());

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.RESETDAILYSCRATCHERS, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.RESETDAILYSCRATCHERS, resetDailyScratchersCallback);
		assignLocationPostData(params.getDatas());
		aNetworkTask = resetDailyScratchers(resetDailyScratchersCallback, params, option);

		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask resetDailyScratchers(final ResetDailyScratchersRequestCallback resetDailyScratchersCallback,SessionInterface.NetworkRequestParam param, int option) throws Exception  {

		NetworkAsyncTask aNetworkTask = null;
		if(resetDailyScratchersCallback == null) {
			return null;
		}

		// option is handed to the task's constructor, not placed in the post data.
		aNetworkTask = new ResetDailyScratchersTask(mContext, option);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			resetDailyScratchersCallback.onResetDailyScratchersRequestStatus(new ResetDailyScratchersStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), ""), 0, 0, false));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * No callback, device or login checks are made; the task always starts.
	 */
	@Override
	public NetworkAsyncTask sendEmailValidation(NetworkRequestParam param)  throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new ResendEmailTask(mContext);
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
			return aNetworkTask;

	}

	/**
	 * The request has no callback, so NetworkRequestNotification only logs its outcome.
	 */
	@Override
	public NetworkAsyncTask sendEmailValidation(String email) throws Exception {

			NetworkAsyncTask aNetworkTask = null;
		    HashMap<String, Object> inputparams = new HashMap<String, Object>();
		    List<NameValuePair> postData = null;

			inputparams.put(SessionManager$SessionManager.getParam(""),
					email);
			postData = PostDataInterface.PostDataFactory.getPostData(this,
					PostDataInterface.PostDataType.RESENDEMAILVALIDATION, inputparams).getPostData();
			NetworkRequestParam params = new NetworkRequestParam(
					serverBaseUrl(), postData,
					NetworkTaskType.RESENDEMAILVALIDATION, null);
			assignLocationPostData(params.getDatas());
			aNetworkTask = sendEmailValidation(params);


		return aNetworkTask;
	}

	/**
	 * Only the callback is checked. The device ID and login are not, so the task can start before
	 * login.
	 */
	@Override
	public NetworkAsyncTask getCatchItem(
			final CatchItemCallback catchItemCallbackHandler, NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		if(catchItemCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new CatchOfferTask(mContext);
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);



		return aNetworkTask;
	}
	/**
	 * Sends one trigger value with its type and mode.
	 */
	@Override
	public NetworkAsyncTask getCatchItem(
			String triggerValue, CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode, final CatchItemCallback catchItemCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		List<NameValuePair> postData = null;
		
		inputparams.put(SessionManager$SessionManager.getParam(""),
				triggerValue);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				type);
		inputparams.put(SessionManager$SessionManager.getParam(""), 
				mode);
		postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.CATCHPROMODP_NEW, inputparams).getPostData();
		
		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.CATCHTASK, catchItemCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask =  getCatchItem(catchItemCallbackHandler, params);


		return aNetworkTask;
	}

	/**
	 * Also sends a beacon ID and a trigger function. It uses the same CATCHTASK type as the
	 * shorter overload.
	 */
	@Override
	public NetworkAsyncTask getCatchItem(
			String beaconUID, String trigger_val, String trigger_func, CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode, final CatchItemCallback catchItemCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		List<NameValuePair> postData = null;

		inputparams.put(SessionManager$SessionManager.getParam(""),
				type);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				trigger_val);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				mode);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				beaconUID);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				trigger_func);

		postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.BEACONPROMO_NEW, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.CATCHTASK, catchItemCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask =  getCatchItem(catchItemCallbackHandler, params);


		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getWallet(final GetWalletCallback getWalletCallbackHandler, NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		if(getWalletCallbackHandler == null) {
			return null;
		}
		// GetWalletTask is given this session as well as the context.
		aNetworkTask = new GetWalletTask(mContext, this);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			// Unlike the other gated dispatchers, the failure message here is a fixed string
			// instead of an empty one.
			getWalletCallbackHandler.onWalletUpdate(new WalletUpdateStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), SessionManager$SessionManager.getParam("")), null, null, null, 0, 0, false, false, false));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);

		return aNetworkTask;
	}

	/**
	 * Returns null without notifying the callback when the user has no wallet of that type.
	 * Otherwise it sends the wallet's stored time with the type, in a WalletRequestParam that also
	 * carries the user.
	 */
	@Override
	public NetworkAsyncTask getWallet(User user, String  walletType, final GetWalletCallback getWalletCallbackHandler) throws Exception {

        NetworkAsyncTask aNetworkTask = null;
        if(user.getDigitalWallet(walletType) == null) {
            return null;
        }

        HashMap<String, Object> inputparams = new HashMap<String, Object>();

        inputparams.put(SessionManager$SessionManager.getParam(""),
                walletType);
        inputparams.put(SessionManager$SessionManager.getParam(""),
                user.getDigitalWallet(walletType).getWalletTime());


        List<NameValuePair> postData = PostDataInterface.PostDataFactory
                .getPostData(this,
                        PostDataInterface.PostDataType.GETWALLETDP, inputparams).getPostData();

        WalletRequestParam params = new WalletRequestParam(
                serverBaseUrl(), postData,
                user, getWalletCallbackHandler);
        assignLocationPostData(params.getDatas());
        aNetworkTask = getWallet(getWalletCallbackHandler, params);

		return aNetworkTask;
	}


	@Override
	public NetworkAsyncTask saveToWallet(final SaveToWalletCallback saveToWalletCallbackHandler, NetworkRequestParam param) throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		if(saveToWalletCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new SaveToWalletTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			saveToWalletCallbackHandler.onSaveToWalletStatus(new SaveToWalletStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), ""), false, null));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);

		return aNetworkTask;
	}

	/**
	 * Sends the offer's IDs with a trigger type and trigger value, using a default for each one
	 * that is missing.
	 */
	@Override
	public NetworkAsyncTask saveToWallet(DigitalOffer newOffer, final SaveToWalletCallback saveToWalletCallbackHandler ) throws Exception{

		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				newOffer.getOfferInfoLight().getOfferId());
		inputparams.put(SessionManager$SessionManager.getParam(""),
				newOffer.getCampaignID());
		inputparams.put(SessionManager$SessionManager.getParam(""),
				newOffer.getMediaID());
		inputparams.put(SessionManager$SessionManager.getParam(""),
				newOffer.getMediaTargetID());
		if(newOffer.getTrigger_type() !=null)
		{
			CLog.i(SessionManager$SessionManager.getParam(""), SessionManager$SessionManager.getParam("")+newOffer.getTrigger_type());
			// Enum valueOf throws IllegalArgumentException if the stored name is not exactly one
			// of the TriggerType constants.
			inputparams.put(SessionManager$SessionManager.getParam(""),CatchPromotionPostData_new.TriggerType.valueOf(newOffer.getTrigger_type()));
		} else
		{
			// An offer without a trigger type is recorded as push.
			inputparams.put(SessionManager$SessionManager.getParam(""),CatchPromotionPostData_new.TriggerType.push);
		}
		if(newOffer.getTrigger_value() ==null)
		{
			inputparams.put(SessionManager$SessionManager.getParam(""),SessionManager$SessionManager.getParam(""));
		} else
		{
			inputparams.put(SessionManager$SessionManager.getParam(""),newOffer.getTrigger_value());
		}

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.INSERTTOWALLETDP_NEW, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.SAVETOWALLETTASK, saveToWalletCallbackHandler);
		assignLocationPostData(params.getDatas());
		NetworkAsyncTask aNetworkTask =  saveToWallet(saveToWalletCallbackHandler, params);


		return aNetworkTask;
	}

	/**
	 * Gated on the device ID and login. A null callback returns null without creating a task.
	 */
	@Override
	public NetworkAsyncTask deleteFromWallet(final DeleteFromWalletCallBack deleteFromWalletCallbackHandler, NetworkRequestParam param)
	{
		NetworkAsyncTask aNetworkTask = null;
		if(deleteFromWalletCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new DeleteFromWalletTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			deleteFromWalletCallbackHandler.onDeleteFromWalletCallback(new DeleteFromWalletStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * The ID, source and added date go into the request without null checks. A null value later
	 * fails in URLEncoder.encode inside getQuery.
	 */
	@Override
	public NetworkAsyncTask deleteFromWallet(String id, String source, final DeleteFromWalletCallBack deleteFromWalletCallbackHandler, String promotionWalletAddedDate)
	{
		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();


		inputparams.put(SessionManager$SessionManager.getParam(""),
				id);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				source);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				promotionWalletAddedDate);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.DELETEWALLETPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.DELETEFROMWALLETTASK, deleteFromWalletCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask =  deleteFromWallet(deleteFromWalletCallbackHandler, params);


		return aNetworkTask;
	}

	/**
	 * A failed session check is reported synchronously with an empty message, and the method
	 * returns null.
	 */
	@Override
	public NetworkAsyncTask logAction(final LogActionStatusCallback logActionStatusCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(logActionStatusCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new LogActionTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			logActionStatusCallbackHandler.onLogActionStatus(new LogActionStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Sends the email, the action name and the details, plus location data.
	 */
	@Override
	public NetworkAsyncTask logAction(String email, String action, String logDetails, final LogActionStatusCallback logActionStatusCallbackHandler)
	{
		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				email);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				action);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				logDetails);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.LOGACTIONPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
				serverBaseUrl(), postData,
				NetworkTaskType.LOGACTIONTASK, logActionStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask =  logAction( logActionStatusCallbackHandler, params);


		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getTerms(final GetTermsStatusCallback getTermsStatusCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(getTermsStatusCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new GetTermsTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			getTermsStatusCallbackHandler.onGetTermsStatus(new GetTermsStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), ""), null));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Unlike most builders, this one does not append location data.
	 */
	@Override
	public NetworkAsyncTask getTerms(String promotionID, final GetTermsStatusCallback getTermsStatusCallbackHandler)
	{
		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				promotionID);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.GETTERMSPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
                serverBaseUrl(), postData,
                NetworkTaskType.GETTERMSTASK, getTermsStatusCallbackHandler);
		aNetworkTask =  getTerms(getTermsStatusCallbackHandler, params);


		return aNetworkTask;
	}

	/**
	 * Sends the offer, campaign and media IDs, the source and the impression type, plus location
	 * data.
	 */
	@Override
	public NetworkAsyncTask catchImpression(String id, String cid, String mId, String mtId, String source,
			String impressType,final CatchImpressionCallBack catchImpressionCallbackHandler )
			{
	NetworkAsyncTask aNetworkTask = null;
	HashMap<String, Object> inputparams = new HashMap<String, Object>();
	inputparams.put(SessionManager$SessionManager.getParam(""),
			id);
	inputparams.put(SessionManager$SessionManager.getParam(""),
			cid);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				impressType);
	inputparams.put(SessionManager$SessionManager.getParam(""),
			source);
	inputparams.put(SessionManager$SessionManager.getParam(""),
			mId);
	inputparams.put(SessionManager$SessionManager.getParam(""),
			mtId);
	List<NameValuePair> postData = PostDataInterface.PostDataFactory
			.getPostData(this,
					PostDataInterface.PostDataType.CATCHIMPRESSIONPD, inputparams).getPostData();

	NetworkRequestParam params = new NetworkRequestParam(
            serverBaseUrl(), postData,
            NetworkTaskType.CATCHIMPRESSION, catchImpressionCallbackHandler);
	assignLocationPostData(params.getDatas());
	aNetworkTask =  catchImpression(catchImpressionCallbackHandler, params);


	return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask catchImpression(final CatchImpressionCallBack catchImpressionCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(catchImpressionCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new CatchImpressionTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			catchImpressionCallbackHandler.onCatchImpressionStatus(new CatchImpressionStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Sends the token without location data.
	 */
	@Override
	public NetworkAsyncTask pushToken(String token, final PushTokenCallBack pushTokenCallbackHandler)
	{
		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				token);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.PUSHTOKEN, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
                serverBaseUrl(), postData,
                NetworkTaskType.PUSHTOKENTASK, pushTokenCallbackHandler);
		aNetworkTask =  pushToken(pushTokenCallbackHandler, params);


		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask pushToken(final PushTokenCallBack pushTokenCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(pushTokenCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new pushTokenTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			pushTokenCallbackHandler.onPushTokenStatus(new PushTokenStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}
	/**
	 * The status int is boxed into the map as an Integer.
	 */
	@Override
	public NetworkAsyncTask sessionStatus (final SessionStatusCallBack sessionCallbackHandler, int sess_status) {
		NetworkAsyncTask aNetworkTask = null;

		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				sess_status);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.SESSIONSTATUS, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
                serverBaseUrl(), postData,
                NetworkTaskType.SESSIONSTATUS, sessionCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask =  sessionStatus(sessionCallbackHandler, params);

		return aNetworkTask;
	}

	/**
	 * No callback or session checks are made; the task always starts, even with a null callback.
	 */
	@Override
	public NetworkAsyncTask sessionStatus (final SessionStatusCallBack sessionCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new SessionStatusTask(mContext);
        aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}
	/**
	 * The post data comes from the factory with no input map, and no location data is added.
	 */
	@Override
	public NetworkAsyncTask requestFromServer(final RequestFromServerCallBack requestFromServerCallbackHandler)
	{
		NetworkAsyncTask aNetworkTask = null;


		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.REQUESTFROMSERVERPD, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
                serverBaseUrl(), postData,
                NetworkTaskType.REQUESTFROMSERVER, requestFromServerCallbackHandler);
		aNetworkTask =  requestFromServer(requestFromServerCallbackHandler, params);


		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask requestFromServer(final RequestFromServerCallBack requestFromServerCallbackHandler, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(requestFromServerCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new RequestFromServerTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			requestFromServerCallbackHandler.onRequestFromServerStatus(new RequestFromServerStatus(aNetworkTask, false, null, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Sends the field name, value and type without location data.
	 */
	@Override
	public NetworkAsyncTask replyServerRequest(String reqFieldName,
			 String reqFieldValue, String reqFieldType,final ReplyServerRequestCallback replyServerRequestCallback)
	{
		NetworkAsyncTask aNetworkTask = null;


		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager.getParam(""),
				reqFieldName);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				reqFieldValue);
		inputparams.put(SessionManager$SessionManager.getParam(""),
				reqFieldType);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this,
						PostDataInterface.PostDataType.REPLYSERVERREQUESTPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(
                serverBaseUrl(), postData,
                NetworkTaskType.REPLYSERVERREQUEST, replyServerRequestCallback);
		aNetworkTask =  replyServerRequest(replyServerRequestCallback, params);

		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask replyServerRequest(final ReplyServerRequestCallback replyServerRequestCallback, NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		if(replyServerRequestCallback == null) {
			return null;
		}
		aNetworkTask = new ReplyServerRequestTask(mContext);
		if(!canProcessRequest())
		{
			aNetworkTask.param = param;
			replyServerRequestCallback.onReplyServerRequestStatus(new ReplyServerRequestStatus(aNetworkTask, false, new SessionInterface.ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);


		return aNetworkTask;
	}

	/**
	 * Parses plain JSON directly, without the decode step that getObjectFromBuffer applies to
	 * server replies.
	 */
	@Override
	public JSONObjectBased getObjectFromJson(
			String json, String className) throws JsonSyntaxException, ClassNotFoundException {
		return (JSONObjectBased) gson().fromJson(json, Class.forName(className));
	}
	/**
	 * Base for every task this class starts. The inherited param field is set either when the task
	 * is executed or by the failure paths above.
	 */
	public static abstract class NetworkAsyncTask extends SessionTaskInterface.AbstractNetworkAsyncTask {
		protected Context mContext;
		public NetworkAsyncTask(Context context) {
			mContext = context;

		}
		/**
		 * Only the first status is forwarded and returned; any extra statuses are ignored. With no
		 * status, the notification call returns at once and the method returns null.
		 */
		protected NetworkRequestStatus endTask(NetworkRequestStatus... status) throws InvocationTargetException, IllegalAccessException {
			if (status.length > 0) {
			 	NetworkRequestNotification(this.param, status[0]);
				return status[0];
			} else {
			  NetworkRequestNotification(this.param);
			}
			return null;
		}
	}

	/**
	 * Fixes the task type to GETWALLETTASK and carries the user whose wallet is requested.
	 */
	public static class WalletRequestParam extends NetworkRequestParam{
		public WalletRequestParam(String url, List<NameValuePair> datas, User user, NetworkStatusCallback callbackHandler){
			super(url, datas, NetworkTaskType.GETWALLETTASK, callbackHandler);
			this.user = user;
		}
		public User user;
	}

	/**
	 * Adds zip and state pairs to the list it is given, so the list must be mutable. When the
	 * lookup yields nothing, only an info line is logged and the post data is left unchanged.
	 */
	public void assignLocationPostData(List<NameValuePair> postdata)
	{
		LocationData locationData = getLocationData();
		if(locationData!=null)
		{
			postdata.add(new BasicNameValuePair(SessionManager$SessionManager.getParam(""), locationData.zip));
			postdata.add(new BasicNameValuePair(SessionManager$SessionManager.getParam(""), locationData.state));
		}else {
			CLog.i(TAG(), SessionManager$SessionManager.getParam(""));
		}

	}

	public static class LocationData{
		public String zip;
		public String state;
	}

	/**
	 * Instance-level cache read and written by getLocationData, with no synchronization.
	 */
	private LocationData reverseGeocodeAddress;
	private long lastGeoCodeUpdate;

	/**
	 * Reuses the last address for 15 seconds. Otherwise it runs a geocode task on its own thread
	 * and blocks the caller until it finishes. For example, a lookup at 0 s is reused at 10 s and
	 * repeated at 16 s. A failed lookup returns null and leaves the old cache and timestamp as
	 * they were.
	 */
	private LocationData getLocationData()
	{
		GetAdressTask reverseGeoCode = new GetAdressTask(mContext);
		long now = System.currentTimeMillis();

		// reuse the last reverse geocoded address for 15 seconds
		if(reverseGeocodeAddress != null && now - lastGeoCodeUpdate < 15 * 1000) return reverseGeocodeAddress;

		try {
			// sessionUser must be set, and its location must be a Location, or the cast fails.
			// That exception is caught below and the method returns null.
			reverseGeocodeAddress = reverseGeoCode.executeOnExecutor(geocodeExecutor, (Location)sessionUser.getLocation()).get();
		} catch (Exception e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			return null;
		}
		// The timestamp is updated even when the lookup returned null. Because the cache check
		// also needs a non-null address, the next call looks up again.
		lastGeoCodeUpdate = System.currentTimeMillis();
		return reverseGeocodeAddress;
	}

	/**
	 * Output is the Base64 of the random IV, then a fixed marker, then the ciphertext. A reader
	 * has to take the parts back in that order. The plain bytes use the platform default charset.
	 */
	public static String encrypt(String plainText)
			throws Exception
	{
		byte[] encryptedData = null;
		String encryptedString = null;
		byte[]	plainBytes = plainText.getBytes();
		byte[]	mobii = SessionManager$SessionManager.getParam("").getBytes();
		SecureRandom	random = new SecureRandom();
		byte[]  ivBytes = new byte[16]; //size of iv is 16 as 128 bit block
		random.nextBytes(ivBytes);
		IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
		try
		{
			//Generate a 256-bit key
			SecretKeySpec skeySpec = new SecretKeySpec(md5(SessionManager$SessionManager.getParam("")).getBytes(), SessionManager$SessionManager.getParam(""));

			Cipher cipher = Cipher.getInstance(SessionManager$SessionManager.getParam(""));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
			byte[] encryptedPackage = cipher.doFinal(plainBytes);

			ByteArrayOutputStream workOutputStream = new ByteArrayOutputStream( );
			workOutputStream.write(ivBytes); //write iv

			workOutputStream.write(mobii); //write magic/passphrase
			workOutputStream.write(encryptedPackage);

			byte[] packageBytes = workOutputStream.toByteArray();
			// Base64.DEFAULT wraps lines, so long outputs contain newline characters.
			encryptedData = Base64.encode(packageBytes, Base64.DEFAULT);
			encryptedString = new String(encryptedData, SessionManager$SessionManager.getParam(""));
			return encryptedString;
		}
		catch(NoSuchAlgorithmException e)
		{
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		}
		catch(NoSuchPaddingException npe)
		{
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(npe));
			throw npe;
		}
		catch(Exception e)
		{
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw new Exception(SessionManager$SessionManager.getParam("")+e.getMessage());
		}
	}
	/**
	 * Hashes the default-charset bytes of input. BigInteger with signum 1 reads the digest as an
	 * unsigned magnitude, so a digest starting with 0xFF still gives a positive number before
	 * formatting.
	 */
	public static String md5(final String input) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest
				.getInstance(SessionManager$SessionManager.getParam(""));
		digest.update(input.getBytes());
		byte[] messageDigest = digest.digest();

		BigInteger number = new BigInteger(1, messageDigest);

		return String.format(SessionManager$SessionManager.getParam(""), number);
	}

	/**
	 * Decodes the Base64 reply and splits it once on a delimiter: the first part is the IV text
	 * and the rest is the ciphertext. split takes a regular expression. If the delimiter is
	 * missing, parts has one element and reading parts[1] throws ArrayIndexOutOfBoundsException.
	 */
	private static String decode(final String encryptedData) throws Exception
	{		
		byte[] encryptedByteArray = Base64.decode(encryptedData.getBytes(), Base64.DEFAULT);
		String encryptedString = null;
		
		try {
			encryptedString = new String(encryptedByteArray, SessionManager$SessionManager.getParam(""));
		} catch (UnsupportedEncodingException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		}
		
		
		String[] parts = encryptedString.split(SessionManager$SessionManager.getParam(""), 2);
		return decrypt(parts[1], parts[0], SessionManager$SessionManager.getParam(""));
	}

	/**
	 * The IV and the ciphertext are both taken from string bytes, with no further Base64 step. The
	 * IV bytes must have the length the cipher expects. Each cryptographic or encoding exception
	 * is logged and rethrown unchanged.
	 */
	private static String decrypt(final String encryptedData, final String initialVectorString,
			final String secretKey) throws Exception {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(md5(secretKey).getBytes(), SessionManager$SessionManager.getParam(""));

			IvParameterSpec initialVector = new IvParameterSpec(initialVectorString.getBytes(SessionManager$SessionManager.getParam("")));

			Cipher cipher = Cipher.getInstance(SessionManager$SessionManager.getParam(""));
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, initialVector);
			byte[] decryptedByteArray = cipher.doFinal(encryptedData.getBytes(SessionManager$SessionManager.getParam("")));

			String decryptedData = new String(decryptedByteArray, SessionManager$SessionManager.getParam(""));

			// replaceAll treats its pattern as a regular expression and removes every match from
			// the decrypted text.
			return decryptedData.replaceAll(SessionManager$SessionManager.getParam(""), "");
		} catch (InvalidKeyException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (NoSuchAlgorithmException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (NoSuchPaddingException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (InvalidAlgorithmParameterException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (BadPaddingException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (IllegalBlockSizeException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		} catch (UnsupportedEncodingException e) {
			CLog.e(SessionManager$SessionManager.getParam(""), Log.getStackTraceString(e));
			throw e;
		}
	}

	@Override
	public void updateUdid(String udid) {
		// Before init, device is null and the new ID is dropped.
		if(device == null) return;

		device.setUdid(udid);
	}
	/**
	 * Any non-null ID passes, an empty string included.
	 */
	private boolean hasValidUdid() {
		return device != null && device.getUdid() != null;
	}

	/**
	 * Gate for requests that need a logged-in user. Login, registration and the password requests
	 * check only hasValidUdid.
	 */
	private boolean canProcessRequest() {
		return hasValidUdid() && isSessionLogged();
	}


	/**
	 * The device ID is checked first, so 9002 wins when both checks fail. A device with an ID but
	 * no user or token gives 408, and 0 means both checks pass.
	 */
	private int getErrorCode()
	{
		if(!hasValidUdid())
		{
			return 9002;
		} else if(!isSessionLogged())
		{
			return 408;
		}
		return 0;
	}
	/**
	 * A missing user or token is logged and counts as logged out. Otherwise the session counts as
	 * logged in unless the token equals one fixed string.
	 */
	@Override
	public boolean isSessionLogged() {
		if(sessionUser!=null &&(sessionUser.getSessionToken()!=null))
		{
			return  !SessionManager$SessionManager.getParam("").equals(sessionUser.getSessionToken());
		}
		CLog.i(TAG(), SessionManager$SessionManager.getParam(""));
		return false;
	}

	@Override
	public String getSdkOwner() {
		return sdkOwner;
	}

	@Override
	public String getApiVersion() {
		return apiVersion;
	}

	@Override
	public String getSdkVersion() {
		return sdkVersion;
	}
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
	@Override
	public DeviceInfo getDevice() {
		return device;
	}

	@Override
	public String userToken() {
		// Throws NullPointerException if called before a user is set.
		return 	sessionUser.getSessionToken();
	}
	@Override
    public String getLocale()
    {
        // getISO3Language returns three-letter codes; for example, Locale.ENGLISH gives "eng".
        return locale!=null?locale.getISO3Language():SessionManager$SessionManager.getParam("");
    }
}

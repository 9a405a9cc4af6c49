package module.session.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import actv8.me.tvwalletsdk.R;
import me.actv8.core.classes.*;
import module.session.SessionInterface;
import module.session.SessionInterface.*;
import module.session.postdata.CatchPromotionPostData_new.TriggerMode;
import module.session.postdata.CatchPromotionPostData_new.TriggerType;

/**
 * Every request, run from an initialised SessionManager. An accepted request's task stops in connectRESTAPIGson,
 * where the connectivity service's hidden name gives no ConnectivityManager (SessionManager.java:226).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRequestsTest {

	interface Req { Object run(SessionManager sm, Object cb) throws Exception; }

	/** How the request is refused: never, without a udid (login failure message), or without udid or session. */
	enum Check { NONE, UDID, SESSION }

	static class Row {
		final NetworkTaskType type; final Check check; final Req req;
		Row(NetworkTaskType type, Check check, Req req) { this.type = type; this.check = check; this.req = req; }
	}

	final Context ctx = RuntimeEnvironment.getApplication();
	final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	final Object cb = recorder(calls, callbackInterfaces());

	/** A callback of these interfaces that records each call's method name and argument. */
	static Object recorder(List<Object[]> calls, Class<?>... interfaces) {
		return Proxy.newProxyInstance(SessionRequestsTest.class.getClassLoader(), interfaces, (p, m, a) -> {
			if (m.getDeclaringClass() != Object.class) calls.add(new Object[] { m.getName(), a[0] });
			return null;
		});
	}

	/** Every callback interface of the module, for a recording proxy. */
	public static Class<?>[] callbackInterfaces() {
		List<Class<?>> l = new ArrayList<>();
		for (Class<?> c : SessionInterface.class.getClasses())
			if (c.isInterface()) l.add(c);
		return l.toArray(new Class<?>[0]);
	}

	SessionManager session(String udid, String token) {
		return session(udid, token, ctx);
	}

	SessionManager session(String udid, String token, Context device) {
		User user = new User(null, null);
		user.setSecrKey("secret-1");
		user.setSessionToken(token);
		user.setLoginCredentials(User.LoginType.EMAILLOGIN, new String[] { "ann@example.com", "pw-1" });
		user.addDigitalWallet(new DigitalWallet("main", user));
		SessionManager sm = new SessionManager();
		sm.init("owner-1", "api-2", "sdk-3", user, new DeviceInfo(udid, "model-4", "android", "os-5"), device, "key-6");
		return sm;
	}

	static List<Row> accountRows() {
		return Arrays.asList(
				new Row(NetworkTaskType.APPLOAD, Check.NONE, (sm, c) -> sm.getServerPath("key-app", (GetServerPathStatusCallback) c)),
				new Row(NetworkTaskType.NEWUSERTASK, Check.NONE, (sm, c) -> sm.newUser((NewUserStatusCallback) c)),
				new Row(NetworkTaskType.LOGINTASK, Check.UDID, (sm, c) -> sm.login((LoginStatusCallback) c, "email")),
				new Row(NetworkTaskType.LOGINTASK, Check.NONE, (sm, c) -> sm.syndicatedLogin((LoginStatusCallback) c)),
				new Row(NetworkTaskType.LOGOUTTASK, Check.UDID, (sm, c) -> sm.logout((LogoutStatusCallbackHandler) c)),
				new Row(NetworkTaskType.REGISTERTASK, Check.UDID, (sm, c) -> sm.registration(sm.getSessionUser(), (RegistrationStatusCallback) c)),
				new Row(NetworkTaskType.UPDATEUSERTASK, Check.SESSION, (sm, c) -> sm.userUpdateProfile(sm.getSessionUser(), (UserUpdateProfileStatusCallback) c)),
				new Row(NetworkTaskType.GETUSERPROFILETASK, Check.SESSION, (sm, c) -> sm.getUserProfile(sm.getSessionUser(), (GetUserProfileStatusCallback) c)),
				new Row(NetworkTaskType.FORGOTPWDTASK, Check.UDID, (sm, c) -> sm.userForgotPassword((UserForgotPasswordCallback) c, "ann@example.com")),
				new Row(NetworkTaskType.CHANGEPWDTASK, Check.UDID, (sm, c) -> sm.userChangePassword((UserChangePasswordCallback) c, "old-pw", "new-pw")),
				new Row(NetworkTaskType.RESENDEMAILVALIDATION, Check.NONE, (sm, c) -> sm.sendEmailValidation("ann@example.com")));
	}

	static List<Row> walletRows() {
		return Arrays.asList(
				new Row(NetworkTaskType.GETWALLETTASK, Check.SESSION, (sm, c) -> sm.getWallet(sm.getSessionUser(), "main", (GetWalletCallback) c)),
				new Row(NetworkTaskType.SAVETOWALLETTASK, Check.SESSION, (sm, c) -> {
					DigitalOffer offer = new DigitalOffer();
					offer.setOfferInfoLight(new DigitalOfferLight());
					return sm.saveToWallet(offer, (SaveToWalletCallback) c);
				}),
				new Row(NetworkTaskType.DELETEFROMWALLETTASK, Check.SESSION, (sm, c) -> sm.deleteFromWallet("offer-1", "main", (DeleteFromWalletCallBack) c, "2020-01-01")),
				new Row(NetworkTaskType.CATCHTASK, Check.NONE, (sm, c) -> sm.getCatchItem("code-7", TriggerType.watermark, TriggerMode.ADD, (CatchItemCallback) c)),
				new Row(NetworkTaskType.CATCHTASK, Check.NONE, (sm, c) -> sm.getCatchItem("beacon-1", "code-7", "enter", TriggerType.beacon, TriggerMode.ADD, (CatchItemCallback) c)),
				new Row(NetworkTaskType.CATCHIMPRESSION, Check.SESSION, (sm, c) -> sm.catchImpression("offer-1", "c", "m", "mt", "main", "view", (CatchImpressionCallBack) c)));
	}

	static List<Row> serverRows() {
		return Arrays.asList(
				new Row(NetworkTaskType.LOGACTIONTASK, Check.SESSION, (sm, c) -> sm.logAction("ann@example.com", "share", "details", (LogActionStatusCallback) c)),
				new Row(NetworkTaskType.GETTERMSTASK, Check.SESSION, (sm, c) -> sm.getTerms("promo-1", (GetTermsStatusCallback) c)),
				new Row(NetworkTaskType.PUSHTOKENTASK, Check.SESSION, (sm, c) -> sm.pushToken("push-9", (PushTokenCallBack) c)),
				new Row(NetworkTaskType.SESSIONSTATUS, Check.NONE, (sm, c) -> sm.sessionStatus((SessionStatusCallBack) c, 3)),
				new Row(NetworkTaskType.RESETDAILYSCRATCHERS, Check.SESSION, (sm, c) -> sm.resetDailyScratchers("secret-1", (ResetDailyScratchersRequestCallback) c, 0)),
				new Row(NetworkTaskType.REQUESTFROMSERVER, Check.SESSION, (sm, c) -> sm.requestFromServer((RequestFromServerCallBack) c)),
				new Row(NetworkTaskType.REPLYSERVERREQUEST, Check.SESSION, (sm, c) -> sm.replyServerRequest("field", "value", "type", (ReplyServerRequestCallback) c)));
	}

	/** Runs an accepted request: its task gets its param and stops on the connectivity service lookup. */
	SessionManager.NetworkAsyncTask runToStop(Row row, SessionManager sm) throws Exception {
		SessionManager.NetworkAsyncTask task = (SessionManager.NetworkAsyncTask) row.req.run(sm, cb);
		assertNotNull(row.type.name(), task);
		try {
			task.get(10, TimeUnit.SECONDS);
			fail(row.type + " went past connectRESTAPIGson");
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
			StackTraceElement top = e.getCause().getStackTrace()[0];
			assertEquals(SessionManager.class.getName() + ".connectRESTAPIGson",
					top.getClassName() + "." + top.getMethodName());
		}
		assertEquals(row.type, task.getParam().getTaskType());
		assertSame(row.type == NetworkTaskType.RESENDEMAILVALIDATION ? null : cb, task.getParam().getCallbackHandler());
		return task;
	}

	List<SessionManager> assertAcceptedRequestsStop(List<Row> rows) throws Exception {
		List<SessionManager> sessions = new ArrayList<>();
		for (Row row : rows) {
			sessions.add(session("udid-7", "token-8"));
			runToStop(row, sessions.get(sessions.size() - 1));
		}
		ShadowLooper.idleMainLooper();
		assertTrue(calls.isEmpty());
		return sessions;
	}

	@Test
	public void accountRequestsRunTheirTaskUpToTheConnectivityLookup() throws Exception {
		// logout ends the session once its task is started; the secret key stays
		User loggedOut = assertAcceptedRequestsStop(accountRows()).get(4).getSessionUser();
		assertNull(loggedOut.getSessionToken());
		assertNull(loggedOut.getEmail());
		assertEquals("secret-1", loggedOut.getSecrKey());
	}

	@Test
	public void walletAndCatchRequestsRunTheirTaskUpToTheConnectivityLookup() throws Exception {
		assertAcceptedRequestsStop(walletRows());
	}

	@Test
	public void serverRequestsRunTheirTaskUpToTheConnectivityLookup() throws Exception {
		assertAcceptedRequestsStop(serverRows());
	}

	/** A refused request hands the callback its status with 9002 without a udid, 408 without a session. */
	@Test
	public void refusedRequestsHandTheirCallbackTheErrorCode() throws Exception {
		List<Row> rows = new ArrayList<>(accountRows());
		rows.addAll(walletRows());
		rows.addAll(serverRows());
		String loginFailure = ctx.getString(R.string.mobii_login_failure);
		for (Row row : rows) {
			if (row.check == Check.NONE)
				continue;
			assertRefused(row, session(null, "token-8"), 9002);
			if (row.check == Check.SESSION)
				assertRefused(row, session("udid-7", null), 408);
			else {
				assertEquals(loginFailure, ((NetworkRequestStatus) calls.get(0)[1]).getErrorCode().errorMsg);
				calls.clear();
				runToStop(row, session("udid-7", null));
				assertTrue(calls.isEmpty());
			}
			calls.clear();
		}
	}

	void assertRefused(Row row, SessionManager sm, int code) throws Exception {
		calls.clear();
		assertNull(row.type.name(), row.req.run(sm, cb));
		assertEquals(row.type.name(), 1, calls.size());
		NetworkRequestStatus status = (NetworkRequestStatus) calls.get(0)[1];
		assertEquals(row.type.name(), code, status.getErrorCode().errorCode);
		assertEquals(row.type, status.getTask().getParam().getTaskType());
	}

	static Map<String, String> named(List<NameValuePair> datas) {
		Map<String, String> m = new HashMap<>();
		for (NameValuePair p : datas)
			m.put(p.getName(), p.getValue());
		return m;
	}

	static boolean anyValueHas(List<NameValuePair> datas, String... parts) {
		for (NameValuePair p : datas)
			if (Arrays.stream(parts).allMatch(p.getValue()::contains)) return true;
		return false;
	}

	/** The login post data: the session user, the device and the app identity. */
	@Test
	public void loginPostsTheUserDeviceAndAppIdentity() throws Exception {
		List<NameValuePair> datas = runToStop(accountRows().get(2), session("udid-7", null)).getParam().getDatas();
		Map<String, String> m = named(datas);
		assertEquals("secret-1", m.get("userSecrKey"));
		assertEquals("udid-7", m.get("udid"));
		assertEquals("ann@example.com", m.get("userEmail"));
		assertEquals("pw-1", m.get("userPassword"));
		assertEquals(String.valueOf(User.LoginType.EMAILLOGIN.ordinal()), m.get("loginMethod"));
		assertTrue(anyValueHas(datas, "\"sdkOwner\":\"owner-1\"", "\"appVersion\":\"api-2\"", "\"sdkVersion\":\"sdk-3\"", "\"apiKey\":\"key-6\""));
		assertTrue(anyValueHas(datas, "\"device\":\"model-4\"", "\"platform\":\"android\"", "\"os\":\"os-5\"", "\"locale\":\"eng\""));
	}

	/** The request's inputs reach its post data; of several String inputs only the last one put is left. */
	@Test
	public void requestInputsReachThePostData() throws Exception {
		assertTrue(anyValueHas(datas(accountRows().get(0)), "\"apiKey\":\"key-app\""));
		Map<String, String> change = named(datas(accountRows().get(9)));
		assertEquals("new-pw", change.get("newPassword"));
		assertFalse(change.containsKey("oldPassword"));
		Map<String, String> caught = named(datas(walletRows().get(3)));
		// trigger value, type and mode share one hidden key: the mode put last is all that is left
		assertEquals("ADD", caught.get("mode"));
		assertFalse(caught.containsKey("trigger_val") || caught.containsKey("trigger_type"));
		assertEquals("token-8", caught.get("userToken"));
		assertEquals("push-9", named(datas(serverRows().get(2))).get("pushToken"));
		assertEquals("3", named(datas(serverRows().get(3))).get("sess_status"));
	}

	/**
	 * A device without Wi-Fi, whose connectivity service answers under its hidden name: a request passes the network
	 * check, and its callback gets the refusal of the server address (a hidden string); a callback that throws on it
	 * ends the task.
	 */
	@Test
	public void aDeviceWithoutWifiGetsItsRequestAnswered() throws Exception {
		Context device = new ContextWrapper(ctx) {
			@Override
			public Object getSystemService(String name) {
				Object service = super.getSystemService(name);
				return service != null ? service : super.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
		};
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		SessionManager sm = session("udid-7", "token-8", device);

		NetworkRequestStatus status = sm.getServerPath("key-app", (GetServerPathStatusCallback) cb).get(10, TimeUnit.SECONDS);
		assertEquals(ErrorCode.ERRORACCESSSERVER.errorCode, status.getErrorCode().errorCode);
		assertSame(status, calls.get(0)[1]);

		Object throwing = Proxy.newProxyInstance(getClass().getClassLoader(), callbackInterfaces(), (p, m, a) -> {
			throw new IllegalStateException("the app's callback failed");
		});
		assertNull(sm.getServerPath("key-app", (GetServerPathStatusCallback) throwing).get(10, TimeUnit.SECONDS));
	}

	List<NameValuePair> datas(Row row) throws Exception {
		return runToStop(row, session("udid-7", "token-8")).getParam().getDatas();
	}
}

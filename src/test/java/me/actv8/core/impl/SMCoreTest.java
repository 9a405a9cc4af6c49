package me.actv8.core.impl;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import me.actv8.core.classes.User;
import me.actv8.core.util.A8DataDic;
import module.session.SessionInterface;
import module.session.SessionInterface.NetworkRequestStatus;
import module.session.SessionInterface.NetworkTaskType;
import module.session.impl.SessionManager;
import module.session.impl.SessionRequestsTest;
import module.session.postdata.PostDataInterface.PostDataFactory;
import module.session.postdata.PostDataInterface.PostDataType;

@RunWith(RobolectricTestRunner.class)
public class SMCoreTest {

	/**
	 * Queued states reach the session manager's method of their task type. With a udid and no session the login,
	 * registration, new user, app load and catch tasks run (each dies on the connectivity lookup in its thread, named
	 * after the task), the others are refused with 408; a second request from server within 2 s is dropped.
	 */
	@Test
	public void queuedStatesReachTheSessionManagerMethodOfTheirTaskType() throws Exception {
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		SessionInterface.NetworkStatusCallback cb = (SessionInterface.NetworkStatusCallback) Proxy.newProxyInstance(
				getClass().getClassLoader(), SessionRequestsTest.callbackInterfaces(), (p, m, a) -> {
					if (m.getDeclaringClass() != Object.class)
						seen.add(m.getName() + " " + ((NetworkRequestStatus) a[0]).getErrorCode().errorCode);
					return null;
				});
		SessionManager sm = new SessionManager();
		sm.init("owner-1", "api-2", "sdk-3", new User(null, null), new SessionInterface.DeviceInfo("udid-7", "m", "p", "o"),
				RuntimeEnvironment.getApplication(), "key-6");

		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			StackTraceElement top = (e.getCause() != null ? e.getCause() : e).getStackTrace()[0];
			seen.add(t.getName() + " " + top.getClassName() + "." + top.getMethodName());
		});
		// the library reads Robolectric's clock, which starts near 0: move it past the 2 s between requests from server
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		SMCore core = new SMCore();
		core.init(sm);
		core.start();
		try {
			core.addState(state(cb, NetworkTaskType.REQUESTFROMSERVER, null, sm));
			core.addState(state(cb, NetworkTaskType.REQUESTFROMSERVER, null, sm));
			core.addState(state(cb, NetworkTaskType.NEWUSERTASK, null, sm));
			core.addState(state(cb, NetworkTaskType.APPLOAD, PostDataType.APPLOADPD, sm));
			core.addState(state(cb, NetworkTaskType.LOGINTASK, PostDataType.LOGINDP, sm));
			core.addState(state(cb, NetworkTaskType.REGISTERTASK, PostDataType.REGISTERDP, sm));
			core.addState(state(cb, NetworkTaskType.CATCHTASK, PostDataType.CATCHPROMODP_NEW, sm));
			core.addState(state(cb, NetworkTaskType.GETWALLETTASK, PostDataType.GETWALLETDP, sm));
			core.addState(state(cb, NetworkTaskType.SAVETOWALLETTASK, PostDataType.INSERTTOWALLETDP_NEW, sm));
			core.addState(state(cb, NetworkTaskType.CATCHIMPRESSION, PostDataType.CATCHIMPRESSIONPD, sm));
			for (long end = System.currentTimeMillis() + 20000; seen.size() < 9 && System.currentTimeMillis() < end; )
				Thread.sleep(20);
			Thread.sleep(200);
		} finally {
			core.shutdown();
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		String stop = " " + SessionManager.class.getName() + ".connectRESTAPIGson";
		assertEquals(new HashSet<>(Arrays.asList("onRequestFromServerStatus 408", "NewUserTask" + stop, "GetServerPathTask" + stop,
				"LoginTask" + stop, "RegistrationTask" + stop, "CatchOfferTask" + stop, "onWalletUpdate 408",
				"onSaveToWalletStatus 408", "onCatchImpressionStatus 408")), new HashSet<>(seen));
		assertEquals(9, seen.size());
	}

	/** A state as CoreLibrary queues it: the post data built by the factory, or no param. */
	static SMCore.SMState state(SessionInterface.NetworkStatusCallback cb, NetworkTaskType type, PostDataType data, SessionManager sm) {
		return new SMCore.SMState(cb, type, data == null ? null : new SessionInterface.NetworkRequestParam(A8DataDic.serverBaseURL,
				PostDataFactory.getPostData(sm, data, null).getPostData(), type, cb));
	}
}

package module.session.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.session.SessionInterface.*;
import module.session.asyncTasks.impl.LoginTask;
import module.session.objects.GetPromotionObjectRequest;
import module.session.objects.PromotionObject;
import module.session.objects.UserLoginObjectRequest;

/**
 * What a task does with a reply: the JSON becomes its object request class, and endTask hands the status to the
 * callback by reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRepliesTest {

	final List<Object[]> calls = new ArrayList<>();

	Object callback(Class<?>... interfaces) {
		return SessionRequestsTest.recorder(calls, interfaces);
	}

	@Test
	public void endTaskHandsTheStatusToTheCallbackOfItsParam() throws Exception {
		LoginTask task = new LoginTask(RuntimeEnvironment.getApplication());
		LoginStatus status = new LoginStatus(task, true, new ErrorCode(0, ""), "session-1", "secret-1", 5L, 2, "pin", false, true, "udid");

		task.setParam(new NetworkRequestParam("", null, NetworkTaskType.LOGINTASK, (NetworkStatusCallback) callback(LoginStatusCallback.class)));
		assertSame(status, task.endTask(status));
		assertEquals(1, calls.size());
		assertEquals("onLogin", calls.get(0)[0]);
		assertSame(status, calls.get(0)[1]);

		// a callback of another kind can't take the status: the dispatch rethrows
		task.setParam(new NetworkRequestParam("", null, NetworkTaskType.LOGINTASK, (NetworkStatusCallback) callback(GetWalletCallback.class)));
		try {
			task.endTask(status);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// no callback, or no status: nothing is dispatched
		task.setParam(new NetworkRequestParam("", null, NetworkTaskType.LOGINTASK, null));
		assertSame(status, task.endTask(status));
		assertNull(task.endTask());
		assertEquals(1, calls.size());
	}

	@Test
	public void repliesBecomeTheirObjectRequestClass() throws Exception {
		SessionManager sm = new SessionManager();
		UserLoginObjectRequest login = (UserLoginObjectRequest) sm.getObjectFromJson("{\"error\":0,\"requestFromServer\":true,"
				+ "\"userToken\":\"token-8\",\"userSecrKey\":\"secret-1\",\"daily_reset_time\":99,\"daily_catch_left\":4,"
				+ "\"newUserRegistration\":true}", UserLoginObjectRequest.class.getName());
		assertEquals("token-8", login.userToken);
		assertEquals("secret-1", login.userSecrKey);
		assertEquals(99L, login.daily_reset_time);
		assertEquals(4, login.daily_catch_left);
		assertTrue(login.requestFromServer && login.newUserRegistration);

		// a String sent as an object is joined from its values (StringDeserializer)
		UserLoginObjectRequest error = (UserLoginObjectRequest) sm.getObjectFromJson(
				"{\"error\":17,\"errorMessage\":{\"a\":\"Wrong \",\"b\":null,\"c\":\"password\"}}", UserLoginObjectRequest.class.getName());
		assertEquals(17, error.error);
		assertEquals("Wrong password", error.errorMessage);

		// headers (PromotionHeaderDeserializer) and an empty media list (MainMediaDeserializer)
		GetPromotionObjectRequest promo = (GetPromotionObjectRequest) sm.getObjectFromJson("{\"daily_catch_left\":3,\"promotion\":"
				+ "{\"promotionID\":\"promo-1\",\"headers\":{\"title\":\"Hello\"},\"mainMedia\":[]}}", GetPromotionObjectRequest.class.getName());
		PromotionObject promotion = promo.getPromotion();
		assertEquals(3, promo.getDaily_catch_left());
		assertEquals("promo-1", promotion.promotionID);
		assertEquals("Hello", promotion.headers.get("title"));
		assertTrue(promotion.mainMedia.getMediaList().isEmpty());
	}

	/** A media item without its type key is read as no media, and the rest of the promotion is kept. */
	@Test
	public void aMediaItemWithoutItsTypeKeyIsNoMedia() throws Exception {
		GetPromotionObjectRequest promo = (GetPromotionObjectRequest) new SessionManager().getObjectFromJson(
				"{\"promotion\":{\"promotionID\":\"promo-2\",\"mainMedia\":[{\"image\":\"a.png\"}]}}",
				GetPromotionObjectRequest.class.getName());
		assertEquals("promo-2", promo.getPromotion().promotionID);
		assertEquals(Arrays.asList((Object) null), promo.getPromotion().mainMedia.getMediaList());
	}
}

package me.actv8.core.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import me.actv8.core.CoreInterface;
import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.RecordingActivity;

import module.session.SessionInterface;

/**
 * Wallets: a user's wallet per source, its updates, additions and deletions, and its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalWalletTest {

	static DigitalOffer offer(String id) {
		DigitalOffer offer = new DigitalOffer();
		offer.setOfferId(id);
		return offer;
	}

	static DigitalWallet wallet(User user, String source, DigitalOffer... offers) {
		DigitalWallet wallet = new DigitalWallet(source, user);
		for (DigitalOffer offer : offers) {
			wallet.offers.add(offer);
			wallet.offersLight.add(offer.getOfferInfoLight());
		}
		return wallet;
	}

	final List<String> changes = new ArrayList<String>();
	final DigitalWallet.WalletListener listener = new DigitalWallet.WalletListener() {
		@Override
		public void onWalletChanged(String source, int size, List<DigitalOffer> offers) {
			changes.add(source + " " + size + " " + ids(offers));
		}
	};

	static String ids(DigitalWallet wallet) {
		return ids(wallet.getWalletList());
	}

	static String ids(List<DigitalOffer> offers) {
		List<String> ids = new ArrayList<String>();
		for (DigitalOffer offer : offers)
			ids.add(offer.getOfferId());
		return ids.toString();
	}

	/** The user's wallet of a source takes a server update, then an added and a deleted offer, telling its listeners. */
	@Test
	public void updateAddAndDeleteReachTheListeners() throws Exception {
		User user = new User(null, null);
		user.addDigitalWallet(new DigitalWallet("main", user));
		DigitalWallet wallet = user.getDigitalWallet("main");
		wallet.addOnWalletChangedListener(listener);
		List<DigitalOfferLight> lights = wallet.getLightList();
		DigitalOffer a = offer("A");

		wallet.updateWallet(wallet(user, "main", a, offer("B")));
		wallet.addItem(offer("C"));
		wallet.deleteItem(offer("B"));

		assertEquals("[A, C]", ids(wallet));
		assertSame(lights, wallet.getLightList());
		assertSame(a.getOfferInfoLight(), lights.get(0));
		assertEquals(2, lights.size());
		// each listener call carries that call's own change: the update, then the added offer, then the deleted one
		assertEquals("[main 2 [A, B], main 1 [C], main 1 [B]]", changes.toString());
	}

	/** An update replaces the offers; an offer already there (same id) is not added twice; deleting a missing offer does nothing. */
	@Test
	public void updatesReplaceAndDuplicatesAreRefused() throws Exception {
		User user = new User(null, null);
		DigitalWallet wallet = wallet(user, "main", offer("OLD"), offer("A"));
		wallet.addOnWalletChangedListener(listener);

		wallet.updateWallet(wallet(user, "main", offer("A"), offer("B")));
		wallet.addItem(offer("A"));
		wallet.addItem(wallet.getWalletItem(0));
		wallet.deleteItem(offer("Z"));
		wallet.removeOnWalletChangedListener(listener);
		wallet.deleteItem(offer("A"));

		assertEquals("[B]", ids(wallet));
		assertEquals(1, wallet.getLightList().size());
		assertEquals("[main 2 [A, B]]", changes.toString());
	}

	/** A wallet of another user is refused, one of another source changes nothing; logging out empties the wallets. */
	@Test
	public void anotherUsersWalletIsRefusedAndLogoutEmpties() throws Exception {
		User user = new User(null, null);
		DigitalWallet wallet = wallet(user, "main", offer("A"));
		user.addDigitalWallet(wallet);
		wallet.addOnWalletChangedListener(listener);
		wallet.updateWallet(wallet(user, "other", offer("B")));
		assertEquals("[A]", ids(wallet));
		assertEquals(1, wallet.getLightList().size());
		assertEquals("[]", changes.toString());
		try {
			wallet.updateWallet(wallet(new User(null, null), "main", offer("B")));
			fail();
		} catch (Exception e) {
			assertEquals("[A]", ids(wallet));
		}
		user.logout();
		assertEquals(0, wallet.getWalletSize());
		assertEquals(0, wallet.getLightList().size());
	}

	/**
	 * The core keeps a wallet per source for the app's wallets; a wallet update (the session's status, or a change of
	 * a wallet the activity listens to) reaches processWalletUpdate, only for the app's own sources.
	 */
	@Test
	public void walletUpdatesReachTheAppsProcessWalletUpdate() throws Exception {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		ShadowLooper.idleMainLooper();
		assertSame(CoreLibrary.getInstance().getWalletLightInfoList("main"),
				CoreLibrary.getInstance().getWalletLightInfoList("main"));

		CoreLibrary.getInstance().onWalletUpdate(new SessionInterface.WalletUpdateStatus(null, false,
				SessionInterface.ErrorCode.NOERROR, "main", null, null, 0, 0, false, false, false));
		User user = new User(null, null);
		DigitalWallet main = wallet(user, "main"), other = wallet(user, "other");
		main.addOnWalletChangedListener(activity);
		other.addOnWalletChangedListener(activity);
		main.updateWallet(wallet(user, "main", offer("A")));
		other.updateWallet(wallet(user, "other", offer("B")));
		ShadowLooper.idleMainLooper();

		assertEquals("[wallet main, wallet main]", activity.events.toString());
	}

	/** The wallet map is refilled on the UI thread when init-done comes from a worker thread. */
	@Test
	public void initDoneFromAWorkerRefillsTheWalletsOnTheUiThread() throws Exception {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		ShadowLooper.idleMainLooper();
		Thread worker = new Thread(() -> activity.onInitDone(CoreInterface.InitState.FAILED));
		worker.start();
		worker.join();
		ShadowLooper.idleMainLooper();
		assertSame(Looper.getMainLooper().getThread(), activity.walletsReader);
	}

	/** A destroyed main activity leaves its wallets: their later changes no longer reach it. */
	@Test
	public void aDestroyedActivityIsNoLongerToldOfWalletChanges() throws Exception {
		// a core of this test's own: its shutdown unregisters the battery receiver from this test's application
		Field coreInstance = CoreLibrary.class.getDeclaredField("instance");
		coreInstance.setAccessible(true);
		coreInstance.set(null, null);
		ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).create();
		ShadowLooper.idleMainLooper();
		Field coreUser = CoreLibrary.class.getDeclaredField("user");
		coreUser.setAccessible(true);
		DigitalWallet main = ((User) coreUser.get(CoreLibrary.getInstance())).getDigitalWallet("main");
		main.addItem(offer("A"));
		controller.destroy();
		main.addItem(offer("B"));
		ShadowLooper.idleMainLooper();
		assertEquals("[wallet main]", controller.get().events.toString());
	}
}

package me.actv8.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import me.actv8.core.CoreInterface;
import me.actv8.core.impl.CoreLibrary;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	private final boolean debug = A8DataDic.isDebugActive;

	@Before
	public void captureLog() {
		A8DataDic.isDebugActive = true;
		System.setOut(new PrintStream(log, true));
		System.setErr(new PrintStream(log, true));
	}

	@After
	public void restoreLog() {
		System.setOut(out);
		System.setErr(err);
		A8DataDic.isDebugActive = debug;
	}

	/**
	 * CoreLibrary.init (a CoreLibrary of its own: no other test's receiver in the way) registers a
	 * BatteryLevelReceiver on the application for the four battery and power actions. A power broadcast reaches it
	 * (it logs the action), then stops: the actions it compares with are hidden (BatteryLevelReceiver.java:38-56).
	 * CoreLibrary.shutdown unregisters it.
	 */
	@Test
	public void initRegistersTheReceiverThatStopsOnHiddenActions() {
		CoreLibrary core = new CoreLibrary();
		core.init("owner", "1", "1", "key", app);
		for (String action : new String[] { Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY,
				Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED }) {
			List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
			assertEquals(action, 1, receivers.size());
			assertTrue(receivers.get(0) instanceof BatteryLevelReceiver);
		}

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		ShadowLooper.idleMainLooper();
		assertTrue(log.toString().contains(Intent.ACTION_POWER_CONNECTED));

		core.shutdown(app);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_LOW)).isEmpty());
	}

	/**
	 * updateBatteryStatus (once the core is initialised) asks for the sticky battery intent with a hidden action
	 * (Actv8Activity.java:212), gets none and stops on a NullPointerException (line 213), which it logs.
	 */
	@Test
	public void updateBatteryStatusFindsNoBatteryIntent() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		log.reset();

		activity.onInitDone(CoreInterface.InitState.INITIALIZED);
		ShadowLooper.idleMainLooper();
		assertEquals(CoreInterface.InitState.INITIALIZED, activity.initState);
		assertTrue(log.toString(), log.toString().contains(NullPointerException.class.getName()));
		assertTrue(log.toString().contains("updateBatteryStatus(Actv8Activity.java"));
	}
}

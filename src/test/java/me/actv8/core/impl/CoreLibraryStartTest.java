package me.actv8.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.actv8.core.CoreInterface;
import me.actv8.core.util.RecordingActivity;

import module.session.SessionInterface;

@RunWith(RobolectricTestRunner.class)
public class CoreLibraryStartTest {

	/**
	 * The start: the activity's onCreate initialises the core, which asks the ModuleFactory for the session
	 * module. Its class name is a hidden string, so Class.forName fails and onInitDone reports it.
	 */
	@Test
	public void onCreateReportsTheSessionModuleThatCannotBeLoaded() {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		ShadowLooper.idleMainLooper();

		assertEquals(CoreInterface.InitState.FAILED, activity.initState);
		assertEquals(1, activity.initErrors.length);
		assertEquals(SessionInterface.ErrorCode.ERRORGENERIC.errorCode, activity.initErrors[0].errorCode);
		assertTrue(activity.initErrors[0].errorMsg.startsWith(ClassNotFoundException.class.getName()));
		assertFalse(CoreLibrary.getInstance().isInitialized());
		assertTrue(CoreLibrary.getInstance().getWalletLightInfoList("main").isEmpty());
	}
}

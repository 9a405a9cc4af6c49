package me.actv8.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.DialogFragment;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisplayDialogTest {

	private ActivityController<RecordingActivity> controller;
	private RecordingActivity activity;

	@Before
	public void registerDialogs() {
		RecordingActivity.dialogs.put("welcome", DialogFragment.class);
		RecordingActivity.dialogs.put("rules", DialogFragment.class);
		RecordingActivity.dialogs.put("plain", Object.class);
		controller = Robolectric.buildActivity(RecordingActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void unregisterDialogs() {
		RecordingActivity.dialogs.clear();
	}

	/**
	 * DisplayDialog shows a new DialogFragment of the class registered under the tag, with its arguments,
	 * dismissing the previous one; an unknown tag is refused (the text around the tag is hidden).
	 */
	@Test
	public void showsRegisteredDialogsAndRefusesUnknownTag() throws Exception {
		Bundle args = new Bundle();
		args.putString("offer", "42");
		DialogFragment welcome = activity.displayDialog("welcome", args);
		ShadowLooper.idleMainLooper();
		assertSame(welcome, activity.getFragmentManager().findFragmentByTag("welcome"));
		assertEquals("42", welcome.getArguments().getString("offer"));
		assertTrue(welcome.getDialog().isShowing());

		DialogFragment rules = activity.displayDialog("rules");
		ShadowLooper.idleMainLooper();
		assertFalse(welcome.isAdded());
		assertTrue(rules.isAdded());

		try {
			activity.displayDialog("unknown");
			fail("an unknown tag was shown");
		} catch (Exception e) {
			assertEquals("unknown", e.getMessage());
		}
	}

	/** A registered class that is not a DialogFragment is refused. */
	@Test(expected = ClassCastException.class)
	public void refusesAClassThatIsNoDialog() throws Exception {
		activity.displayDialog("plain");
	}

	/** Pausing closes the shown dialogs; once stopped, the activity shows none. */
	@Test
	public void pauseClosesDialogsAndStoppedActivityShowsNone() throws Exception {
		DialogFragment welcome = activity.displayDialog("welcome");
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		ShadowLooper.idleMainLooper();
		assertFalse(welcome.isAdded());
		assertNull(activity.displayDialog("rules"));
	}
}

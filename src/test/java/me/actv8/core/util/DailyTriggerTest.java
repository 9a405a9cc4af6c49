package me.actv8.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.actv8.core.impl.CoreLibrary;

import module.Trigger.abstractClasses.AbstractTrigger;

@RunWith(RobolectricTestRunner.class)
public class DailyTriggerTest {

	/** The first frame of the library below the stand-in runtime. */
	public static StackTraceElement libraryFrame(Throwable thrown) {
		for (StackTraceElement frame : thrown.getStackTrace())
			if (!frame.getClassName().startsWith("actv8.me.tvwalletsdk."))
				return frame;
		throw new AssertionError(thrown);
	}

	/**
	 * A clock date becomes a CodeTriggerEvent for CoreLibrary.onTriggerEvent (then a catch request).
	 * The event's constructor stops first: the class of its fields is a hidden name.
	 */
	@Test
	public void onTriggerDataStopsBuildingTheEvent() {
		try {
			new DailyTrigger().onTriggerData("2026-01-01");
			fail("the event reached the core");
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
			StackTraceElement frame = libraryFrame(e);
			assertEquals(AbstractTrigger.CodeTriggerEvent.class.getName(), frame.getClassName());
			assertEquals("<init>", frame.getMethodName());
		}
	}

	/** Registering the core as listener (as CoreLibrary.init does for each trigger module) stops on a hidden name. */
	@Test
	public void listenerRegistrationStops() {
		try {
			new DailyTrigger().setOnTriggerEventListener(CoreLibrary.getInstance());
			fail("the listener was set");
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
			assertEquals("setOnTriggerEventListener", libraryFrame(e).getMethodName());
		}
	}
}

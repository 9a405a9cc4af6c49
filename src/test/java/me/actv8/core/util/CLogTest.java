package me.actv8.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.actv8.core.classes.User;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class CLogTest {

	/**
	 * CLog is silent until the session manager starts and reads R.bool.debug_mode (true) into
	 * A8DataDic.isDebugActive; then it writes to the console (the platform log's class name is hidden), errors to stderr.
	 */
	@Test
	public void writesOnlyWhenDebugModeIsOn() {
		PrintStream out = System.out;
		PrintStream err = System.err;
		boolean debug = A8DataDic.isDebugActive;
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stdout, true));
		System.setErr(new PrintStream(stderr, true));
		try {
			A8DataDic.isDebugActive = false;
			CLog.i("tag", "silent");
			CLog.e("tag", "silent");
			assertEquals("", stdout.toString() + stderr.toString());

			new SessionManager().init("owner", "1", "1", new User(null, null),
					new SessionInterface.DeviceInfo(null, "model", "android", "15"), RuntimeEnvironment.getApplication(), "key");
			CLog.w("tag", "warned");
			CLog.e("tag", "failed");
			assertTrue(stdout.toString().contains("tagwarned") && !stdout.toString().contains("failed"));
			assertTrue(stderr.toString().contains("tagfailed"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			A8DataDic.isDebugActive = debug;
		}
	}
}

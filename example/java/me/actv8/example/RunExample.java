package me.actv8.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the example activity under Robolectric, as Android would: create, resume, pause, stop, destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	private static void step(String name, Runnable lifecycleStep) {
		System.out.println("[example] " + name);
		lifecycleStep.run();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void run() {
		final ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class);
		step("create", () -> controller.create().start());
		step("resume", controller::resume);
		step("pause", controller::pause);
		step("stop", controller::stop);
		step("destroy", controller::destroy);
	}
}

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

	@Test
	public void run() {
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class);
		for (String step : new String[] {"create", "resume", "pause", "stop", "destroy"}) {
			System.out.println("[example] " + step);
			switch (step) {
				case "create": controller.create().start(); break;
				case "resume": controller.resume(); break;
				case "pause": controller.pause(); break;
				case "stop": controller.stop(); break;
				default: controller.destroy(); break;
			}
			ShadowLooper.idleMainLooper();
		}
	}
}

package com.quaberix.host;

import com.quaberix.kocaeliotopark.ActivityStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone: starts the app under Robolectric with the content and steps the Launcher hands over
 * (system properties host.app and host.steps), and prints the screen after the start and each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

	@Test
	public void run() throws Exception {
		String app = System.getProperty("host.app");
		System.out.println("== start " + ActivityStarter.class.getSimpleName() + (app == null ? " (shipped content)" : " (" + System.getProperty("host.appFile") + ")"));
		AppHost.start(app);
		System.out.print(AppHost.screen());
		for (String line : System.getProperty("host.steps", "").split("\n")) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			System.out.println("== " + line.trim());
			try {
				if (!AppHost.step(line)) {
					System.out.println("unknown step: " + line.trim());
				}
			} catch (Exception e) {
				System.out.println("step failed: " + e);
			}
			System.out.print(AppHost.screen());
		}
	}
}

package com.quaberix.host;

import com.quaberix.appserver.AppServerStandIn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: java com.quaberix.host.Launcher [app.xml] [steps.txt]
 * Hands the content and the user's steps (from the file, or standard input) to the phone
 * (LauncherRun, under Robolectric).
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && !args[0].equals("-")) {
			System.setProperty("host.appFile", args[0]);
			System.setProperty("host.app", new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		}
		String steps;
		if (args.length > 1) {
			steps = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		} else {
			steps = read(System.in);
		}
		System.setProperty("host.steps", steps);
		// The app's server stand-in (stubs/): data folder and port by setting; APP_SERVER=off leaves it stopped.
		if (!"off".equals(System.getenv("APP_SERVER"))) {
			try {
				AppServerStandIn.start(new File(System.getenv().getOrDefault("APP_SERVER_DATA", "examples/server-data")),
						Integer.parseInt(System.getenv().getOrDefault("APP_SERVER_PORT", "8766")));
			} catch (IOException e) {
				System.out.println("the app's server stand-in did not start: " + e);
			}
		}
		Result result = new JUnitCore().run(LauncherRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("the app failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static String read(InputStream in) throws Exception {
		if (System.console() != null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}

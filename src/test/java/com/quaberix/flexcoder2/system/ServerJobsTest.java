/*
 * Runs the app under Robolectric against a local AppServerStandIn, which each test starts on a
 * fresh temporary folder and stops afterwards. Setup writes the server's newest content (version
 * 3) and two server tables into that folder. Each test starts the app with content of version 2
 * whose root Url points at the server's port, taps buttons and waits until the screen text shows
 * the expected dialog or label. Some tests stop the server midway to reach the error branches.
 */
package com.quaberix.flexcoder2.system;

import static com.quaberix.flexcoder2.system.DataXml.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaberix.appserver.AppServerStandIn;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's server jobs from the start, against the server's replacement: updates and server tables. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// Port 0 leaves the choice of port open, and root() reads it back through getPort(). The
		// server must therefore be started before content() or any app XML is built, or server
		// would still be null.
		server = AppServerStandIn.start(folder.getRoot(), 0);
		content("3");
		// Three places, two of them in Izmit. The load test types Izmit and expects a row count of
		// 2, so only the rows with that City are expected back. Id 661 is the app table that test
		// loads.
		write("tables/places.xml", "<WSTABLE Id=\"661\" Name=\"Places\"><COLUMNS><COLUMN Name=\"Name\" Type=\"String\"/><COLUMN Name=\"City\" Type=\"String\"/></COLUMNS>"
				+ "<ROWS><ROW><P V=\"Eskihisar\"/><P V=\"Gebze\"/></ROW><ROW><P V=\"Ba^siskele\"/><P V=\"Izmit\"/></ROW><ROW><P V=\"Seka Park\"/><P V=\"Izmit\"/></ROW></ROWS></WSTABLE>");
		write("tables/uploads.xml", "<WSTABLE Id=\"663\" Name=\"Uploads\"><COLUMNS><COLUMN Name=\"Place\" Type=\"String\"/><COLUMN Name=\"Photo\" Type=\"String\"/></COLUMNS><ROWS/></WSTABLE>");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The server's newest content: its version shown on page 100001. */
	private void content(String version) throws Exception {
		// Builds a one-label app reading "content <version>" and stamps the version and server Url
		// on its root via root(). It then wraps PAGES in an APPLICATION element with a SYSTEM
		// Version. content("3") puts Version="3" in both places and gives the label text the first
		// test waits for.
		write("content/new.xml", root(new DataXml().label(2, "lblContent", "content " + version, 0).app(), version)
				.replace("<PAGES>", "<APPLICATION><SYSTEM Version=\"" + version + "\"/><PAGES>").replace("</PAGES>", "</PAGES></APPLICATION>"));
	}

	private String root(String app, String version) {
		// Plain text replacement, so it only works when the app XML opens with exactly this tag;
		// otherwise the text comes back unchanged.
		return app.replace("<FLEXCODER Id=\"1\" Name=\"Data\">", "<FLEXCODER Id=\"1\" Name=\"Data\" Version=\"" + version + "\" Url=\"http://127.0.0.1:" + server.getPort() + "/\">");
	}

	static String status(String event, String text) {
		// An event of the given type whose one Change Value action copies the constant into the
		// Text of object 9, the lblStatus label of each app here that uses it.
		return "<EVENT Type=\"" + event + "\">" + action("Change Value", constant("Source", text), ref("Assign", 9, "Text")) + "</EVENT>";
	}

	/** An action with On Start/On Finish/On Error (or On True/On False) telling the status label. */
	static String reported(String type, String properties, String... events) {
		return "<ACTION Type=\"" + type + "\"><PROPERTIES>" + properties + "</PROPERTIES><EVENTS>" + String.join("", events) + "</EVENTS></ACTION>";
	}

	private static void until(String expected) throws Exception {
		String screen = AppHost.screen();
		// Polls up to 100 more times, 100 ms apart, so about 10 s. The final assertion carries the
		// last screen text as its message, so a failure shows what was displayed.
		for (int i = 0; i < 100 && !screen.contains(expected); i++) {
			AppHost.waitMs(100);
			screen = AppHost.screen();
		}
		assertTrue(screen, screen.contains(expected));
	}

	private static String updates() {
		// Status label plus three buttons. Check carries the dialog texts for an optional content
		// update, a forced app update and an optional app update. Available maps On True, On False
		// and On Error to newer, same and unknown. Update maps On Finish and On Error to saved and
		// failed. The expected dialogs list the Negative text before the Positive one.
		return new DataXml().label(9, "lblStatus", "idle", 0)
				.button(3, "Check", action("Check Update", constant("Content Update Optional Description", "New content?"),
						constant("Content Update Optional Positive", "Yes"), constant("Content Update Optional Negative", "No"),
						constant("Application Update Forced Description", "Too old"), constant("Application Update Forced Positive", "Store"),
						constant("Application Update Forced Negative", "Close"), constant("Application Update Optional Description", "Newer app"),
						constant("Application Update Optional Positive", "Get"), constant("Application Update Optional Negative", "Later")))
				.button(4, "Available", reported("Is Content Update Available", constant("Run Mode", "ALWAYS"),
						status("On True", "newer"), status("On False", "same"), status("On Error", "unknown")))
				.button(5, "Update", reported("SystemUpdate", "", status("On Finish", "saved"), status("On Error", "failed")))
				.app();
	}

	@Test
	public void checkUpdateAsksAndRestartsIntoTheServersNewestContent() throws Exception {
		// The app ships content 2 while the server holds 3, so Check should offer the content
		// update, and Yes should restart into the server's content.
		AppHost.start(root(updates(), "2"));
		AppHost.tap("Check");
		until("dialog: \"New content?\" [No] [Yes]");
		AppHost.tap("Yes");
		until("[lblContent] LABEL \"content 3\"");
	}

	@Test
	public void checkUpdateForcesAnAppUpdateTheServerAsksFor() throws Exception {
		// A minimum app version above the app's is expected to force the update dialog, and Store
		// to fire a VIEW intent.
		write("server.properties", "app.minVersion=4");
		AppHost.start(root(updates(), "2"));
		AppHost.tap("Check");
		until("dialog: \"Too old\" [Close] [Store]");
		AppHost.tap("Store");
		until("intent action=android.intent.action.VIEW data=market://details?id=com.quaberix.kocaeliotopark");
	}

	@Test
	public void anOptionalAppUpdateCanBeDeclined() throws Exception {
		write("server.properties", "app.version=4");
		AppHost.start(root(updates(), "2"));
		AppHost.tap("Check");
		until("dialog: \"Newer app\" [Later] [Get]");
		AppHost.tap("Later");
		AppHost.settle(1000);
		assertFalse(AppHost.screen().contains("market://"));
	}

	@Test
	public void contentUpdateIsAvailableOnlyWhileTheServerHoldsANewerOneAndSystemUpdateStoresIt() throws Exception {
		// Order matters. "same" can only follow once Update has saved content 3, and the last two
		// taps reach their error branches only because the server is stopped.
		AppHost.start(root(updates(), "2"));
		AppHost.tap("Available");
		until("[lblStatus] LABEL \"newer\"");
		AppHost.tap("Update");
		until("[lblStatus] LABEL \"saved\"");
		AppHost.tap("Available");
		until("[lblStatus] LABEL \"same\"");
		server.stop();
		AppHost.tap("Update");
		until("[lblStatus] LABEL \"failed\"");
		AppHost.tap("Available");
		until("[lblStatus] LABEL \"unknown\"");
	}

	@Test
	public void loadDataFillsTheServerTableWithTheRowsOfTheTypedCityAndFailsWithoutServer() throws Exception {
		// IsForced is set so the second Load, after the server stops, still goes to the server and
		// reaches On Error.
		String load = reported("Load Data", ref("Source", 2, "Value") + constant("IsForced", "True"),
				status("On Start", "loading"), status("On Finish", "loaded"), status("On Error", "load failed"));
		// App table 661 calls method 10 (GetPlaces) with its City input taken from the Text of
		// object 4, the edCity box; data source 1 binds it.
		AppHost.start(root(new DataXml().label(9, "lblStatus", "idle", 0).label(2, "lblPlace", "[Name] in [City]", 1).label(3, "lblCount", "", 0)
				.item(4, "edCity", "EDITBOX", "", "").button(5, "Load", load).button(6, "Count", show(3, action("Row Count", ref("Source", 2, "Value"))))
				.app(WEBSERVICES, "<TABLES><APP><WSTABLE Id=\"661\" Name=\"Places\" WsMethodId=\"10\"><COLUMNS/><INPUTPARAMS>"
						+ "<PARAM Id=\"1\" Name=\"City\" Type=\"String\" InputType=\"2\" PageId=\"100001\" ObjectId=\"4\" Property=\"Text\"/></INPUTPARAMS></WSTABLE></APP></TABLES>",
						sources(source(1, "dsPlaces", 661, "", ""))), "2"));
		// Of the server's three rows two are in Izmit, so Count expects 2 and lblPlace shows the
		// first of them.
		AppHost.type("edCity", "Izmit");
		AppHost.tap("Load");
		until("[lblStatus] LABEL \"loaded\"");
		AppHost.tap("Count");
		until("[lblCount] LABEL \"2\"");
		until("[lblPlace] LABEL \"Başiskele in Izmit\"");

		server.stop();
		AppHost.tap("Load");
		until("[lblStatus] LABEL \"load failed\"");
	}

	@Test
	public void tableRowsPostedWithTheirAttachedFilesReachTheServer() throws Exception {
		File photo = folder.newFile("photo.png");
		// Arbitrary bytes, only compared byte for byte with what the returned URL serves.
		Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', '*', '*', '*', '*', 0, 7});
		// Local table 662 holds one visit whose Photo is the file's path behind the [*! prefix.
		// Server table 663 calls method 11 with its Visits input taken from the Datasource of
		// object 2, lblVisit. The replace inserts that WSTABLE right after the local table, so it
		// relies on table() ending it with </ROWS></TABLE>.
		AppHost.start(root(new DataXml().label(9, "lblStatus", "idle", 0).label(2, "lblVisit", "[Place]", 7).label(3, "lblUpload", "[Photo]", 8)
				.button(5, "Send", reported("Load Data", ref("Source", 3, "Value") + constant("IsForced", "True"), status("On Finish", "sent")))
				.app(WEBSERVICES, "<TABLES><APP>" + table(662, "Visits", "Place", "Place:String,Photo:String", "Izmit,[*!" + photo.getPath())
						.replace("</ROWS></TABLE>", "</ROWS></TABLE><WSTABLE Id=\"663\" Name=\"Uploads\" WsMethodId=\"11\"><COLUMNS/><INPUTPARAMS>"
								+ "<PARAM Id=\"1\" Name=\"Visits\" Type=\"String\" InputType=\"2\" PageId=\"100001\" ObjectId=\"2\" Property=\"Datasource\"/></INPUTPARAMS></WSTABLE>")
						+ "</APP></TABLES>", sources(source(7, "dsVisits", 662, "", ""), source(8, "dsUploads", 663, "", ""))), "2"));
		AppHost.tap("Send");
		until("[lblStatus] LABEL \"sent\"");
		// lblUpload shows the Photo of the Uploads reply row, which the test expects to be a URL
		// serving the posted file.
		String url = ((ItemBase) AppHost.find("lblUpload")).getPropertyValue("Text");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(url, Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
	}

	static final String WEBSERVICES = "<WEBSERVICES><WEBSERVICE Id=\"1\" Name=\"Places\">"
			+ "<WEBSERVICEMETHOD Id=\"10\" Name=\"GetPlaces\"><INPUT><PARAM Id=\"1\" Name=\"City\" Type=\"String\"/></INPUT><OUTPUT/></WEBSERVICEMETHOD>"
			+ "<WEBSERVICEMETHOD Id=\"11\" Name=\"SendVisits\"><INPUT><PARAM Id=\"1\" Name=\"Visits\" Type=\"String\"/></INPUT><OUTPUT/></WEBSERVICEMETHOD>"
			+ "</WEBSERVICE></WEBSERVICES>";
}

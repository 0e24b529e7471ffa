/*
 * Works on the app's ConnectionManager, XMLManager and TableManager singletons directly, with no
 * server. The tests feed hand-built reply XML to onReturn and build query XML from the properties
 * of the Load button's action. They also check that saved content whose version is not newer than
 * the shipped one is ignored at start. start() has to run first so the tables, data sources and
 * Load button exist.
 */
package com.quaberix.flexcoder2.system;

import static com.quaberix.flexcoder2.system.DataXml.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.actions.LoadDataAction;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.managers.ConnectionManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/** The rules the server jobs rest on: the saved content's version, the query XML, the reply's tables. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

	/**
	 * Table 671 is not paged, its data source has an ExpireTime, and it takes City from the Text
	 * of edCity (object 4) plus a fixed Photo value; table 672 is paged.
	 */
	private static final String TABLES = "<TABLES><APP>"
			+ "<WSTABLE Id=\"671\" Name=\"Places\" WsMethodId=\"10\" PagingEnable=\"false\" LastLoadTime=\"0\"><COLUMNS/><INPUTPARAMS><PARAM Id=\"1\" Name=\"City\" Type=\"String\" InputType=\"2\" PageId=\"100001\" ObjectId=\"4\" Property=\"Text\"/>"
			+ "<PARAM Id=\"2\" Name=\"Photo\" Type=\"String\" InputType=\"1\" Text=\"[*!a.png\"/></INPUTPARAMS></WSTABLE>"
			+ "<WSTABLE Id=\"672\" Name=\"Pages\" PagingEnable=\"true\"><COLUMNS/></WSTABLE></APP></TABLES>"
			+ "<DATASOURCES><DATASOURCE Id=\"1\" Name=\"dsPlaces\" Type=\"TABLE\"><TABLE Id=\"671\" ExpireTime=\"600000\"/></DATASOURCE>"
			+ "<DATASOURCE Id=\"2\" Name=\"dsPages\" Type=\"TABLE\"><TABLE Id=\"672\"/></DATASOURCE></DATASOURCES>";

	/**
	 * One table with a single Name column and one row per name; reply(671, "A", "B") gives two
	 * rows.
	 */
	private static String reply(int table, String... names) {
		StringBuilder rows = new StringBuilder();
		for (String name : names) {
			rows.append("<ROW><P V=\"").append(name).append("\"/></ROW>");
		}
		return "<FLEXCODER><TABLES><WSRESULTTABLES><WSTABLE Id=\"" + table + "\" Name=\"\"><COLUMNS><COLUMN Name=\"Name\" Type=\"String\"/></COLUMNS><ROWS>"
				+ rows + "</ROWS></WSTABLE></WSRESULTTABLES></TABLES></FLEXCODER>";
	}

	private static void start() throws Exception {
		AppHost.start(new DataXml().label(2, "lblPlace", "[Name]", 1).label(3, "lblPage", "[Name]", 2).item(4, "edCity", "EDITBOX", "", "")
				.button(5, "Load", action("Load Data", ref("Source", 2, "Value")))
				.app(ServerJobsTest.WEBSERVICES, TABLES));
	}

	@Test
	public void aReplyTableReplacesTheRowsOfAServerTableAndAppendsAPageOfAPagedOne() throws Exception {
		start();
		// Two replies each: unpaged 671 keeps only the second reply's one row, while paged 672
		// collects 2 + 1 = 3 rows.
		ConnectionManager.getInstance().onReturn(reply(671, "Seka Park", "Eskihisar"));
		ConnectionManager.getInstance().onReturn(reply(671, "Clock Tower"));
		ConnectionManager.getInstance().onReturn(reply(672, "1", "2"));
		ConnectionManager.getInstance().onReturn(reply(672, "3"));
		AppHost.settle(1000);

		Table places = TableManager.getInstance().getTable(671);
		assertEquals(1, places.getRowCount());
		assertEquals("Name", places.getFieldName(0));
		assertEquals("Clock Tower", ((ItemBase) AppHost.find("lblPlace")).getPropertyValue("Text"));
		assertEquals(3, TableManager.getInstance().getTable(672).getRowCount());
	}

	@Test
	public void theQueryXmlCarriesTheInputParamsOfExpiredOrForcedTablesAndRegistersAttachments() throws Exception {
		start();
		AppHost.type("edCity", "Izmit");
		Vector properties = ((LoadDataAction) ((ItemBase) AppHost.find("Load")).getEvent(Event.ON_TOUCH).getActions().get(0)).getProperties();

		// Not forced and never loaded, so both input params are expected: City with the typed text
		// and Photo with its value as written.
		String query = XMLManager.getInstance().createQueryParamXML(properties, false);
		assertTrue(query, query.contains("<QUERYPARAM EventId=\"11\" ActionId=\"111\"><OBJ WSTableId=\"671\" ContentId=\"\">"
				+ "<PARAM Id=\"1\" Name=\"City\" Type=\"String\"><![CDATA[Izmit]]></PARAM><PARAM Id=\"2\" Name=\"Photo\" Type=\"String\"><![CDATA[[*!a.png]]></PARAM></OBJ>"));
		// The Photo value is expected to be registered as an attachment, keyed by the whole value
		// and mapped to the path after the prefix.
		assertEquals("a.png", XMLManager.getInstance().getAttchments().get("[*!a.png"));

		// Right after a reply the table counts as fresh, so only a forced query is expected to be
		// built.
		ConnectionManager.getInstance().onReturn(reply(671, "Seka Park"));
		assertNull(XMLManager.getInstance().createQueryParamXML(properties, false));
		assertNotNull(XMLManager.getInstance().createQueryParamXML(properties, true));
	}

	@Test
	public void savedContentNoNewerThanTheShippedVersionIsNotUsed() throws Exception {
		File files = AppHost.app().getFilesDir();
		files.mkdirs();
		// Writes two serialized Strings into the files folder: xmlFile with a one-label app, and
		// version 1.0. The shipped title must still show and lblSaved must not.
		for (String[] saved : new String[][] {{"xmlFile", new DataXml().label(2, "lblSaved", "saved", 0).app()}, {"version", "1.0"}}) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(files, saved[0])))) {
				out.writeObject(saved[1]);
			}
		}
		AppHost.start(null);
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("[lblTitle] LABEL \"Kocaeli Otopark\"") && !screen.contains("lblSaved"));
	}
}

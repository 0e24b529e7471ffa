/*
 * Runs the data actions of generated apps end to end. DataXml builds a one-page app of labels,
 * edit boxes and buttons whose On Touch actions move, count, edit, bind or load data sources.
 * AppHost starts the app, types into the edit boxes and taps the buttons, and results are read
 * back from the labels' Text. Starting the same content again checks which edits persist. The JSON
 * test runs a local HttpServer that records every request, so it can check method, path, headers
 * and body, and count how many loads reached the network.
 */
package com.quaberix.flexcoder2.system;

import static com.quaberix.flexcoder2.system.DataXml.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.host.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The data jobs from the start: local tables, views of a source, and REST/JSON sources. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceJobsTest {
	/**
	 * Set only by the JSON test; JUnit makes a new instance for each test, so in every other test
	 * it stays null and stopServer does nothing.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// stop(0) closes the server at once, without waiting for exchanges still in progress.
			server.stop(0);
		}
	}

	private static String shown(String item) {
		return ((ItemBase) AppHost.find(item)).getPropertyValue("Text");
	}

	private static void tap(String item) throws Exception {
		AppHost.tap(item);
		// Every caller reads labels only after this two-second settle that follows the tap.
		AppHost.settle(2000);
	}

	@Test
	public void localTableRowsAreShownMovedCountedEditedAndKeptAcrossARestart() throws Exception {
		// Source 901 sorts table 901 by Name ascending, so Apple comes before Fig. That is why
		// lblFruit starts at "Apple costs 3" and Next shows Fig.
		String app = new DataXml()
				.label(2, "lblFruit", "[Name] costs [Price]", 901)
				.label(3, "lblCount", "", 0)
				.item(4, "edName", "EDITBOX", "", "")
				.item(5, "edPrice", "EDITBOX", "", "")
				.button(6, "Next", action("Move Next", ref("Source", 2, "Value")))
				.button(7, "Last", action("Move Last", ref("Source", 2, "Value")))
				.button(8, "Count", show(3, action("Row Count", ref("Source", 2, "Value"))))
				.button(9, "Add", edit("Insert", 901, "RELATIONAL_DB", where("Name", "=", typed(4)) + where("Price", "=", typed(5)), null))
				.button(10, "SetPrice", edit("Update", 901, "RELATIONAL_DB", where("Price", "=", typed(5)), where("Name", "=", typed(4))))
				.button(11, "Delete", edit("Delete", 901, "RELATIONAL_DB", where("Name", "=", typed(4)), null))
				.app(tables(table(901, "Fruit", "Id", "Id:Integer,Name:String,Price:Float", "1,Fig,4", "2,Apple,3")),
						sources(source(901, "dsFruit", 901, "OrderValue=\"Name\" OrderType=\"Asc\"", "")));
		AppHost.start(app);
		assertEquals("Apple costs 3", shown("lblFruit"));
		tap("Next");
		assertEquals("Fig costs 4", shown("lblFruit"));

		AppHost.type("edName", "Kiwi");
		AppHost.type("edPrice", "7");
		tap("Add");
		tap("Count");
		assertEquals("3", shown("lblCount"));
		AppHost.type("edPrice", "5");
		tap("SetPrice");
		tap("Last");
		// Kiwi sorts last by Name, so Last reaches it. Its price reads 75 after edPrice received 7
		// and then 5 before SetPrice.
		assertEquals("Kiwi costs 75", shown("lblFruit"));

		// Starting the same content again acts as the restart; the added row and the new price
		// must still be there.
		AppHost.start(app);
		tap("Count");
		assertEquals("edits are read back from the flexcoder database", "3", shown("lblCount"));
		tap("Last");
		assertEquals("Kiwi costs 75", shown("lblFruit"));
		AppHost.type("edName", "Fig");
		tap("Delete");
		tap("Count");
		assertEquals("2", shown("lblCount"));
		// A third start after deleting Fig shows that deletes persist as well.
		AppHost.start(app);
		tap("Count");
		assertEquals("2", shown("lblCount"));
	}

	@Test
	public void virtualColumnsGiveEveryRowAConstantOrAnotherItemsValue() throws Exception {
		// Shelf gives every row the same constant, B7. Reader copies edReader's Text.
		String shelf = "<XML_VIRTUALCOLUMNITEM Name=\"Shelf\">" + text("B7") + "</XML_VIRTUALCOLUMNITEM>";
		String reader = "<XML_VIRTUALCOLUMNITEM Name=\"Reader\">" + typed(3) + "</XML_VIRTUALCOLUMNITEM>";
		AppHost.start(new DataXml()
				.label(2, "lblBook", "shelf [Shelf] of [Title] for [Reader]", 961)
				.item(3, "edReader", "EDITBOX", "", "")
				.button(4, "Next", action("Move Next", ref("Source", 2, "Value")))
				.app(tables(table(961, "Books", "Id", "Id:Integer,Title:String", "1,Solaris", "2,Dune")),
						sources(source(961, "dsBooks", 961, "", "<XML_VIRTUALCOLUMNS>" + shelf + reader + "</XML_VIRTUALCOLUMNS>"))));
		// edReader is still empty, so the text ends at "for" with no trailing space.
		assertEquals("shelf B7 of Solaris for", shown("lblBook"));
		AppHost.type("edReader", "Ann");
		// Next binds the label again, and the row now picks up the Ann just typed.
		tap("Next");
		assertEquals("shelf B7 of Dune for Ann", shown("lblBook"));
	}

	@Test
	public void aViewFiltersJoinsSortsAndDistinctsTheRowsOfItsTable() throws Exception {
		// dsFruit joins Products.Kind to Kinds.Code, keeps fruit rows priced above 2, and sorts by
		// Price descending. That leaves Cherry (8) and then Apple (3): Lime costs 1, and Bread and
		// Tea are not fruit.
		String app = new DataXml()
				.label(2, "lblTop", "[Products-Name] is [Kinds-Title]", 912)
				.label(3, "lblOut", "", 0)
				.label(4, "lblKind", "[Kind]", 913)
				.button(5, "Json", show(3, action("DataSource To Json", ref("Source", 2, "Value"))))
				.button(6, "Kinds", show(3, action("Row Count", ref("Source", 4, "Value"))))
				.button(7, "Third", action("Move", constant("Source", "2"), ref("Assign", 4, "Value")))
				.button(8, "Clear", action("Clear Table", ref("Source", 2, "Value")))
				.item(9, "edName", "EDITBOX", "", "")
				.label(10, "lblFound", "[Name]", 915)
				.button(11, "Find", action("Databind Object", ref("Source", 10, "Value")))
				.app(tables(table(911, "Products", "Id", "Id:Integer,Name:String,Price:Float,Kind:String",
								"1,Cherry,8,fruit", "2,Bread,2,bakery", "3,Apple,3,fruit", "4,Lime,1,fruit", "5,Tea,9,drink"),
						table(914, "Kinds", "Code", "Code:String,Title:String", "fruit,a fruit", "bakery,baked")),
						sources(source(912, "dsFruit", 911, "OrderValue=\"Price\" OrderType=\"Desc\"",
										"<JOINFILTERS Id=\"1\"><JOINFILTERITEM TableName=\"Products\" ColumnName=\"Kind\" JoinTableName=\"Kinds\" JoinColumnName=\"Code\" Type=\"Table\"/></JOINFILTERS>"
												+ "<FILTERS Id=\"1\" LogicType=\"AND\">" + where("Kind", "=", text("fruit")) + where("Price", ">", text("2")) + "</FILTERS>"),
								source(913, "dsKinds", 911, "Distinct=\"Kind\" OrderValue=\"Kind\" OrderType=\"Asc\"", ""),
								source(915, "dsFind", 911, "", "<FILTERS Id=\"1\" LogicType=\"AND\">" + where("Name", "like", typed(9)) + "</FILTERS>")));
		AppHost.start(app);
		assertEquals("Cherry is a fruit", shown("lblTop"));
		tap("Json");
		// Each joined row becomes one object per table, with every value written as a string and a
		// FlexcoderDBStatus of "0".
		assertEquals("[{\"Products\":{\"Id\":\"1\",\"Name\":\"Cherry\",\"Price\":\"8\",\"Kind\":\"fruit\",\"FlexcoderDBStatus\":\"0\"},"
				+ "\"Kinds\":{\"Code\":\"fruit\",\"Title\":\"a fruit\",\"FlexcoderDBStatus\":\"0\"}},"
				+ "{\"Products\":{\"Id\":\"3\",\"Name\":\"Apple\",\"Price\":\"3\",\"Kind\":\"fruit\",\"FlexcoderDBStatus\":\"0\"},"
				+ "\"Kinds\":{\"Code\":\"fruit\",\"Title\":\"a fruit\",\"FlexcoderDBStatus\":\"0\"}}]", shown("lblOut"));
		tap("Kinds");
		// Distinct on Kind over the five products leaves fruit, bakery and drink, which makes 3
		// rows.
		assertEquals("3", shown("lblOut"));
		// Move takes the index "2". In the ascending order bakery, drink, fruit, that is the third
		// row, so lblKind shows fruit.
		tap("Third");
		assertEquals("fruit", shown("lblKind"));

		// like matches regardless of case, and Apple is the only product name containing "app".
		AppHost.type("edName", "APP");
		tap("Find");
		assertEquals("filter values are read when the item is bound again", "Apple", shown("lblFound"));

		// Clear Table empties table 911 itself, not only this view: dsKinds, which reads the same
		// table, counts 0 afterwards.
		tap("Clear");
		assertEquals("is", shown("lblTop"));
		tap("Kinds");
		assertEquals("0", shown("lblOut"));
	}

	@Test
	public void aJsonSourceIsFetchedCachedEditedAndAServerErrorFiresOnError() throws Exception {
		// Synchronized because the handler runs on the server's thread while the test thread reads
		// the list.
		List<String> requests = Collections.synchronizedList(new ArrayList<>());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This context serves both /users/{grp} and /users/form. It logs method, URI, headers and
		// body, then always answers the same two-item JSON.
		server.createContext("/users/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token=" + exchange.getRequestHeaders().getFirst("X-Token")
					+ " auth=" + exchange.getRequestHeaders().getFirst("Authorization") + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " body=" + body.toString(StandardCharsets.UTF_8));
			byte[] json = "{\"items\":[{\"name\":\"Ann\",\"city\":\"Izmir\"},{\"name\":\"Ben\",\"city\":\"Oslo\"}]}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		server.createContext("/down", exchange -> {
			// A response length of -1 sends the 500 status with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// root.items is the array, and name and city are the fields of each element; every source
		// below uses root.items as its Root.
		String fields = "<RESPONSE><FIELD_DESCRIPTORS><DESCRIPTOR FieldDescriptor=\"root.items\" Type=\"ARRAY\"/>"
				+ "<DESCRIPTOR FieldDescriptor=\"root.items.{}.name\" Type=\"FIELD\"/><DESCRIPTOR FieldDescriptor=\"root.items.{}.city\" Type=\"FIELD\"/></FIELD_DESCRIPTORS></RESPONSE>";
		// Model 921 posts to /users/{grp}, filling grp from edGroup's Text. It sends basic
		// authentication ann/pw, an X-Token header, and a raw body whose {q} becomes x. Model 922
		// posts city=Oslo as form-data. Model 923 names no method.
		String registry = "<CONNECTION_MODEL_REGISTRY><MODEL_MAP>"
				+ "<ENTRY><KEY>921</KEY><REST_MODEL><NAME>users</NAME><METHOD>POST</METHOD><URL><URL>" + base + "/users/{grp}</URL>"
				+ "<PROPERTY_BINDINGS><PARAM><KEY>grp</KEY><ITEMPROPERTY InputType=\"2\" PageId=\"" + PAGE + "\" ObjectId=\"4\" Property=\"Text\"/></PARAM></PROPERTY_BINDINGS></URL>" + fields
				+ "<AUTHENTICATION Type=\"BASIC_AUTHENTICATION\"><PROPERTY_BINDINGS><PARAM><KEY>username</KEY><ITEMPROPERTY InputType=\"1\" Text=\"ann\"/></PARAM>"
				+ "<PARAM><KEY>password</KEY><ITEMPROPERTY InputType=\"1\" Text=\"pw\"/></PARAM></PROPERTY_BINDINGS></AUTHENTICATION>"
				+ "<HEADERS><PROPERTY_BINDINGS><PARAM><KEY>X-Token</KEY><ITEMPROPERTY InputType=\"1\" Text=\"abc\"/></PARAM></PROPERTY_BINDINGS></HEADERS>"
				+ "<BODY Type=\"raw\"><RAW><DATA><![CDATA[{\"q\":\"{q}\"}]]></DATA><PROPERTY_BINDINGS><PARAM><KEY>q</KEY><ITEMPROPERTY InputType=\"1\" Text=\"x\"/></PARAM></PROPERTY_BINDINGS></RAW></BODY>"
				+ "<ID>921</ID></REST_MODEL></ENTRY>"
				+ "<ENTRY><KEY>922</KEY><REST_MODEL><NAME>form</NAME><METHOD>POST</METHOD><URL><URL>" + base + "/users/form</URL><PROPERTY_BINDINGS/></URL>" + fields
				+ "<BODY Type=\"form-data\"><FORM_DATA><PROPERTY_BINDINGS><PARAM><KEY>city</KEY><ITEMPROPERTY InputType=\"1\" Text=\"Oslo\"/></PARAM></PROPERTY_BINDINGS></FORM_DATA></BODY>"
				+ "<ID>922</ID></REST_MODEL></ENTRY>"
				+ "<ENTRY><KEY>923</KEY><REST_MODEL><NAME>down</NAME><URL><URL>" + base + "/down</URL><PROPERTY_BINDINGS/></URL>" + fields + "<ID>923</ID></REST_MODEL></ENTRY>"
				+ "</MODEL_MAP></CONNECTION_MODEL_REGISTRY>";
		String jsonSources = sources(
				"<DATASOURCE Id=\"921\" Name=\"dsUsers\" Type=\"JSONWEBDATAMODEL\"><TABLE Id=\"921\" Root=\"root.items\" ExpireTime=\"60000\"/></DATASOURCE>",
				"<DATASOURCE Id=\"922\" Name=\"dsForm\" Type=\"JSONWEBDATAMODEL\"><TABLE Id=\"922\" Root=\"root.items\"/></DATASOURCE>",
				"<DATASOURCE Id=\"923\" Name=\"dsDown\" Type=\"JSONWEBDATAMODEL\"><TABLE Id=\"923\" Root=\"root.items\"/></DATASOURCE>");
		// Each event writes its own word into lblStatus, so waitFor can tell whether a load
		// finished, failed or was answered from cache.
		String events = "<EVENTS><EVENT Type=\"On Finish\">" + action("Change Value", constant("Source", "loaded"), ref("Assign", 3, "Text"))
				+ "</EVENT><EVENT Type=\"On Error\">" + action("Change Value", constant("Source", "failed"), ref("Assign", 3, "Text"))
				+ "</EVENT><EVENT Type=\"On ExpireTime Active\">" + action("Change Value", constant("Source", "cached"), ref("Assign", 3, "Text")) + "</EVENT></EVENTS>";
		String app = new DataXml()
				.label(2, "lblUser", "[root.{}.name] from [root.{}.city]", 921)
				.label(3, "lblStatus", "", 0)
				.item(4, "edGroup", "EDITBOX", "", "")
				.label(5, "lblForm", "[root.{}.name]", 922)
				.label(6, "lblDown", "", 923)
				.label(7, "lblOut", "", 0)
				.button(10, "Load", loadData(2, true, events))
				.button(11, "Again", loadData(2, false, events))
				.button(12, "Form", loadData(5, true, events))
				.button(13, "Down", loadData(6, true, events))
				.button(14, "Next", action("Move Next", ref("Source", 2, "Value")))
				.button(15, "Add", edit("Insert", 921, "JSON", where("root.{}.name", "=", text("Cem")) + where("root.{}.city", "=", text("Rome")), null))
				.button(16, "Move", edit("Update", 921, "JSON", where("root.{}.city", "=", text("Bonn")), where("root.{}.name", "=", text("Ann"))))
				.button(17, "Json", show(7, action("DataSource To Json", ref("Source", 2, "Value"))))
				.app(registry, jsonSources);
		AppHost.start(app);
		// The space in "a b" reaches the server as '+', as the expected path /users/a+b shows.
		AppHost.type("edGroup", "a b");
		tap("Load");
		waitFor("lblStatus", "loaded");
		assertEquals("Ann from Izmir", shown("lblUser"));
		// For the raw body the request carries no Content-Type header, so the handler logs null.
		assertEquals("POST /users/a+b token=abc auth=Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes(StandardCharsets.UTF_8))
				+ " type=null body={\"q\":\"x\"}", requests.get(0));
		tap("Next");
		assertEquals("Ben from Oslo", shown("lblUser"));

		// Again is not forced; because it runs within the 60000 ExpireTime of source 921, the On
		// ExpireTime Active event fires.
		tap("Again");
		waitFor("lblStatus", "cached");
		assertEquals("a load within ExpireTime is answered from restresponse.db", 1, requests.size());

		tap("Add");
		tap("Move");
		tap("Json");
		// Insert appends Cem from Rome at the end, and Update moves Ann to Bonn. The output holds
		// the response items as plain objects, keyed by field names rather than descriptors.
		assertEquals("[{\"name\":\"Ann\",\"city\":\"Bonn\"},{\"name\":\"Ben\",\"city\":\"Oslo\"},{\"name\":\"Cem\",\"city\":\"Rome\"}]", shown("lblOut"));

		tap("Form");
		waitFor("lblForm", "Ann");
		// Index 1 is the form request, because the cached load made no request.
		assertTrue(requests.get(1), requests.get(1).startsWith("POST /users/form") && requests.get(1).contains("multipart/form-data")
				&& requests.get(1).contains("name=\"city\"") && requests.get(1).contains("Oslo"));

		tap("Down");
		// The 500 answer from /down fires On Error.
		waitFor("lblStatus", "failed");
	}

	private static String loadData(int item, boolean forced, String events) {
		// Without IsForced the load may be answered from cache, as the Again button shows.
		return "<ACTION Type=\"Load Data\"><PROPERTIES>" + ref("Source", item, "Value") + (forced ? constant("IsForced", "True") : "") + "</PROPERTIES>" + events + "</ACTION>";
	}

	private static void waitFor(String item, String text) throws Exception {
		// Polls up to 100 times at 100 ms apart, then asserts, so a value that never arrives fails
		// with the last text shown.
		for (int i = 0; i < 100 && !text.equals(shown(item)); i++) {
			AppHost.waitMs(100);
		}
		assertEquals(text, shown(item));
	}
}

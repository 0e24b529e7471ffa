/*
 * Checks the rules a data source applies when it builds its view: filters, joins, sort and
 * distinct, all over the local tables Items and Groups. Most tests start a one-label app whose
 * sources read Items, then compare a view column, joined by commas, in view order. One test calls
 * FilterMatcher directly. Another fills a JSON table provider and the response store by hand, then
 * edits through JsonDataSourceSqlEditor and checks that the stored response text follows the
 * table.
 */
package com.quaberix.flexcoder2.system;

import static com.quaberix.flexcoder2.system.DataXml.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.managers.DataSourceManager;
import com.quaberix.host.AppHost;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.action.JsonDataSourceSqlEditor;
import com.weltetor.datasource.action.LogicType;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.json.table.JsonTableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/** The rules under a source's view (filters, joins, sort, distinct) and under JSON tables. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceRulesTest {
	/**
	 * Items mixes lowercase and capitalised names and repeats price 2, so the tests can show how
	 * case and ties are handled.
	 */
	private static final String ITEMS = table(931, "Items", "Id", "Id:Integer,Name:String,Price:Float,Kind:String",
			"1,Cherry,10,fruit", "2,bread,2,bakery", "3,Apple,3,fruit", "4,Tea,2,drink", "5,apple pie,4,bakery");
	/**
	 * Groups holds two rows with Code fruit, so a join on Kind repeats every fruit item.
	 */
	private static final String GROUPS = table(932, "Groups", "Code", "Code:String,Title:String", "fruit,a fruit", "fruit,sweet", "bakery,baked");

	private static String filters(String logic, String... items) {
		return "<FILTERS Id=\"1\" LogicType=\"" + logic + "\">" + String.join("", items) + "</FILTERS>";
	}

	private static void start(String... sources) throws Exception {
		AppHost.start(new DataXml().label(2, "lbl", "", 0).app(tables(ITEMS, GROUPS), sources(sources)));
	}

	/** One column of the source's view, its cells joined by commas. */
	private static String column(int source, String column) {
		// The filtered table is the source's view after its filters, join, sort and distinct, and
		// its rows come in view order.
		AbstractTable view = DataSourceManager.getInstance().getItem(source).getFilteredTable();
		StringBuilder out = new StringBuilder();
		for (AbstractTableRow row : view.getRows()) {
			// An empty cell adds nothing between its commas, as in "Izmir,".
			out.append(out.length() > 0 ? "," : "").append(row.getCellWithColumName(column));
		}
		return out.toString();
	}

	@Test
	public void operatorsCompareDatesThenNumbersThenText() {
		// When both sides read as numbers they compare as numbers, so 10 is greater than 9.
		assertTrue(FilterMatcher.matches("10", ">", "9"));
		assertFalse("as text 10 would sort first", FilterMatcher.matches("10", "<", "9"));
		// "a10" and "a9" are not numbers, so they compare as text, where '1' sorts before '9'.
		assertTrue(FilterMatcher.matches("a10", "<", "a9"));
		// A comma is read as a decimal point, so 1,5 equals 1.5.
		assertTrue(FilterMatcher.matches("1,5", "=", "1.5"));
		assertTrue(FilterMatcher.matches("2", "<>", "3"));
		assertTrue(FilterMatcher.matches("3", "<=", "3") && FilterMatcher.matches("3", ">=", "3"));
		// Both sides read as dates and compare as dates, even though their formats differ.
		assertTrue(FilterMatcher.matches("04/03/2021", "<", "2021-03-05"));
		for (int i = 0; i < 5000; i++) {
			// The same comparison must hold on every one of 5000 calls, not only the first.
			assertTrue("equal dates in two formats", FilterMatcher.matches("2021-03-05", "=", "05.03.2021"));
		}
		assertTrue(FilterMatcher.matches("Green Apple", "like", "APPLE"));
		assertTrue(FilterMatcher.matches("Green Apple", "beginWith", "green"));
		assertTrue(FilterMatcher.matches("Green Apple", "endWith", "ple"));
		assertFalse(FilterMatcher.matches("Green Apple", "beginWith", "apple"));
		assertTrue("a value holding 1=1 matches any row", FilterMatcher.matches("x", "=", "1=1"));
		// A null left side does not equal x.
		assertFalse(FilterMatcher.matches(null, "=", "x"));
	}

	@Test
	public void filterItemsCombineWithAndOrOrAndAnEmptyLikeIsSkippedUnderAnd() throws Exception {
		// dsAnd keeps fruit priced at least 3: Cherry (10) and Apple (3). dsOr keeps Tea (drink)
		// plus Apple and apple pie (like APP, ignoring case), in table order. dsEmpty skips the
		// empty like and keeps only the bakery rows.
		start(source(931, "dsAnd", 931, "", filters("AND", where("Kind", "=", text("fruit")), where("Price", ">=", text("3")))),
				source(932, "dsOr", 931, "", filters("OR", where("Kind", "=", text("drink")), where("Name", "like", text("APP")))),
				source(933, "dsEmpty", 931, "", filters("AND", where("Name", "like", text("")), where("Kind", "=", text("bakery")))));
		assertEquals("Cherry,Apple", column(931, "Name"));
		assertEquals("Tea,Apple,apple pie", column(932, "Name"));
		assertEquals("bread,apple pie", column(933, "Name"));
	}

	@Test
	public void indexedColumnsFilterLikeAScan() throws Exception {
		String indexed = table(939, "Indexed", "Id", "Id:Integer,Name:String,Kind:String", "1,Cherry,fruit", "2,Bread,bakery", "3,Apple,fruit")
				.replace("</COLUMNS>", "</COLUMNS><INDEXEDCOLUMNS><COLUMN Name=\"Kind\"/><COLUMN Name=\"Name\"/></INDEXEDCOLUMNS>");
		AppHost.start(new DataXml().label(2, "lbl", "", 0).app(tables(indexed),
				sources(source(939, "dsMeat", 939, "", filters("AND", where("Kind", "=", text("meat")))),
						source(940, "dsFruitOrApple", 939, "", filters("OR", where("Kind", "=", text("fruit")), where("Name", "=", text("Apple")))))));
		assertEquals("a value with no index entry", "", column(939, "Name"));
		// Cherry matches only on Kind. Apple matches on both Kind and Name and still appears only
		// once, in table order.
		assertEquals("a row that both match is kept once", "Cherry,Apple", column(940, "Name"));
	}

	@Test
	public void aJoinKeepsRowsWithoutAMatchAndRepeatsARowForEachMatch() throws Exception {
		start(source(934, "dsJoined", 931, "",
				"<JOINFILTERS Id=\"1\"><JOINFILTERITEM TableName=\"Items\" ColumnName=\"Kind\" JoinTableName=\"Groups\" JoinColumnName=\"Code\" Type=\"Table\"/></JOINFILTERS>"));
		// Each fruit row appears once for each of the two fruit groups. Tea's Kind, drink, has no
		// group, so its row stays with an empty Groups-Title.
		assertEquals("Cherry,Cherry,bread,Apple,Apple,Tea,apple pie", column(934, "Items-Name"));
		assertEquals("a fruit,sweet,baked,a fruit,sweet,,baked", column(934, "Groups-Title"));
		// After a join every column name carries its table name as a prefix, and the Items columns
		// come first.
		assertEquals("Items-Id", DataSourceManager.getInstance().getItem(934).getTableColumnNames().get(0));
	}

	@Test
	public void sortingComparesNumbersAsNumbersAndTextByCharacterCode() throws Exception {
		start(source(935, "dsByPrice", 931, "OrderValue=\"Price\" OrderType=\"Asc\"", ""),
				source(936, "dsByName", 931, "OrderValue=\"Name\" OrderType=\"Desc\"", ""),
				source(937, "dsKinds", 931, "Distinct=\"Kind\"", ""));
		// Numeric order: read as text, 10 would sort before 2.
		assertEquals("2,2,3,4,10", column(935, "Price"));
		// Descending by character code puts lowercase names before capitalised ones: bread, apple
		// pie, then Tea, Cherry, Apple.
		assertEquals("bread,apple pie,Tea,Cherry,Apple", column(936, "Name"));
		// The first row of each Kind in table order is Cherry for fruit, bread for bakery and Tea
		// for drink.
		assertEquals("distinct keeps the first row of each value", "Cherry,bread,Tea", column(937, "Name"));
	}

	@Test
	public void aJsonTableReadsTheFieldsUnderRootAndItsEditsReachTheResponseStore() throws Exception {
		String registry = "<CONNECTION_MODEL_REGISTRY><MODEL_MAP><ENTRY><KEY>938</KEY><REST_MODEL><NAME>users</NAME>"
				+ "<URL><URL>http://127.0.0.1:1/users</URL><PROPERTY_BINDINGS/></URL><RESPONSE><FIELD_DESCRIPTORS>"
				+ "<DESCRIPTOR FieldDescriptor=\"root.count\" Type=\"FIELD\"/><DESCRIPTOR FieldDescriptor=\"root.users\" Type=\"ARRAY\"/>"
				+ "<DESCRIPTOR FieldDescriptor=\"root.users.{}.name\" Type=\"FIELD\"/><DESCRIPTOR FieldDescriptor=\"root.users.{}.address.city\" Type=\"FIELD\"/>"
				+ "</FIELD_DESCRIPTORS></RESPONSE><ID>938</ID></REST_MODEL></ENTRY></MODEL_MAP></CONNECTION_MODEL_REGISTRY>";
		AppHost.start(new DataXml().label(2, "lbl", "", 0).app(registry,
				sources("<DATASOURCE Id=\"938\" Name=\"dsUsers\" Type=\"JSONWEBDATAMODEL\"><TABLE Id=\"938\" Root=\"root.users\"/></DATASOURCE>")));
		DataSource users = DataSourceManager.getInstance().getItem(938);
		JsonTableProvider provider = (JsonTableProvider) users.getTableProvidor();
		// Ben has no address, so his city cell is empty.
		String response = "{\"count\":2,\"users\":[{\"name\":\"Ann\",\"address\":{\"city\":\"Izmir\"}},{\"name\":\"Ben\"}]}";
		provider.setData(response);
		DataSourceContext.instance().responseStore().put(provider.getModel().identity(), response);
		// Only the FIELD descriptors under root.users become columns; root.count and the array
		// itself do not.
		assertEquals("[root.{}.name, root.{}.address.city]", users.getTableColumnNames().toString());
		assertEquals("Izmir,", column(938, "root.{}.address.city"));

		JsonDataSourceSqlEditor editor = new JsonDataSourceSqlEditor(users);
		// Update creates the nested address.city for Ben, who had no address. Insert adds Cem with
		// a name only.
		editor.Update(filter(where("root.{}.address.city", "=", text("Oslo"))), filter(where("root.{}.name", "=", text("Ben"))), LogicType.AND);
		editor.Insert(filter(where("root.{}.name", "=", text("Cem"))));
		assertEquals("Ann,Ben,Cem", column(938, "root.{}.name"));
		assertEquals("Izmir,Oslo,", column(938, "root.{}.address.city"));
		// root.count is kept, and each edit lands in the stored response at its nested path.
		assertEquals("{\"count\":2,\"users\":[{\"name\":\"Ann\",\"address\":{\"city\":\"Izmir\"}},{\"name\":\"Ben\",\"address\":{\"city\":\"Oslo\"}},{\"name\":\"Cem\"}]}",
				DataSourceContext.instance().responseStore().getResponse(provider.getModel().identity()));
	}

	/**
	 * Builds a filter the same way a source reads one: from an AND FILTERS element parsed out of
	 * the given items.
	 */
	private static DataSourceFilter filter(String items) throws Exception {
		DataSourceFilter filter = new DataSourceFilter(1);
		filter.readXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(filters("AND", items)))).getDocumentElement());
		return filter;
	}
}

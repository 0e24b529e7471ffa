package com.quaberix.flexcoder2.system;

/**
 * Builds app content for the data-source tests: one page whose items sit in a grid of four
 * columns, and the XML pieces of tables, sources, actions and their properties.
 */
final class DataXml {
	static final int PAGE = 100001;
	private final StringBuilder layouts = new StringBuilder();
	private final StringBuilder data = new StringBuilder();
	private int cell;

	/** Adds an item in the next cell of the grid, with its PROPERTY list and events. */
	DataXml item(int id, String name, String type, String properties, String events) {
		int x = 4 + 78 * (cell % 4), y = 6 + 36 * (cell / 4);
		cell++;
		layouts.append("<OBJ Id=\"").append(id).append("\" Name=\"").append(name).append("\" Type=\"").append(type)
				.append("\" RelativeLayoutId=\"110001\"><POSITION><POSITIONX Type=\"custom\" ObjectId=\"-1\" Margin=\"").append(x)
				.append("\"/><POSITIONY Type=\"custom\" ObjectId=\"-1\" Margin=\"").append(y)
				.append("\"/><WIDTH Type=\"custom\" ObjectId=\"-1\" Margin=\"74\"/><HEIGHT Type=\"custom\" ObjectId=\"-1\" Margin=\"32\"/></POSITION></OBJ>");
		data.append("<OBJ Id=\"").append(id).append("\"><PROPERTIES>").append(properties).append("</PROPERTIES>").append(events).append("</OBJ>");
		return this;
	}

	DataXml label(int id, String name, String text, int dataSourceId) {
		return item(id, name, "LABEL", prop("Text", text) + (dataSourceId > 0 ? prop("DataSourceId", "" + dataSourceId) : ""), "");
	}

	DataXml button(int id, String name, String... actions) {
		return item(id, name, "LABEL BUTTON", prop("Text", name), "<EVENTS><EVENT Type=\"On Touch\">" + String.join("", actions) + "</EVENT></EVENTS>");
	}

	/** The app: the given TABLES, DATASOURCES or CONNECTION_MODEL_REGISTRY parts, then the page. */
	String app(String... parts) {
		return "<FLEXCODER Id=\"1\" Name=\"Data\">" + String.join("", parts) + "<PAGES><PAGE Id=\"" + PAGE + "\" Type=\"PAGE\"><LAYOUTS>"
				+ "<OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>" + layouts + "</LAYOUTS><DATA>" + data
				+ "</DATA></PAGE></PAGES></FLEXCODER>";
	}

	static String prop(String name, String value) {
		return "<PROPERTY Name=\"" + name + "\" Value=\"" + value + "\"/>";
	}

	/** An action property reading another item's property. */
	static String ref(String name, int item, String property) {
		return "<PROPERTY InputType=\"2\" Name=\"" + name + "\" PageId=\"" + PAGE + "\" ObjectId=\"" + item + "\" Property=\"" + property + "\"/>";
	}

	static String constant(String name, String text) {
		return "<PROPERTY InputType=\"1\" Name=\"" + name + "\" Text=\"" + text + "\"/>";
	}

	static String action(String type, String... properties) {
		return "<ACTION Type=\"" + type + "\"><PROPERTIES>" + String.join("", properties) + "</PROPERTIES></ACTION>";
	}

	/** Change Value of the target's Text to the result of an action. */
	static String show(int target, String action) {
		return action("Change Value", "<PROPERTY InputType=\"3\" Name=\"Source\">" + action + "</PROPERTY>", ref("Assign", target, "Text"));
	}

	/** A filter item; value is a DATA element. */
	static String where(String column, String operator, String value) {
		return "<FILTERITEM Name=\"" + column + "\" Type=\"" + operator.replace("<", "&lt;").replace(">", "&gt;") + "\">" + value + "</FILTERITEM>";
	}

	static String text(String text) {
		return "<DATA InputType=\"1\" Text=\"" + text + "\"/>";
	}

	static String typed(int item) {
		return "<DATA InputType=\"2\" PageId=\"" + PAGE + "\" ObjectId=\"" + item + "\" Property=\"Text\"/>";
	}

	/** An Insert, Update or Delete action on a table (RELATIONAL_DB) or a JSON source. */
	static String edit(String type, int target, String kind, String set, String whereItems) {
		return "<ACTION Type=\"" + type + "\"><PROPERTIES/><SQL Id=\"" + target + "\" Type=\"" + kind + "\" LogicType=\"AND\"><SET Id=\"1\"><FILTERS Id=\"1\" LogicType=\"AND\">"
				+ set + "</FILTERS></SET>" + (whereItems == null ? "" : "<WHERE Id=\"2\"><FILTERS Id=\"2\" LogicType=\"AND\">" + whereItems + "</FILTERS></WHERE>")
				+ "</SQL></ACTION>";
	}

	/** A local table; columns as "Name:Type", rows as comma separated cells. */
	static String table(int id, String name, String primaryKey, String columns, String... rows) {
		StringBuilder out = new StringBuilder("<TABLE Id=\"" + id + "\" Name=\"" + name + "\" PrimaryKey=\"" + primaryKey + "\"><COLUMNS>");
		for (String column : columns.split(",")) {
			String[] nameAndType = column.split(":");
			out.append("<COLUMN Name=\"").append(nameAndType[0]).append("\" Type=\"").append(nameAndType[1]).append("\" Default=\"\"/>");
		}
		out.append("</COLUMNS><ROWS>");
		for (String row : rows) {
			out.append("<ROW>");
			for (String value : row.split(",", -1)) {
				out.append("<P V=\"").append(value).append("\"/>");
			}
			out.append("</ROW>");
		}
		return out.append("</ROWS></TABLE>").toString();
	}

	static String tables(String... tables) {
		return "<TABLES><LOCAL>" + String.join("", tables) + "</LOCAL></TABLES>";
	}

	static String sources(String... sources) {
		return "<DATASOURCES>" + String.join("", sources) + "</DATASOURCES>";
	}

	/** A source over a table; attributes such as OrderValue go in as written, children follow TABLE. */
	static String source(int id, String name, int tableId, String attributes, String children) {
		return "<DATASOURCE Id=\"" + id + "\" Name=\"" + name + "\" Type=\"TABLE\" " + attributes + "><TABLE Id=\"" + tableId + "\"/>" + children + "</DATASOURCE>";
	}
}

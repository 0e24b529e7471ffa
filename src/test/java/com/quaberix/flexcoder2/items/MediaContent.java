package com.quaberix.flexcoder2.items;

/** App content for the media tests: one page of items stacked down the screen. */
final class MediaContent {
	static final int PAGE = 100001;

	private MediaContent() {
	}

	/** A page whose items are given as lay(...) and whose data as obj(...). */
	static String app(String layouts, String data) {
		return "<FLEXCODER Id=\"9\"><PAGES><PAGE Id=\"" + PAGE + "\" Type=\"PAGE\"><LAYOUTS>"
				+ "<OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>" + layouts
				+ "</LAYOUTS><DATA>" + data + "</DATA><PROPERTIES><PROPERTY Name=\"OrientationType\" Value=\"Portrait\"/>"
				+ "</PROPERTIES></PAGE></PAGES></FLEXCODER>";
	}

	static String lay(int id, String name, String type, int y, int height) {
		return "<OBJ Id=\"" + id + "\" Name=\"" + name + "\" Type=\"" + type + "\" RelativeLayoutId=\"110001\"><POSITION>"
				+ margin("POSITIONX", 20) + margin("POSITIONY", y) + margin("WIDTH", 600) + margin("HEIGHT", height)
				+ "</POSITION></OBJ>";
	}

	private static String margin(String tag, int value) {
		return "<" + tag + " Type=\"custom\" ObjectId=\"-1\" Margin=\"" + value + "%w\"/>";
	}

	static String obj(int id, String properties, String events) {
		return "<OBJ Id=\"" + id + "\"><PROPERTIES>" + properties + "</PROPERTIES><EVENTS>" + events + "</EVENTS></OBJ>";
	}

	static String prop(String name, String value) {
		return "<PROPERTY Name=\"" + name + "\" Value=\"" + value + "\"/>";
	}

	static String event(String type, String actions) {
		return "<EVENT Type=\"" + type + "\">" + actions + "</EVENT>";
	}

	static String action(String type, String properties, String events) {
		return "<ACTION Type=\"" + type + "\"><EVENTS>" + events + "</EVENTS><PROPERTIES>" + properties + "</PROPERTIES></ACTION>";
	}

	/** An action's Source: item objectId (its property), or a constant when objectId is null. */
	static String source(Integer objectId, String property) {
		return objectId == null ? "<PROPERTY InputType=\"1\" Name=\"Source\" Text=\"" + property + "\"/>"
				: "<PROPERTY InputType=\"2\" Name=\"Source\" PageId=\"" + PAGE + "\" ObjectId=\"" + objectId + "\" Property=\"" + property + "\"/>";
	}

	/** Change Value: the label's Text becomes the item's property, or the constant text. */
	static String show(int label, Integer objectId, String property) {
		return action("Change Value", source(objectId, property)
				+ "<PROPERTY InputType=\"2\" Name=\"Assign\" PageId=\"" + PAGE + "\" ObjectId=\"" + label + "\" Property=\"Text\"/>", "");
	}

	/** A button that runs the action when touched. */
	static String button(int id, String action) {
		return obj(id, prop("Text", "b" + id), event("On Touch", action));
	}
}

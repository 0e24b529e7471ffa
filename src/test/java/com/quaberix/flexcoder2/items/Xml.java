/*
 * Static builders assemble the content XML that page and action tests feed to the app. app wraps a
 * head and pages in the FLEXCODER root, and page adds a root layout plus the LAYOUTS and DATA
 * sections. obj and data describe one item's layout and its properties and events, while action,
 * text, ref and nested build action parameters by input type. The builders nest: setText calls
 * set, which calls action with a text and a ref parameter. Arguments are inserted as written,
 * without XML escaping.
 */
package com.quaberix.flexcoder2.items;

/**
 * Builds app content XML for the tests of pages and actions (the shapes the content readers take).
 */
public final class Xml {

	private Xml() {
	}

	public static String app(String head, String pages) {
		// Fixes the design size at 640 by 960.
		return "<FLEXCODER Id=\"9\" DesignWidth=\"640\" DesignHeight=\"960\">" + head + "<PAGES>" + pages + "</PAGES></FLEXCODER>";
	}

	/** A page with its root layout (id page+10000); layouts and data of its items, then page properties/events. */
	public static String page(int id, String type, String layouts, String data, String tail) {
		// The root layout's id is the page id plus 10000, so page 100001 gets 110001, the layout
		// that obj(page, ...) places items on.
		return "<PAGE Id=\"" + id + "\" Type=\"" + type + "\"><LAYOUTS><OBJ Id=\"" + (id + 10000) + "\" Name=\"root" + id
				+ "\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>" + layouts + "</LAYOUTS><DATA>" + data + "</DATA>" + tail + "</PAGE>";
	}

	/** An item on a page's root layout; pos is "x y w h", each "type[:object][:margin]". */
	public static String obj(int page, int id, String name, String type, String pos) {
		// Places the item on layout page + 10000, the root that page() creates, with nothing extra
		// inside the OBJ.
		return obj(page + 10000, id, name, type, pos, "");
	}

	public static String obj(int layout, int id, String name, String type, String pos, String more) {
		StringBuilder xml = new StringBuilder("<OBJ Id=\"" + id + "\" Name=\"" + name + "\" Type=\"" + type + "\" RelativeLayoutId=\"" + layout + "\">");
		// A null pos leaves out the POSITION element entirely.
		if (pos != null) {
			String[] tags = {"POSITIONX", "POSITIONY", "WIDTH", "HEIGHT"};
			// pos needs at least four space-separated parts, or parts[i] throws.
			String[] parts = pos.split(" ");
			xml.append("<POSITION>");
			for (int i = 0; i < 4; i++) {
				// Each part splits on colons into type, object, margin and an optional fourth
				// value. For example, "custom::40" gives Type custom, ObjectId -1 for the empty
				// object, and Margin 40. A missing margin gives 0, and a fourth value adds
				// PercentValue with ObjectProperty Width.
				String[] r = parts[i].split(":");
				xml.append('<').append(tags[i]).append(" Type=\"").append(r[0]).append("\" ObjectId=\"").append(r.length > 1 && !r[1].isEmpty() ? r[1] : "-1")
						.append("\" Margin=\"").append(r.length > 2 ? r[2] : "0").append("\"").append(r.length > 3 ? " PercentValue=\"" + r[3] + "\" ObjectProperty=\"Width\"" : "").append("/>");
			}
			xml.append("</POSITION>");
		}
		// more, such as SUBOBJECTS, goes after POSITION and inside the OBJ.
		return xml.append(more).append("</OBJ>").toString();
	}

	public static String data(int id, String properties, String events) {
		return "<OBJ Id=\"" + id + "\"><PROPERTIES>" + properties + "</PROPERTIES><EVENTS>" + events + "</EVENTS></OBJ>";
	}

	public static String prop(String name, String value) {
		return "<PROPERTY Name=\"" + name + "\" Value=\"" + value + "\"/>";
	}

	public static String props(String... nameValues) {
		StringBuilder xml = new StringBuilder("<PROPERTIES>");
		// nameValues are read as name, value pairs; an odd count throws on the last name's missing
		// value.
		for (int i = 0; i < nameValues.length; i += 2) {
			xml.append(prop(nameValues[i], nameValues[i + 1]));
		}
		return xml.append("</PROPERTIES>").toString();
	}

	public static String event(String type, String... actions) {
		return "<EVENT Type=\"" + type + "\">" + String.join("", actions) + "</EVENT>";
	}

	/** An action with its parameters; sub-events (EVENT elements) may follow the parameters. */
	public static String action(String type, String... parts) {
		StringBuilder params = new StringBuilder();
		StringBuilder events = new StringBuilder();
		for (String part : parts) {
			(part.startsWith("<EVENT ") ? events : params).append(part);
		}
		return "<ACTION Type=\"" + type + "\"><EVENTS>" + events + "</EVENTS><PROPERTIES>" + params + "</PROPERTIES></ACTION>";
	}

	public static String text(String name, String text) {
		// InputType 1 carries its value as literal Text.
		return "<PROPERTY InputType=\"1\" Name=\"" + name + "\" Text=\"" + text + "\"/>";
	}

	public static String ref(String name, int page, int object, String property) {
		// InputType 2 points at a page, an object and one of its properties.
		return "<PROPERTY InputType=\"2\" Name=\"" + name + "\" PageId=\"" + page + "\" ObjectId=\"" + object + "\" Property=\"" + property + "\"/>";
	}

	public static String nested(String name, String action) {
		// InputType 3 wraps a whole ACTION element as the parameter.
		return "<PROPERTY InputType=\"3\" Name=\"" + name + "\">" + action + "</PROPERTY>";
	}

	/** Change Value: the source parameter (named Source) into an item's Text. */
	public static String set(int page, int object, String source) {
		// The ref parameter is named Assign and always targets the item's Text property.
		return action("Change Value", source, ref("Assign", page, object, "Text"));
	}

	public static String setText(int page, int object, String text) {
		return set(page, object, text("Source", text));
	}
}

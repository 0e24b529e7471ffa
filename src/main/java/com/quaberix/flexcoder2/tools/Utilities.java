package com.quaberix.flexcoder2.tools;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.quaberix.flexcoder2.actions.DateAddAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Small static helpers shared by the managers, items and actions.
 */
public class Utilities {

	/** Whether the content and the server traffic are AES encrypted. */
	public static boolean isEncrypted = false;

	private static byte[] contentKey;

	public static boolean isEncrypted() {
		return isEncrypted;
	}

	/**
	 * The 16-byte AES key of the content, read once from the project setting content.properties.
	 */
	public static synchronized byte[] source() {
		if (contentKey == null) {
			Properties settings = new Properties();
			try (InputStream in = Utilities.class.getClassLoader().getResourceAsStream("content.properties")) {
				if (in != null) {
					settings.load(in);
				}
			} catch (IOException ignored) {
			}
			contentKey = settings.getProperty("content.key", "").getBytes(StandardCharsets.UTF_8);
		}
		return contentKey;
	}

	public static boolean isNull(Object o) {
		return o == null || (o instanceof String && ((String) o).trim().length() == 0);
	}

	public static boolean isNotNull(Object o) {
		return o != null;
	}

	/**
	 * Java passes references by value, so this cannot clear the caller's field.
	 */
	public static void _null(Object o) {
		o = null;
	}

	/**
	 * A date in one of the formats of DateAddAction.formats, or null when the text is no date.
	 */
	public static Date getDate(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		// a day and a month of one or two digits and a year of four, in either order
		if (!trimmed.matches("\\d{1,2}[/.-]\\d{1,2}[/.-]\\d{4}|\\d{4}[/.-]\\d{1,2}[/.-]\\d{1,2}")) {
			return null;
		}
		for (String format : DateAddAction.formats) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = dateFormat.parse(trimmed, position);
			if (date != null && position.getIndex() == trimmed.length()) {
				return date;
			}
		}
		return null;
	}

	/** Text for a caption: null becomes empty, outer blanks go. */
	public static String norm(String text) {
		return text == null ? "" : text.trim();
	}

	public static String normalize(String text) {
		return norm(text);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	/**
	 * Creates the app folder, both at the given absolute path and under external storage.
	 */
	public static void mkdirs(String absolutePath, String externalPath) {
		new File(absolutePath).mkdirs();
		new File(Environment.getExternalStorageDirectory(), externalPath).mkdirs();
	}

	/** The screen size in pixels as {width, height}. */
	public static int[] getScreenPixels(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int longest(int[] size) {
		return Math.max(size[0], size[1]);
	}

	public static String getPackageName(android.content.Context context) {
		return context.getPackageName();
	}
}

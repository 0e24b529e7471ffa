package com.quaberix.flexcoder2.tools;

import android.util.Log;

/**
 * The Class Logger.
 */
public class Logger {

	private static final String PLACEHOLDER = "<<>>";
	private static final String SEPARATOR = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
	private final static boolean DEBUG = false;
	/**
	 * The fully qualified class name is appended with no separator, giving
	 * "Flexcodercom.quaberix.flexcoder2.tools.Logger".
	 */
	private final static String TAG = "Flexcoder" + Logger.class.getName();

	/**
	 * Info. Disabled; does nothing.
	 * 
	 * @param error
	 *            the error
	 */
	public static void info(final String... error) {
	}

	/**
	 * Debug. Disabled; does nothing.
	 * 
	 * @param error
	 *            the error
	 */
	public static void debug(final String... error) {
	}

	/**
	 * Warn. Disabled; does nothing.
	 * 
	 * @param error
	 *            the error
	 */
	public static void warn(final String... error) {
	}

	/**
	 * Error. Logs each message as a separate line.
	 * 
	 * @param error
	 *            the error
	 */
	public static void error(final String... error) {
		// Each argument becomes its own log entry under TAG. This is the only method here that
		// writes anything.
		for (final String line : error) {
			Log.e(TAG, line);
		}
	}

	/**
	 * Norm.
	 * 
	 * @param logs
	 *            the logs
	 * @return the string[]
	 */
	private static String[] norm(final String[] logs) {
		for (final String log : logs) {
			Utilities.normalize(log);
		}
		return logs;
	}

	/**
	 * Logging a string w/ constant message at beginning. Disabled; does nothing.
	 * 
	 * @param firstLine
	 *            the first line
	 * @param secondLine
	 *            the second line
	 * @param msg
	 *            the msg
	 */
	public static void logger(final String firstLine, final String secondLine, final String... msg) {
	}

	/**
	 * Logging. Disabled; does nothing.
	 * 
	 * @param tag
	 *            the tag
	 * @param mthod
	 *            the method
	 * @param msg
	 *            the msg
	 * @param times
	 *            the repeat count
	 */
	public static void debug(final String tag, final String mthod, final String msg, final int times) {
	}
}

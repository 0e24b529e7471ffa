package com.quaberix.flexcoder2.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

	/** The stack trace of the throwable as text. */
	public static String convertToString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}

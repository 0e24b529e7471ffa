/*
 * Contract with one method that reads the application file and returns a boolean.
 */
package com.quaberix.flexcoder2.context;

public interface XmlService {
	boolean readApplicationFile();
}

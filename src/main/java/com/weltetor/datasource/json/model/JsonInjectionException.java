/*
 * Unchecked error raised when a path cannot be injected into a tree.
 */
package com.weltetor.datasource.json.model;

public class JsonInjectionException extends RuntimeException {

	public JsonInjectionException(String msg){
		super(msg);
	}
}

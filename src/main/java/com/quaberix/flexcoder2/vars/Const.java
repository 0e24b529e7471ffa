/*
 * Groups shared constants in nested interfaces; Page holds the default page colour.
 */
package com.quaberix.flexcoder2.vars;

public interface Const {
	
	interface General {

	}
	
	interface Page {
		
		public final String DEFAULT_COLOR = "#eaeaea";
	}
	
}

/*
 * Annotation with required description and title and an optional name.
 */
package com.quaberix.flexcoder2.items;

public @interface JustDebug {
 
	public String description();

	public String name() default "AlexSample";

	public String title();

}

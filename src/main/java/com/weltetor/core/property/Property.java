package com.weltetor.core.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public String field of a model as a property. PropertyReadingUtil finds the field by
 * XmlAttributeName at run time, so the annotation is kept at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

	enum CategoryType {
		Chart, Chart_Cartesian_System, Custom
	}

	enum PropertyType {
		property, combobox
	}

	CategoryType Category();

	String Description();

	PropertyType Type();

	String XmlAttributeName();

	/**
	 * The choices of a combobox; plain properties leave it out.
	 */
	String[] Params() default {};
}

/*
 * Declares an empty annotation type with no members.
 */
package com.quaberix.flexcoder2.items;

public @interface TestAnnotation {

}

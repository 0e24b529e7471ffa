/*
 * Empty class with no fields or methods.
 */
package com.quaberix.flexcoder2.items;

public class MenuPage {}

/*
 * Shared hex color strings for black and white.
 */
package com.weltetor.core;

public class ColorCodes {
    public static final String BLACK = "#000000";
    public static final String WHITE = "#FFFFFF";
}

package com.quaberix.flexcoder2.items;

import java.util.Collection;
import java.util.Map;

/**
 * The Class BooleanWrapper.
 */
public final class BooleanWrapper {

    /** The Constant TRUE. */
    private static final String TRUE = "true";

    /** The Constant FALSE. */
    private static final String FALSE = "false";

    /**
     * Converts the String representation of a boolean value into a Boolean.
     *
     * @param value the boolean value
     * @return the boolean representation of the value
     * @throws IllegalArgumentException the illegal argument exception
     */
    public static boolean getBoolean(final String value)
            throws IllegalArgumentException {
        // Any casing of "true" gives true, and every other string gives false. A null value throws
        // NullPointerException from toLowerCase.
        return Boolean.parseBoolean(value.toLowerCase());
    }

    /**
     * Converts the integer representation of a byte value into a Boolean. If the
     * byte is greater than 0, then the value is True.
     *
     * @param value the value
     * @return true, if the value is greater than zero
     */
    public static boolean getBoolean(final byte value) {
        // Only positive values are true; for example, -1 gives false. The int, float and double
        // overloads follow the same rule.
        return value > 0;
    }

    /**
     * Converts the integer representation of a integer value into a Boolean. If the
     * integer is greater than 0, then the value is True.
     *
     * @param value the boolean value
     * @return true, if the value is greater than zero
     */
    public static boolean getBoolean(final int value) {
        return value > 0;
    }

    /**
     * Converts the integer representation of a float value into a Boolean. If the
     * float is greater than 0, then the value is True.
     *
     * @param value the value
     * @return true, if the value is greater than zero
     */
    public static boolean getBoolean(final float value) {
        // NaN compares false, so it gives false.
        return value > 0.0f;
    }

    /**
     * Converts the integer representation of a char value into a Boolean. If the
     * char is greater than 0, then the value is True.
     *
     * @param vch the value
     * @return true, if the value is greater than zero
     */
    public static boolean getBoolean(final char vch) {
        return vch > Character.MIN_VALUE;
    }

    /**
     * Converts the integer representation of a double value into a Boolean. If the
     * double is greater than 0, then the value is True.
     *
     * @param value the value
     * @return true, if the value is greater than zero
     */
    public static boolean getBoolean(final double value) {
        return value > 0.0;
    }

    /**
     * Converts the collection value into a true/false.
     *
     * @param value the value
     * @return true/false
     */
    public static boolean getBoolean(final Collection<?> value) {
        // Empty gives false. A null collection throws NullPointerException.
        return (value.size() > 0) ? true : false;
    }

    /**
     * Converts the map value into a true/false.
     *
     * @param value the value
     * @return true/false
     */
    public static boolean getBoolean(final Map<?, ?> value) {
        // Empty gives false. A null map throws NullPointerException.
        return (value.size() > 0) ? true : false;
    }

    /**
     * Converts a boolean value into a String representation of a boolean.
     *
     * @param value the value
     * @return the string
     */
    public static String getString(final boolean value) {
        return value ? TRUE : FALSE;
    }

}

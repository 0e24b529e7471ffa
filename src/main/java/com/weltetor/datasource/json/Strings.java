package com.weltetor.datasource.json;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

/**
 * String helpers for column names and JSON paths.
 */
public class Strings {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Passes the strings that begin with prefix.
     */
    public static Predicate<String> startsWith(final String prefix) {
        return new Predicate<String>() {
            @Override
            public boolean test(String value) {
                return value != null && value.startsWith(prefix);
            }
        };
    }

    /**
     * Replaces a leading from with to; other strings pass unchanged.
     */
    public static Function<String, String> replaced(final String from, final String to) {
        return new Function<String, String>() {
            @Override
            public String apply(String value) {
                return value.startsWith(from) ? to + value.substring(from.length()) : value;
            }
        };
    }
}

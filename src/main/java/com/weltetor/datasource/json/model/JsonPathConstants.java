package com.weltetor.datasource.json.model;

/*
 * Developer Note : constants for json flat path.
 */
public class JsonPathConstants {

    /**
     * First segment of every path built by JsonElementFlatFieldDescriptor.
     */
    public static final String ROOT = "root";

    public static final String DEFAULT_FIELD_NAME = "@Value";// default value

    public static final String DEFAULT_OBJECT_NAME = "{}";// default Object Name

    public static final String DEFAULT_ARRAY_NAME = "[]";// default Array Name

    public static boolean isDefaultJsonPrimitive(String fieldName) {
        if (DEFAULT_FIELD_NAME.equals(fieldName)) {
            return true;
        }
        return false;
    }

    public static boolean isDefaultJsonArray(String name) {
        if (DEFAULT_ARRAY_NAME.equals(name)) {
            return true;
        }
        return false;
    }
}

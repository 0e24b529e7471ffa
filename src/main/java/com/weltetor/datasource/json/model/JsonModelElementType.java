package com.weltetor.datasource.json.model;

/*
 * Developer Note : enum for json element type 
 */
public enum JsonModelElementType {
    /**
     * OBJECT and ARRAY mark containers, and FIELD covers primitives and JSON null.
     */
    OBJECT, ARRAY, FIELD;
}

/*
 * Rewrites a column path before it is resolved inside a row element.
 */
package com.weltetor.datasource.json.table;

interface ColumnNameConverter {
    public String convert(String columnName);
}

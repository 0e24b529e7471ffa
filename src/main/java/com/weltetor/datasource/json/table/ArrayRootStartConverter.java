/*
 * Strips one leading array or value marker after root from a column path, so a path like
 * root.[].id becomes root.id and resolves inside a single array element.
 */
package com.weltetor.datasource.json.table;

public class ArrayRootStartConverter implements ColumnNameConverter {

    public ArrayRootStartConverter() {
    }

    @Override
    public String convert(String columnName) {
            String clean = "root";
            if (columnName.startsWith("root.@Value")) {
                clean = "root.@Value";
            } else if (columnName.startsWith("root.[]")) {
                clean = "root.[]";
            } else if (columnName.startsWith("root.{}")) {
                clean = "root.{}";
            }
            // String.replace swaps every occurrence, not just the prefix; with no marker, root is
            // replaced by root and the name is unchanged.
            columnName = columnName.replace(clean, "root");
        return columnName;
    }
}

/*
 * Static helpers for any AbstractTable: one stamps a row-change time, but only on Table instances,
 * and one finds a column's position by exact name.
 */
package com.quaberix.flexcoder2.system;

import com.weltetor.datasource.AbstractTable;

public class TableExtensions {
    public static void updateLastRowsChangeTime(AbstractTable table, long time) {
        if (table instanceof Table) {
            ((Table) table).lastRowsChangeTime = time;
        }
    }

    public static int getFieldIndex(AbstractTable table, String fieldName) {
        for (int i = 0; i < table.getColumnNames().size(); i++) {
            String name = (String) table.getColumnNames().get(i);
            if (name.equals(fieldName)) {
                return i;
            }
        }
        // Reached when no column name equals fieldName, including when fieldName is null.
        return -1;
    }
}

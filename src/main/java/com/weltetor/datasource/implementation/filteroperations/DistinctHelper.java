/*
 * Reduces a table's rows to the first row, in table order, for each distinct non-empty value of
 * one named column. distinct() walks the rows and hands each to add, which keeps a row only when
 * its cell value is not yet in the key set.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DistinctHelper {
    private final AbstractTable table;
    private final String distinctValue;
    List<AbstractTableRow> distincedRows = new ArrayList<>();
    Set<String> keys = new HashSet<>();

    public DistinctHelper(AbstractTable table, String distinctValue) {
        this.table = table;
        this.distinctValue = distinctValue;
    }

    public List<AbstractTableRow> distinct() {
        try {
            for (AbstractTableRow row : table.getRows()) {
                add(row);
            }
        } catch (Exception e) {
            // A failure while iterating is printed, and the rows gathered so far are still
            // returned.
            e.printStackTrace();
        }
        return distincedRows;
    }

    private void add(AbstractTableRow row) {
        final String colName = distinctValue;
        final String cellWithColumName = row.getCellWithColumName(colName);
        // Rows with a null or empty cell are dropped, not kept as one more distinct group.
        if (cellWithColumName == null || cellWithColumName.length() == 0) {
            return;
        }
        if (!keys.contains(cellWithColumName)) {
            distincedRows.add(row);
            keys.add(cellWithColumName);
        }
    }
}

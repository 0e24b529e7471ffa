/*
 * Stands for a missing row: every cell lookup returns an empty string, it has no cells, and no
 * filter ever matches it; JoinHelper uses it when a join finds no partner, and NULL is one shared
 * instance.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.weltetor.datasource.AbstractTableRow;

public class NullRow implements AbstractTableRow {
    public final static AbstractTableRow NULL = new NullRow();

    @Override
    public boolean filterRowWithColumnName(String columnName, String operator, String value) {
        return false;
    }

    @Override
    public boolean filterRowWithIndex(int index, String operator, String value) {
        return false;
    }

    @Override
    public int getCellCount() {
        return 0;
    }

    @Override
    public String getCellWithColumName(String name) {
        return "";
    }

    @Override
    public String getCellWithIndex(int index) {
        return "";
    }
}

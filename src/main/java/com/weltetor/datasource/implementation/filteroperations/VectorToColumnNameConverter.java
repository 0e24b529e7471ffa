package com.weltetor.datasource.implementation.filteroperations;

import com.weltetor.datasource.json.table.IndexToColumnConverter;

import java.util.Vector;

/**
 * Maps a cell index to the column name at that position of the vector.
 */
public class VectorToColumnNameConverter implements IndexToColumnConverter {
    private final Vector<String> columns;

    public VectorToColumnNameConverter(Vector<String> columns) {
        this.columns = columns;
    }

    @Override
    public String convertCellIndexToColumnName(int index) {
        return this.columns.get(index);
    }

    @Override
    public int getColumnCount() {
        return this.columns.size();
    }
}

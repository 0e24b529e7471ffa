/*
 * Maps a cell position to its column path and reports how many columns exist.
 */
package com.weltetor.datasource.json.table;

public interface IndexToColumnConverter {
    String convertCellIndexToColumnName(int index);

    int getColumnCount();
}

/*
 * Supplies table rows by index, removes a given row, and reports the row count.
 */
package com.weltetor.datasource.json.table;

import com.weltetor.datasource.AbstractTableRow;

public interface RowProvider {
    AbstractTableRow get(int index);

    void remove(AbstractTableRow row);

    int size();
}

/*
 * Supplies rows for a table with no data: size is 0, and any index yields a row over an empty
 * string with no columns.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonPrimitive;
import com.weltetor.datasource.AbstractTableRow;

public class NullRowProvider implements RowProvider {
    @Override
    public AbstractTableRow get(int index) {
        return new JsonTableRow(new JsonPrimitive(""), new IndexToColumnConverter() {
            @Override
            public String convertCellIndexToColumnName(int index) {
                return "";
            }

            @Override
            public int getColumnCount() {
                return 0;
            }
        }, new ColumnNameConverter() {
            @Override
            public String convert(String columnName) {
                // Every path becomes empty, which makes JsonElementIterator.focus return null, so
                // reads give the empty string and setCellValue writes nothing.
                return "";
            }
        });
    }

    @Override
    public void remove(AbstractTableRow row) {

    }

    @Override
    public int size() {
        return 0;
    }
}

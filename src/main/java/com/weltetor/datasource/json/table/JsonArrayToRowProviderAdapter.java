/*
 * Exposes each element of a JSON array as one table row. All rows share one
 * ArrayRootStartConverter, so column paths carrying a root marker resolve relative to the element.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonArray;
import com.weltetor.datasource.AbstractTableRow;

public class JsonArrayToRowProviderAdapter implements RowProvider {
    ArrayRootStartConverter converter = new ArrayRootStartConverter();
    private final JsonArray jsonArray;
    private final IndexToColumnConverter indexToColumnConverter;

    public JsonArrayToRowProviderAdapter(JsonArray jsonArray, IndexToColumnConverter indexToColumnConverter) {
        this.jsonArray = jsonArray;
        this.indexToColumnConverter = indexToColumnConverter;
    }

    @Override
    public AbstractTableRow get(int index) {
        // The index goes straight to JsonArray.get, so an out-of-range index throws; the row wraps
        // the element held in the array.
        return new JsonTableRow(jsonArray.get(index), indexToColumnConverter,converter);
    }

    @Override
    public int size() {
        // A null array counts as an empty table.
        return jsonArray == null ? 0 : jsonArray.size();
    }

    @Override
    public void remove(AbstractTableRow row) {
        // Rows from other providers are ignored; JsonArray.remove drops the first element equal to
        // the row's element.
        if (row instanceof JsonTableRow) {
            jsonArray.remove(((JsonTableRow) row).element());
        }
    }
}

/*
 * Presents a single JSON element as a one-row table whose column paths are used unchanged.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonElement;
import com.weltetor.datasource.AbstractTableRow;

public class JsonObjectToRowProviderAdapter implements RowProvider {
    private final JsonElement jsonElement;
    private final IndexToColumnConverter indexToColumnConverter;

    public JsonObjectToRowProviderAdapter(JsonElement jsonElement, IndexToColumnConverter indexToColumnConverter) {
        this.jsonElement = jsonElement;
        this.indexToColumnConverter = indexToColumnConverter;
    }

    @Override
    public AbstractTableRow get(int anIndex) {
        // anIndex is ignored, so every index yields a row over the same element; paths must
        // already be relative to it, such as root.name.
        return new JsonTableRow(jsonElement, indexToColumnConverter, new ColumnNameConverter() {
            @Override
            public String convert(String columnName) {
                return columnName;
            }
        });
    }

    @Override
    public int size() {
        // Size is 1 for any non-null element, including a primitive or JSON null, and 0 only for
        // Java null.
        return jsonElement == null ? 0 : 1;
    }

    @Override
    public void remove(AbstractTableRow row) {

    }
}

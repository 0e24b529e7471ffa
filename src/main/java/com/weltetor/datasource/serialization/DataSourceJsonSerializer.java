/*
 * Turns a data source's filtered table into a JSON array string with one element per row, choosing
 * the row serializer by the data source's model type. The static helpers wrap Gson construction
 * for the other serializers in this package.
 */
package com.weltetor.datasource.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.implementation.DataSource;

public class DataSourceJsonSerializer {
    public String serialize(DataSource dataSource) {
        // A null data source, a null filtered table and a table with no rows all yield the empty
        // array string "[]".
        if (dataSource == null) {
            return asString(emptyArray());
        }
        AbstractTable table = dataSource.getFilteredTable();
        if (table == null || table.getRowCount() == 0) {
            return asString(emptyArray());
        }
        // JSON web model sources get nested JSON rows; all others get flat column-to-value
        // objects.
        RowSerializer serializer = dataSource.isJsonWebDataModelType() ? new JsonTableRowSerializer()
                : new RelationalDBRowSerializer();
        return new TableSerializer(table, serializer).serialize();
    }

    static JsonPrimitive asPrimitive(String value) {
        return new JsonPrimitive(value);
    }

    static JsonObject emptyObject() {
        return new JsonObject();
    }

    static String asString(JsonArray array) {
        return new Gson().toJson(array);
    }

    static JsonArray emptyArray() {
        return new JsonArray();
    }

}

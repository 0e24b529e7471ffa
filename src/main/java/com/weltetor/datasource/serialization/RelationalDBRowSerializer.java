/*
 * Serializes a row as a flat JSON object that maps each column name, with any table prefix before
 * the first hyphen removed, to the cell's string value.
 */
package com.weltetor.datasource.serialization;

import com.google.gson.JsonObject;
import com.weltetor.datasource.AbstractTableRow;

import java.util.List;

public class RelationalDBRowSerializer implements RowSerializer {

    @Override
    public JsonObject serialize(List<String> columns, AbstractTableRow row) {
        JsonObject rowObject = DataSourceJsonSerializer.emptyObject();
        for (String column : columns) {
            rowObject.add(toColumnName(column), DataSourceJsonSerializer.asPrimitive(row.getCellWithColumName(column)));
        }
        return rowObject;
    }

    private String toColumnName(String column) {
        // For "orders-id" the key is "id"; when stripped names coincide, the later column replaces
        // the earlier one in the object.
        if (column.contains("-")) {
            return column.split("-")[1];
        }
        return column;
    }

}

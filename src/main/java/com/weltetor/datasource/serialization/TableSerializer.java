/*
 * Serializes all rows of a table into a JSON array string, choosing a row serializer per row or
 * per joined table. When the first column name contains a hyphen, the table is treated as joined:
 * columns are grouped by the text before the first hyphen, and each row becomes an object with one
 * member per table name, holding that table's columns serialized on their own. Otherwise each row
 * is serialized whole. serialize sets the column list and joined flag that the row methods read,
 * so it has to run before them.
 */
package com.weltetor.datasource.serialization;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.json.Strings;

import java.util.List;
import java.util.Vector;

public class TableSerializer {

    private final AbstractTable table;
    private final RowSerializer rowSerializer;
    /**
     * Filled by serialize from the table; the row methods read it and never change it.
     */
    private Vector<String> columns;
    private boolean isJoined = false;

    public TableSerializer(AbstractTable table, RowSerializer rowSerializer) {
        this.table = table;
        this.rowSerializer = rowSerializer;
    }

    public String serialize() {
        JsonArray rowArray = DataSourceJsonSerializer.emptyArray();
        // The table needs at least one column, because the first name decides whether the table is
        // treated as joined.
        this.columns = table.getColumnNames();
        // Joined tables name their columns "table-column"
        this.isJoined = columns.get(0)
                .contains("-");
        for (AbstractTableRow row : table.getRows()) {
            rowArray.add(serializeRow(row));
        }
        return DataSourceJsonSerializer.asString(rowArray);
    }

    private JsonElement serializeRow(AbstractTableRow row) {
        if (!isJoined) {
            return serializeNonJoinedRow(row);
        }
        return serializeJoinedRow(row);
    }

    private JsonObject serializeJoinedRow(AbstractTableRow row) {
        JsonObject rowObject = DataSourceJsonSerializer.emptyObject();
        // For columns "a-x", "b-y", "a-z" the row object gets members "a" and "b", with "a"
        // holding the serialized columns "a-x" and "a-z".
        for (String tableName : Stream.of(columns)
                .map(joinedTableName())
                .distinct()
                .collect(Collectors.toList())) {
            rowObject.add(tableName, serializeTableColumns(tableName, row));
        }
        return rowObject;
    }

    private JsonElement serializeTableColumns(String tableName, AbstractTableRow row) {
        // Matching on the prefix plus a hyphen keeps table "a" from picking up the columns of
        // table "ab".
        List<String> all = Stream.of(columns)
                .filter(Strings.startsWith(tableName + "-"))
                .collect(Collectors.toList());
        return serializer(all).serialize(all, row);
    }

    /**
     * The table's own columns, which come first, use the serializer given to the constructor when
     * present. For a joined table only its first column decides, and an empty list gets the
     * relational serializer.
     */
    private RowSerializer serializer(List<String> columns) {
        if (columns.size() == 0) {
            return new RelationalDBRowSerializer();
        }
        // With columns "a-root.x" and "b-id", group "a" starts with the table's first column and
        // gets the constructor's serializer, while group "b" falls through to the checks below and
        // gets the relational one.
        if (rowSerializer != null && columns.get(0).equals(this.columns.get(0))) {
            return rowSerializer;
        }
        if (isJsonRow(columns.get(0))) {
            return new JsonTableRowSerializer();
        }
        return new RelationalDBRowSerializer();
    }

    /**
     * After dropping any table prefix, a column counts as JSON-shaped when it is "root" or a path
     * under "root.", as in "items-root.name".
     */
    private boolean isJsonRow(String columnName) {
        if (columnName.contains("-")) {
            columnName = columnName.split("-")[1];
        }
        return "root".equals(columnName) || columnName.startsWith("root.");
    }

    private Function<String, String> joinedTableName() {
        return new Function<String, String>() {

            @Override
            public String apply(String name) {
                // Keeps the text before the first hyphen; a name without a hyphen is its own table
                // name.
                return name.split("-")[0];
            }
        };
    }

    /**
     * Passes the full column list, whose first entry always equals the table's first column, so
     * the constructor's serializer is used whenever it is non-null.
     */
    private JsonElement serializeNonJoinedRow(AbstractTableRow row) {
        return serializer(columns).serialize(columns, row);
    }

}

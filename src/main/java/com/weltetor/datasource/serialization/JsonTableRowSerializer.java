/*
 * Serializes one table row into a nested JSON structure whose shape comes from the column names.
 * Any table prefix before a hyphen is stripped from the names, a converter builds a JSON skeleton
 * from the stripped names, and then each cell is written into that skeleton by a value updater.
 * The updater is keyed on the stripped name, while the cell is fetched by the original name.
 * Columns and stripped names are kept in fields between calls, so concurrent calls on one instance
 * would share them.
 */
package com.weltetor.datasource.serialization;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.json.model.JsonElementValueUpdater;
import com.weltetor.datasource.json.model.JsonTableColumnListToJsonElementConverter;

import java.util.ArrayList;
import java.util.List;

public class JsonTableRowSerializer implements RowSerializer {

    /**
     * Set on each serialize call; index i in this list and in the stripped list refers to the same
     * column.
     */
    private List<String> columns;
    private List<String> joinSeperatorRemoved;

    @Override
    public JsonElement serialize(List<String> columns, AbstractTableRow row) {
        this.columns = columns;
        this.joinSeperatorRemoved = Stream.of(columns)
                .map(joinSeperatorRemoved())
                .collect(Collectors.toList());
        return wrap(serializeRow(row));
    }

    private JsonElement wrap(JsonElement element) {
        // A skeleton that is an object is returned as it is, a bare primitive is wrapped as
        // {"@Value": value}, and any other shape, such as an array or JSON null, is rejected.
        if (element.isJsonObject()) {
            return element;
        }
        if (!element.isJsonPrimitive()) {
            throw new UnsupportedOperationException("Currently jsonarray type is not supported.");
        }
        JsonObject object = new JsonObject();
        object.add("@Value", element);
        return object;

    }

    private Function<? super String, String> joinSeperatorRemoved() {
        return new Function<String, String>() {

            @Override
            public String apply(String name) {
                // Only the text between the first and second hyphen is kept: "orders-root.id"
                // becomes "root.id", and "a-b-c" becomes "b".
                if (!name.contains("-")) {
                    return name;
                }
                return name.split("-")[1];
            }
        };
    }

    private JsonElement serializeRow(AbstractTableRow row) {
        // Passes a copy of the stripped names, so whatever the converter does to its list leaves
        // the field intact.
        JsonElement element = new JsonTableColumnListToJsonElementConverter(new ArrayList<>(joinSeperatorRemoved)).convert();
        updateUsingRow(row, element);
        return element;
    }

    private void updateUsingRow(AbstractTableRow row, JsonElement element) {
        for (int i = 0; i < columns.size(); i++) {
            new JsonElementValueUpdater(joinSeperatorRemoved.get(i), element, row.getCellWithColumName(columns.get(i))).update();
        }
    }
}

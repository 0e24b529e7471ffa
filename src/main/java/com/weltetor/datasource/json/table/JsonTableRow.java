/*
 * Reads and writes primitive cells of one JSON element by column path. Each path is first
 * rewritten by the row's ColumnNameConverter and then walked from the element by
 * JsonElementIterator. Positional access maps an index to a path through the
 * IndexToColumnConverter, and filtering reads a cell as text and passes it to FilterMatcher.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.FilterMatcher;

import java.lang.reflect.Method;

public class JsonTableRow implements AbstractTableRow {
    JsonElementIterator iterator = new JsonElementIterator();
    private final JsonElement element;
    private final IndexToColumnConverter indexToColumnConverter;
    private final ColumnNameConverter columnNameConverter;

    JsonTableRow(JsonElement element, IndexToColumnConverter indexToColumnConverter,
                 ColumnNameConverter converter) {
        this.element = element;
        this.indexToColumnConverter = indexToColumnConverter;
        this.columnNameConverter = converter;
    }

    @Override
    public String getCellWithColumName(String column) {
        return this.read(column);
    }

    @Override
    public String getCellWithIndex(int index) {
        // An index outside the column list throws from the converter.
        return this.getCellWithColumName(this.indexToColumnConverter.convertCellIndexToColumnName(index));
    }

    @Override
    public int getCellCount() {
        // The count follows the table's column list, not the keys present in this element.
        return this.indexToColumnConverter.getColumnCount();
    }

    public String read(String cellName) {
        JsonElement cellElement = focusToCell(cellName);
        // Objects, arrays, JSON null and missing paths all read as an empty string; numbers and
        // booleans are read as text, so 3 becomes "3".
        if (cellElement != null && cellElement.isJsonPrimitive()) {
            return cellElement.getAsJsonPrimitive().getAsString();
        }
        return "";
    }

    private JsonElement focusToCell(String cellName) {
        cellName = columnNameConverter.convert(cellName);
        return this.iterator.focus(this.element, cellName);
    }

    public JsonElement element() {
        return this.element;
    }

    public void setCellValue(String cell_in_flat, String value) {
        // Only an existing primitive is written; a missing path or a non-primitive is skipped
        // silently.
        JsonElement cell = focusToCell(cell_in_flat);
        if (cell != null && cell.isJsonPrimitive()) {
            update(cell.getAsJsonPrimitive(), value);
        }
    }

    // Writes the primitive's private value through reflection
    private void update(JsonPrimitive primitive, String value) {
        // The primitive is changed in place, so the new value shows in the table's data and the
        // parsed response; it is stored as a String whatever its earlier type.
        Method setValue = null;
        try {
            setValue = primitive.getClass().getDeclaredMethod("setValue", Object.class);
            setValue.setAccessible(true);
            setValue.invoke(primitive, value);
        } catch (Exception e) {
            e.printStackTrace();
            // A reflective call wraps the real error as the cause, so that cause is printed as
            // well.
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            }
            throw new RuntimeException(e);
        } finally {
            // Access is reset in finally, so it is restored even when the call fails.
            if (setValue != null) {
                setValue.setAccessible(false);
            }
        }

    }

    @Override
    public boolean filterRowWithColumnName(String columnName, String condition, String compareValue) {
        return this.filterRowWithColumnValue(this.getCellWithColumName(columnName), condition, compareValue);
    }

    @Override
    public boolean filterRowWithIndex(int columnIndex, String condition, String compareValue) {
        return this.filterRowWithColumnValue(this.getCellWithIndex(columnIndex), condition, compareValue);
    }

    public boolean filterRowWithColumnValue(String columnValue, String condition, String compareValue) {
        // The cell text, empty for non-primitive or missing cells, is compared by FilterMatcher.
        return FilterMatcher.matches(columnValue, condition, compareValue);
    }
}

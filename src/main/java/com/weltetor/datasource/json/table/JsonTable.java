/*
 * Holds one JSON element as a table: an array gives one row per element, and any other element
 * gives a single row. The column path list is set separately and also serves as the
 * index-to-column map that rows use for positional cells. setData picks the row provider that fits
 * the data's shape. Until it is called, rows come from a NullRowProvider.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonElement;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableBuilder;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.GenericTableBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class JsonTable implements AbstractTable, IndexToColumnConverter {
    /**
     * A single shared instance, so setData or setName on it is seen by every holder of NULL.
     */
    public static final JsonTable NULL = new JsonTable("NULL", 0);

    public JsonElement getData() {
        return data;
    }

    private JsonElement data;
    private RowProvider rowProvider = new NullRowProvider();
    private long lastLoadTime = 0L;
    /**
     * Ordered column paths; a path's list position is its cell index.
     */
    List<String> columns = new ArrayList<String>();
    private String name;
    private final int id;

    public JsonTable(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void setColumns(Collection<String> map) {
        // Copies the collection, so later changes to the argument do not reach the table.
        this.columns = new ArrayList<String>(map);
    }

    @Override
    public int getRowCount() {
        // The count comes from the data's shape, not from rowProvider.size.
        if (data == null) {
            return 0;
        } else if (data.isJsonArray()) {
            return data.getAsJsonArray().size();
        } else {
            return 1;
        }
    }

    @Override
    public Vector<AbstractTableRow> getRows() {
        Vector<AbstractTableRow> rowsVector = new Vector<AbstractTableRow>();
        // For an array of three elements this builds rows 0 to 2; for an object, one row at index
        // 0.
        for (int i = 0; i < this.getRowCount(); i++) {
            rowsVector.add(getTableRow(i));
        }
        return rowsVector;
    }

    @Override
    public AbstractTableRow getTableRow(int index) {
        return this.rowProvider.get(index);
    }

    @Override
    public Vector<String> getColumnNames() {
        // Returns a copy, so callers cannot alter the column list through it.
        return new Vector<>(this.columns);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public AbstractTableBuilder getBuilder() {
        return new GenericTableBuilder(this);
    }

    @Override
    public String convertCellIndexToColumnName(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return this.columns.get(index);// index mapped columns list
    }

    @Override
    public int getColumnIndex(String column) {
        // Gives -1 for an unknown column path.
        return this.columns.indexOf(column);
    }

    @Override
    public int getColumnCount() {
        return this.columns.size();
    }

    public void setData(JsonElement data) {
        this.lastLoadTime = System.currentTimeMillis();
        this.data = data;
        // Null data still gets the object adapter, whose size is 0, while getRowCount also reports
        // 0.
        if (data != null && data.isJsonArray())
            this.rowProvider = new JsonArrayToRowProviderAdapter(data.getAsJsonArray(), this);
        else
            this.rowProvider = new JsonObjectToRowProviderAdapter(data, this);
    }

    public void remove(JsonTableRow row) {
        // Only rows from an array adapter are actually removed.
        this.rowProvider.remove(row);
    }
    @Override
    public HashMap<String, HashMap<String, Vector<Integer>>> getColumnIndexes() {
        return null;
    }
}

/*
 * Presents one combination of rows from several tables as a single row, keyed by table name. A
 * qualified name such as orders-id is split at the separator and looked up in that table's row. An
 * unqualified name is tried against each stored row, and numeric access goes through the shared
 * converter to a name first. copy lets the join extend a combination without changing the
 * original.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.json.Strings;
import com.weltetor.datasource.json.table.IndexToColumnConverter;

import java.util.HashMap;
import java.util.Map;

public class JoinedTableRow implements AbstractTableRow {
    final static String EMPTY = "";
    /**
     * Maps each table name to that table's row for this combination; copy duplicates the map but
     * not the rows.
     */
    Map<String, AbstractTableRow> mappedRow = new HashMap<>();
    IndexToColumnConverter converter;
    public static final String JOIN_SEPERATOR = "-";

    public JoinedTableRow(IndexToColumnConverter converter) {
        this.converter = converter;
    }

    @Override
    public String getCellWithColumName(String name) {
        if (!name.contains(JOIN_SEPERATOR)) {
            return tryWithoutTableName(name);
        }
        String[] names = name.split(JOIN_SEPERATOR);
        // Only the first two parts are used, and a table name not in the map yields an empty
        // string.
        return mappedRow.containsKey(names[0]) ? mappedRow.get(names[0]).getCellWithColumName(names[1]) : EMPTY;
    }

    private String tryWithoutTableName(String name) {
        // HashMap order decides which table wins when several hold a non-empty value for the name.
        for (AbstractTableRow rowTable : mappedRow.values()) {
            final String string = rowTable.getCellWithColumName(name);
            if (!Strings.isNullOrEmpty(string)) {
                return string;
            }
        }
        return EMPTY;
    }

    @Override
    public String getCellWithIndex(int index) {
        return getCellWithColumName(converter.convertCellIndexToColumnName(index));
    }


    @Override
    public int getCellCount() {
        return converter.getColumnCount();
    }

    @Override
    public boolean filterRowWithColumnName(String columName, String operator, String value) {
        return FilterMatcher.matches(getCellWithColumName(columName), operator, value);
    }

    @Override
    public boolean filterRowWithIndex(int index, String _operator, String value) {
        return filterRowWithColumnName(converter.convertCellIndexToColumnName(index), _operator, value);
    }

    public void put(String origin, AbstractTableRow tablerowindex) {
        mappedRow.put(origin, tablerowindex);
    }

    public JoinedTableRow copy() {
        JoinedTableRow row = new JoinedTableRow(converter);

        for (String key : mappedRow.keySet()) {
            row.mappedRow.put(key, mappedRow.get(key));
        }

        return row;
    }


}

/*
 * Joins each row of an origin table with the rows of further tables whose join column holds the
 * same text as the origin row's column, keeping origin rows that have no partner. The constructor
 * builds the qualified column list (table name, separator, column name), origin first and then
 * each join in order. join() expands every origin row into JoinedTableRow combinations that share
 * one converter over a copy of that list. Every join compares against the origin row, not against
 * rows added by earlier joins.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.json.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class JoinHelper {
    /**
     * Describes one join: the origin column to read, the table to search, the name to file its
     * rows under in the joined row, and the column compared there.
     */
    public static class JoinElement {
        final String originsColumn;
        final AbstractTable table;
        final String column;
        final String joinTableName;

        public JoinElement(String originsColum, AbstractTable joinedTable, String joinTableName, String joinColumn) {
            this.originsColumn = originsColum;
            this.table = joinedTable;
            this.column = joinColumn;
            this.joinTableName = joinTableName;
        }
    }

    private final AbstractTable origin;
    /**
     * Qualified names such as orders-id, built once in the constructor; getColumns returns this
     * same Vector.
     */
    private Vector<String> columNames = new Vector<>();
    private Collection<JoinElement> joins;

    public JoinHelper(AbstractTable origin, Collection<JoinElement> joins) {
        this.origin = origin;
        this.joins = joins;

        initColumnNames();
    }

    private void initColumnNames() {
        appendNames(origin, origin.getName());

        for (JoinElement join : joins) {
            appendNames(join.table, join.joinTableName);
        }
    }

    private void appendNames(AbstractTable origin, String tablename) {
        for (String columName : origin.getColumnNames()) {
            columNames.add(tablename + JoinedTableRow.JOIN_SEPERATOR + columName);
        }
    }

    public List<AbstractTableRow> join() {
        VectorToColumnNameConverter converter = new VectorToColumnNameConverter((Vector<String>) columNames.clone());
        List<AbstractTableRow> rows = new ArrayList<>();

        for (int rownum = 0; rownum < origin.getRowCount(); rownum++) {
            List<JoinedTableRow> currentRows = new ArrayList<>();
            // Rows are copied before each extension, so combinations never share a map; with 2
            // matches in the first join and 3 in the second, one origin row yields 6 rows.
            JoinedTableRow joinedRow = new JoinedTableRow(converter);

            AbstractTableRow row = origin.getTableRow(rownum);
            joinedRow.put(origin.getName(), row);
            currentRows.add(joinedRow);

            // every join multiplies the current rows by its matching rows
            for (JoinElement join : joins) {
                List<MatchingRow> matchingRows = findMatchingRows(row, join);
                List<JoinedTableRow> allRows = new ArrayList<>();
                for (JoinedTableRow currentJoinedRow : currentRows) {
                    // findMatchingRows never returns an empty list, so an unmatched join
                    // multiplies by one and the origin row survives.
                    for (MatchingRow matchinRow : matchingRows) {
                        JoinedTableRow newRow = currentJoinedRow.copy();
                        newRow.put(matchinRow.tableName, matchinRow.row);
                        allRows.add(newRow);
                    }
                }
                currentRows = allRows;

            }
            for (JoinedTableRow cJoinedRow : currentRows) {
                rows.add(cJoinedRow);
            }
        }

        return rows;
    }

    private class MatchingRow {
        final String tableName;
        final AbstractTableRow row;

        public MatchingRow(String tableName, AbstractTableRow row) {
            this.tableName = tableName;
            this.row = row;
        }
    }

    private List<MatchingRow> findMatchingRows(AbstractTableRow origin, JoinElement join) {
        List<MatchingRow> result = new ArrayList<>();
        // A null or empty origin value matches nothing; otherwise equality is exact,
        // case-sensitive String.equals.
        final String orginCompareString = origin.getCellWithColumName(join.originsColumn);
        if (!Strings.isNullOrEmpty(orginCompareString)) {
            for (AbstractTableRow tableRow : join.table.getRows()) {
                final String rowCompareString = tableRow.getCellWithColumName(join.column);
                if (orginCompareString.equals(rowCompareString)) {
                    result.add(toMatchingRow(join.joinTableName, tableRow));
                }
            }
        }
        // Without any match a single NullRow stands in, so the joined columns read as empty
        // strings.
        if (result.size() == 0) {
            result.add(toMatchingRow(join.table.getName(), new NullRow()));
        }
        return result;
    }

    /**
     * Single-match variant: returns the first equal row in row order, or the shared NullRow.NULL
     * when there is none or when the origin value is empty.
     */
    private MatchingRow findMatchingRow(AbstractTableRow origin, final JoinElement join) {
        final String orginCompareString = origin.getCellWithColumName(join.originsColumn);
        if (Strings.isNullOrEmpty(orginCompareString)) {
            return toMatchingRow(join.table.getName(), NullRow.NULL);
        }

        for (int rowCnt = 0; rowCnt < join.table.getRowCount(); rowCnt++) {
            AbstractTableRow tableRow = join.table.getTableRow(rowCnt);
            final String rowCompareString = tableRow.getCellWithColumName(join.column);
            if (orginCompareString.equals(rowCompareString)) {
                return toMatchingRow(join.joinTableName, tableRow);
            }
        }
        return toMatchingRow(join.table.getName(), NullRow.NULL);
    }

    private MatchingRow toMatchingRow(String originTableName, AbstractTableRow row) {
        return new MatchingRow(originTableName, row);
    }

    public Vector<String> getColumns() {
        return columNames;
    }
}

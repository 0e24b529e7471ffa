/*
 * Orders a table's rows by the text of one column, ascending or descending, into a new list. The
 * inner comparator compares numbers when both cells parse. Otherwise it ranks cells as empty,
 * numeric or other text, and within one rank tries dates through ConditionMatcher before plain
 * text. Every branch multiplies by -1 when descending.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.ConditionMatcher;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class SortHelper {
    private final AbstractTable table;
    private final String column;
    private final boolean asc;


    public SortHelper(AbstractTable table, String column, boolean asc) {
        this.table = table;
        this.column = column;
        this.asc = asc;
    }

    public List<AbstractTableRow> sort() {
        return Stream.of(table.getRows())
                .sorted(new TableRowComparator())
                .collect(Collectors.toList());
    }

    private class TableRowComparator implements Comparator<AbstractTableRow> {

        @Override
        public int compare(AbstractTableRow r1, AbstractTableRow r2) {
            final String cell1 = r1.getCellWithColumName(column);
            final String cell2 = r2.getCellWithColumName(column);

            try {
                // A comma is read as a decimal point, so 1,5 compares as 1.5 and sorts before 2.
                final Double d1 = Double.valueOf(cell1.replace(",", "."));
                final Double d2 = Double.valueOf(cell2.replace(",", "."));
                return d1.compareTo(d2) * (asc ? 1 : -1);
            } catch (Exception e) {
                // Empty cells sort first, then numbers, then other text, keeping the order consistent.
                final int rank1 = rank(cell1);
                final int rank2 = rank(cell2);
                if (rank1 != rank2) {
                    // Ranks 0 and 2 give -2 ascending, so an empty cell precedes text, and +2
                    // descending, so it follows.
                    return (rank1 - rank2) * (asc ? 1 : -1);
                }
                try {
                    // Reached only when both cells share a rank, and the date order is used only
                    // when both cells parse as dates.
                    final Calendar c1 = ConditionMatcher.getDate(cell1);
                    final Calendar c2 = ConditionMatcher.getDate(cell2);
                    if (c1 != null && c2 != null) {
                        return c1.compareTo(c2) * (asc ? 1 : -1);
                    }
                } catch (Exception ex) {
                    // not a date, fall back to comparing the text
                }
            }
            // Otherwise the cells are compared as case-sensitive text.
            return cell1.compareTo(cell2) * (asc ? 1 : -1);
        }
    }

    /**
     * Uses the same comma-tolerant parse as compare, so rank 1 means the number branch would have
     * succeeded for that cell.
     */
    private static int rank(String cell) {
        if (cell.isEmpty()) {
            return 0;
        }
        try {
            Double.valueOf(cell.replace(",", "."));
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }
}

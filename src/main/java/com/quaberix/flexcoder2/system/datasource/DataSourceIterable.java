package com.quaberix.flexcoder2.system.datasource;

import com.quaberix.flexcoder2.items.ItemBase;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterate on each row of dataSourse according to provided fields and return one <T> per row.
 *
 * @param <T> the element type produced per row
 */
public abstract class DataSourceIterable<T> implements Iterable<T> {
    private DataSourceProvider dataSourceProvider;
    private String[] columnNames;
    private AbstractTable table;

    /**
     * Instantiates a new data source iterable.
     *
     * @param dataSourceProvider the data source provider
     * @param columnNames        the field names
     */
    public DataSourceIterable(DataSourceProvider dataSourceProvider, String... columnNames) {
        this.dataSourceProvider = dataSourceProvider;
        this.columnNames = columnNames;
    }

    /**
     * Iterate method that will return an iterator.
     *
     * @return the iterator
     */
    public Iterator<T> iterator() {
        return new DataSourceIterator();
    }

    /**
     * Executed every iteration and returns the element for the current row.
     *
     * @param fields the field values of the current row
     * @return the element for the row
     */
    protected abstract T next(String[] fields);

    private class DataSourceIterator implements Iterator<T> {

        ArrayList<Integer> list = new ArrayList<Integer>();

        /**
         * Each iterator keeps its own position, so two iterators in use at once move independently.
         */
        private int currentIndex = 0;

        public boolean hasNext() {

            // True while currentIndex is below the row count. With 3 rows, indexes 0, 1 and 2 are
            // returned. A missing data source gives no rows.
            return loadTable() != null && loadTable().getRowCount() >= currentIndex + 1;

        }

        private AbstractTable loadTable() {
            // The filtered table is fetched once and reused by all later iterations, even if the
            // data source changes afterwards.
            if (table == null)
                table = dataSourceProvider.getDataSourse() == null ? null : dataSourceProvider.getDataSourse().getFilteredTable();
            return table;
        }

        /**
         * Reads the configured columns of the next row and converts them to an element.
         */
        public T next() {
            T t = null;
            // Callers must check hasNext first; this advances this iterator's index.
            AbstractTableRow tableRow = loadTable().getTableRow(currentIndex++);
            String[] fields = new String[columnNames.length];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = ItemBase.getReplaceStringWithTableRow(tableRow, columnNames[i]);
            }

            t = DataSourceIterable.this.next(fields);

            return t;
        }

        private int parseOrDefault(String value) {
            return Integer.parseInt(value);
        }

        public void remove() {
            throw new RuntimeException("remove operation is not supported");
        }

    }

}

/*
 * Selects the rows of a table that satisfy a list of column filters joined by AND or OR. filter()
 * first decides whether the table's column indexes can answer the query. If they can, it looks up
 * row numbers per filter and intersects or merges them. Otherwise it scans the rows, testing each
 * filter through the row's own matching methods. matchinRow builds an equivalent predicate from
 * the inner Filter bundle.
 */
package com.weltetor.datasource.implementation.filteroperations;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.action.LogicType;
import com.weltetor.datasource.filters.DataSourceFilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class FilterHelper {
    private final Vector<DataSourceFilterItem> filters;
    private final AbstractTable table;
    /**
     * The two paths read this differently: the index path intersects for any value but OR, while
     * the scan path narrows only for AND and merges for any other value.
     */
    private final LogicType logicType;

    private class Filter {
        final String colName;
        final String operator;
        final String propertyValue;
        final int cellIndex;

        public Filter(final String colName, String operator, String propertyValue, int cellIndex) {
            this.colName = colName;
            this.operator = operator;
            this.propertyValue = propertyValue;
            this.cellIndex = cellIndex;
        }
    }

    public FilterHelper(Vector<DataSourceFilterItem> filters, AbstractTable table, LogicType logicType) {
        this.filters = filters;
        this.table = table;
        this.logicType = logicType;
    }

    /**
     * Returns the row numbers stored for this exact column value, or null when the column's map
     * holds no such value; filter() checks first that the column exists and turns a null into an
     * empty list.
     */
    Vector<Integer> getIndexes(String key, String value) {
        return table.getColumnIndexes().get(key).get(value);
    }

    /**
     * Keeps the elements of list1 that list2 contains, in list1's order and with its repeats; each
     * lookup scans list2, so cost grows with the product of the sizes. For [2,5,7] and [5,7,9] it
     * gives [5,7].
     */
    public <T> Vector<T> intersection(Vector<T> list1, Vector<T> list2) {
        Vector<T> list = new Vector<T>();

        for (T t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }

    public List<AbstractTableRow> filter() {
        List<AbstractTableRow> items = new ArrayList<>();
        // The index path needs at least one filter; with none the scan path runs, giving every row
        // under AND and an empty list otherwise.
        boolean indexed = filters.size() > 0 ? true : false;
        HashMap<String, HashMap<String, Vector<Integer>>> indexes = table.getColumnIndexes();
        if (indexes == null || indexes.size() <= 0) {
            indexed = false;
        }
        // the index can only be used when every filter is an equality check on an indexed column
        if (indexed) {
            for (DataSourceFilterItem filterItem : filters) {
                if (!indexed || (!filterItem.getOperator().contentEquals("=") && !filterItem.getOperator().contentEquals("=="))) {
                    indexed = false;
                } else {
                    if (!indexes.containsKey(filterItem.getColumnName())) {
                        indexed = false;
                    }
                }
            }
        }
        if (indexed) {
            Vector<Integer> rowNums = new Vector<>();
            for (DataSourceFilterItem filterItem : filters) {
                Vector<Integer> nums = getIndexes(filterItem.getColumnName(), filterItem.getItemProperty().getPropertyValue());
                if (nums == null) {
                    nums = new Vector<>();
                }
                // The first filter seeds the row set and each later one intersects it under AND.
                // Under OR the lists are merged, so a row hit by two filters is listed once.
                if (filterItem != filters.firstElement() && logicType != LogicType.OR) {
                    Vector<Integer> result = intersection(rowNums, nums);
                    rowNums.removeAllElements();
                    rowNums.addAll(result);
                } else {
                    // With rowNums [1,3] and nums [3,4], removing gives [1] and adding gives
                    // [1,3,4].
                    rowNums.removeAll(nums);
                    rowNums.addAll(nums);
                }
            }
            List<AbstractTableRow> temprows = new ArrayList<>();
            // Row numbers are positions in table.getRows(), so the result follows the order in
            // which the filters produced them, not table order.
            for (int row : rowNums) {
                temprows.add(table.getRows().get(row));
            }
            items.addAll(temprows);
        } else {
            items = new Vector<AbstractTableRow>(table.getRows());
            if (logicType == LogicType.AND) {
                for (final DataSourceFilterItem filterItem : filters) {
                    final String itemValue = filterItem.getItemProperty().getPropertyValue();
                    // A null value skips the filter, as does an empty pattern for like, beginWith
                    // or endWith, so such filters leave the rows unchanged.
                    if (itemValue == null || ((filterItem.getOperator().contentEquals("like") || filterItem.getOperator().contentEquals("beginWith") || filterItem.getOperator().contentEquals("endWith")) && itemValue.length() == 0)) {
                        continue;
                    }
                    final int cellIndex = table.getColumnIndex(filterItem.getColumnName());
                    if (cellIndex > -1 && cellIndex < table.getColumnNames().size()) {
                        // Each filter narrows the output of the previous one, so the result is the
                        // rows passing all applied filters, in table order.
                        items = Stream.of(items)
                                .filter(new Predicate<AbstractTableRow>() {
                                    @Override
                                    public boolean test(AbstractTableRow row) {
                                        return row.filterRowWithIndex(cellIndex, filterItem.getOperator(), itemValue);
                                    }
                                })
                                .collect(Collectors.toList());
                    } else {
                        items = Stream.of(items)
                                .filter(new Predicate<AbstractTableRow>() {
                                    @Override
                                    public boolean test(AbstractTableRow row) {
                                        return row.filterRowWithColumnName(filterItem.getColumnName(), filterItem.getOperator(), itemValue);
                                    }
                                })
                                .collect(Collectors.toList());
                    }

                }
            } else {
                items = new ArrayList<>();
                // Every filter tests the full row list, not the rows already collected, and this
                // path passes each filter's value as is, without the null or empty-pattern skip.
                List<AbstractTableRow> potentionalItems = new Vector<AbstractTableRow>(table.getRows());
                for (DataSourceFilterItem filterItem : filters) {
                    final DataSourceFilterItem finalFilterItem = filterItem;
                    List<AbstractTableRow> collectedItems = Stream.of(potentionalItems)
                            .filter(new Predicate<AbstractTableRow>() {
                                @Override
                                public boolean test(AbstractTableRow row) {
                                    return row.filterRowWithColumnName(finalFilterItem.getColumnName(), finalFilterItem.getOperator(), finalFilterItem.getItemProperty().getPropertyValue());
                                }
                            })
                            .collect(Collectors.toList());
                    // Removing then adding keeps each row once, and a row hit again moves to the
                    // position of its latest match: matches [r0,r1] then [r1,r2] give [r0,r1,r2].
                    items.removeAll(collectedItems);
                    items.addAll(collectedItems);
                }
            }
        }
        return items;
    }

    /**
     * Reads the cell by position when the filter carries a non-negative index, else by column
     * name, and leaves the comparison to FilterMatcher with the filter's operator and value.
     */
    private Predicate<AbstractTableRow> matchinRow(final Filter filter) {
        return new Predicate<AbstractTableRow>() {
            @Override
            public boolean test(AbstractTableRow row) {
                String cellValue = filter.cellIndex > -1 ? row.getCellWithIndex(filter.cellIndex) : row.getCellWithColumName(filter.colName);
                return FilterMatcher.matches(cellValue, filter.operator, filter.propertyValue);
            }
        };
    }

}

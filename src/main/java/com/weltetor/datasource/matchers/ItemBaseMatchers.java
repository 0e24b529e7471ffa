/*
 * Builds item matchers that select items either by data source id or by the id of their data
 * source's where-table.
 */
package com.weltetor.datasource.matchers;

public class ItemBaseMatchers {

    public static ItemBaseMatcher usingDataSource(final int dataSourceID) {
        return new ItemBaseMatcher() {

            @Override
            public boolean matches(IItembase item) {
                return item.getDataSourceId() == dataSourceID;
            }
        };
    }

    public static ItemBaseMatcher usingTable(final int tableID) {
        return new ItemBaseMatcher() {

            @Override
            public boolean matches(IItembase item) {
                // Items without a data source never match, so getWhereTable is only reached when a
                // data source exists.
                return item.getDataSource() != null && item.getDataSource().getWhereTable().getId() == tableID;
            }
        };
    }
}

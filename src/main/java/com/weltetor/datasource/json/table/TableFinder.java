/*
 * Looks up a table by its own name or by its data source's name.
 */
package com.weltetor.datasource.json.table;

import com.weltetor.datasource.AbstractTable;

public interface TableFinder {
    AbstractTable fromName(String tableName);
    AbstractTable fromDataSourceName(String dataSourceName);
}

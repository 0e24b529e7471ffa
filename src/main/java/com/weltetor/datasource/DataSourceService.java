/*
 * Creates table providers and a cache for a data source, and maps an id.
 */
package com.weltetor.datasource;

import com.weltetor.datasource.implementation.DataSource;

public interface DataSourceService {

	AbstractTableProvider newTable();

	AbstractTableProvider newEmptyTableProvider();

	DataSourceCache newCache(DataSource ds);

	int getId(int id);
}

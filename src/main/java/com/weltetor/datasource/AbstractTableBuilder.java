/*
 * A chainable builder: join, filter, virtual column, distinct and order each return a builder, and
 * build produces the resulting table.
 */
package com.weltetor.datasource;

import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.JoinFilter;
import com.weltetor.datasource.filters.VirtualColumn;

public interface AbstractTableBuilder {

	AbstractTableBuilder join(JoinFilter jf);

	AbstractTable build();

	AbstractTableBuilder filter(DataSourceFilter filter);

	AbstractTableBuilder withVirtualColumns(VirtualColumn col);

	AbstractTableBuilder distinct(String columnName);

	AbstractTableBuilder order(String columnName, String type);

}

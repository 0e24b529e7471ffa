package com.quaberix.flexcoder2.system.datasource;

import com.weltetor.datasource.implementation.DataSource;

/**
 * The Interface DataSourceProvider.
 */
public interface DataSourceProvider {

	/**
	 * Gets the dataSourse.
	 *
	 * @return the data source
	 */
	DataSource getDataSourse();
}

/*
 * A DataSourceCache that never holds data: save discards the table, hasAvailableCache is false,
 * and getCached throws, so callers must check availability first.
 */
package com.weltetor.datasource;

public class NullDataSourceCache implements DataSourceCache {

	private static final NullDataSourceCache instance = new NullDataSourceCache();

	public static DataSourceCache instance() {
		return instance;
	}

	@Override
	public void save(AbstractTable table) {

	}

	@Override
	public boolean hasAvailableCache() {
		return false;
	}

	@Override
	public AbstractTable getCached() {
		throw new UnsupportedOperationException();
	}
}

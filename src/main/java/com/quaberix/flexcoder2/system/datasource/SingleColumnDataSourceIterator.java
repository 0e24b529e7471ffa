package com.quaberix.flexcoder2.system.datasource;

/**
 * The Class SingleColumnDataSourceIterator.
 *
 * @param <T> the element type produced per row
 */
public abstract class SingleColumnDataSourceIterator<T> extends DataSourceIterable<T> {

	/**
	 * Instantiates a new dataSourse column iterator.
	 *
	 * @param columnName the column name
	 * @param dataSourceProvider the data source provider
	 */
	public SingleColumnDataSourceIterator(final String columnName, final DataSourceProvider dataSourceProvider) {
		// With one column, fields always holds exactly one value, which next(String[]) passes on
		// to next(String).
		super(dataSourceProvider, columnName);

	}

	@Override
    protected T next(String[] fields) {
		return next(fields[0]);
	}

	/**
	 * Every iteration on value.
	 *
	 * @param value the value
	 * @return the element for the row
	 */
    protected abstract T next(String value);

}

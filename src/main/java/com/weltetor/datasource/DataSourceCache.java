package com.weltetor.datasource;

/**
 * This interface defines the methods that cache a table object.
 */
public interface DataSourceCache {

	/**
	 * Checks whether the cache is available and still active.
	 * @return true if cache is ready to use
	 */
	boolean hasAvailableCache();
	
	/**
	 * Do necessary job to make this object cached. 
	 * @param table 
	 */
	void save(AbstractTable table);

	/**
	 * Constructs back the cached {@link AbstractTable}.
	 * @return the cached {@link AbstractTable}
	 */
	AbstractTable getCached();
}

/*
 * Resolves table references by name for the datasource library, either directly through
 * TableManager or through the filtered table of a data source from DataSourceManager. A missing
 * data source or table comes back as NullTable.NULL, so neither lookup returns null. The single
 * instance is created when the class loads and is shared through instance().
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.DataSourceManager;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.implementation.NullTable;
import com.weltetor.datasource.json.table.TableFinder;

public class JoinItemToAbstractTableFinder implements TableFinder {

	private static TableFinder _instance = new JoinItemToAbstractTableFinder();

	public static TableFinder instance() {
		return _instance;
	}

	private JoinItemToAbstractTableFinder() {
	}

	@Override
	public AbstractTable fromName(String name) {
		return nonNull(TableManager.getInstance().getTable(name));
	}

	private AbstractTable nonNull(AbstractTable table) {
		return table == null ? NullTable.NULL : table;
	}

	@Override
	public AbstractTable fromDataSourceName(String dataSourceName) {
		// An unknown data source name yields NullTable.NULL without consulting any table.
		DataSource dataSource = DataSourceManager.getInstance().getByName(dataSourceName);
		if (dataSource == null) {
			return NullTable.NULL;
		}
		return nonNull(dataSource.getFilteredTable());
	}
}

/*
 * Resolves a join filter's join table by passing its join-table name to TableManager and returning
 * the table found there.
 */
package com.quaberix.flexcoder2.system;

import com.weltetor.datasource.filters.JoinFilterItem;

public class JoinFilterExtension {

	public static Table getJoinTable(JoinFilterItem filter) {
		String tableName = filter.getJoinTableName();

		return TableManager.getInstance().getTable(tableName);
	}

}

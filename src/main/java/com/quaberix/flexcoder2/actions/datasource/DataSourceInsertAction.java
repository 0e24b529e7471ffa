/*
 * Inserts into the edit target by passing the helper's SET filter to Insert, then refreshes bound
 * items on the current page. Errors are logged, and perform returns null.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;
import android.util.Log;

import com.weltetor.datasource.action.SqlEditable;
import com.weltetor.datasource.filters.DataSourceFilter;

public class DataSourceInsertAction extends DataSourceEditAction {

	public DataSourceInsertAction(Context context) {
		super(context, DATASOURCE_INSERT);
		helper().setFilterSET(new DataSourceFilter(1));
	}

	@Override
	public String perform() {
		try {
			SqlEditable table = getEditable();
			DataSourceFilter filterSET = helper().getFilterSET();
			table.Insert(filterSET);
			refreshBoundedItems();
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}		
		return null;
	}
}

package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;
import android.util.Log;

import com.weltetor.datasource.action.SqlEditable;
import com.weltetor.datasource.filters.DataSourceFilter;

public class DataSourceDeleteAction extends DataSourceEditAction {

	public DataSourceDeleteAction(Context _context) {
		super(_context, DATASOURCE_DELETE);
		// Filter 1 is registered as SET and filter 2 as WHERE, matching the update action.
		helper().setFilterSET(new DataSourceFilter(1));
		helper().setFilterWHERE(new DataSourceFilter(2));
	}

	@Override
	public String perform() {
		try {
			SqlEditable editable = getEditable();
			DataSourceFilter filter = helper().getFilterWHERE();
			// Content that gives no WHERE condition keeps its delete condition under SET.
			if (filter.getItemCount() == 0)
				filter = helper().getFilterSET();
			
			// The condition is passed to Delete, together with the target logic type.
			editable.Delete(filter, helper().getTargetLogicType());
			// Bound items are refreshed only when Delete returns without throwing.
			refreshBoundedItems();
		} catch (Exception ex) {	
			Log.e(TAG, ex.getMessage());
		}

		return null;
	}

}

/*
 * Updates the edit target by passing the helper's SET and WHERE filters and its target logic type
 * to Update. On success it refreshes the current page's items bound to the target. Failures print
 * a stack trace, and perform returns null.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.weltetor.datasource.action.SqlEditable;
import com.weltetor.datasource.filters.DataSourceFilter;

public class DataSourceUpdateAction extends DataSourceEditAction {

	public DataSourceUpdateAction(Context context) {
		super(context, DATASOURCE_UPDATE);
		helper().setFilterSET(new DataSourceFilter(1));
		helper().setFilterWHERE(new DataSourceFilter(2));
	}

	@Override
	public String perform() {
		try {
			SqlEditable table = getEditable();
			DataSourceFilter filterSET = helper().getFilterSET();
			DataSourceFilter filterWHERE = helper().getFilterWHERE();
			// The refresh below runs only when Update returns without throwing.
			table.Update(filterSET, filterWHERE, helper().getTargetLogicType());
			refreshBoundedItems();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}

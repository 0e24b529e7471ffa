/*
 * Returns, as text, the row count of the data source behind the item named by the "Source"
 * property. toString shows the type with that source.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class DataSourceRowCountAction extends Action {

	private static String SOURCE = "Source";

	public DataSourceRowCountAction(Context _context) {
		super(_context, Action.DATASOURCE_ROW_COUNT);
	}

	@Override
	public String perform() {
		String result = null;
		
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			
			if (sourceProperty != null) {								
				// Concatenation with "" turns the count into text, so 12 becomes "12"; with no
				// Source property or on any failure the result stays null.
				result = "" + sourceProperty.getItem().getDataSource().getrowCount();
			}
		} catch (Exception ex) {
		}
		
		return result;
	}
	
	public String toString() {
		String result = type;

		if (result.compareTo("") != 0) {
			ItemProperty sourceProperty = getActionProperty(SOURCE);

			if (sourceProperty != null) {
				result += " (" + sourceProperty.toString() + ")";
			}
		} else {
			result = super.toString();
		}

		return result;
	}
	

}

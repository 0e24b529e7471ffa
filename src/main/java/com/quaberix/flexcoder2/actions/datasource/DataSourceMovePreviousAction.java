/*
 * Steps the item named by the "Source" property back to its previous record and reloads it to show
 * that record. A missing property does nothing, and any exception is swallowed.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class DataSourceMovePreviousAction extends Action {

	private static String SOURCE = "Source";

	public DataSourceMovePreviousAction(Context _context) {
		super(_context, Action.DATASOURCE_MOVE_PREVIOUS);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);			

			if (sourceProperty != null) {				
				sourceProperty.getItem().movePrevious();
				sourceProperty.getItem().load();
			}
		} catch (Exception ex) {
		}

		return null;
	}

}

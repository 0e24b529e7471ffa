/*
 * Advances the item named by the "Source" property to its next record and reloads it to show that
 * record. A missing property does nothing, and any exception is swallowed.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class DataSourceMoveNextAction extends Action {

	private static String SOURCE = "Source";

	public DataSourceMoveNextAction(Context _context) {
		super(_context, Action.DATASOURCE_MOVE_NEXT);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);			

			if (sourceProperty != null) {				
				sourceProperty.getItem().moveNext();
				sourceProperty.getItem().load();
			}
		} catch (Exception ex) {
		}

		return null;
	}

}

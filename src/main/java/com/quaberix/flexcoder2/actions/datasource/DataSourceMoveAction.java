/*
 * Moves the item named by the "Assign" property to a record. The record comes from the value of
 * the "Source" property. The item is reloaded after the move so it shows that record. Exceptions
 * are swallowed, and perform returns null.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class DataSourceMoveAction extends Action {
	
	private static String SOURCE = "Source";
	private static String ASSIGN = "Assign";

	public DataSourceMoveAction(Context _context) {
		super(_context, Action.DATASOURCE_MOVE);
	}

	@Override
	public String perform() {
		// Without a Source property the move is still made, with an empty record value.
		String recno = "";

		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			ItemProperty assignProperty = getActionProperty(ASSIGN);

			if (sourceProperty != null) {
				recno = sourceProperty.getPropertyValue();
			}

			if (assignProperty != null) {
				// The move comes before load, so the reload reads the newly selected record.
				assignProperty.getItem().move(recno);
				assignProperty.getItem().load();
			}

		} catch (Exception ex) {
		}

		return null;
	}

	@Override
	public String toString() {
		String result = super.type;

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

/*
 * Clears every row of the data source behind the item named by the "Source" action property, then
 * refocuses it when that item is a Tree. perform does its work for the side effect only and
 * returns null; toString labels the action with the source's name.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.system.AndroidDataSourceExtensions;
import com.quaberix.flexcoder2.tree.Tree;

public class ClearTableAction extends Action {

	/**
	 * Key used with getActionProperty to find the property whose item owns the data source.
	 */
	private static String SOURCE = "Source";
	
	public ClearTableAction(Context context) {
		super(context, CLEAR_TABLE);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			// With no Source property nothing is cleared; any exception thrown here or below is
			// swallowed, and the method still returns null.
			if (sourceProperty != null) {
				ItemBase item = sourceProperty.getItem();
				AndroidDataSourceExtensions.clearTable(item.getDataSource());
				// After the rows are gone, a Tree is moved back to its first group (index 0) and
				// its selection animation is forced.
				if (item instanceof Tree) {
					((Tree)item).setFocusedGroupByIndex(0, false);
					((Tree)item).animateSelectedItemForced();
				}
			}
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	public String toString() {
		// An empty type falls back to the base label; otherwise the form is "type (source)", or
		// the bare type when no Source is set.
		if (type.compareTo("") !=0) {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			if (sourceProperty != null) {
				String begin = type + " (";
				String name = sourceProperty.toString();
				String ending = ")";
				
				return begin + name + ending;
			} else {
				return type;
			}
		} else {
			return super.toString();
		}
	}
}

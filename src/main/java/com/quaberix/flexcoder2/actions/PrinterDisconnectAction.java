/*
 * Disconnects the system printer item named by the Source property, passing itself as the
 * requesting action. Only an item whose type is SYSTEMPRINTER is touched; other items, a missing
 * source and any exception all end quietly with null. toString shows the type, with the source
 * label in parentheses when that label is non-empty.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.printer.SystemPrinterObject;

public class PrinterDisconnectAction extends Action {
	private static String SOURCE = "Source";

	public PrinterDisconnectAction(Context context) {
		super(context, PRINTER_DISCONNECT);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				ItemBase item = sourceProp.getItem();
				if (item != null) {
					if (item.objectType
							.compareTo(ItemConsts.SYSTEMPRINTER) == 0) {
						((SystemPrinterObject) item).disconnect(this);
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	@Override
	public String toString(){
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			ItemProperty p = getActionProperty(SOURCE);
			if (p != null && (p.toString().compareTo("")) != 0) {
				defaultValue = defaultValue + " (" + p.toString() + ")";
			}
			return defaultValue;
		}
		return super.toString();
	}

	/**
	 * Registers the events the system printer fires on this action.
	 */
	public void initEvents() {
		// Only a success event is registered here, while the connect action also declares start
		// and error.
		events.add(new Event(context, Event.ON_SUCCESS));
	}
}

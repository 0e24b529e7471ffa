/*
 * Connects the system printer item named by the Source property, using the Printer Model
 * property's value and passing itself to the printer's connect call. The action declares start,
 * success and error events, and perform returns null whether the connection is started or skipped.
 * toString labels the action with its type and source.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.printer.SystemPrinterObject;

public class PrinterConnectAction extends Action {
	private static String SOURCE = "Source";
	private static String PRINTER_MODEL = "Printer Model";

	public PrinterConnectAction(Context context) {
		super(context, PRINTER_CONNECT);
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
						// Read only after the type check; a missing Printer Model property throws
						// inside the try, and the connect call is skipped.
						ItemProperty printerModel = getActionProperty(PRINTER_MODEL);
						((SystemPrinterObject) item).connect(
								printerModel.getPropertyValue(), this);
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		// With type T and a source shown as Printer1 this gives T (Printer1); an empty source
		// label leaves just T, and an empty type falls back to the base label.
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
		events.add(new Event(context, Event.ON_START));
		events.add(new Event(context, Event.ON_SUCCESS));
		events.add(new Event(context, Event.ON_ERROR));
	}
}

/*
 * Sends the item in the Print Item property to the system printer named by Source, with a width
 * and paper type read from two more properties. Any failure, including a non-numeric width, is
 * caught, its stack trace is printed, and nothing is printed. toString labels the action by its
 * print item rather than its source.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.printer.SystemPrinterObject;

public class PrinterPrintAction extends Action {
	private static String SOURCE = "Source";
	private static String PRINT_ITEM = "Print Item";
	private static String PRINT_WIDTH = "Print Width";
	private static String PAPER_TYPE = "Paper Type";

	public PrinterPrintAction(Context context) {
		super(context, PRINTER_PRINT);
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
						ItemProperty printItem = getActionProperty(PRINT_ITEM);
						ItemProperty width = getActionProperty(PRINT_WIDTH);
						// Each of the three extra properties must exist; a null one throws a
						// NullPointerException that skips the print.
						String paperType = getActionProperty(PAPER_TYPE).getPropertyValue();
						// The width text must parse as a decimal int: "384" gives 384, while
						// "384mm" throws NumberFormatException.
						int printWidth = Integer.valueOf(width.getPropertyValue());
						((SystemPrinterObject) item).print(printItem.getItem(),
								printWidth, paperType, this);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			ItemProperty p = getActionProperty(PRINT_ITEM);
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
		events.add(new Event(context, Event.ON_ERROR));
	}
}

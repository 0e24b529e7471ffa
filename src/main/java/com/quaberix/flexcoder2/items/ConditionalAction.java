/*
 * An Action that reports a boolean result as an ON_TRUE or ON_FALSE event; initEvents registers
 * both events.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConditionalAction extends Action {

	public ConditionalAction(Context context, String uniqueId) {
		super(context, uniqueId);
	}

	/**
	 * Subclasses call this with their result to pick which event runs.
	 */
	protected void throwEvent(boolean data) {
		if(data)
			performEvent(Event.ON_TRUE);
		else
			performEvent(Event.ON_FALSE);

	}
	protected void throwErrorEvent(Exception ex)
	{
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));

	}
	@Override
	public void initEvents()
	{
		Event event = new Event(context,Event.ON_TRUE);
		events.add(event);

		event = new Event(context,Event.ON_FALSE);
		events.add(event);
	}

}

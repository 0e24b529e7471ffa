/*
 * Opens the device's messaging app with a recipient and a body filled in from the Number and
 * Message properties, through a view intent started on the shared DynamicActivity. This code does
 * not send the message itself, and perform always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;

public class SendSMSAction extends Action {

	private static String NUMBER = "Number";
	private static String MESSAGE = "Message";

	public SendSMSAction(Context context) {
		super(context, SENDSMS);
	}

	@Override
	public String perform() {
		sendSMS();
		return null;
	}

	public void sendSMS() {
		try {
			Log.e("SendSMSAction", "sendSMS");
			ItemProperty numberProp = getActionProperty(NUMBER);
			ItemProperty messageProp = getActionProperty(MESSAGE);
			String msg = messageProp.getPropertyValue();
			// A missing Number gives "sms:" with no recipient, while a missing Message throws, and
			// the catch only prints the trace.
			String num = ((numberProp != null) ? numberProp.getPropertyValue()
					: "");

			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("sms:" + num));
			smsIntent.putExtra("sms_body", msg);
			DynamicActivity.instance.startActivity(smsIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initEvents() {
		Event event = new Event(context, Event.ON_SUCCESS);
		events.add(event);

		Event eventError = new Event(context, Event.ON_ERROR);
		events.add(eventError);
	}
}

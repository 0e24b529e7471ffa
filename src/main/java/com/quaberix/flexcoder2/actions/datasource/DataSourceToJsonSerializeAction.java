/*
 * Serialises the data source behind the item named by the "Source" property into a JSON string
 * with DataSourceJsonSerializer and returns it.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.weltetor.datasource.serialization.DataSourceJsonSerializer;

public class DataSourceToJsonSerializeAction extends Action {

	private static String SOURCE = "Source";
	
	public DataSourceToJsonSerializeAction(Context context) {
		super(context, Action.DATASOURCE_TO_JSON);
	}

	@Override
	public String perform() {
		String result = null;
		
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);			
			DataSourceJsonSerializer dssj = new DataSourceJsonSerializer();
			// A missing Source property throws here; the catch prints it and null is returned.
			result = dssj.serialize(sourceProperty.getItem().getDataSource());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}


}

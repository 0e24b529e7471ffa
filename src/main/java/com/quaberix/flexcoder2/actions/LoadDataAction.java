/*
 * Loads data into the data source bound to the item in the first action property. It runs one of
 * two paths: a REST/JSON path, or an XML query path through LoadDataAndroidImp. Both paths work
 * through a shared LoadDataExecuteHelper that holds this action. The loaders report back by
 * calling triggerEvent, which first notifies an optional HttpListener on ON_ERROR or ON_FINISH and
 * then fires the configured event. refresh redraws every page item bound to the same data source
 * id.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.weltetor.datasource.action.ILoadDataAction;
import com.weltetor.datasource.action.LoadDataExecuteHelper;
import com.weltetor.datasource.action.WebJsonDataModelLoadDataImp;
import com.weltetor.datasource.connection.HtmlMethodType;
import com.weltetor.datasource.connection.RestModel;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.httpclient.RestResponseProviderAdapter;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class LoadDataAction extends Action implements ILoadDataAction
{
	/**
	 * Built during field initialisation with this, so the helper holds the action before the
	 * constructor body runs.
	 */
	private LoadDataExecuteHelper helper = new LoadDataExecuteHelper(this);

	private LoadDataAndroidImp loadDataAndroidImp = new LoadDataAndroidImp(helper);

	HttpListener httpListener;
	public LoadDataAction(Context context)
	{
		super(context, LOAD_DATA);
	}

	@Override
	public String perform()
	{
		// The JSON path is used only when a target data source exists and has the JSON web type.
		// Every other case, including no data source, takes the XML query path.
		if (getTargetDataSource() != null && getTargetDataSource().isJsonWebDataModelType())
		{
			return new WebJsonDataModelLoadDataImp(helper, new RestResponseProviderAdapter()).perform();
		}
		return new LoadDataAndroidImp(helper).perform();
	}

	@Override
	public String toString()
	{
		try
		{
			// Unlike perform, this does not check for null. A null data source throws here, and
			// the catch returns an empty string.
			if (getTargetDataSource().isJsonWebDataModelType())
			{
				String actionXml = super.toString();
				RestModel json = new WebJsonDataModelLoadDataImp(helper, new RestResponseProviderAdapter()).getJsonTableProvider().getModel();

				// A POST with form-data produces, for example, "<action> | URL = u | key1 = v1 |
				// key2 = v2"; any other method appends only the URL.
				if (json.getMethodType() == HtmlMethodType.POST)
				{
					String url = json.getUrl();
					actionXml += " | URL = " + url;

					String type = json.getBody().getType();

					if (type.contentEquals("raw"))
					{
						actionXml += " | \n raw = " + json.getBody().helper().asRaw().getBindedData();
					} else if (type.contentEquals("form-data"))
					{
						Map items = json.getBody().helper().asFormData().data();
						Iterator itemsIterator = items.entrySet().iterator();

						while (itemsIterator.hasNext())
						{
							Map.Entry entry = (Map.Entry) itemsIterator.next();
							// The casts expect String keys and values. Any other type throws
							// ClassCastException, and the method then returns "".
							actionXml += " | " + (String) entry.getKey() + " = " + (String) entry.getValue();
						}
					}
				} else
				{
					String url = json.getUrl();
					actionXml += " | URL = " + url;
				}

				return actionXml;
			} else
			{
				return super.toString() + XMLManager.getInstance().createQueryParamLog(getProperties(), helper.isForced());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public void setHttpListener(HttpListener listener)
	{
		this.httpListener = listener;
	}

	@Override
	public void initEvents()
	{
		Event eStart = new Event(context, Event.ON_START);
		this.events.add(eStart);
		Event eFinish = new Event(context, Event.ON_FINISH);
		this.events.add(eFinish);
		Event eError = new Event(context, Event.ON_ERROR);
		this.events.add(eError);
		Event eExpirationTime = new Event(context, Event.ON_EXPIRE_TIME_ACTIVE);
		this.events.add(eExpirationTime);
	}

	@Override
	public Vector<IItemProperty> getProperties()
	{
		return actionProperties;
	}

	@Override
	public DataSource getTargetDataSource()
	{
		// Requires at least one action property, and the first must be an ItemProperty whose item
		// carries the data source; otherwise this throws.
		ItemProperty property = (ItemProperty) actionProperties.get(0);
		return property.getItem().getDataSource();
	}

	@Override
	public void refresh()
	{
		Log.i("LoadDataAction", "refresh()");

		ItemProperty property = (ItemProperty) actionProperties.get(0);
		int dataSourceId = getTargetDataSource().getId();

		Page page = property.getOwnerPage();
		if (page != null)
		{
			// Items are matched by data source id rather than by reference, so every item on the
			// owner page bound to the same source is refreshed.
			for (int c = 0; c < page.getItemSize(); c++)
			{
				ItemBase item = page.getItemByIndex(c);
				if (item.getDataSource() != null)
				{
					if (item.getDataSource().getId() == dataSourceId)
					{
						item.refresh();
					}
				}

			}
		}
	}

	@Override
	public String triggerEvent(String eventName)
	{
		Log.i("LoadDataAction", "Event:" + eventName);
		String result = null;

		// The listener is told before performEvent runs. It receives an empty exception or an
		// empty byte array, so it gets no error detail or payload.
		if (Event.ON_ERROR.equals(eventName))
		{
			if (httpListener != null)
			{
				httpListener.onError(new Exception(), false);
			}
		} else if (Event.ON_FINISH.equals(eventName))
		{
			if (httpListener != null)
			{
				httpListener.onReturn(new byte[] {});
			}
		}

		performEvent(eventName);
		return result;
	}
}

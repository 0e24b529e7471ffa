/*
 * Runs the XML-query load for a LoadDataAction. It builds query parameters from the action's
 * properties, sends them through ConnectionManager with itself as listener, and turns the replies
 * into triggerEvent calls on the owning action. The helper passed in supplies both the action and
 * the force flag.
 */
package com.quaberix.flexcoder2.actions;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.EditBox;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.managers.ConnectionManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.weltetor.datasource.action.LoadDataExecuteHelper;

public class LoadDataAndroidImp implements HttpListener
{

	private LoadDataExecuteHelper loadDataExecuteHelper;

	public LoadDataAndroidImp(LoadDataExecuteHelper helper)
	{
		this.loadDataExecuteHelper = helper;
	}

	public String perform()
	{
		try
		{
			EditBox.closeKeyboardFromActiveEditbox();
			// Any exception from closing the keyboard or from the load returns null.
			return this.perform(this.loadDataExecuteHelper.isForced());
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	private String perform(boolean force)
	{
		try
		{
			String check = XMLManager.getInstance().createQueryParamXML(loadDataExecuteHelper.getLoadDataAction().getProperties(), force);
			// A null query result means the expire-time path is taken instead of a request. An
			// empty string does nothing. Any other text fires ON_START, then rebuilds the same XML
			// with the same arguments and sends it.
			if (check != null)
			{
				if (check.compareTo("") != 0)
				{
					loadDataExecuteHelper.getLoadDataAction().triggerEvent(Event.ON_START);
					String parameters = XMLManager.getInstance().createQueryParamXML(loadDataExecuteHelper.getLoadDataAction().getProperties(), force);
					ConnectionManager.getInstance().loadData(parameters, this);
				}
			} else
			{
				loadDataExecuteHelper.performExpireTime();
			}
		}
		catch (Exception ex)
		{
		}
		return null;
	}

	@Override
	public void onHttpConnect(String source)
	{

	}

	@Override
	public void onReturn(byte[] response)
	{

		String str = new String(response);

		// ON_FINISH is posted to the UI thread through DynamicActivity.instance, and the response
		// text is not passed on. onError below calls triggerEvent on whichever thread delivers the
		// callback.
		DynamicActivity.instance.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				LoadDataAndroidImp.this.loadDataExecuteHelper.getLoadDataAction().triggerEvent(Event.ON_FINISH);

			}
		});

	}

	@Override
	public void onProgress(int percent)
	{

	}

	@Override
	public void onError(Exception e, boolean showedMsg)
	{
		loadDataExecuteHelper.getLoadDataAction().triggerEvent(Event.ON_ERROR);
	}

}

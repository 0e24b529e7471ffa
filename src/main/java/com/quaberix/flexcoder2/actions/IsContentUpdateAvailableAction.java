/*
 * Asks the server whether new content is available and turns the answer into ON_TRUE, ON_FALSE or
 * ON_ERROR events. perform reads the "Run Mode" property and decides whether this call may send a
 * request. If it may, it passes itself as the HttpListener, and the connection manager reports
 * back through onHttpConnect (ON_START), onReturn or onError. The two ONCE modes read static flags
 * on DynamicActivity and register a one-time reference there, which later calls check before
 * triggering again. ResultItem parses the XML reply into a status string.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.managers.ConnectionManager;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IsContentUpdateAvailableAction extends Action implements HttpListener
{

	/**
	 * Constants are matched against the property text after spaces become underscores, and the
	 * match is case-sensitive: "ONCE ON OPEN APPLICATION" gives ONCE_ON_OPEN_APPLICATION.
	 */
	enum MODES { NONE, ALWAYS, ONCE_ON_GO_FOREGROUND, ONCE_ON_OPEN_APPLICATION};

	private final String RUN_MODE = "Run Mode";
	
	public IsContentUpdateAvailableAction(Context context)
	{
		super(context, IS_CONTENT_UPDATE_AVAILABLE);
	}

	@Override
	public String perform() {
		try
		{
			// If the property lookup yields null, the dereference throws, the catch below only
			// prints the trace, and no request is sent.
			MODES mode = detectMode(getActionProperty(RUN_MODE).getPropertyValue());
			boolean isValidTriggerMode = false;
			if (mode == MODES.ALWAYS)
			{
				isValidTriggerMode = true;
			}
			else if ((mode == MODES.ONCE_ON_GO_FOREGROUND) &&
					(DynamicActivity.isApplicationForeground == true) &&
					(!DynamicActivity.OneTimeReferenceFactory.isReferenceUsed(DynamicActivity.OneTimeReferenceFactory.APP_FOREGROUND)))
			{
				// The reference is registered before the request goes out, so the isReferenceUsed
				// check above sees it on the next call whatever this request's outcome.
				DynamicActivity.OneTimeReferenceFactory.newReference(DynamicActivity.OneTimeReferenceFactory.APP_FOREGROUND);
				isValidTriggerMode = true;				
			}
			else if ((mode == MODES.ONCE_ON_OPEN_APPLICATION) &&
					(DynamicActivity.isApplicationOpened == true) &&
					(!DynamicActivity.OneTimeReferenceFactory.isReferenceUsed(DynamicActivity.OneTimeReferenceFactory.APP_OPEN)))
			{
				DynamicActivity.OneTimeReferenceFactory.newReference(DynamicActivity.OneTimeReferenceFactory.APP_OPEN);
				isValidTriggerMode = true;
			}
			
			// NONE, or a ONCE mode whose conditions fail, leaves the flag false and nothing is
			// sent. perform returns null either way, because the answer arrives only through the
			// listener callbacks.
			if (isValidTriggerMode == true)
				ConnectionManager.getInstance().isContentUpdateAvailable(this);
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
    	return null;
	}
	
	/**
	 * Any failure falls back to NONE: a null argument throws in replaceAll, and text matching no
	 * constant throws in valueOf. For example "ALWAYS" gives ALWAYS, but "Always" gives NONE.
	 */
	MODES detectMode(String runMode)
	{
		MODES res = MODES.NONE;
		try
		{
			runMode = runMode.replaceAll(" ", "_");
			res = MODES.valueOf(runMode);
		}
		catch ( Exception ex )
		{			
		}
		
		return res;
	}
	
	@Override
	public void initEvents()
	{		
		Event eTrue = new Event(context, Event.ON_TRUE);
		events.add(eTrue);
		Event eFalse = new Event(context, Event.ON_FALSE);
		events.add(eFalse);
		Event eError = new Event(context, Event.ON_ERROR);
		events.add(eError);
		Event eStart = new Event(context, Event.ON_START);
		events.add(eStart);
	}
	
	@Override
	public void onHttpConnect(String source)
	{
		performEvent(Event.ON_START);
	}

	@Override
	public void onReturn(byte[] respose)
	{
		// A null or empty response raises no event at all. Otherwise parseData leaves Status
		// non-null, falling back to ERROR, so the comparisons below never see null.
		if (respose != null && respose.length > 0)
		{
			ResultItem res = ResultItem.newInstance(respose);
			Log.e("IsConUpdateAva-onReturn", "Status => " + (res.Status != null ? res.Status : "null"));
			// "1" fires ON_TRUE and "0" fires ON_FALSE. Anything else, including the "-1" fallback
			// for unparseable replies, fires ON_ERROR.
			if (res.Status.equalsIgnoreCase(ResultItem.UPDATE_FOUND) == true)
				performEvent(Event.ON_TRUE);
			else if (res.Status.equalsIgnoreCase(ResultItem.UPDATE_NOT_FOUND) == true)
				performEvent(Event.ON_FALSE);
			else
				performEvent(Event.ON_ERROR);
		}
	}

	@Override
	public void onProgress(int progress)
	{
	}

	@Override
	public void onError(Exception e, boolean showedMsg)
	{
		performEvent(Event.ON_ERROR);
	}

	public String runModeParam()
	{
		return RUN_MODE;
	}

	static class ResultItem implements Serializable 
	{	
		final static String UPDATE_FOUND = "1";
		final static String UPDATE_NOT_FOUND = "0";
		final static String ERROR = "-1";
		final String tagName = "CONTENTAVAILABLE";
		
		public String Status, ErrorPublicDesc, ErrorCode;
		
		private ResultItem()
		{
		}
		
		static ResultItem newInstance(byte[] respose)
		{
			ResultItem item = new ResultItem();
			
			item.Status = null;
			item.ErrorCode = null;
			item.ErrorPublicDesc = null;
			
			item.parseData(item, respose);
			
			return item;
		}
		
		/**
		 * Expects a FLEXCODER element whose child CONTENTAVAILABLE carries the Status,
		 * ErrorPublicDesc and ErrorCode attributes. A missing FLEXCODER element or missing
		 * attribute throws a NullPointerException, which is caught here. If several
		 * CONTENTAVAILABLE children exist, the last one read wins.
		 */
		private void parseData(ResultItem item, byte []data)
		{
			boolean error = true;
			if(data != null && data.length > 0)
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Guard against external entity expansion in the server response
				dbf.setExpandEntityReferences(false);
				try
				{
					// This feature name is specific to Xerces-style parsers. A parser that rejects
					// it throws, the exception is ignored, and parsing continues with only
					// entity-reference expansion turned off.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch(ParserConfigurationException ex)
				{
				}
				try
				{
					DocumentBuilder db = dbf.newDocumentBuilder();
					ByteArrayInputStream stream = new ByteArrayInputStream(data);
					Document dom = db.parse(stream);
					
					NodeList flexcoderElements = dom.getElementsByTagName("FLEXCODER").item(0).getChildNodes();		
					int flexcoderElementsNum = flexcoderElements.getLength();
					for(int i = 0; i < flexcoderElementsNum; i++)
					{
						Node e = flexcoderElements.item(i);
						if(e.getNodeName().compareTo(tagName) == 0)
						{
							item.Status = e.getAttributes().getNamedItem("Status").getNodeValue();
							item.ErrorPublicDesc = e.getAttributes().getNamedItem("ErrorPublicDesc").getNodeValue();
							item.ErrorCode = e.getAttributes().getNamedItem("ErrorCode").getNodeValue();
							error = false;
						}	
					}					
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}			
			
			// Covers unparseable data, an empty reply and a reply without a CONTENTAVAILABLE
			// child.
			if (error == true || item.Status == null)
				item.Status = ERROR;
		}
	}
	
	
}

/*
 * Reads one query parameter from the current URL of a web label. The "WEBVIEW" property must point
 * at a WebLabel, and the "Parameter" property gives the parameter name. The helpers throw when
 * either property is missing or the item is not a WebLabel. The catch in perform turns every such
 * case into a printed stack trace and a null result.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.net.Uri;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.WebLabel;

public class WebViewUrlParameterAction extends Action {

	private final String SOURCE = "WEBVIEW";
	private final String PARAMETER = "Parameter";

	public WebViewUrlParameterAction(Context _context) {
		super(_context, WEBVIEW_URL_PARAMETER);
	}

	public String perform() {
		String result = null;

		try {
			// Both properties are required; a missing one throws IllegalArgumentException before
			// the web label is looked up.
			ItemProperty sourceProperty = getActionPropertyIfNullThrow(SOURCE);
			ItemProperty paramProperty = getActionPropertyIfNullThrow(PARAMETER);

			WebLabel webLabel = getWebLabelIfNullOrNotWebLabelThrow(sourceProperty);
			final String url = webLabel.getCurrentUrl();

			String parameter = paramProperty.getPropertyValue();
			result = Uri.parse(url).getQueryParameter(parameter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private ItemProperty getActionPropertyIfNullThrow(String sourceParamName) {
		ItemProperty sourceProperty = getActionProperty(sourceParamName);
		if (sourceProperty == null)
			throw new IllegalArgumentException();
		return sourceProperty;
	}

	private WebLabel getWebLabelIfNullOrNotWebLabelThrow(
			ItemProperty sourceProperty) {
		ItemBase sourceObject = sourceProperty.getItem();
		if (sourceObject != null && sourceObject instanceof WebLabel) {
			return (WebLabel) sourceObject;
		}
		throw new IllegalStateException();
	}

	/**
	 * These accessors expose the property names that perform looks up.
	 */
	public String parameterParamName() {
		return PARAMETER;
	}

	public String sourceParamName() {
		return SOURCE;
	}

}

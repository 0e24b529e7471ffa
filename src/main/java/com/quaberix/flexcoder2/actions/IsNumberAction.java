/*
 * Tests whether the Source property text is a signed or unsigned decimal number, with a dot or
 * comma separator and an optional exponent. It raises the true or false event and returns the
 * result as a string.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.ConditionalAction;
import com.quaberix.flexcoder2.items.ItemProperty;

public class IsNumberAction extends ConditionalAction
{

	private final String SOURCE = "Source";

	public IsNumberAction(Context context)
	{
		super(context, ISNUMBER);
	}

	@Override
	public String perform()
	{
		boolean result = false;
		try
		{
			ItemProperty itemPropertySource = getActionProperty(SOURCE);

			String source = "";
			if (itemPropertySource != null)
			{
				source = itemPropertySource.getPropertyValue();

				if (source != null)
				{
					// The whole string must match. "-3,5", ".5" and "1e10" pass; "5.", "" and "1
					// 000" fail.
					String pattern = "[-+]?[0-9]*[\\.,]?[0-9]+([eE][-+]?[0-9]+)?";
					result = source.matches(pattern);				
				}
			}

			// A missing property or null value leaves result false, and the false event still
			// fires.
			throwEvent(result);
		}
		catch (Exception ex)
		{
			throwErrorEvent(ex);
		}

		return BooleanWrapper.getString(result);
	}

	public String sourceParamName()
	{
		return SOURCE;
	}
}

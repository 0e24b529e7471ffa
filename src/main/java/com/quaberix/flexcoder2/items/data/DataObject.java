/*
 * Binds any model type to a page item, adding nothing beyond the generic item's property handling
 * and constructor.
 */
package com.quaberix.flexcoder2.items.data;

import android.content.Context;

import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.itemextension.GenericItemBase;
import com.weltetor.core.ModelBase;

public class DataObject<T extends ModelBase> extends GenericItemBase<T>
{
	public DataObject(T model, int id, Page parent, Context context)
	{
		super(model,id, parent, context);
	}
}

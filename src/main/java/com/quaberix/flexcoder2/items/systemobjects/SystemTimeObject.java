/*
 * Serves the current date and time as item properties. A value stored on the item always wins.
 * Only when the base lookup returns null does the property name select a clock field from
 * UtilityManager.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class SystemTimeObject extends ItemBase {

	public SystemTimeObject( Context context, Page parentPageParam, int id) {
		super(context,parentPageParam,id);
		objectType=ItemConsts.SYSTEMTIME;
	}

	public String getPropertyValue(String name){
		String value=super.getPropertyValue(name);
		if(value==null){
			if(name.compareTo(ItemPropertyConsts.PROPERTY_SECOND)==0) {
				return UtilityManager.getSecond();
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_MINUTE)==0) {
				return UtilityManager.getMinute();
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_HOUR)==0) {
				return UtilityManager.getHour();
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_DAY)==0) {
				// Day, week and month go through getFormatedInt, while year below is joined to an
				// empty string unformatted.
				return UtilityManager.getFormatedInt(UtilityManager.getDay());
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_WEEK)==0) {
				return UtilityManager.getFormatedInt(UtilityManager.getWeek());
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_MONTH)==0) {
				return UtilityManager.getFormatedInt(UtilityManager.getMonth());
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_YEAR)==0) {
				return UtilityManager.getYear()+"";
			}else if(name.compareTo(ItemPropertyConsts.PROPERTY_DAY_OF_WEEK)==0) {
				// Shifts the value returned by getDayOfWeek before returning it: 1 gives (1+8)%7 =
				// 2, 6 gives 14%7 = 0 and 7 gives 15%7 = 1.
				return ((UtilityManager.getDayOfWeek()+8)%7)+"";
			}
		}
		
		return value;
	}

}

/*
 * Contract for a load action: exposes its properties, checks for and fires named events, refreshes
 * dependent items and names the DataSource it loads into.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.property.IItemProperty;

import java.util.Vector;

public interface ILoadDataAction {
	
	public Vector<IItemProperty> getProperties() ;
	public IItemProperty getActionProperty(String name);
	public boolean isThereActionOnEvent(String eventName) ;
	public String triggerEvent(String eventName);
	public void refresh();
	public DataSource getTargetDataSource();
	
	
}

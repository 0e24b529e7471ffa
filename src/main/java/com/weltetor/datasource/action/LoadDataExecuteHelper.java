/*
 * Wraps an ILoadDataAction for loaders: reads the action's forced flag and picks which completion
 * event to fire once a load ends.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.DataSourceConstants;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.property.IItemProperty;

public class LoadDataExecuteHelper {

	ILoadDataAction action;

	public ILoadDataAction getLoadDataAction() {
		return action;
	}

	public LoadDataExecuteHelper(ILoadDataAction action) {
		super();
		this.action = action;
	}

	/**
	 * A null data source counts as not a web JSON data model.
	 */
	private boolean isWebJsonDataModelDS(DataSource targetDs) {
		if (targetDs == null)
			return false;
		return targetDs.isJsonWebDataModelType();
	}

	/**
	 * A missing property or any exception while reading it yields false; Boolean.parseBoolean
	 * gives true only for "true" in any letter case.
	 */
	public boolean isForced() {
		boolean result = false;
		try {
			IItemProperty actionProperty = action.getActionProperty(DataSourceConstants.Events.ISFORCED);
			if (actionProperty != null)
				result = Boolean.parseBoolean(actionProperty.getPropertyValue());
		} catch (Exception e) {
		}
		return result;
	}

	
	/**
	 * Fires ON_EXPIRE_TIME_ACTIVE when the action handles that event and ON_FINISH otherwise,
	 * returning whatever triggerEvent returns.
	 */
	public String performExpireTime() {
		if (action.isThereActionOnEvent(DataSourceConstants.Events.ON_EXPIRE_TIME_ACTIVE))
			return action.triggerEvent(DataSourceConstants.Events.ON_EXPIRE_TIME_ACTIVE);
		return action.triggerEvent(DataSourceConstants.Events.ON_FINISH);
	}

}

/*
 * Supplies the response text for a given REST model.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.connection.RestModel;

public interface RestResponseProvider {
	
	
	public String get(RestModel restModel);

}

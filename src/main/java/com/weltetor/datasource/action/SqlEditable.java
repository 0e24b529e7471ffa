/*
 * Filter-driven Insert, Update and Delete on a named data source, with AND/OR logic for matching
 * rows.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.filters.DataSourceFilter;

public interface SqlEditable {

	public void Delete(DataSourceFilter filter,LogicType intersect);
	public void Insert(DataSourceFilter filter);
	public void Update(DataSourceFilter filter,DataSourceFilter where,LogicType intersect);
	public String getName();
	
	
	
}

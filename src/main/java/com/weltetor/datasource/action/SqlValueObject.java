/*
 * Plain mutable holder for one SQL-like edit: target ID, data type, logic type and optional SET
 * and WHERE filters; an ID of -1 means no target.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.filters.DataSourceFilter;

public class SqlValueObject {

	public static  final int INVALID_ID=-1;
	public  DataSourceFilter filterSET; 
	public  DataSourceFilter filterWHERE; 
	public  int ID=INVALID_ID; 
	public  LogicType logicType=LogicType.AND; 
	public  DataTypes type=DataTypes.RELATIONAL_DB; 
	
	
	public boolean isIdValid(){
		return ID!=INVALID_ID;
	}
	
	
}

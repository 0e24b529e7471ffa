/*
 * One table row whose cells are read by index or column name and tested against an operator and a
 * value.
 */
package com.weltetor.datasource;

public interface AbstractTableRow {

	String getCellWithIndex(int index);

	String getCellWithColumName(String colName);

	boolean filterRowWithColumnName(String columname, String operator, String value);

	boolean filterRowWithIndex(int colIndex, String operator, String value);

	int getCellCount();

}

/*
 * Read access to a named table of string rows with column lookup, plus a builder for deriving
 * joined, filtered or sorted tables.
 */
package com.weltetor.datasource;

import java.util.HashMap;
import java.util.Vector;

public interface AbstractTable {

	String getName();

	void setName(String name);

	int getId();

	Vector<AbstractTableRow> getRows();

	int getRowCount();

	Vector<String> getColumnNames();

	int getColumnIndex(String name);

	AbstractTableRow getTableRow(int rowIndex);

	HashMap<String, HashMap<String, Vector<Integer>>> getColumnIndexes();

	AbstractTableBuilder getBuilder();
}

/*
 * Wraps another table so that builder steps can swap its rows and column names without touching
 * the source. At construction it takes the source's rows, column names, name and id, plus a
 * shallow clone of its column index map. GenericTableBuilder then replaces rows and columns step
 * by step. Readers get copies of the row list and NullRow.NULL for any index out of range.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableBuilder;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.filteroperations.NullRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AbstractTableProxy implements AbstractTable{
	private String name = "";
	List<AbstractTableRow> rows = new ArrayList<AbstractTableRow>();
	private Vector<String> columnNames = new Vector<String>();
	/**
	 * Stays null when the source table reports no column indexes.
	 */
	HashMap<String, HashMap<String, Vector<Integer>>> originIndexes;
	private final int id;

	public AbstractTableProxy(AbstractTable abstractTable)
	{
		this.rows = abstractTable.getRows();
		this.columnNames = abstractTable.getColumnNames();
		if(abstractTable.getColumnIndexes() !=null)
			this.originIndexes = (HashMap<String, HashMap<String, Vector<Integer>>>) abstractTable.getColumnIndexes().clone();
		this.name = abstractTable.getName();
		this.id =abstractTable.getId();
	}
	void updateColumnNames(Vector<String> columnNames)
	{
		this.setColumnNames(columnNames);
		// iterate over a copy of the keys, the map is changed inside the loop
		for(String key : new ArrayList<String>(originIndexes.keySet()))
		{
			HashMap<String, Vector<Integer>> item = originIndexes.get(key);
			originIndexes.remove(key);
			// Each index key gets the table name as a prefix, for example key "id" on table
			// "orders" becomes "orders-id".
			String newkey = name+"-"+key;
			originIndexes.put(newkey, item);
		}
	}

	@Override
	public int getColumnIndex(String columName) {
		return columnNames.indexOf(columName);
	}
	@Override
	public HashMap<String,HashMap<String,Vector<Integer>>> getColumnIndexes() {
		return this.originIndexes;
	}
	@Override
	public int getRowCount() {
		if ( rows == null) {
			return 0;
		} 
		return rows.size();
	}
	@Override
	public Vector<AbstractTableRow> getRows() {
		if ( rows == null) {
			return new Vector<AbstractTableRow>();
		}
		// A new Vector is made on every call, so callers can change the returned list without
		// changing this table's rows, although the row objects themselves are shared.
		return new Vector<AbstractTableRow>(rows);
	}
	@Override
	public AbstractTableRow getTableRow(final int rowIndex) {
		if ( rows == null) {
			return NullRow.NULL;
		}
		// An index outside the rows gives NullRow.NULL instead of an exception, for example index
		// 3 on a table of 3 rows.
		if ( rowIndex < 0 || rowIndex >= rows.size()) {
			return NullRow.NULL;
		}
		return rows.get(rowIndex);
	}
	@Override
	public Vector<String> getColumnNames() {
		return columnNames;
	}

	@Override
	public String getName() {
		return this.name ;
	}

	@Override
	public void setName(String name) {
		this.name =name;
	}
	
	@Override
	public int getId() {
		return this.id;
	}
	@Override
	public AbstractTableBuilder getBuilder() {
		// The builder starts from this proxy's current rows and columns, so a built result can be
		// refined again.
		return new GenericTableBuilder(this);
	}
	public void setRows(List<AbstractTableRow> rows) {
		this.rows = rows;
	}
	public void setColumnNames(Vector<String> columnNames) {
		this.columnNames = columnNames;
	}
}

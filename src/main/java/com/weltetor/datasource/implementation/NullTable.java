/*
 * An empty table used where a table lookup finds nothing, as in GenericTableBuilder's join. It has
 * no rows or columns, an empty name and id 0, and it ignores setName. One instance, NULL, is
 * shared. getBuilder still returns a GenericTableBuilder, so builder steps run over it and produce
 * an empty result.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableBuilder;
import com.weltetor.datasource.AbstractTableRow;

import java.util.HashMap;
import java.util.Vector;

public class NullTable implements AbstractTable {
	public static final AbstractTable NULL = new NullTable();
	private Vector<AbstractTableRow> rows = new Vector<>(0);
	private Vector<String> columns = new Vector<>();
	@Override
	public Vector<AbstractTableRow> getRows() {
		return rows;
	}

	@Override
	public Vector<String> getColumnNames() {
		return this.columns;
	}

	@Override
	public void setName(String name) {
		
	}

	@Override
	public AbstractTableBuilder getBuilder() {
		return new GenericTableBuilder(this);
	}

	@Override
	public int getColumnIndex(String columnName) {
		return -1;
	}

	@Override
	public HashMap<String, HashMap<String, Vector<Integer>>> getColumnIndexes() {
		// Null here means a proxy built from this table keeps its index map null.
		return null;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public AbstractTableRow getTableRow(int rowIndex) {
		// Returns null, not NullRow.NULL as AbstractTableProxy does.
		return null;
	}

}

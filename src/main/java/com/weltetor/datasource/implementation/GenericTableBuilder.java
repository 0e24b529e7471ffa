/*
 * Derives a table from an origin table by applying steps to one AbstractTableProxy. Each step
 * reads the proxy's current rows and columns and replaces them, so steps take effect in the order
 * they are called. build returns that same proxy. A step with null or empty input leaves the proxy
 * unchanged. Row work is passed to the filter, join, sort and distinct helpers; virtual columns
 * are handled here by wrapping rows.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableBuilder;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceConstants;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.DataSourceFilterItem;
import com.weltetor.datasource.filters.JoinFilter;
import com.weltetor.datasource.filters.JoinFilterItem;
import com.weltetor.datasource.filters.VirtualColumn;
import com.weltetor.datasource.filters.VirtualColumnItem;
import com.weltetor.datasource.implementation.filteroperations.DistinctHelper;
import com.weltetor.datasource.implementation.filteroperations.FilterHelper;
import com.weltetor.datasource.implementation.filteroperations.JoinHelper;
import com.weltetor.datasource.implementation.filteroperations.SortHelper;
import com.weltetor.datasource.json.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class GenericTableBuilder implements AbstractTableBuilder{
	private final AbstractTable origin;
	AbstractTableProxy proxy;
	
	public GenericTableBuilder(AbstractTable origin){
		this.origin = origin;
		this.proxy = new AbstractTableProxy(origin);
		// The origin's rows are read a second time and replace what the proxy constructor stored.
		this.proxy.setRows(this.origin.getRows());
	}
	
	@Override
	public AbstractTable build() {
		// Returns the working proxy itself, so steps called after build still change that table.
		return this.proxy;
	}

	@Override
	public AbstractTableBuilder filter(DataSourceFilter filter) {
		if ( isValidFilter(filter) == false) {
			return this;
		}
		printFilter(filter);
		// The helper gets the items, the proxy for column lookups and the filter's logic type; its
		// result becomes the row list.
		FilterHelper helper = new FilterHelper(filter.getItems(), proxy, filter.getLogicType());
		this.proxy.setRows(helper.filter());
		return this;
	}

	private void printFilter(DataSourceFilter filter) {
		for(DataSourceFilterItem filteritem : filter.getItems()) {
			DataSourceContext.instance().logger().info(String.format("col:%s,filter:%s,value:%s", filteritem.getColumnName(), filteritem.getOperator(), filteritem.getItemProperty().getPropertyValue()));
		}
	}

	private boolean isValidFilter(DataSourceFilter filter) {
		if ( filter == null) {
			return false;
		}
		return filter.getItemCount() > 0;
	}

	@Override
	public AbstractTableBuilder join(JoinFilter filter) {
		if ( filter == null || filter.getItemCount() == 0) {
			return this;
		}
		JoinHelper join = new JoinHelper(this.proxy, toJoinElements(filter));
		// The proxy takes the joined column list from the helper, then the joined rows.
		this.proxy.setColumnNames(join.getColumns());
		this.proxy.setRows(join.join());
		return this;
	}
	private Collection<JoinHelper.JoinElement> toJoinElements(JoinFilter filter) {
		ArrayList<JoinHelper.JoinElement> list = new ArrayList<JoinHelper.JoinElement>();
		for(JoinFilterItem item : filter.getItems()) {
			AbstractTable table = filterToTable(item);
			// For table items, the name comes from the table found, which is "" for NullTable; for
			// data source items it is the name as written in the item.
			String tablename = item.isTable()? table.getName() : item.getJoinTableName() ;
			list.add(new JoinHelper.JoinElement(item.getColumnName(),  table, tablename,item.getJoinColumnName() ));
		}
		return list ;
	}

	private AbstractTable filterToTable(JoinFilterItem item) {
		AbstractTable table = null;
		if(item.isTable()) {
			table = DataSourceContext.instance().tableFinder().fromName(item.getJoinTableName());
		} else {
			table = DataSourceContext.instance().tableFinder().fromDataSourceName(item.getJoinTableName());
		}
		// A failed lookup gives NullTable.NULL instead of null, so the join sees a table with no
		// rows or columns.
		return table == null? NullTable.NULL:table ;
	}


	@Override
	public AbstractTableBuilder distinct(String filter) {
		if ( filter == null || filter.compareTo("") == 0) {
			return this;
		}
		System.out.println();
		DataSourceContext.instance().logger().info(String.format("%s.distinct:%s", this.getClass().getSimpleName(), filter));
		DistinctHelper distinct = new DistinctHelper(this.proxy, filter);
		this.proxy.setRows(distinct.distinct());
		return this;
	}

	@Override
	public AbstractTableBuilder order(String column, String order) {
		// Logged before the empty check, so order calls that are skipped are logged too.
		DataSourceContext.instance().logger().info(this.getClass().getSimpleName()  +   ".order:" + column + "," + order );
		if (Strings.isNullOrEmpty(column)) {
			return this;
		}
		// Only an exact ORDER_ASC passes true; any other value, including null or "", passes
		// false.
		SortHelper sort = new SortHelper(this.proxy, column, DataSourceConstants.ORDER_ASC.equals(order));
		this.proxy.setRows(sort.sort());
		return this;
	}
	@Override
	public AbstractTableBuilder withVirtualColumns(VirtualColumn vcl) {
		// A null list or one with no items leaves the rows unchanged.
		if ( vcl == null || vcl.getItemCount() == 0) {
			return this;
		}
		// Each virtual column is added after the table's own columns, with one value for every row.
		Vector<String> columns = new Vector<String>(this.proxy.getColumnNames());
		// Keyed by column name; if two items share a name, the later value wins in the map while
		// the name appears twice in the column list.
		HashMap<String, String> values = new HashMap<String, String>();
		for(VirtualColumnItem item : vcl.getItems()) {
			columns.add(item.getColumnName());
			values.put(item.getColumnName(), item.getItemProperty().getPropertyValue());
		}
		ArrayList<AbstractTableRow> rows = new ArrayList<AbstractTableRow>();
		for(AbstractTableRow row : this.proxy.getRows()) {
			// Every wrapper shares the same column list and value map.
			rows.add(new VirtualColumnRow(row, columns, values));
		}
		this.proxy.setColumnNames(columns);
		this.proxy.setRows(rows);
		return this;
	}

	/**
	 * A row of the table with the virtual columns' values after its own cells.
	 */
	private static class VirtualColumnRow implements AbstractTableRow {
		private final AbstractTableRow row;
		private final Vector<String> columns;
		private final HashMap<String, String> values;

		VirtualColumnRow(AbstractTableRow row, Vector<String> columns, HashMap<String, String> values) {
			this.row = row;
			this.columns = columns;
			this.values = values;
		}

		@Override
		public String getCellWithIndex(int index) {
			// Cells are looked up by the column name at that position. With columns [a,b] plus
			// virtual c, index 2 gives c's value and index 0 goes to the underlying row. A virtual
			// name equal to an original column name overrides that original index as well.
			return index < columns.size() && values.containsKey(columns.get(index)) ? values.get(columns.get(index)) : row.getCellWithIndex(index);
		}

		@Override
		public String getCellWithColumName(String colName) {
			// A virtual value hides an original column of the same name.
			return values.containsKey(colName) ? values.get(colName) : row.getCellWithColumName(colName);
		}

		@Override
		public boolean filterRowWithColumnName(String columname, String operator, String value) {
			return FilterMatcher.matches(getCellWithColumName(columname), operator, value);
		}

		@Override
		public boolean filterRowWithIndex(int colIndex, String operator, String value) {
			return FilterMatcher.matches(getCellWithIndex(colIndex), operator, value);
		}

		@Override
		public int getCellCount() {
			// Counts the original columns plus the virtual ones, not just the underlying row's
			// cells.
			return columns.size();
		}
	}


}

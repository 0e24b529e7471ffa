/*
 * Applies Insert, Update and Delete, driven by DataSourceFilter items, to the JSON table behind a
 * JSON-typed DataSource. Rows are chosen by FilterHelper over the current table, combining items
 * with the given AND/OR logic. Each item's column name serves as a path inside a row's JSON
 * element, and its property value is the text written there. After each edit the provider's whole
 * response is serialized with Gson and replaces the response store entry under the REST model's
 * identity, so later cache loads return the edited data.
 */
package com.weltetor.datasource.action;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.connection.RestModel;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.DataSourceFilterItem;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.implementation.filteroperations.FilterHelper;
import com.weltetor.datasource.json.model.JsonElementPathInjector;
import com.weltetor.datasource.json.model.JsonElementValueUpdater;
import com.weltetor.datasource.json.model.JsonTableColumnListToJsonElementConverter;
import com.weltetor.datasource.json.table.JsonTable;
import com.weltetor.datasource.json.table.JsonTableProvider;
import com.weltetor.datasource.json.table.JsonTableRow;

import java.util.List;

public class JsonDataSourceSqlEditor implements SqlEditable {
	private final DataSource dataSource;

	public JsonDataSourceSqlEditor(DataSource dataSource) {
		// A null data source or one that is not a JSON web data model fails here with a
		// RuntimeException, so the casts to JsonTable and JsonTableProvider below rely on this
		// check.
		if (dataSource == null)
			throw new RuntimeException("DataSource cannot be null");
		if (!dataSource.isJsonWebDataModelType())
			throw new RuntimeException(this.getClass().getSimpleName() + " only works with json datasources");
		this.dataSource = dataSource;
	}

	@Override
	public void Delete(DataSourceFilter filter, LogicType intersect) {
		// Delete only acts when the root data is a JSON array and the filter has at least one
		// item; otherwise it returns without syncing.
		if (!focusToRoot().isJsonArray())
			return;
		if (!isValidFilter(filter))
			return;
		List<AbstractTableRow> filterResult = filter(filter, intersect);
		// All matching rows are collected first, then each is removed from the table.
		for (int i = 0; i < filterResult.size(); i++) {
			JsonTableRow jsonTableRow = (JsonTableRow) filterResult.get(i);
			table().remove(jsonTableRow);
		}
		syncronize();

	}

	private List<AbstractTableRow> filter(DataSourceFilter filter,LogicType intersect) {
		return new FilterHelper(filter.getItems(), table(), intersect).filter();
	}

	private JsonTable table() {
		return (JsonTable) dataSource.getTableProvidor().get();
	}

	@Override
	public void Update(DataSourceFilter filter, DataSourceFilter where, LogicType intersect) {
		// Both filters need at least one item: `filter` supplies the paths and new values, while
		// `where` picks the rows.
		if (!(isValidFilter(filter) && isValidFilter(where)))
			return;
		focusToRoot();
		List<AbstractTableRow> tableRows = filter(where, intersect);
		for (AbstractTableRow abstractTableRow : tableRows) {
			JsonTableRow jsonTableRow = (JsonTableRow) abstractTableRow;
			// Every filter path is injected into the row element before any value is written to
			// it.
			injectMissingColumns(filter, jsonTableRow.element());
			updateRowUsingFilter(filter, jsonTableRow);
		}
		syncronize();

	}

	/**
	 * Serializes the provider's full response, not only the table root, and stores it with update
	 * under the model identity.
	 */
	private void syncronize() {
		DataSourceContext.instance().responseStore().update(model().identity(),
				asString(asJsonProvider().response()));

	}

	private String asString(JsonElement response) {
		return new Gson().toJson(response);
	}

	private RestModel model() {
		return asJsonProvider().getModel();
	}

	private JsonTableProvider asJsonProvider() {
		return (JsonTableProvider) dataSource.getTableProvidor();
	}

	private void updateRowUsingFilter(DataSourceFilter filter, JsonTableRow jsonTableRow) {
		// Items are applied in list order, each writing its property value at its column path in
		// the row element.
		for (int i = 0; i < filter.getItemCount(); i++) {
			String path = filter.getItems().get(i).getColumnName();
			String sqltext = filter.getItems().get(i).getItemProperty().getPropertyValue();
			new JsonElementValueUpdater(path, jsonTableRow.element(), sqltext).update();
		}
		
	}

	/**
	 * Null and zero-item filters both count as invalid, which makes every edit method return
	 * without changes.
	 */
	private boolean isValidFilter(DataSourceFilter filter) {
		if (filter == null)
			return false;
		if (filter.getItemCount() == 0)
			return false;
		return true;
	}

	@Override
	public void Insert(DataSourceFilter filter) {
		JsonElement focusToRoot = focusToRoot();
		if (!focusToRoot.isJsonArray())
			return;
		if (!isValidFilter(filter))
			return;
		// The filter's column names build a new row element through the converter before any
		// values are set.
		List<String> columnList = Stream.of(filter.getItems()).map(ofColumn()).collect(Collectors.toList());
		JsonElement element = new JsonTableColumnListToJsonElementConverter(columnList).convert();
		// The row count read before appending is the index of the new row, e.g. 3 existing rows
		// put the new one at index 3, where updateRowUsingFilter then writes the values.
		int index = table().getRowCount();
		focusToRoot.getAsJsonArray().add(element);
		updateRowUsingFilter(filter,(JsonTableRow) table().getTableRow(index));
		syncronize();
	}

	/**
	 * Maps each filter item to its column name for the stream in Insert.
	 */
	private  Function<DataSourceFilterItem, String>  ofColumn() {
		 return new Function<DataSourceFilterItem, String>() {
	           
			@Override
			public String apply(DataSourceFilterItem t) {
				return t.getColumnName();
			}
	        };
	}

	private void injectMissingColumns(DataSourceFilter filter, JsonElement element) {
		for (int i = 0; i < filter.getItemCount(); i++) {
			String path = filter.getItems().get(i).getColumnName();
			new JsonElementPathInjector(element, path).inject();
		}
	}

	private JsonElement focusToRoot() {
		return table().getData();
	}

	@Override
	public String getName() {
		return dataSource.getName();
	}

}

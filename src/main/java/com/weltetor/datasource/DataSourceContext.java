/*
 * A process-wide singleton, reached through instance(), that holds the services the data source
 * code shares: logger, DataSourceService, REST response store, REST model registry, table finder
 * and item property factory. Each service is injected through its one-argument setter and read
 * through its no-argument getter. A getter throws a RuntimeException naming the missing service if
 * it was never set, so setup must run before first use.
 */
package com.weltetor.datasource;

import com.weltetor.datasource.connection.RestModelRegistry;
import com.weltetor.datasource.json.table.TableFinder;
import com.weltetor.datasource.property.ItemPropertyFactory;

public class DataSourceContext {
	private static final DataSourceContext context = new DataSourceContext();
	private ILogger iLogger;
	DataSourceService dsService;
	/**
	 * This field is also public, so code can read it directly and skip the null check in
	 * responseStore().
	 */
	public RestResponseStore responseStore = null;
	TableFinder tableFinder;
	ItemPropertyFactory factory;
	
	/**
	 * The only service created up front; its getter throws only if a null registry is set later.
	 */
	private RestModelRegistry restModelRegistry = new RestModelRegistry();

	private DataSourceContext() {
	}

	public ILogger logger() {
		throwOnNull("Logger", iLogger);
		return iLogger;
	}

	public void logger(ILogger iLogger) {
		this.iLogger = iLogger;
	}

	public DataSourceService dataSourceService() {
		throwOnNull("DataSourceService", dsService);
		return dsService;
	}

	public void dataSourceService(DataSourceService dsService) {
		this.dsService = dsService;
	}

	public RestResponseStore responseStore() {
		throwOnNull("RestResponseStore", responseStore);
		return responseStore;
	}

	public void responseStore(RestResponseStore responseStore) {
		this.responseStore = responseStore;
	}

	public void restModelRegistry(RestModelRegistry restModelRegistry) {
		this.restModelRegistry = restModelRegistry;
	}

	public RestModelRegistry restModelRegistry() {
		throwOnNull("WebJsonDataModelRegistry", restModelRegistry);
		return restModelRegistry;
	}

	public TableFinder tableFinder() {
		throwOnNull("TableFinder", tableFinder);
		return  tableFinder;
	}
	public void tableFinder(TableFinder tableFinder) {
		this.tableFinder=tableFinder;
	}
	
	
	
	public ItemPropertyFactory itemFactory(){
		throwOnNull("ItemPropertyFactory", factory);
		return factory;
	}

	public static DataSourceContext instance() {
		return context;
	}

	public void itemFactory(ItemPropertyFactory factory) {
		this.factory = factory;
	}
	
	
	private void throwOnNull(String name, Object object) {
		if (object == null)
			throw new RuntimeException("Object should not be null:" + name);
	}

}

/*
 * Supplies the data source library with platform pieces: id allocation through IdGenerator, a
 * cache suited to the source type, and table providers backed by TableManager. One shared instance
 * is created eagerly and returned by instance().
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.IdGenerator;
import com.weltetor.datasource.AbstractTableProvider;
import com.weltetor.datasource.DataSourceCache;
import com.weltetor.datasource.DataSourceService;
import com.weltetor.datasource.NullDataSourceCache;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.relationaldbtable.RelationalDBTableProvider;

public class AndroidDataSourceService  implements DataSourceService 
{
	@Override
	public int getId(int id) 
	{
		int newId = id;
		// A negative id asks for a freshly generated id; any other id is passed to
		// getNewIdIfExist.
		if(id<0)
			newId = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_DATASOURCE);
	    else
		    newId = IdGenerator.getInstance().getNewIdIfExist(IdGenerator.GENERATOR_DATASOURCE,id);
	    return newId;
	}

	@Override
	public DataSourceCache newCache(DataSource dataSource) {
		// JSON web data model sources get the shared no-op cache; all other sources get their own
		// AndroidDataSourceCache.
		if(!dataSource.isJsonWebDataModelType())
		{
		   return new AndroidDataSourceCache(dataSource);
		}
		else{
		  return  NullDataSourceCache.instance();
		}
	}
    
	@Override
	public AbstractTableProvider newEmptyTableProvider()
	{
		return new RelationalDBTableProvider(TableManager.getInstance());
	}
	
    @Override
	public AbstractTableProvider newTable()
	{
		// The new table has id -1 and an empty name and is placed in a provider bound to
		// TableManager.
		Table table= new Table(-1,"");
		RelationalDBTableProvider tableProvider =	new RelationalDBTableProvider(TableManager.getInstance()); 
		tableProvider.set(table);
		return tableProvider;
	}
    
    
    private static AndroidDataSourceService instance = new AndroidDataSourceService();
	
	public static AndroidDataSourceService instance() {
		return instance;
	}
}

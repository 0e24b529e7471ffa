/*
 * Keeps one filtered table for a data source and decides whether it can be reused. save snapshots
 * the current where-filter and virtual-column property values and records a creation timestamp.
 * hasAvailableCache later requires that neither the where table nor any join table changed after
 * that timestamp, and that each current filter value equals its snapshot at the same position. A
 * missing table, any difference or any exception makes the cache count as unavailable, so nothing
 * is reusable until save has stored a table.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.DataSourceCache;
import com.weltetor.datasource.filters.DataSourceFilterItem;
import com.weltetor.datasource.filters.JoinFilter;
import com.weltetor.datasource.filters.JoinFilterItem;
import com.weltetor.datasource.filters.VirtualColumnItem;
import com.weltetor.datasource.implementation.DataSource;

import java.util.Vector;

public  class AndroidDataSourceCache implements DataSourceCache 
{
	private AbstractTable filteredTable;
	private long lastFilteredTableCreateTime =0;
	
	private String[] lastWhereFilterValues;
	private String[] lastVirtualColumnsValues;
	
	private DataSource dataSource;
	
	public AndroidDataSourceCache(DataSource dataSource) {
		this.dataSource =dataSource;
	}


	public boolean hasAvailableCache() 
	{
		// Nothing stored yet, or the where table is gone or has changed rows since the last save.
		if(filteredTable==null)
			return false;
		else if(getTable()==null || getTable().lastRowsChangeTime > this.lastFilteredTableCreateTime)
		{
			return false;
		}
		
		try
		{
			if(dataSource.getJoinFilter()!=null)
			{
	    
			    if(!checkFilteredTableUsable(dataSource.getJoinFilter(), lastFilteredTableCreateTime))
			        return false;
			}

			if(dataSource.getWhereFilter()!=null)
			{
				Vector<DataSourceFilterItem> items = dataSource.getWhereFilter().getItems();
				for (int i=0; i<items.size(); i++)
				{
				   String temp = items.elementAt(i).getItemProperty().getPropertyValue(); 
				   // Values are compared by position, for example snapshot "5" against current "6"
				   // gives false; if the filter now has more items than the snapshot, or the
				   // snapshot is null, the index or null access throws and is caught below as
				   // unavailable.
				   if(this.lastWhereFilterValues[i].compareTo(temp)!=0)
				   {
				      return false;
				   }
				}
			}
			if(dataSource.getVirtualColumn()!=null)
			{
				Vector<VirtualColumnItem> items = dataSource.getVirtualColumn().getItems();
				for (int i=0; i<items.size(); i++)
				{
				   String temp = items.elementAt(i).getItemProperty().getPropertyValue(); 
				   if(this.lastVirtualColumnsValues[i].compareTo(temp)!=0)
				   {
				      return false;
				   }
				}

			}
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	
	private Table getTable()
	{
		return (Table)dataSource.getWhereTable();
	}
    
    public void save(AbstractTable filteredTable) 
    {
      try
      {
    	  // Starts from the previous snapshots so that a filter that is absent now keeps its last
    	  // saved values.
    	  String[] whereValues = this.lastWhereFilterValues;
    	  String[] virtualValues = this.lastVirtualColumnsValues;
    	  if(dataSource.getWhereFilter()!=null)
          {
    		  Vector<DataSourceFilterItem> items = dataSource.getWhereFilter().getItems();
    		  whereValues = new String[items.size()];
    		  for (int i=0; i<items.size(); i++)
    		  {
			     String temp = items.elementAt(i).getItemProperty().getPropertyValue(); 
			     whereValues[i] = temp;
    		  }
          }
    	  
    	  if(dataSource.getVirtualColumn()!=null)
          {
    		  Vector<VirtualColumnItem> items = dataSource.getVirtualColumn().getItems();
    		  virtualValues = new String[items.size()];
    		  for (int i=0; i<items.size(); i++)
    		  {
			     String temp = items.elementAt(i).getItemProperty().getPropertyValue(); 
			     virtualValues[i] = temp;
    		  }
          }
    	
          // All fields are assigned together at the end, so an exception while reading values
          // leaves the earlier cache and snapshots untouched.
          this.lastWhereFilterValues = whereValues;
          this.lastVirtualColumnsValues = virtualValues;
          // hasAvailableCache and checkFilteredTableUsable compare this timestamp with the tables'
          // lastRowsChangeTime values.
          this.lastFilteredTableCreateTime = UtilityManager.getDate();
          this.filteredTable = filteredTable;
      }
      catch (Exception e) 
      {
      }
   }
     
    
    public AbstractTable getCached() {
       return this.filteredTable;
    }
    
    public long getLastFilteredTableCreateTime(){
    	return this.lastFilteredTableCreateTime;
    }
    
	
	/**
	 * Each non-null join item's table is looked up by name in TableManager and must exist and not
	 * have changed after the given time; a null item list counts as usable.
	 */
	private boolean checkFilteredTableUsable(JoinFilter joinFilter, long lastFilteredTableCreateTime) {
		if(joinFilter.getItems()!=null) {
			for(int i = 0; i< joinFilter.getItems().size(); i++) {
				JoinFilterItem joinFilterItem = (JoinFilterItem)joinFilter.getItems().elementAt(i);
				if(joinFilterItem != null) {
					Table table = TableManager.getInstance().getTable(joinFilterItem.getJoinTableName());
					if(table == null) //Table does not exist
						return false;
					if(table.lastRowsChangeTime > lastFilteredTableCreateTime) //Table has been updated since the cache was saved
						return false;
				}
			}
		}
		return true;
	}

    
}

/*
 * Holds one data source's settings together with a table provider and a cache. The settings are
 * the distinct column, order column and direction, expiry time, where and join filters, and
 * virtual columns. getFilteredTable turns the provider's table into a derived table through the
 * builder chain and caches it. The row and column accessors all go through that method.
 * DataSourceXmlCreator and DataSourceXmlReader save and load the state, reading and writing the
 * package-private fields directly.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableProvider;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceCache;
import com.weltetor.datasource.DataSourceConstants;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.JoinFilter;
import com.weltetor.datasource.filters.VirtualColumn;
import com.weltetor.datasource.json.table.JsonTableProvider;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataSource {
	String distinctValue = "";
	String orderValue = "";
    String orderType = DataSourceConstants.ORDER_ASC;
    /**
     * Milliseconds; isExpired compares it against elapsed wall-clock time.
     */
    long expireTime = 1000;
    private String name;
	DataSourceCache cache;
	public int id;
	DataSourceFilter whereFilter;
	JoinFilter joinFilter;
	VirtualColumn virtualColumn;
	/**
	 * Field initializers run before the constructor body, so the setName call in the constructor
	 * renames this empty provider.
	 */
	private AbstractTableProvider tableProvidor =  DataSourceContext.instance().dataSourceService().newEmptyTableProvider();

	public final AbstractTableProvider getTableProvidor() {
		return tableProvidor;
	}

	public DataSource(int id, String name) {
		this.id = DataSourceContext.instance().dataSourceService().getId(id);
		this.setName(name);
	}
	public DataSource(AbstractTableProvider providor, String name) {
		this(-1, name);
		// Only setTableProvider and copySelf create the cache. After the (int, String) constructor
		// alone, cache stays null until a provider is set, and getFilteredTable needs it.
		this.setTableProvider(providor);
	}
    public DataSource copySelf()
    {
        // The copy keeps its empty provider and gets its own cache. The same table object is then
        // placed in that provider rather than a copy. Virtual columns are not carried over.
        DataSource d = new DataSource(-1,"");
        d.setCache(DataSourceContext.instance().dataSourceService().newCache(d));
        d.setName(getName() + " copy");
 
        d.setDistinct(getDistinct());

        d.setOrderValue(getOrderValue());
        d.setOrderType(getOrderType());
       
        d.setWhereTable(getWhereTable());
        // getWhereFilter and getJoinFilter create empty filters when none are set, so copySelf
        // always has an object to copy.
        d.setWhereFilter(getWhereFilter().copySelf());
        d.setJoinFilter(getJoinFilter().copySelf());
       
        // The setter takes text, so the value goes through Long.parseLong and comes back
        // unchanged.
        d.setExpireTime(""+getExpireTime());

    	return d;
    }
    public DataSourceCache getCache() {
		return cache;
	}

	public void setCache(DataSourceCache cache) {
		this.cache = cache;
	}

	public Node copyNode()
    {
		try{
			// Builds a new document with a root element holding one DATASOURCE element. createXML
			// fills that element, and it is returned still attached to the new document. On any
			// exception the stack trace is printed and null is returned.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element rootElement = doc.createElement("root");
			doc.appendChild(rootElement);
			Element root = doc.createElement("DATASOURCE");
			rootElement.appendChild(root);
			createXML(doc, root);
			return rootElement.getFirstChild();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	public void setWhereTable(AbstractTable table)
	{
		this.tableProvidor.set(table);
	}
	public AbstractTable getWhereTable()
	{
		return this.tableProvidor.get();
	}
	public boolean isWhereTableActive()
	{
		return this.tableProvidor.get() != null;
	}
    public AbstractTable getFilteredTable(){
    	// A cached result is returned without rebuilding. Otherwise the steps run in this order:
    	// virtual columns, order, join, filter, distinct. Returns null when the provider holds no
    	// table, and getTableRow and getSeekTableRow dereference the result directly.
    	if ( this.cache.hasAvailableCache() == true) {
    		return this.cache.getCached();
    	}
        if ( this.tableProvidor.get() != null ) {
        	// Each rebuild starts from the provider's table through its own builder, and the
        	// result is saved before it is returned.
        	AbstractTable filtered = this.tableProvidor.get().getBuilder().
        		withVirtualColumns(virtualColumn).order(orderValue, orderType).join(joinFilter)
        		.filter (whereFilter).distinct (distinctValue).build();
        	this.cache.save(filtered);
          return filtered;
        }
        return null;
    }
    
    public Vector<String> getTableColumnNames()
    {
         AbstractTable t = getFilteredTable();
         // With no table, this returns an empty list instead of null.
         return t == null ? new Vector<String>() : t.getColumnNames();
    }
    public int getrowCount()
    {
        AbstractTable t = getFilteredTable();
        return t == null ? 0 : t.getRowCount();
    }
    public AbstractTableRow getTableRow(String expresion)
    {
        // "id=42" splits into ["id","42"]; "a=b=c" gives three parts and "id=" gives one, because
        // split drops trailing empty strings, so both of those return null.
        String[] data = expresion.split("=");
        if(data!=null && data.length==2)
        {
            Vector<AbstractTableRow> rows =getFilteredTable().getRows() ;
            if (rows!=null)
            {
                // The first row in filtered order whose named cell matches the value with "=" is
                // returned.
                for(int i=0;i<rows.size();i++)
                {
                    AbstractTableRow row = rows.get(i);
                    if(row!=null)
                    {
                        if (FilterMatcher.matches(row.getCellWithColumName(data[0]) , "=", data[1] ) == true)
                        {
                            return row;
                        }
                    }
                }
            }
        }
        return null;
    }
    public AbstractTableRow getSeekTableRow(int rowIndex)
    {
        // For an AbstractTableProxy result, an index out of range gives NullRow.NULL.
        return (AbstractTableRow)getFilteredTable().getTableRow(rowIndex);
    }
    public void setWhereFilter(DataSourceFilter filter){
  	  this.whereFilter = filter;
    }
    public void setJoinFilter(JoinFilter filter){
  	  this.joinFilter = filter;
    }
    public void setVirtualColumn(VirtualColumn vc){
    	  this.virtualColumn = vc;
    }
    public DataSourceFilter getWhereFilter() {
  	  // Created lazily with id 0, so this getter never returns null.
  	  if (whereFilter == null) {
  		  whereFilter = new DataSourceFilter(0);
  	  }
  	  return whereFilter;
    }
    public JoinFilter getJoinFilter() {
    	  if (joinFilter == null) {
    		  joinFilter = new JoinFilter(0);
    	  }
    	  return joinFilter;
      }
    public VirtualColumn getVirtualColumn() {
    	  if (virtualColumn == null) {
    		  virtualColumn = new VirtualColumn(DataSourceContext.instance().itemFactory());
    	  }
    	  return virtualColumn;
      }
    public int getId() {
  	  return id;
    }
    public String getName() {
  	  // Returns "" in place of null, while toString checks the raw field.
  	  if ( name != null) {
  		  return this.name;
  	  }
  	  return "";
    }
    public void setName(String name) {
  	  this.name = name;
  	  // The provider's name is kept equal to the data source's name.
  	  this.tableProvidor.setName(name);
    }
    public String getDistinct() {
  	  if ( this.distinctValue != null) {
  		  return this.distinctValue;
  	  }
  	  return "";
    }
    public void setDistinct(String distinctValue) {
  	  this.distinctValue = distinctValue;
    }
    public String getOrderValue() {
  	  if ( this.orderValue != null) {
  		  return this.orderValue;
  	  }
  	  return "";
    }
    public void setOrderValue(String orderValue) {
  	  this.orderValue = orderValue;
    }
    public String getOrderType() {
  	  if ( this.orderType != null) {
  		  return this.orderType;
  	  }
  	  return "";
    }
    public void setOrderType(String orderType) {
  	  this.orderType = orderType;
    }
   
    public long getExpireTime() {
  	  return this.expireTime;
    }
    public void setExpireTime(String time) {
    	try	  {
    		// Text that does not parse, such as "10s", leaves the previous value in place.
    		expireTime = Long.parseLong(time);
    	}catch (Exception ex) { }
      }

    public String getWhereTableName()
    {
    	this.setWhereTable(this.getWhereTable());
    	// Returns "" when the provider holds no table.
    	if ( this.tableProvidor.get() != null) {
    		return this.tableProvidor.get().getName();
    	}
    	return "";
    }

    @Override
    public String toString()
    {
        if(this.name==null)
            return "DataSource - " + this.id ;
        else
            return this.name ;
    }

    public boolean isExpired(long lastActivation)
    {
        long now = System.currentTimeMillis() ;
        // With expireTime 1000, an activation 1500 ms ago is expired; one exactly 1000 ms ago is
        // not, because the comparison is strict.
        return (now - lastActivation) > this.expireTime  ;
    } 
    public void createXML(Document doc, Element rootElement)
    {
    	new DataSourceXmlCreator(doc,rootElement, this).createXML();
    }
    public void readXML(Node rootElement)
    {
    	new DataSourceXmlReader(rootElement, this).readXml();
    }
    
	public void setTableProvider(AbstractTableProvider provider) {
		this.tableProvidor = provider;
		this.tableProvidor.setName(getName());
		// A new cache bound to this data source is created, so results cached for the old provider
		// are not reused.
		this.cache = DataSourceContext.instance().dataSourceService().newCache(this);
	}
	public boolean isJsonWebDataModelType() {
		return this.tableProvidor instanceof JsonTableProvider  ;
	}
	public boolean isJoined() {
		// Only join filter items count; an empty join filter created lazily by getJoinFilter still
		// gives false.
		return this.joinFilter!=null && this.joinFilter.getItemCount() !=0;
	}
}

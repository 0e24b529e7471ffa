/*
 * Writes a DataSource into a DOM element. It sets the attributes Id, Name and Type, plus Distinct,
 * OrderValue and OrderType when they are not empty. It then appends a TABLE child that the
 * provider fills in. FILTERS, JOINFILTERS and XML_VIRTUALCOLUMNS children are added only when the
 * matching list has items. DataSourceXmlReader reads the same element and attribute names back.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.AbstractTableProvider;
import com.weltetor.datasource.json.table.JsonTableProvider;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataSourceXmlCreator {
	private DataSource dataSource;
	private Document doc;
	private Element rootElement;

	public DataSourceXmlCreator(Document doc, Element rootElement, DataSource datasource) {
		this.doc = doc;
		this.rootElement = rootElement;
		this.dataSource =datasource;
	}
	
	public void createXML() {
		  this.rootElement.setAttribute("Id", "" + this.dataSource.getId() );
		  this.rootElement.setAttribute("Name", this.dataSource.getName());
		  this.rootElement.setAttribute("Type", toType(this.dataSource.getTableProvidor()));
		  // Null or empty values are left out, so a reader keeps its defaults for them.
		  if(this.dataSource.distinctValue!=null && this.dataSource.distinctValue.compareTo("")!=0)
			  this.rootElement.setAttribute("Distinct",this.dataSource.distinctValue);
		  if(this.dataSource.orderValue!=null && this.dataSource.orderValue.compareTo("")!=0)
			  this.rootElement.setAttribute("OrderValue",this.dataSource.orderValue);
		  if(this.dataSource.orderType!=null && this.dataSource.orderType.compareTo("")!=0)
			  this.rootElement.setAttribute("OrderType",this.dataSource.orderType);
		 
	      // The TABLE child is always written, and always before any filter children.
	      this.rootElement.appendChild(createTableNode(this.doc));
	      
		 if(this.dataSource.whereFilter!=null && this.dataSource.whereFilter.getItemCount()>0)
		  {
			  Element newElement = this.doc.createElement("FILTERS");
			  this.rootElement.appendChild(newElement);
			  this.dataSource.whereFilter.createXML(this.doc,newElement);
		  } 
		  if(this.dataSource.joinFilter != null && this.dataSource.joinFilter.getItemCount()>0)
		  {
			  Element newElement = this.doc.createElement("JOINFILTERS");
			  this.rootElement.appendChild(newElement);
			  this.dataSource.joinFilter.createXML(this.doc,newElement);
		  } 
		  if(this.dataSource.virtualColumn != null && this.dataSource.virtualColumn.getItemCount()>0)
		  {
			  Element newElement = this.doc.createElement("XML_VIRTUALCOLUMNS");
			  this.rootElement.appendChild(newElement);
			  this.dataSource.virtualColumn.createXML(this.doc,newElement);
		  } 
	}

	private String toType(AbstractTableProvider tableProvidor) {
		if ( tableProvidor instanceof JsonTableProvider) {
			// The type comes from the provider's class. DataSourceXmlReader maps these same two
			// strings back to providers.
			return TYPE_JSON;
		}
		return TYPE_TABLE;
	}
	private Node createTableNode(Document document) {
		Element tableNode = document.createElement("TABLE");
		appendCommonAttributes(tableNode);
		this.dataSource.getTableProvidor().toNode(tableNode);
		return tableNode;
	}
	private void appendCommonAttributes(Element tableNode){
	      // Writes the id of the current table, or -1 when the provider holds none.
	      this.dataSource.setWhereTable(this.dataSource.getWhereTable());
	      if(this.dataSource.getTableProvidor().get()!=null)
	    	  tableNode.setAttribute("Id", "" + this.dataSource.getTableProvidor().get().getId());
	      else
	    	  tableNode.setAttribute("Id", "" + -1);
	      // The expiry time is stored on the TABLE element, not on the data source element; the
	      // reader looks for it there.
	      tableNode.setAttribute("ExpireTime", "" + this.dataSource.expireTime); 
	}

	public static final String TYPE_JSON ="JSONWEBDATAMODEL";
	public static final String TYPE_TABLE ="TABLE";
}

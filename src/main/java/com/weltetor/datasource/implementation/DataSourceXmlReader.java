/*
 * Loads an element in the creator's layout into an existing DataSource. Root attributes are
 * applied first; then Type selects and installs a new table provider; then each child element is
 * handled by its name. Name is set before the provider is created so that setTableProvider copies
 * it into the new provider. The provider must exist before a TABLE child calls fromNode. Children
 * with other names are ignored.
 */
package com.weltetor.datasource.implementation;

import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.JoinFilter;
import com.weltetor.datasource.filters.VirtualColumn;
import com.weltetor.datasource.json.table.JsonTableProvider;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceXmlReader {
	private final Node node;
	private final DataSource dataSource;
	public DataSourceXmlReader(Node node, DataSource datasource) {
		super();
		this.node = node;
		this.dataSource =datasource;
	}

	public void readXml() {
		if(node.getAttributes().getNamedItem("Distinct")!=null)
			  dataSource.distinctValue = node.getAttributes().getNamedItem("Distinct").getNodeValue();
		  if(node.getAttributes().getNamedItem("OrderValue")!=null)
			  dataSource.orderValue = node.getAttributes().getNamedItem("OrderValue").getNodeValue();
		  if(node.getAttributes().getNamedItem("OrderType")!=null)
			  dataSource.orderType = node.getAttributes().getNamedItem("OrderType").getNodeValue();
		  if(node.getAttributes().getNamedItem("Name")!=null)
			  this.dataSource.setName( node.getAttributes().getNamedItem("Name").getNodeValue());
		  if (node.getAttributes().getNamedItem("Type") == null) {
			 // Throwing here leaves any distinct, order and name values read so far already
			 // applied to the data source.
			 throw new RuntimeException("Type attribute for data source is missing.");
		  }
		  
		  initTableProvidor (node.getAttributes().getNamedItem("Type").getNodeValue());

		  NodeList nodes = node.getChildNodes();
		  for (int tmpInt = 0; tmpInt < nodes.getLength(); tmpInt++)
		  {
			  Node inode = nodes.item(tmpInt);
			  // Child order is free; if a FILTERS or JOINFILTERS element appears twice, the later
			  // one replaces the earlier.
			  if (inode.getNodeName().compareTo("TABLE") == 0)
			  {
				  if(inode.getAttributes().getNamedItem("ExpireTime")!=null)
					  this.dataSource.expireTime = Long.parseLong(inode.getAttributes().getNamedItem("ExpireTime").getNodeValue());
				  
				  this.dataSource.getTableProvidor().fromNode(inode);
			  }
			 else if (inode.getNodeName().compareTo("FILTERS") == 0)
			 {
				 	// A missing or non-numeric Id attribute makes the read fail with an exception.
				 	int filterId = Integer.parseInt(inode.getAttributes().getNamedItem("Id").getNodeValue());
				    DataSourceFilter dsf = new DataSourceFilter(filterId);
				    dsf.readXML(inode);
				    this.dataSource.setWhereFilter(dsf);
			  }
			 else if (inode.getNodeName().compareTo("JOINFILTERS") == 0)
			 {
				 	int filterId = Integer.parseInt(inode.getAttributes().getNamedItem("Id").getNodeValue());
				 	JoinFilter filter = new JoinFilter(filterId);
				 	filter.readXML(inode);
				 	this.dataSource.setJoinFilter(filter);
			   }  
			 else if (inode.getNodeName().compareTo("XML_VIRTUALCOLUMNS") == 0)
			 {
			 	VirtualColumn vc = new VirtualColumn(DataSourceContext.instance().itemFactory());
			 	vc.readXML(inode);
			 	this.dataSource.setVirtualColumn(vc);
			  }
		}
	}

	private void initTableProvidor(String type) {
		if ( "TABLE".equals(type)) {
			// Either branch goes through setTableProvider, which also gives the data source a new
			// cache.
			this.dataSource.setTableProvider(DataSourceContext.instance().dataSourceService().newTable());
		} else 	if ("JSONWEBDATAMODEL".equals(type)) {
			this.dataSource.setTableProvider(new JsonTableProvider());
		} else {
			throw new IllegalArgumentException("Invalid type for table providor:" + type);
		}
	}
	/**
	 * Maps each attribute name to its value.
	 */
	private Map<String,String> getAttributeList(NamedNodeMap map) {
		Map<String,String> attributes = new HashMap<String,String>();
		for(int i=0;i<map.getLength();i++){
			Node node = map.item(i);
			attributes.put(node.getNodeName(), node.getNodeValue());
		}
		return attributes;
	}
}

/*
 * Holds the single list of DataSource objects and reads it from, and writes it to, XML. readXML
 * walks the element children of a node. For each one it reuses the source with the same id or
 * creates one, lets that source read its own element, and stores it with addItem(DataSource). That
 * call replaces any entry of the same id and moves it to the end. createXML writes a DATASOURCES
 * element holding one DATASOURCE element per source, in list order, and lets each source fill in
 * its own element.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.tools.Utilities;
import com.weltetor.datasource.implementation.DataSource;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceManager
{
	private static DataSourceManager										sInstance	= null;

	public synchronized static DataSourceManager getInstance()
	{
		if (Utilities.isNull(sInstance))
		{
			sInstance = new DataSourceManager();

		}
		return sInstance;
	}

	public synchronized static void destroyInstance()
	{
		Utilities._null(sInstance);
		sInstance = null;
	}

	protected Vector<DataSource>	data	= new Vector<DataSource>();

	private DataSourceManager()
	{
	}

	/**
	 * Appends without checking ids, so a duplicate id can exist. getItem then returns the earlier
	 * one.
	 */
	public DataSource addItem(int _id, String _name)
	{
		if (data == null)
		{
			data = new Vector<DataSource>();
		}
		DataSource dataSource = new DataSource(_id, _name);
		data.add(dataSource);
		return dataSource;
	}

	public void addItem(DataSource _dataSource)
	{
		if (data == null)
		{
			data = new Vector<DataSource>();
		}
		DataSource dataSource = getItem(_dataSource.id);
		if (dataSource != null)
		{
			data.remove(dataSource);
		}
		data.add(_dataSource);
	}

	/**
	 * Installs a new empty Vector. A list obtained earlier from getItems keeps its old contents.
	 */
	public void removeAllItems()
	{
		data = new Vector<DataSource>();
	}

	public DataSource getItem(int _id)
	{
		if (data != null)
		{
			for (int i = 0; i < data.size(); i++)
			{
				DataSource dataSource = (DataSource) data.elementAt(i);
				if (dataSource.id == _id)
				{
					return dataSource;
				}
			}
		}
		return null;
	}

	public void deleteItem(DataSource _item)
	{
		if (_item != null)
		{
			data.remove(_item);
		}
	}

	public Vector<DataSource> getItems()
	{
		return data;
	}

	/**
	 * With a null dataNode, the DATASOURCES element is appended directly to the document. A DOM
	 * document that already has a root element rejects a second one.
	 */
	public void createXML(Document doc, org.w3c.dom.Element dataNode)
	{
		org.w3c.dom.Element _dataNode = doc.createElement("DATASOURCES");
		if (dataNode == null)
		{
			doc.appendChild(_dataNode);
		}
		else
		{
			dataNode.appendChild(_dataNode);
		}
		if (data != null)
		{
			for (int i = 0; i < data.size(); i++)
			{
				DataSource dataSource = (DataSource) data.elementAt(i);
				org.w3c.dom.Element node = doc.createElement("DATASOURCE");
				// String concatenation turns a null name into the text "null". Type is always
				// written as TABLE.
				node.setAttribute("Id", "" + dataSource.getId());
				node.setAttribute("Name", "" + dataSource.getName());
				node.setAttribute("Type", "TABLE");
				_dataNode.appendChild(node);
				dataSource.createXML(doc, node);
			}
		}
	}

	public void readXML(Node dataNode)
	{

		NodeList childnodes = dataNode.getChildNodes();
		for (int i = 0; i < childnodes.getLength(); i++)
		{
			Node childnode = childnodes.item(i);
			if (childnode.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			// A missing Id attribute, or one that is not an integer, throws out of the whole
			// method. The children before it stay loaded.
			int id = Integer.parseInt(childnode.getAttributes().getNamedItem("Id").getNodeValue());
			String name = "";
			if (childnode.getAttributes().getNamedItem("Name") != null)
			{
				name = childnode.getAttributes().getNamedItem("Name").getNodeValue();
			}
			try
			{
				DataSource dataSource = getItem(id);
				if (dataSource == null)
				{
					dataSource = new DataSource(id, name);
				}
				dataSource.readXML(childnode);
				addItem(dataSource);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A linear search that returns the first source whose name equals the argument, or null. A
	 * source with a null name throws.
	 */
	public DataSource getByName(String dataSourceName)
	{
		DataSource dataSource = null;
		for(int i=0; i<data.size(); i++)
		{
			if(data.get(i).getName().equals(dataSourceName))
			{
				dataSource = data.get(i);
				
				break;
			}
		}
		return dataSource;
	}
}

/*
 * Static helpers that treat a DataSource as a Table when its table provider holds one, and return
 * defaults otherwise. isTable guards the helpers that need a table, while asTable casts without
 * checking, so callers should test isTable first. getTableXml serializes the filtered table and
 * passes each attachment reported by the serializer to XMLManager.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.XMLManager;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.serialization.TableToPostReadySerializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AndroidDataSourceExtensions {

	
	public static void clearTable(DataSource dataSource)
	{
		if (isTable(dataSource)) {
			asTable(dataSource).clear();
		}
	}
	
	public static Table asTable(DataSource dataSource)
	{
		// Returns null when the provider is empty and throws ClassCastException when it holds a
		// table of another type.
		return (Table)dataSource.getTableProvidor().get();
	}
	
	public static boolean  isTable(DataSource dataSource)
	{
		return (dataSource.getTableProvidor().get()!=null && dataSource.getTableProvidor().get() instanceof Table);
	}
	
	public static String getTableXml(DataSource dataSource)
	{
		AbstractTable table = dataSource.getFilteredTable();
		String xmlTableContent = new TableToPostReadySerializer(table, new TableToPostReadySerializer.AttachmentHandler() {
			@Override
			public void addAtchment(String name, String value) {
				XMLManager.getInstance().addAttachment(name,value);
			}
		}).serialize();
		return xmlTableContent;
	}
	
	public static boolean isTableExpired(DataSource dataSource)
	{
		if (isTable(dataSource))
		{
			// The data source decides expiry from the table's last load time.
			return dataSource.isExpired(asTable(dataSource).getLastLoadTime());
		}
		
		return true; // a source that is not a table is always considered expired
	}
	
	public static void createQueryParam(DataSource dataSource, Document document, Element parentElement)
	{
		// The document is left unchanged unless the source is a Table that has a web service
		// method.
		if( isTable(dataSource) && asTable(dataSource).wsMethod!=null)
			asTable(dataSource).wsMethod.createQueryParam(document, parentElement, asTable(dataSource).getId());
	}
	
	public static boolean isPagingEnable(DataSource dataSource)
	{
		if (isTable(dataSource))
			return asTable(dataSource).pagingEnable;
		else
			return false;
	}
		
	
}

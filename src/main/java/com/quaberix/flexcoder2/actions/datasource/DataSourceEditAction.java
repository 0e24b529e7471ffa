/*
 * Base class for actions that edit a data target. It keeps its SQL settings in a
 * DataSourceEditActionHelper and reads them from an "SQL" child node. createXML writes them back
 * under the element it creates. getEditable turns the helper's target type and ID into an
 * SqlEditable. Subclasses run their edit through that object and then call refreshBoundedItems,
 * which refreshes the current page's items bound to the target.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.managers.DataSourceManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.Table;
import com.quaberix.flexcoder2.system.TableManager;
import com.weltetor.datasource.action.DataSourceEditActionHelper;
import com.weltetor.datasource.action.DataTypes;
import com.weltetor.datasource.action.JsonDataSourceSqlEditor;
import com.weltetor.datasource.action.SqlEditable;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.matchers.ItemBaseMatchers;
import com.weltetor.datasource.matchers.PageRefreshHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceEditAction extends Action {

	/**
	 * One helper per action instance; subclass constructors install their SET and WHERE filters in
	 * it.
	 */
	DataSourceEditActionHelper helper = new DataSourceEditActionHelper();		
	public static final String TAG = "DataSourceEditAction";

	public DataSourceEditAction(Context _context, String actionType) {
		super(_context, actionType);
	}
	
	public void readDataXML(Node node) {
		super.readDataXML(node);
		
		// Only a direct child named exactly "SQL" is read; without one the helper keeps what the
		// constructor set.
		Node sqlNode = this.findChild(node, "SQL");
		if (sqlNode != null) {
			helper().readSQLXML(sqlNode);
		}
	}
	
	public Element createXML(Document document, Element parentElement) {
		Element result = super.createXML(document, parentElement);
		helper().createSQLXML(document, result);
		return result;
	}

	private Node findChild(Node node, String childName) {
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeName().equals(childName)) {
				return nodeList.item(i);
			}
		}
		return null;
	}
	
	/**
	 * A relational target is looked up in TableManager. Any other type is treated as a
	 * DataSourceManager item wrapped in a JsonDataSourceSqlEditor, and an unknown ID returns null.
	 */
	public SqlEditable getEditable() {
		if (helper().getTargetType() == DataTypes.RELATIONAL_DB) {
			return (Table) TableManager.getInstance().find(helper().getTargetID());
		} else {
			DataSourceManager manager = DataSourceManager.getInstance();
			DataSource dataSource = manager.getItem(helper().getTargetID());
			if (dataSource == null) return null;
			return new JsonDataSourceSqlEditor(dataSource);
		}
	}
	
	public DataSourceEditActionHelper helper() {
		return this.helper;
	}

	/**
	 * The refresh is matched by data source ID for JSON targets and by table ID otherwise, and the
	 * page is invalidated after either branch.
	 */
	protected void refreshBoundedItems() {
		Page page = ScreenManagerV2.sInstance.getCurrentPage();
		if (helper().getTargetType() == DataTypes.JSON) {			
			PageRefreshHelper.refresher(page).refresh(ItemBaseMatchers.usingDataSource(helper().getTargetID()));
		} else {
			SqlEditable sqlEditable = getEditable();
			if (sqlEditable instanceof Table) {
				Table table = (Table) sqlEditable;
				// Records the edit time on the table itself before the bound items are refreshed.
				table.lastRowsChangeTime = System.currentTimeMillis();
			}			
			PageRefreshHelper.refresher(page).refresh(ItemBaseMatchers.usingTable(helper().getTargetID()));
		}
		page.invalidate();
	}

}

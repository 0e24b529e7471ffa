/*
 * Keeps a process-wide registry of Table objects, looked up by numeric id or by name, behind a
 * lazily created singleton that also serves as the RelationalDBStore lookup. readXML walks groups
 * of table definitions. Each table is created or reused by id and updated from its XML. A table
 * from an ordinary group is then filled from its stored file. A table from a WSRESULTTABLES group
 * is handed to the current screen page, stamped with a load time and written to its file. The
 * table list is static, so every instance shares it and it outlives destroyInstance and initilize.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;
import com.weltetor.datasource.relationaldbtable.RelationalDBStore;
import com.weltetor.datasource.relationaldbtable.RelationalDBTable;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableManager implements RelationalDBStore {
    private static TableManager sInstance = null;
    private static Vector<Table> tables = new Vector();

    private TableManager() {
    }

    public static void initilize(TableManager instance) {
        sInstance = instance;
    }

    public static synchronized TableManager getInstance() {
        if (Utilities.isNull(sInstance)) {
            sInstance = new TableManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        Utilities._null(sInstance);
        sInstance = null;
    }

    /**
     * Replacing by id moves the table to the end: with ids [1, 2, 3], adding a new table with id 2
     * leaves [1, 3, 2].
     */
    public void addTable(Table table) {
        if (tables == null) {
            tables = new Vector();
        }
        Table oldTable = getTable(table.getId());
        if (oldTable != null) {
            tables.remove(oldTable);
        }
        tables.add(table);
        Logger.debug(getClass().getName(), "addTable", " table = " + table.toString(), 0);
    }

    /**
     * When no table has that name, removeTable(null) does nothing, but the removal is still
     * logged.
     */
    public void removeTable(String tableName) {
        removeTable(getTable(tableName));
        Logger.debug(getClass().getName(), "removeTable", " tableName = " + tableName, 0);
    }

    public void removeTable(int tableId) {
        removeTable(getTable(tableId));
        Logger.debug(getClass().getName(), "removeTable", " tableId = " + tableId, 0);
    }

    public void removeTable(Table table) {
        if (table != null) {
            tables.remove(table);
        }
    }

    /**
     * This is the registry's own Vector, so changes made by callers change the registry.
     */
    public Vector<Table> getTableList() {
        return tables;
    }

    public Table getTable(int tableId) {
        for (int i = 0; i < tables.size(); i++) {
            Table table = (Table) tables.elementAt(i);
            if (table.getId() == tableId) {
                return table;
            }
        }
        return null;
    }

    /**
     * Matches the first table whose name is exactly equal, case-sensitive; a null tableName makes
     * compareTo throw.
     */
    public Table getTable(String tableName) {
        for (int i = 0; i < tables.size(); i++) {
            Table table = (Table) tables.elementAt(i);
            if (table.name.compareTo(tableName) == 0) {
                return table;
            }
        }
        return null;
    }

    /**
     * Every child goes to readTableXML, text nodes included; only WSRESULTTABLES children count as
     * web service results.
     */
    public void readXML(Node parentNode) {
        NodeList childes = parentNode.getChildNodes();
        for (int i = 0; i < childes.getLength(); i++) {
            Node child = childes.item(i);
            if (child.getNodeName().compareTo("WSRESULTTABLES") == 0) {
                readTableXML(child, true);
            } else {
                readTableXML(child, false);
            }
        }
    }

    public void readTableXML(Node tablesNode, boolean isWSResult) {
        NodeList childes = tablesNode.getChildNodes();
        for (int i = 0; i < childes.getLength(); i++) {
            Node child = childes.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Id must be present and numeric, otherwise this throws and the remaining children are
            // not read.
            int _id = Integer.parseInt(child.getAttributes().getNamedItem("Id").getNodeValue());
            String name = "";
            if (child.getAttributes().getNamedItem("Name") != null) {
                name = child.getAttributes().getNamedItem("Name").getNodeValue();
            }
            // An existing table with that id is updated in place rather than replaced, and the
            // Name attribute is not applied to it here.
            Table table = getTable(_id);
            if (table == null) {
                table = new Table(_id, name);
                addTable(table);
            }
            table.readXML(child);
            if (!isWSResult) {
                table.readFile();
            }
            if (isWSResult) {
                ScreenManagerV2.sInstance.getCurrentPage().loadWSTableUsedItems(table);
                table.lastLoadTime = UtilityManager.getDate();
                table.writeFile();
            }
        }
    }

    public RelationalDBTable find(int tableId) {
        return getTable(tableId);
    }
}

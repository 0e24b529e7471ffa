/*
 * Holds a table reference as an id alone and resolves it through the store on every get, so the
 * result is whatever the store finds for that id at the time. The id is taken from a table, set to
 * -1 for null, or read from a node's Id attribute; setName and toNode do nothing.
 */
package com.weltetor.datasource.relationaldbtable;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableProvider;

import org.w3c.dom.Node;

public class RelationalDBTableProvider implements AbstractTableProvider<RelationalDBTable> {

    RelationalDBStore relationalDBStore;
    private int id;

    public RelationalDBTableProvider(RelationalDBStore relationalDBStore) {
        this.relationalDBStore = relationalDBStore;
    }

    @Override
    public void set(AbstractTable t) {
        if (t == null) {
            id = -1;
            return;
        }
        if (!(t instanceof RelationalDBTable)) {
            throw new RuntimeException("You cannot set type of :" + (t == null ? "null" : t.getClass()
                    .getSimpleName() + " to " + getClass().getSimpleName()));
        }
        this.id = t.getId();
    }

    @Override
    public RelationalDBTable get() {
        return relationalDBStore.find(id);
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void toNode(Node node) {
    }

    @Override
    public void fromNode(Node node) {
        // Throws if the node has no Id attribute or its value is not an integer.
        this.id = Integer.parseInt(node.getAttributes()
                .getNamedItem("Id")
                .getNodeValue());
    }

}

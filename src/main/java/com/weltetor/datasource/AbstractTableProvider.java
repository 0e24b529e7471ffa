/*
 * Holds a table of type T, lets it be set and named, and reads or writes it through DOM nodes.
 */
package com.weltetor.datasource;

import org.w3c.dom.Node;

public interface AbstractTableProvider<T extends AbstractTable> {

	public void set(AbstractTable table);

	public void fromNode(Node allTableNode);

	public void toNode(Node allTables);

	public T get();

	void setName(String name);
}

/*
 * Looks up relational tables by id for RelationalDBTableProvider.
 */
package com.weltetor.datasource.relationaldbtable;

public interface RelationalDBStore {
    RelationalDBTable find(int id);
}

/*
 * AbstractTable subtype that RelationalDBStore returns by id.
 */
package com.weltetor.datasource.relationaldbtable;

import com.weltetor.datasource.AbstractTable;

public interface RelationalDBTable extends AbstractTable {

}

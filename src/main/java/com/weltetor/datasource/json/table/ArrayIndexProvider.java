/*
 * Supplies the element index to read for the array reached by a dotted path.
 */
package com.weltetor.datasource.json.table;

public interface ArrayIndexProvider {
    int get(String root);
}

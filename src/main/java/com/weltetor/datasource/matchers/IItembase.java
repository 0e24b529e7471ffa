/*
 * An item tied to a data source by id that can refresh itself.
 */
package com.weltetor.datasource.matchers;

import com.weltetor.datasource.implementation.DataSource;

public interface IItembase {
    int getDataSourceId();

    DataSource getDataSource();

    void refresh();
}

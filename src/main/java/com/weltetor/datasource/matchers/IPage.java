/*
 * A page holding the list of items that PageRefreshHelper walks when refreshing.
 */
package com.weltetor.datasource.matchers;

import java.util.List;

public interface IPage {

    List<IItembase> getItems();

}

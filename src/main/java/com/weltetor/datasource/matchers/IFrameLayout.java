/*
 * Exposes an item's active page, which PageRefreshHelper refreshes recursively.
 */
package com.weltetor.datasource.matchers;

public interface IFrameLayout {
    IPage getActivePage();
}

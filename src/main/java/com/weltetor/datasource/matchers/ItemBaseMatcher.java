/*
 * A test over items that chooses which ones PageRefreshHelper refreshes.
 */
package com.weltetor.datasource.matchers;

public interface ItemBaseMatcher {
    boolean matches(IItembase itembase);
}

/*
 * A page subtype whose items PageRefreshHelper treats as holders of nested pages.
 */
package com.weltetor.datasource.matchers;

public interface IPageContainer extends IPage {

}

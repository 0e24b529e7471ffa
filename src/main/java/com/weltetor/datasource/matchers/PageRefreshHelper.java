/*
 * Refreshes the items of a page that satisfy a matcher, going down through nested pages. On a
 * container page each item is only checked for being a frame layout with an active page; if so, a
 * new helper for that page repeats the walk, so recursion goes on until plain pages are reached.
 * On a plain page every item that matches has refresh called on it. Items that sit directly on a
 * container page are never tested or refreshed themselves.
 */
package com.weltetor.datasource.matchers;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;

public class PageRefreshHelper {

    private final IPage page;

    public PageRefreshHelper(IPage page) {
        this.page = page;
    }

    public void refresh(final ItemBaseMatcher matcher) {
        if (page instanceof IPageContainer) {
            Stream.of(((IPageContainer) page).getItems())
                    .forEach(new Consumer<IItembase>() {

                        @Override
                        public void accept(IItembase value) {
                            refreshFrameLayout(value, matcher);
                        }
                    });
        } else {
            refreshItems(matcher);
        }
    }

    private void refreshItems(final ItemBaseMatcher matcher) {
        Stream.of(page.getItems())
                .filter(matching(matcher))
                .forEach(new Consumer<IItembase>() {

                    @Override
                    public void accept(IItembase value) {
                        value.refresh();
                    }
                });
    }

    /**
     * Adapts the matcher to the stream library's Predicate so it can be used in filter.
     */
    private Predicate<? super IItembase> matching(final ItemBaseMatcher matcher) {
        return new Predicate<IItembase>() {

            @Override
            public boolean test(IItembase value) {
                return matcher.matches(value);
            }
        };
    }

    private void refreshFrameLayout(IItembase item, final ItemBaseMatcher matcher) {
        // Items that are not frame layouts, or whose active page is null, are skipped without
        // error.
        if (!(item instanceof IFrameLayout)) {
            return;
        }
        IPage activePage = ((IFrameLayout) item).getActivePage();
        if (activePage == null) {
            return;
        }

        new PageRefreshHelper(activePage).refresh(matcher);
    }

    public static PageRefreshHelper refresher(IPage page) {
        return new PageRefreshHelper(page);
    }

}

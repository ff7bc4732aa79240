package com.miretor.wings.data;

/**
 * Pager of news items, keyed by news id; subclasses fetch the pages.
 */
public abstract class NewsPager extends ResourcePager<News> {

    @Override
    protected Object toKey(Object resource) {
        return ((News) resource).getId();
    }
}

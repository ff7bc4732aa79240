/*
 * Loads a paged collection one page at a time. Subclasses fetch a page through fetchPage and key
 * each item through toKey, and loadNextPage merges the items into an insertion-ordered map and
 * updates hasMore from the reported total. hasMore starts false until reset sets it to true.
 */
package com.miretor.wings.data;

import com.miretor.wings.data.client.NoSuchPageException;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class ResourcePager<E> {
    protected int nextPage = 0;
    protected boolean hasMore;
    protected int total;
    protected int retryCount = 0;
    protected int offset = 0;
    /**
     * Keyed by toKey, so an item whose key is already present replaces the stored one while
     * keeping its original position.
     */
    protected final Map items = new LinkedHashMap();

    public ResourcePager reset() {
        this.nextPage = 0;
        this.offset = 0;
        this.retryCount = 0;
        this.items.clear();
        this.hasMore = true;
        return this;
    }

    public abstract PageIterator fetchPage(int r) throws RequestException, JSONException;

    protected abstract Object toKey(Object resource);

    public boolean hasMore() {
        return this.hasMore;
    }

    public int getLoadedCount() {
        return this.items.size();
    }

    public List<E> getResources() {
        return new ArrayList(this.items.values());
    }

    public int getTotal() {
        return this.total;
    }

    public boolean loadNextPage() throws IOException, JSONException {
        PageIterator pager = this.fetchPage(this.nextPage);
        if (pager == null) {
            throw new IOException("Network not available");
        } else {
            // The page counter advances before items are read, so a failure while reading still
            // moves on to the next page number.
            ++this.nextPage;
            this.total = pager.getTotal();

            try {
                for (Object entry : pager.getItems()) {
                    Object key = this.toKey(entry);
                    this.items.put(key, entry);
                }
            } catch (NoSuchPageException e) {
                // On NoSuchPageException, paging is marked finished and the exception's cause is
                // thrown instead.
                this.hasMore = false;
                throw e.getCause();
            }

            // With a total of 45 and pages of 20, the loaded counts 20 and 40 are below 45 and
            // keep paging. The third load reaches 45, which ends paging.
            boolean hasMore = this.total > this.getLoadedCount();
            this.hasMore = hasMore;
            return hasMore;
        }
    }
}

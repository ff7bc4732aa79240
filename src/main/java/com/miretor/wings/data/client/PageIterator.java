/*
 * Holds one page of results: its items, a total count and a string key, all set and read through
 * plain accessors.
 */
package com.miretor.wings.data.client;

import java.util.Collections;
import java.util.List;

public class PageIterator<V> {
	protected String insteadKey;
	protected int total;
	/**
	 * Starts as the shared immutable empty list, so items must be replaced through setItems rather
	 * than added to.
	 */
	private List<V> values = (List<V>) Collections.EMPTY_LIST;
	
	public String getInsteadKey() {
		return insteadKey;
	}
	
	public List<V> getItems() {
		return values;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setInsteadKey(final String insteadKey) {
		this.insteadKey = insteadKey;
	}
	
	public void setItems(final List<V> values) {
		this.values = values;
	}
	
	public void setTotal(final int total) {
		this.total = total;
	}
	

}

/*
 * Walks the dot-separated segments of a flat descriptor in order, so "root.a.b" yields root, a, b;
 * split drops trailing empty segments.
 */
package com.weltetor.datasource.json.model;

import java.util.Iterator;

public class FlatFieldDescriptorIterator implements Iterator<String>{
	int next = 0; 
	private final String descriptor;
	private final String[] values;
	public FlatFieldDescriptorIterator(String flatFieldeDescriptor) {
		this.descriptor = flatFieldeDescriptor;
		this.values = flatFieldeDescriptor.split("\\.");
	}
	@Override
	public boolean hasNext() {
		return next >=0 && next < values.length;
	}

	@Override
	public String next() {
		int n = next;
		next++;
		return values[n];
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Total segment count, independent of the iteration position.
	 */
	public int count(){
		return values.length;
	}

}

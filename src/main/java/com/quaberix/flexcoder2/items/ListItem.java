package com.quaberix.flexcoder2.items;

import com.weltetor.datasource.AbstractTableRow;

/**
 * One entry of a list-like item: the shown text, its value and the data-source row it came from
 * (null when the entry was added by hand).
 */
public class ListItem {

	public String text;
	public String value;
	public AbstractTableRow tableRow;

	public ListItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	@Override
	public String toString() {
		return text;
	}
}

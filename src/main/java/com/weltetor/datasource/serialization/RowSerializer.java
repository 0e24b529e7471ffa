/*
 * Turns one table row, limited to the given column names, into a JSON element.
 */
package com.weltetor.datasource.serialization;

import com.google.gson.JsonElement;
import com.weltetor.datasource.AbstractTableRow;

import java.util.List;

public interface RowSerializer {

    JsonElement serialize(List<String> columns, AbstractTableRow row);

}

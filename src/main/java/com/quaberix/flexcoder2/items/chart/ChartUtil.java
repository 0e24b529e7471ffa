/*
 * Helpers that chart code uses to read table-row values and to parse numbers leniently. Column
 * references go to ItemBase.getReplaceStringWithTableRow, which resolves them against a row. The
 * parse helpers return a caller-given default instead of throwing.
 */
package com.quaberix.flexcoder2.items.chart;

import android.util.Log;

import com.quaberix.flexcoder2.items.ItemBase;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.DataSource;

public class ChartUtil {
    private static final String TAG = "Chart";

    /**
     * With a data source, the target is resolved only against row 0 of the filtered table. With a
     * null data source, the target is returned unchanged.
     */
    public static String getColValueFromDataSource(String target, DataSource dataSource) {
        if (dataSource != null) {
            return ItemBase.getReplaceStringWithTableRow(dataSource.getFilteredTable().getTableRow(0), target);
        } else return target;

    }


    /**
     * Any parse failure, including a null value, yields defaultVal. For example, "12" gives 12,
     * while "12.5" gives the default.
     */
    public static Integer tryParse(String value, int defaultVal)
    {
        try
        {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultVal;
        }
    }
    public static double tryParseDouble(String value, double defaultValue)
    {
        try
        {
            // Commas become dots, so "3,5" parses as 3.5. A null value throws inside the try and
            // also returns the default.
            return Double.parseDouble(value.replace(',','.'));
        } catch (Exception e) {
            Log.w(TAG,"Invalid double data cannot be parsed.["+value+"]");
            return defaultValue;
        }
    }

    public static boolean getColumnAsBoolean(AbstractTableRow cursor, String colName) {
        final String colValue = getColumnAsString(cursor, colName);
        // The match is case-sensitive: only the exact resolved string "True" counts as true, and
        // "true" gives false.
        return "True".equals(colValue);
    }

    public static String getColumnAsString(AbstractTableRow cursor, String colName) {
        final String colValue = ItemBase.getReplaceStringWithTableRow(cursor,colName);
        return colValue;
    }


}

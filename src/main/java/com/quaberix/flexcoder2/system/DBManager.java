/*
 * Keeps one process-wide SQLite connection to the "flexcoder" database and offers thin helpers to
 * create, fill, change, delete from and read tables. getInstance lazily builds the single
 * instance, and its constructor opens the database through DynamicActivity.instance, so that
 * activity must exist before first use. destroyInstance closes the connection and drops the
 * instance, so the next getInstance reopens it. Opening always makes sure the TABLES catalogue
 * exists, which getTableXML reads by ID. The insert, update and delete helpers swallow SQLite
 * errors and report them only through return values or the log, and both readers close their
 * cursor before returning.
 */
package com.quaberix.flexcoder2.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Vector;

public class DBManager {

    public static final String TABLE_TABLES = "TABLES";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_UNIQUEID = "UNIQUEID";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_DATA = "DATA";
    public static final String DB_NAME = "flexcoder";

    private static final String TAG = "DBManager";

    private static DBManager sInstance;

    /**
     * Public connection used by every helper here; each openDB call replaces it, and after closeDB
     * it still refers to the closed database.
     */
    public SQLiteDatabase DB;

    private DBManager() {
        openDB();
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance and open the
     * database twice.
     */
    public synchronized static DBManager getInstance() {

        if (Utilities.isNull(sInstance)) {
            sInstance = new DBManager();
        }
        return sInstance;
    }

    /**
     * The database is closed before the reference is cleared, because once sInstance is null this
     * class no longer reaches the open connection.
     */
    public synchronized static void destroyInstance() {
        if (null != sInstance)
            sInstance.closeDB();

        Utilities._null(sInstance);

        sInstance = null;
    }

    public void openDB() {
        Log.i(TAG, "Opening DB");

        // MODE_PRIVATE creates the database file if it is absent and keeps it private to the app.
        DB = DynamicActivity.instance.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        createTable_Tables();
    }

    public void closeDB() {
        Log.i(TAG, "closing DB");

        if (DB != null) {
            DB.close();
        }
    }

    public void createTable_Tables() {
        // ID is UNIQUE and is the lookup key for getTableXML, while UNIQUEID is the
        // autoincremented row key; inserting a second row with an existing ID fails, and
        // InsertTable can turn that failure into an update when given a where clause.
        DB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TABLES + " (" + COLUMN_UNIQUEID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ID
                + " INTEGER UNIQUE," + COLUMN_NAME + " TEXT," + COLUMN_DATA + " TEXT" + ");");
    }

    /**
     * tableName goes into the SQL as written, so it must be a valid identifier; every column is
     * TEXT and is named by its position.
     */
    public void createTable(String tableName, Vector columns) {
        Logger.debug(DBManager.class.getName(), "createTable", "createDbTable; tableName = " + tableName, 0);

        /* Create string with table fields */
        String fields = "";
        if (columns != null) {
            int count_fields = columns.size();
            for (int i = 0; i < count_fields; i++) {
                // Elements must be TableField or null, since the cast throws otherwise; a null is
                // skipped but still uses up its index, so [a, null, b] gives "field0 TEXT, field2
                // TEXT".
                if ((TableField) columns.elementAt(i) != null) {
                    if (fields.length() > 0) {
                        fields += ", ";
                    }
                    fields += "field" + i + " TEXT";
                }
            }
        }

        // With null or all-null columns the column list is empty, which SQLite does not accept,
        // and because nothing here catches the error, execSQL throws to the caller.
        DB.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + fields + ");");
    }

    /*
     * Returns autoId of inserted row
     */
    public long InsertTable(String tableName, ContentValues values, String whereClause) {
        Logger.debug(DBManager.class.getName(), "InsertTable", "insertTable; tableName = " + tableName, 0);

        long resultId = -1;
        try {
            // insertOrThrow raises on constraint failures such as a duplicate ID; when a
            // whereClause is given, the same values are then written with UpdateTable, but the
            // method still returns -1 because resultId is not reassigned.
            resultId = DB.insertOrThrow(tableName, null, values);
        } catch (Exception e) {
            if (whereClause != null) {
                UpdateTable(tableName, values, whereClause);
            }
        }

        return resultId;
    }

    public long UpdateTable(String tableName, ContentValues values, String whereClause) {
        Logger.debug(DBManager.class.getName(), "UpdateTable", "UpdateTable; tableName = " + tableName, 0);

        long resultNumOfChanges = -1;
        try {
            // Returns the number of rows changed, and a null whereClause updates every row; any
            // exception is swallowed and leaves -1, so -1 means failure while 0 means no row
            // matched.
            resultNumOfChanges = DB.update(tableName, values, whereClause, null);
        } catch (Exception e) {
        }

        return resultNumOfChanges;
    }

    public void DeleteTable(String tableName, String whereClause) {
        Logger.debug(DBManager.class.getName(), "DeleteTable", "DeleteTable; tableName = " + tableName, 0);

        try {
            // Errors are logged. A null whereClause deletes every row.
            DB.delete(tableName, whereClause, null);
        } catch (Exception e) {
            Logger.logger(DBManager.class.getName(), "DeleteTable",
                    "exception => ", ExceptionUtils.convertToString(e));
        }
    }

    public String getTableXML(int tableNameId) {
        Logger.debug(DBManager.class.getName(), "DeleteTable", "DeleteTable; tableNameId = " + tableNameId);

        try {
            // tableNameId is an int, so it is concatenated as a plain number literal.
            String sql = "SELECT * From " + TABLE_TABLES + " where " + COLUMN_ID + "=" + tableNameId;

            Cursor cursor = DB.rawQuery(sql, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(COLUMN_DATA);
                        // Only the DATA of the first matching row is returned, and since ID is
                        // UNIQUE there is at most one; no row, a null cursor or any exception
                        // falls through to null.
                        return cursor.getString(dataIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public Vector<TableRow> getTableRows(Table tbl, String tableName) {
        Logger.debug(DBManager.class.getName(), "getTableRows", "getTableRows; tableName = " + tableName);

        Vector<TableRow> rows = new Vector<TableRow>();
        try {
            // tableName is concatenated unquoted, as in createTable.
            String sql = "SELECT * From " + tableName;

            Cursor cursor = DB.rawQuery(sql, null);

            if (cursor != null) {
              try {

                String columnNames[] = cursor.getColumnNames();

                if (cursor.moveToFirst()) {
                    do {
                        TableRow newRow = new TableRow(tbl);
                        for (int i = 0; i < columnNames.length; i++) {
                            // Cells are read by position with getString, so every value arrives as
                            // text (null for SQL NULL) and cell i matches column i of the result.
                            newRow.addCell(i, cursor.getString(i));
                        }

                        rows.add(newRow);
                    } while (cursor.moveToNext());
                }
              } finally {
                cursor.close();
              }
            }
        } catch (Exception e) {
            // An exception partway through keeps the rows already added, so callers can receive a
            // partial vector rather than an empty one.
            Logger.logger(DBManager.class.getName(), "getTableRows",
                    "exception => ", ExceptionUtils.convertToString(e));
        }

        return rows;
    }
}

/*
 * Caches REST response strings in a local SQLite table keyed by URL, stamping each row with a load
 * time from a replaceable clock. Reads go through one generic query helper that selects a single
 * column for a key and hands the cursor to a small converter, which turns it into a long, a string
 * or a found flag. Each operation opens its own database handle and closes it afterwards. Old rows
 * are pruned by id when the adapter is built and again before its first insert.
 */
package com.quaberix.flexcoder2.system.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weltetor.datasource.RestResponseStore;

public class DataBaseToRestResponseStoreAdapter implements RestResponseStore {
    private static final String TAG = "DataBaseToRestResponseStoreAdapter";
    private static final long TEN_MB = 1048576;
    /**
     * Supplies the database and creates the table on first use; every operation fetches a fresh
     * handle from it.
     */
    SQLiteOpenHelper helper;
    TimeProvider timeProvider;
    /**
     * Set by the first put so that the pruning there runs only once per adapter instance.
     */
    private boolean oldRowsDropped = false;

    /**
     * Pruning runs before the default clock is assigned, which works because pruning reads no
     * time.
     */
    public DataBaseToRestResponseStoreAdapter(Context context, String databaseName) {
        helper = new RestResponseStoreDbOpenHelper(context, databaseName);
        initilize();
        timeProvider = new TimeProvider() {

            @Override
            public long getCurrentTime() {
                return System.currentTimeMillis();
            }
        };
    }

    private void initilize() {
        dropOldRecords();

    }

    /**
     * Deletes rows whose id is more than MAX_ROW_SIZE below the highest id; with a top id of 120
     * it removes ids below 70 and keeps 51 rows.
     */
    void dropOldRecords() {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        writableDatabase.execSQL(DataBase.DropOldRecordsSql);
        writableDatabase.close();
    }

    /**
     * Replaces the clock that put uses to stamp load times, so a fixed time can be supplied
     * instead of the system clock.
     */
    void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;

    }

    @Override
    public long getLoadTime(String key) {
        // find yields null when the key has no row or the query fails, and that null becomes 0
        // here.
        Long loadTime = find(key, DataBase.LoadTime, asLong());
        return loadTime != null ? loadTime : 0;
    }

    private CursorToValueConverter<Long> asLong() {
        return new CursorToValueConverter<Long>() {

            @Override
            public Long convert(Cursor cursor) {
                // On an empty cursor moveToFirst returns false and getLong throws, so a missing
                // key ends in find's catch block, which returns null.
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        };
    }

    @Override
    public String getResponse(String key) {
        return find(key, DataBase.Value, asString());
    }

    private CursorToValueConverter<String> asString() {
        return new CursorToValueConverter<String>() {

            @Override
            public String convert(Cursor cursor) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        };
    }

    @Override
    public boolean has(String url) {
        // The result is true only when the query returns at least one row for the URL.
        return find(url, DataBase.Id, notEmpty());
    }

    private CursorToValueConverter<Boolean> notEmpty() {
        return new CursorToValueConverter<Boolean>() {

            @Override
            public Boolean convert(Cursor cursor) {
                return cursor.moveToFirst();
            }
        };
    }

    /**
     * Queries the one requested column where the key column equals the URL, which is bound as a
     * parameter. Any exception is logged and turned into null, and the cursor and database are
     * closed on every path.
     */
    private <T> T find(String url, String valueColumn, CursorToValueConverter<T> converter) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(DataBase.TableName, new String[]{valueColumn}, DataBase.Key + " = ?", new String[]{url}, null, null, null);
            return converter.convert(cursor);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    @Override
    public void put(String url, String responseString) {
        // The constructor has already pruned; this prunes once more before this instance's first
        // insert.
        if (!oldRowsDropped) {
            oldRowsDropped = true;
            dropOldRecords();
        }

        ContentValues values = new ContentValues();
        values.put(DataBase.Key, url);
        values.put(DataBase.Value, responseString);
        values.put(DataBase.LoadTime, timeProvider.getCurrentTime());

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Adds a new row without checking for an existing key, so a URL stored twice has two
            // rows; failures are only printed.
            db.insert(DataBase.TableName, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    @Override
    public void update(String Key, String responseString) {
        ContentValues values = new ContentValues();

        values.put(DataBase.Value, responseString);

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Only the stored value changes; the load time stays as put set it.
            db.update(DataBase.TableName, values, DataBase.Key + "=?", new String[]{Key});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

    }

    @Override
    public void remove(String key) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.delete(DataBase.TableName, DataBase.Key + "=?", new String[]{key});

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null)
                db.close();
        }
    }

    public static class DataBase {
        public static final int MAX_ROW_SIZE = 50;
        public static String TableName = "RestResponseCache";
        public static String Id = "id";
        public static String Key = "key";
        public static String Value = "value";
        public static String LoadTime = "loadtime";

        /**
         * Id is an INTEGER PRIMARY KEY, so SQLite fills it on insert and it grows with each new
         * row, which the pruning SQL relies on.
         */
        public static String CreateSql = String.format("CREATE TABLE IF NOT EXISTS '%s' ('%s' INTEGER PRIMARY KEY  NOT NULL ,'%s' TEXT NOT NULL ,'%s' TEXT NOT NULL ,'%s' INTEGER NOT NULL  DEFAULT (0) )",
                TableName, Id, Key, Value, LoadTime);
        static String DropOldRecordsSql = String.format("delete from  %s where %s < ((Select max(%s) from %s ) - %d)", TableName, Id, Id, TableName, MAX_ROW_SIZE);

    }

    interface TimeProvider {
        public long getCurrentTime();
    }

    interface CursorToValueConverter<T> {
        public T convert(Cursor cursor);
    }
}

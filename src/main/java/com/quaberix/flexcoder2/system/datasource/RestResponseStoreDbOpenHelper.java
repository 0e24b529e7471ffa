/*
 * Creates the cache database at schema version 1 and runs the adapter's CREATE TABLE statement
 * when the file is first created; onUpgrade does nothing, so existing tables stay unchanged.
 */
package com.quaberix.flexcoder2.system.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RestResponseStoreDbOpenHelper extends SQLiteOpenHelper {

    public RestResponseStoreDbOpenHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DataBaseToRestResponseStoreAdapter.DataBase.CreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

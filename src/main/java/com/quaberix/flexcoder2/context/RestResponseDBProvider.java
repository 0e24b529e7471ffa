/*
 * Opens or creates a private SQLite database with the given name once, at construction, and
 * returns that same handle from every get call.
 */
package com.quaberix.flexcoder2.context;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaberix.flexcoder2.system.datasource.DataBaseProvider;

public class RestResponseDBProvider implements DataBaseProvider {
	private SQLiteDatabase db;
	public RestResponseDBProvider(Context context,String databaseName){
		db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
	}
	@Override
	public SQLiteDatabase get() {
		return db;
	}

}

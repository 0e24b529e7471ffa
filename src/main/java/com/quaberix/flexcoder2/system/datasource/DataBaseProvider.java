package com.quaberix.flexcoder2.system.datasource;

import android.database.sqlite.SQLiteDatabase;

/**
 * The Interface DataBaseProvider.
 */
public interface DataBaseProvider {
	
	/**
	 * Gets the database.
	 *
	 * @return the SQLite database
	 */
	SQLiteDatabase get();
}

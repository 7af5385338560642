/*
 * Wraps a SQLite database file with two tables, a key-value table and a table of objects, behind
 * an open helper that is built on first use. setMContext must be called before getDatabase.
 * getDatabase creates the helper when none exists and returns a writable handle. insert, update
 * and delete work on a handle passed in by the caller, while query opens its own handle from the
 * existing helper. close releases the helper, so the next getDatabase call builds a new one.
 */
package com.galnorex.lite.pet.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.galnorex.pet.model.StorageResources;

import java.util.HashMap;

public class DatabaseManager
{
	public static final String DATABASE_NAME = "furdiburb.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each map sends a column name to itself and is given to SQLiteQueryBuilder. With a null
	 * projection the builder selects every column in the map, and a requested column not in the
	 * map is rejected.
	 */
	private static HashMap<String, String> usersAndFurdiburbTableProjectionMap;
	private static HashMap<String, String> objectsTableProjectionMap;

	Context mContext;
	private DatabaseHelper mOpenHelper = null;

	static
	{
		usersAndFurdiburbTableProjectionMap = new HashMap<String, String>();
		usersAndFurdiburbTableProjectionMap.put("_id", "_id");
		usersAndFurdiburbTableProjectionMap.put("key", "key");
		usersAndFurdiburbTableProjectionMap.put("stringValue", "stringValue");
		usersAndFurdiburbTableProjectionMap.put("numericalValue", "numericalValue");
		usersAndFurdiburbTableProjectionMap.put("booleanValue", "booleanValue");

		objectsTableProjectionMap = new HashMap<String, String>();
		objectsTableProjectionMap.put("_id", "_id");
		objectsTableProjectionMap.put("itemType", "itemType");
		objectsTableProjectionMap.put("item", "item");
		objectsTableProjectionMap.put("X", "X");
		objectsTableProjectionMap.put("Y", "Y");
		objectsTableProjectionMap.put("state", "state");
		objectsTableProjectionMap.put("category", "category");
		objectsTableProjectionMap.put("subcategory", "subcategory");
		objectsTableProjectionMap.put("quantity", "quantity");
		objectsTableProjectionMap.put("price", "price");
		objectsTableProjectionMap.put("day", "day");
		objectsTableProjectionMap.put("location", "location");
	}

	public void setMContext(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Synchronized, so two threads cannot each build a helper at the same time. The returned
	 * handle belongs to the helper and is closed by close.
	 */
	public synchronized SQLiteDatabase getDatabase() throws Exception
	{
		SQLiteDatabase db = null;
		if (mOpenHelper == null)
		{
			mOpenHelper = new DatabaseHelper(mContext);
		}
		db = mOpenHelper.getWritableDatabase();
		return db;
	}

	/**
	 * Closes the helper and its open database, then drops the reference. The next getDatabase
	 * builds a new helper.
	 */
	public synchronized void close()
	{
		if (mOpenHelper != null)
		{
			mOpenHelper.close();
		}
		mOpenHelper = null;
	}

	public Cursor query(DatabaseTables table, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table.tableName);

		// Every enum value has a case, so the default throw is reached only if a table is added
		// without its own projection map.
		switch (table)
		{
			case USER_AND_FURDI_TABLE_NAME:
				qb.setProjectionMap(usersAndFurdiburbTableProjectionMap);
				break;

			case OBJECT_TABLE_NAME:
				qb.setProjectionMap(objectsTableProjectionMap);
				break;

			default:
				// unknown table
				throw new IllegalArgumentException("Unknown TABLE query " + table);
		}

		String orderBy = sortOrder;

		SQLiteDatabase db = null;
		// Uses mOpenHelper without the null check that getDatabase makes, so query must come after
		// a getDatabase call and not after close.
		db = mOpenHelper.getWritableDatabase();
		// Make the query.
		Cursor c = qb.query(db, // The database to query
				projection, // The columns to return from the query
				selection, // The columns for the where clause
				selectionArgs, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				orderBy // The sort order
		);
		// The caller owns the returned cursor and must close it.
		return c;
	}

	public long insert(SQLiteDatabase db, DatabaseTables table, ContentValues values)
	{
		long id = 0;
		// SQLiteDatabase.insert returns the new row id, or -1 on failure. The second argument
		// names the column that is filled with NULL when values is empty.
		id = db.insert(table.tableName, "huh?", values);
		
		return id;
	}

	public int update(SQLiteDatabase db, DatabaseTables table, ContentValues values, String where, String[] whereArgs)
	{
		// Returns the number of rows changed; a null where clause updates every row of the table.
		int rowsAffected = db.update(table.tableName, values, where, whereArgs);

		return rowsAffected;
	}

	public synchronized int delete(SQLiteDatabase db, DatabaseTables table, String where, String[] whereArgs)
	{
		// A null where clause deletes every row; the number of deleted rows is returned.
		return db.delete(table.tableName, where, whereArgs);
	}

	public static enum DatabaseTables
	{
		/**
		 * The tableName strings are joined directly into the CREATE statements and passed to every
		 * query, insert, update and delete.
		 */
		USER_AND_FURDI_TABLE_NAME("userAndFurdiburb"), OBJECT_TABLE_NAME("objects");

		public String tableName = "";

		private DatabaseTables(String n)
		{
			tableName = n;
		}
	}

	/**
	 * Both classes are empty and only inherit column constants from BaseColumns and the
	 * StorageResources interfaces.
	 */
	public static final class UserAndFurdiburbColumns implements BaseColumns,
			StorageResources.UserAndFurdiburbColumnsInterface
	{
	}

	public static final class ObjectColumns implements BaseColumns, StorageResources.ObjectColumnsInterface
	{
	}

	/**
	 * This class helps open and create the database file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			// The version is passed to SQLiteOpenHelper. A higher value would make it call
			// onUpgrade, which does nothing, so existing tables would stay unchanged.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			System.out.println("DatabaseManager.DatabaseHelper.onCreate()****************");
			// key is UNIQUE, so inserting a second row with the same key fails and insert returns
			// -1. IF NOT EXISTS keeps a repeated onCreate from failing.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseTables.USER_AND_FURDI_TABLE_NAME.tableName
					+ " (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,key INTEGER UNIQUE, stringValue TEXT, numericalValue NUMERIC, booleanValue NUMERIC);");
			// Only itemType and item are NOT NULL; every other object column may be left out of an
			// insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseTables.OBJECT_TABLE_NAME.tableName
					+ " (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,itemType INTEGER NOT NULL,item INTEGER NOT NULL,X REAL,Y REAL,state INTEGER,category INTEGER,subcategory INTEGER,quantity INTEGER,price REAL,day NUMERIC,location INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// nothing to do
		}
	}
}

/*
 * Converts the game's two database tables to and from one JSON object with "petData" and
 * "objectData" arrays, the form CloudStorageManager uploads and downloads. marshalDatabase reads
 * every row of both tables. unmarshalToDatabase writes them back in one transaction, updating
 * key/value rows by key and replacing the object table outright. Both methods hold
 * ModelManager.DATABASE_SYNC, so they do not interleave with other database work guarded by that
 * lock, and each opens and closes its own DatabaseManager.
 */
package com.galnorex.lite.pet.model.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnorex.lite.pet.model.DatabaseManager;
import com.galnorex.lite.pet.model.ModelManager;
import com.galnorex.lite.pet.view.environment.scenes.IntroSceneManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseMarshaller {
	/**
	 * Becomes true only after a restore succeeds; nothing in this class sets it back.
	 */
	public static boolean isPlantsRestoredFromDatabase = false;

	public static void unmarshalToDatabase(Context context,
			JSONObject newDataJSON) throws Exception {
		boolean success = false;
		synchronized (ModelManager.DATABASE_SYNC) {
			DatabaseManager db = new DatabaseManager();
			db.setMContext(context);
			SQLiteDatabase database = db.getDatabase();
			// Everything below runs in one transaction, so a failure anywhere undoes both the
			// key/value updates and the delete of the object table.
			try {
				database.beginTransaction();
				JSONArray gameDataArray = newDataJSON.getJSONArray("petData");
				for (int i = 0; i < gameDataArray.length(); i++) {
					JSONObject row = gameDataArray.getJSONObject(i);
					ContentValues tempRowValues = new ContentValues();
					// Missing fields take the defaults given, so a row without stringValue is
					// stored with "".
					tempRowValues.put("key",
							JSONUtil.getInt(row, "key", 0));
					tempRowValues.put("numericalValue",
							JSONUtil.getLong(row, "numericalValue", 0));
					tempRowValues.put("stringValue",
							JSONUtil.getString(row, "stringValue", ""));
					tempRowValues.put("booleanValue",
							JSONUtil.getBoolean(row, "booleanValue", false));
					// Inserts or updates by key: update returns the number of rows it changed, so
					// 0 means no row had that key and a new one is inserted. A backup row with key
					// 42 that is absent locally is added this way.
					if (db.update(database,
							DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME,
							tempRowValues, "key = ?", new String[] { tempRowValues
									.getAsInteger("key").toString() }) == 0) {
						db.insert(database,
								DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME,
								tempRowValues);
					}
				}
				JSONArray objectDataArray = newDataJSON
						.getJSONArray("objectData");
				// The whole object table is wiped before the backup rows go in, so an empty
				// objectData array leaves it empty and no local object rows survive.
				db.delete(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, null,
						null);
				for (int i = 0; i < objectDataArray.length(); i++) {
					JSONObject row = objectDataArray.getJSONObject(i);
					ContentValues tempRowValues = new ContentValues();
					tempRowValues.put("itemType",
							JSONUtil.getInt(row, "itemType", 0));
					tempRowValues.put("item",
							JSONUtil.getInt(row, "item", 0));
					tempRowValues.put("X",
							JSONUtil.getFloat(row, "X", 0));
					tempRowValues.put("Y",
							JSONUtil.getFloat(row, "Y", 0));
					tempRowValues.put("state",
							JSONUtil.getInt(row, "state", 0));
					tempRowValues.put("quantity",
							JSONUtil.getInt(row, "quantity", 0));
					tempRowValues.put("price",
							JSONUtil.getInt(row, "price", 0));
					tempRowValues.put("day",
							JSONUtil.getLong(row, "day", 0));
					tempRowValues.put("location",
							JSONUtil.getInt(row, "location",0));
					db.insert(database, DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME,
							tempRowValues);
				}
				// Reached only when every row was written; without this call endTransaction rolls
				// back all changes.
				database.setTransactionSuccessful();
				success = true;
				// The flags change only on a successful restore.
				resetStaticFlags();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			database.close();
			db.close();
			// The caught exception was already printed, so the caller gets this generic one,
			// thrown only after the database has been closed.
			if (!success) {
				throw new Exception("Error restoring data");
			}
		}
	}

	public static void resetStaticFlags() {
		isPlantsRestoredFromDatabase = true;
		IntroSceneManager.IS_INSTANTIATED = false;
	}

	public static JSONObject marshalDatabase(Context context) throws Exception {
		synchronized (ModelManager.DATABASE_SYNC) {
			DatabaseManager db = new DatabaseManager();
			db.setMContext(context);
			SQLiteDatabase database = db.getDatabase();
			boolean dbSuccess = true;

			JSONArray petDataArray = new JSONArray();
			// A null cursor from either query leaves that array empty and does not count as an
			// error.
			Cursor cursor = db.query(
					DatabaseManager.DatabaseTables.USER_AND_FURDI_TABLE_NAME, null, null,
					null, null);
			// to deal with game data backup
			if (cursor != null) {
				try {

					// Each key/value row becomes one JSON object, and an empty table gives an
					// empty array.
					while (cursor.moveToNext()) {
						JSONObject row = new JSONObject();
						row.put("key",
								cursor.getInt(cursor.getColumnIndex("key")));
						// org.json's put removes the key when the value is null, so a null
						// stringValue is left out and unmarshalToDatabase later stores it as "".
						row.put("stringValue", cursor.getString(cursor
								.getColumnIndex("stringValue")));
						row.put("numericalValue", cursor.getLong(cursor
								.getColumnIndex("numericalValue")));
						// Stored as an integer: only 1 becomes true and any other value false.
						row.put("booleanValue", cursor.getInt(cursor
								.getColumnIndex("booleanValue")) == 1);
						petDataArray.put(row);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A read error on one table marks failure, but the other table is still read.
					// The exception is raised only after both cursors and the database are closed.
					dbSuccess = false;
				} finally {
					cursor.close();
				}
			}
			JSONArray objectDataArray = new JSONArray();
			cursor = db.query(DatabaseManager.DatabaseTables.OBJECT_TABLE_NAME, null, null,
					null, null);
			if (cursor != null) {// to deal with current object data save
				try {
					while (cursor.moveToNext()) {
						JSONObject row = new JSONObject();

						row.put("itemType",
								cursor.getInt(cursor.getColumnIndex("itemType")));
						row.put("item",
								cursor.getInt(cursor.getColumnIndex("item")));
						row.put("X",
								cursor.getFloat(cursor.getColumnIndex("X")));
						row.put("Y",
								cursor.getFloat(cursor.getColumnIndex("Y")));
						row.put("state",
								cursor.getInt(cursor.getColumnIndex("state")));

						row.put("quantity", cursor.getInt(cursor
								.getColumnIndex("quantity")));
						row.put("price",
								cursor.getInt(cursor.getColumnIndex("price")));
						row.put("day",
								cursor.getLong(cursor.getColumnIndex("day")));
						row.put("location", cursor.getInt(cursor
								.getColumnIndex("location")));
						objectDataArray.put(row);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dbSuccess = false;
				} finally {
					cursor.close();
				}
			}
			database.close();
			db.close();
			if (!dbSuccess) {
				throw new Exception("Database Read Error.");
			} else {
				// The result has the same two keys that unmarshalToDatabase reads, so its output
				// can be passed straight back to it.
				JSONObject gameDataObject = new JSONObject();
				gameDataObject.put("petData", petDataArray);
				gameDataObject.put("objectData", objectDataArray);
				return gameDataObject;
			}
		}

	}
}

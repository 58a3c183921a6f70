/*
 * Base for table classes: each subclass supplies its CREATE and upgrade SQL, and shares thin
 * wrappers over one SQLiteDatabase handle taken from the DAOHelper singleton. The wrappers return
 * -1, or null for query, while the handle is unset, so open() must come first; close and
 * isTableExisted both leave the handle unset again.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DataBase {

	public static final String _ID = "_id";

	/**
	 * create the table in SQLite
	 * 
	 * @see SQLiteOpenHelper.onCreate()
	 */
	public abstract String createTableCommander();

	/**
	 * @see SQLiteOpenHelper.onUpgrade()
	 */
	public abstract String upgradeTableCommander();

	protected SQLiteDatabase sqliteDatabase;
	public Context context;

	public void open() {
		// Reuses the existing handle; the first call requires DAOHelper.createInstance to have
		// run, since getInstance is used directly.
		if (sqliteDatabase == null) {
			sqliteDatabase = DAOHelper.getInstance()
					.getWritableDatabase();
		}
	}

	public void close() {
		sqliteDatabase.close();
		sqliteDatabase = null;
	}

	public boolean isOpen() {
		return (sqliteDatabase != null) ? sqliteDatabase.isOpen() : false;
	}

	public void beginTransaction() {
		if (sqliteDatabase != null)
			sqliteDatabase.beginTransaction();
	}

	public void endTransaction() {
		if (sqliteDatabase != null) {
			// Always marks the transaction successful before ending it, so every transaction begun
			// here is committed.
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
		}
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return (sqliteDatabase == null) ? -1 : sqliteDatabase.insert(table,
				nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return (sqliteDatabase == null) ? -1 : sqliteDatabase.update(table,
				values, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return (sqliteDatabase == null) ? null : sqliteDatabase.query(table,
				columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return (sqliteDatabase == null) ? -1 : sqliteDatabase.delete(table,
				whereClause, whereArgs);
	}

	/**
	 * check if the table is existed by table name.
	 */
	public boolean isTableExisted(String tableName) {
		boolean result = false;
		String sql = "select count(*) from Sqlite_master where type ='table' and name =? ";
		// Overwrites the shared handle with a readable one and then closes it, so callers must
		// call open() again after this check.
		sqliteDatabase = DAOHelper.getInstance().getReadableDatabase();
		Cursor cursor = sqliteDatabase.rawQuery(sql, new String[] { tableName.trim() });
		// count(*) yields one row; any value above zero means sqlite_master lists a table with
		// that exact trimmed name.
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		}
		cursor.close();
		sqliteDatabase.close();
		sqliteDatabase = null;
		return result;
	}
}

/*
 * Keeps one process-wide SQLite helper and a map of table objects keyed by name, and creates or
 * upgrades the schema by running the SQL each registered table supplies. createInstance must run
 * before any DataBase.open. Tables must be added through addDBTable before the database file is
 * first opened, because onCreate only sees what the map holds then.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;

public class DAOHelper extends SQLiteOpenHelper {
	/**
	 * Stays null until createInstance succeeds; getInstance returns it as is.
	 */
	static DAOHelper daoHelper = null;
	/**
	 * Keyed by table name; adding a second object under the same name replaces the first.
	 */
	HashMap<String, DataBase> hashDB = new HashMap<String, DataBase>();

	/**
	 * @param context
	 *            上下文
	 * @param dbName
	 *            数据库名
	 * @param dbVersion
	 *            数据库版本
	 */

	public DAOHelper(Context context, String dbName, int dbVersion) {
		super(context, dbName, null, dbVersion);
	}

	public void addDBTable(String tbName, DataBase db) {
		hashDB.put(tbName, db);
	}

	public DataBase getTable(String tbName) {
		return hashDB.get(tbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// HashMap gives no fixed order, so tables are created in no set sequence.
		Iterator<String> _itr = hashDB.keySet().iterator();
		while (_itr.hasNext()) {
			String _key = _itr.next();
			DataBase _value = hashDB.get(_key);
			db.execSQL(_value.createTableCommander());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			Iterator<String> _itr = hashDB.keySet().iterator();
			while (_itr.hasNext()) {
				String _key = _itr.next();
				DataBase _value = hashDB.get(_key);
				db.execSQL(_value.upgradeTableCommander());
			}
		}
	}

	/**
	 * 初始化DAOHelper 只需调用一次
	 * 
	 * @param context
	 *            上下文
	 * @param dbName
	 *            数据库名
	 * @param dbVersion
	 *            数据库版本
	 */
	public static boolean createInstance(Context context, String dbName, int dbVersion) {
		if (daoHelper == null && dbName != null && dbName.length() > 0) {
			daoHelper = new DAOHelper(context, dbName, dbVersion);
			return true;
		}
		return false;
	}

	public static DAOHelper getInstance() {
		return daoHelper;
	}
}

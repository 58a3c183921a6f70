/*
 * Describes the player table for DAOHelper: supplies its CREATE TABLE statement and wraps inserts,
 * filtered or ordered queries and a full delete through DataBase. Queries and inserts rely on an
 * already opened connection, while clearAll opens one itself when needed. Players refer to clubs
 * through the club_id text column.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;

public class DBPlayer extends DataBase {

	public static final String TABLE = "DBPlayer";
	public static final String TABLE_NAME = "tb_player";
	public static final String PLAYER_ID = "id";
	public static final String NAME = "name";
	public static final String CLUB_ID = "club_id";
	public static final String NET_TRANSFER = "net_transfer";
	public static final String NUMBER = "number";
	public static final String POSITION = "position";
	public static final String PRICE_VALUE = "price_value";
	public static final String RECENT_FORM = "recent_form";
	public static final String SELECTED = "selected";
	public static final String STATUS = "status";
	public static final String VALUE = "value";
	public static final String IS_OUT = "is_out";
	public static final String TOTAL_POINTS = "total_points";

	@Override
	public String createTableCommander() {
		StringBuilder _sb = new StringBuilder(300);
		_sb.append("Create table ");
		_sb.append(TABLE_NAME);
		_sb.append(" (_id integer primary key, ");
		_sb.append(PLAYER_ID + " text,");
		_sb.append(NAME + " text,");
		_sb.append(CLUB_ID + " text,");
		_sb.append(NET_TRANSFER + " text,");
		_sb.append(NUMBER + " text,");
		_sb.append(POSITION + " text,");
		_sb.append(PRICE_VALUE + " text,");
		_sb.append(RECENT_FORM + " text,");
		_sb.append(SELECTED + " text,");
		_sb.append(STATUS + " text,");
		// Only value and total_points are declared float, so they sort numerically in ORDER BY;
		// every other column is text.
		_sb.append(VALUE + " float,");
		_sb.append(IS_OUT + " text,");
		_sb.append(TOTAL_POINTS + " float)");
		return _sb.toString();
	}

	@Override
	public String upgradeTableCommander() {
		return null;
	}
	public void saveToDB(ContentValues values){
		insert(TABLE_NAME, null, values);
	}
	/**
	 * Both strings go straight into the WHERE and ORDER BY clauses unchanged; either may be null
	 * to skip that clause.
	 */
	public Cursor getPlayerByCommand(String cmd,String orderCmd) {
		String _whereCmd = cmd;
		String _groupCmd = null;
		String _orderCmd = orderCmd;
		return query(TABLE_NAME, null, _whereCmd, null, _groupCmd, null,
				_orderCmd);
	}
	
	public Cursor readFromDB(String strID) {
		Cursor cursor = null;
		if(strID == null){//则全部读取
			String _whereCmd = null;
			String _groupCmd = null;
			String _orderCmd = null;
			cursor = query(TABLE_NAME, null, _whereCmd, null, _groupCmd, null,
					_orderCmd);
		}else{
			// The id is bound as a parameter, so it is matched as a literal value rather than
			// spliced into the SQL.
			String _whereCmd = PLAYER_ID + "=?";
			String _groupCmd = null;
			String _orderCmd = null;
			cursor = query(TABLE_NAME, null, _whereCmd, new String[] { strID }, _groupCmd, null,
					_orderCmd);
		}
		return cursor;
	}
	

	public void clearAll() {
		// Opens the connection first, since delete returns -1 without one; a null WHERE clause
		// removes every row.
		if (!isOpen()) {
			open();
		}
		delete(TABLE_NAME, null, null);
	}
}

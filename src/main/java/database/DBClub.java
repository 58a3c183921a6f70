/*
 * Describes the club table: builds its CREATE TABLE statement for DAOHelper.onCreate and wraps
 * inserts, queries and a full delete through the inherited DataBase calls. Apart from clearAll,
 * its methods do not open the connection, so open() must have been called or inserts return -1 and
 * queries return null.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;

public class DBClub extends DataBase {
	public static final String TABLE = "DBClub";
	public static final String TABLE_NAME = "tb_club";
	public static final String CLUB_ID = "id";
	public static final String NAME = "name";
	public static final String COACH = "coach";
	public static final String HOME_COUNT = "home_count";
	public static final String INFO = "info";
	public static final String TEAM_LOGO_IMG = "team_logo_img";
	public static final String TEAM_SHIRT_IMG = "team_shirt_img";

	@Override
	public String createTableCommander() {
		StringBuilder _sb = new StringBuilder(300);
		_sb.append("Create table ");
		_sb.append(TABLE_NAME);
		// _id is the integer primary key; the club id itself is kept as plain text in the id
		// column.
		_sb.append(" (_id integer primary key, ");
		_sb.append(CLUB_ID + " text,");
		_sb.append(NAME + " text,");
		_sb.append(COACH + " text,");
		_sb.append(HOME_COUNT + " text,");
		_sb.append(INFO + " text,");
		_sb.append(TEAM_LOGO_IMG + " text,");
		_sb.append(TEAM_SHIRT_IMG + " text)");
		return _sb.toString();
	}

	@Override
	public String upgradeTableCommander() {
		return null;
	}

	public void saveToDB(ContentValues values) {
		insert(TABLE_NAME, null, values);
	}

	/**
	 * cmd is used verbatim as the WHERE clause with no bound arguments; null returns every row.
	 */
	public Cursor getClubByCommand(String cmd) {
		String _whereCmd = cmd;
		String _groupCmd = null;
		String _orderCmd = null;
		return query(TABLE_NAME, null, _whereCmd, null, _groupCmd, null,
				_orderCmd);
	}

	public Cursor readFromDB(String strID) {
		String _whereCmd = CLUB_ID + "=?";
		String _groupCmd = null;
		String _orderCmd = null;
		return query(TABLE_NAME, null, _whereCmd, new String[] { strID }, _groupCmd, null,
				_orderCmd);
	}

	public void clearAll() {
		if (!isOpen()) {
			open();
		}
		delete(TABLE_NAME, null, null);
	}

}

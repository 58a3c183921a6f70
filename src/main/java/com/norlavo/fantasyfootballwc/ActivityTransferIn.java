/*
 * Lets the user pick replacement players for the squad slots marked in a status list, and then
 * hands the rebuilt team to ActivityTransferReview. onCreate reads the current team and the status
 * list from Tools. initPanel then creates one empty slot object per marked entry, split into four
 * position lists. getAllPlayerFromDB queries candidates for positions that still have an empty
 * slot, and findView binds the slot grid and the candidate list. Tapping a candidate fills the
 * first empty slot of its position, and tapping a filled grid cell empties it; each change
 * re-queries and calls updateUI, which recomputes the bank. The next button demands that every
 * slot is filled and the bank is not negative before storing the result in Tools.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Tools;

import database.DAOHelper;
import database.DBClub;
import database.DBPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ActivityTransferIn extends Activity{
	GridView gvTransfer;
	AdapterGridView adapter;
	AdapterPlayer adapterPlayer;
	Button btnNext;
	/**
	 * transferTeam is the team as it stood before this screen and is never modified here; newTeam
	 * is built by createNewTeam only when moving on to the review screen.
	 */
	ModelTransferTeam transferTeam, newTeam;
	/**
	 * Each list holds one ModelTransferPlayerInfo per status entry set to true, in status order; a
	 * slot counts as empty while its strId is null.
	 */
	ArrayList<ModelTransferPlayerInfo> arrayTransferInGK, arrayTransferInDF, arrayTransferInMF, arrayTransferInFW;
	/**
	 * One flag per squad slot: indices 0-1 are goalkeepers, 2-6 defenders, 7-11 midfielders and 12
	 * upward forwards, as initPanel and createNewTeam map them.
	 */
	ArrayList<Boolean> arrayTransferStatus;
	/**
	 * Candidates from the last query, or null when there was nothing to query or no row matched;
	 * the list view and its click handler both index this list.
	 */
	ArrayList<ModelPlayer> arrayAllPlayer;
	/**
	 * Reloaded each time the club filter dialog opens; row i + 1 of that dialog is entry i here,
	 * which is why filter1Index is used minus one.
	 */
	ArrayList<ModelClub> arrayAllClub;
	ListView lvPlayer;
	TextView tvBank;
	
	Button btnFilter1, btnFilter2;
	/**
	 * filter1Index 0 means every club; filter2Index indexes ARRAY_FILTER_2, where 0 means no
	 * position filter.
	 */
	int filter1Index = 0, filter2Index = 0;
	/**
	 * The temp copies take taps inside a dialog and are copied into the applied indices only on
	 * confirm, so cancelling keeps the applied filters.
	 */
	int tempFilter1Index = 0, tempFilter2Index = 0;
	/**
	 * sortIndex 0 means no ORDER BY; 1 and 2 select ARRAY_SORT_TAG[sortIndex - 1].
	 */
	int sortIndex = 0, tempSortIndex = 0;
	/**
	 * Entries 1 to 4 are the same position values that getAllPlayerFromDB writes into its query
	 * and that the list click handler compares against.
	 */
	final static String[] ARRAY_FILTER_2 = new String[] {"全部", "门将", "后卫", "中场", "前锋"};
	final static String[] ARRAY_FILTER_SORT = new String[] {"默认排序", "得分", "价格"};
	/**
	 * These are column names, offset by one from ARRAY_FILTER_SORT because its first entry stands
	 * for the default order.
	 */
	final static String[] ARRAY_SORT_TAG = new String[] {"total_points", "value"};
	
	/**
	 * Shows an error dialog for any message whose what is 1, with msg.obj as the text. The
	 * messages are posted from gotoTransferReviewActivity and the player list.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch(msg.what) {
			case(1):
				// alert msg
				String _error = (String)msg.obj;
				new AlertDialog.Builder(ActivityTransferIn.this)
				.setTitle("错误")
				.setMessage(_error)
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}
						)
						.show();
				break;
			}
		}
		
	};

	@Override
	protected void onStart()
	{
	   super.onStart();
	   // The session is opened in onStart and closed in onStop, so each visible period of the
	   // screen is one analytics session.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Rebuilds arrayAllPlayer. The WHERE clause ORs together each position that still has an empty
	 * slot, wraps that in parentheses and ANDs the club filter, then appends the position filter
	 * after AND. Example: empty goalkeeper and midfield slots with filter1Index 3 give (position =
	 * goalkeeper OR position = midfield) AND club_id = the id of arrayAllClub entry 2. With
	 * sortIndex 2, rows are ordered by value DESC.
	 */
	void getAllPlayerFromDB() {
		String _cmd = null, _order = null;
		int i;
		DBPlayer _db = (DBPlayer) DAOHelper.getInstance().getTable("DBPlayer");
		// The table object comes from the shared DAOHelper and may already be open from an earlier
		// call.
		if (!_db.isOpen()) {
			_db.open();
		}
		// A position enters the clause only if at least one of its slots has a null strId, so
		// fully filled positions drop out of the list.
		if (arrayTransferInGK != null && arrayTransferInGK.size() > 0) {
			boolean _found = false;
			for(i = 0; i < arrayTransferInGK.size(); ++i) {
				ModelTransferPlayerInfo _player = arrayTransferInGK.get(i);
				if (_player.getStrId() == null) {
					_found = true;
					break;
				}
			}
			if (_found) {
				_cmd = "position" + " = " + "'门将'";
			}
		}
		if (arrayTransferInGK != null && arrayTransferInDF.size() > 0) {
			boolean _found = false;
			for(i = 0; i < arrayTransferInDF.size(); ++i) {
				ModelTransferPlayerInfo _player = arrayTransferInDF.get(i);
				if (_player.getStrId() == null) {
					_found = true;
					break;
				}
			}
			if (_found) {
				if (_cmd == null) {
					_cmd = "position" + " = " + "'后卫'";
				} else {
					_cmd += " OR " + "position" + " = " + "'后卫'";
				}
			}
		}
		if (arrayTransferInMF != null && arrayTransferInMF.size() > 0) {
			boolean _found = false;
			for(i = 0; i < arrayTransferInMF.size(); ++i) {
				ModelTransferPlayerInfo _player = arrayTransferInMF.get(i);
				if (_player.getStrId() == null) {
					_found = true;
					break;
				}
			}
			if (_found) {
				if (_cmd == null) {
					_cmd = "position" + " = " + "'中场'";
				} else {
					_cmd += " OR " + "position" + " = " + "'中场'";
				}
			}
		}
		if (arrayTransferInFW != null && arrayTransferInFW.size() > 0) {
			boolean _found = false;
			for(i = 0; i < arrayTransferInFW.size(); ++i) {
				ModelTransferPlayerInfo _player = arrayTransferInFW.get(i);
				if (_player.getStrId() == null) {
					_found = true;
					break;
				}
			}
			if (_found) {
				if (_cmd == null) {
					_cmd = "position" + " = " + "'前锋'";
				} else {
					_cmd += " OR " + "position" + " = " + "'前锋'";
				}
			}
		}
		// Minus one because row 0 of the club dialog is the all-clubs entry.
		if (filter1Index != 0) {
			if (_cmd == null) {
				_cmd = "club_id" + " = " + "'" + arrayAllClub.get(filter1Index - 1).getStrId() + "'";
			} else {
				_cmd = "(" + _cmd + ")" + " AND " + "club_id" + " = " + "'" + arrayAllClub.get(filter1Index - 1).getStrId() + "'"; 
			}
		}
		if (filter2Index != 0) {
			if (_cmd == null) {
				_cmd = "position" + " = " + "'" + ARRAY_FILTER_2[filter2Index] + "'";
			} else {
				_cmd += " AND " + "position" + " = " + "'" + ARRAY_FILTER_2[filter2Index] + "'"; 
			}
		}
		// Left null for sortIndex 0, so the query uses the default order of getPlayerByCommand.
		if (sortIndex != 0) {
			_order = ARRAY_SORT_TAG[sortIndex - 1] + " DESC";
		}
		// No open slot means no query at all; a null list makes AdapterPlayer report zero rows.
		if (_cmd == null) {
			arrayAllPlayer = null;
		} else {
			Cursor _cursor = _db.getPlayerByCommand(_cmd, _order);
			// An empty result is stored as null rather than an empty list, matching the no-query
			// case.
			if (_cursor.getCount() <= 0) {
				arrayAllPlayer = null;
				_cursor.close();
			} else {
				MyLog.e("db count", "" + _cursor.getCount());
				arrayAllPlayer = new ArrayList<ModelPlayer>();
				// The do-while reads a row before testing isAfterLast, which is why the count
				// check above must rule out an empty cursor first.
				_cursor.moveToFirst();
				do {
					int _indexId = _cursor.getColumnIndex("id");
					int _indexName = _cursor.getColumnIndex("name");
					int _indexClubId = _cursor.getColumnIndex("club_id");
					int _indexValue = _cursor.getColumnIndex("value");
					int _indexPriceValue = _cursor.getColumnIndex("price_value");
					int _indexPosition = _cursor.getColumnIndex("position");
					int _indexTotalPoints = _cursor.getColumnIndex("total_points");
					int _indexSelected = _cursor.getColumnIndex("selected");
					int _indexIs_out = _cursor.getColumnIndex("is_out");
					ModelPlayer _player = new ModelPlayer();
					_player.setStrId(_cursor.getString(_indexId));
					_player.setName(_cursor.getString(_indexName));
					_player.setValue(_cursor.getFloat(_indexValue));
					_player.setClub_id(_cursor.getString(_indexClubId));
					_player.setPrice_value(_cursor.getString(_indexPriceValue));
					_player.setPosition(_cursor.getString(_indexPosition));
					_player.setTotal_points(_cursor.getFloat(_indexTotalPoints));
					_player.setSelected(_cursor.getString(_indexSelected));
					_player.setIs_out(_cursor.getString(_indexIs_out));
					arrayAllPlayer.add(_player);
					_cursor.moveToNext();
				} while(!_cursor.isAfterLast());
				_cursor.close();
			}
		}
	}

	/**
	 * Creates one empty slot object for every true status entry and routes it by index into the
	 * goalkeeper, defender, midfield or forward list. For example, status true at 1, 3 and 13
	 * gives one goalkeeper, one defender and one forward slot. The order within each list follows
	 * the status order, which createNewTeam relies on when it maps the slots back to squad
	 * positions.
	 */
	void initPanel() {
		arrayTransferInGK = new ArrayList<ModelTransferPlayerInfo>();
		arrayTransferInDF = new ArrayList<ModelTransferPlayerInfo>();
		arrayTransferInMF = new ArrayList<ModelTransferPlayerInfo>();
		arrayTransferInFW = new ArrayList<ModelTransferPlayerInfo>();
		for (int i = 0; i < arrayTransferStatus.size(); ++i) {
			if (arrayTransferStatus.get(i)) {
				ModelTransferPlayerInfo _playerInfo = new ModelTransferPlayerInfo();
				if (i >= 0 && i < 2) {
					arrayTransferInGK.add(_playerInfo);
				} else if (i >= 2 && i < 7) {
					arrayTransferInDF.add(_playerInfo);
				} else if (i >= 7 && i < 12) {
					arrayTransferInMF.add(_playerInfo);
				} else {
					arrayTransferInFW.add(_playerInfo);
				}
			}
		}
	}
	
	/**
	 * Returns false when adding the candidate would put more than three players from one club in
	 * the squad. It counts club ids over the team createNewTeam builds right now (kept players
	 * plus filled incoming slots, skipping empty slots) and then adds the candidate. Example: two
	 * kept players and one incoming player from club X make three, so a further club X candidate
	 * makes four and is rejected. It needs tvBank to be bound, because createNewTeam reads it.
	 */
	boolean checkClub(ModelPlayer player) {
		boolean result = true;
		HashMap<String, Integer> _checkMap = new HashMap<String, Integer>();
		ModelTransferTeam _oldTeam = createNewTeam();
		Integer _clubCount;
		// Empty incoming slots have a null strId and are skipped, so they do not count toward any
		// club.
		if (_oldTeam.getGk1().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getGk1().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getGk1().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getGk1().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getGk2().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getGk2().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getGk2().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getGk2().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getDf1().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getDf1().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getDf1().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getDf1().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getDf2().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getDf2().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getDf2().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getDf2().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getDf3().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getDf3().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getDf3().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getDf3().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getDf4().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getDf4().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getDf4().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getDf4().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getDf5().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getDf5().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getDf5().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getDf5().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getMf1().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getMf1().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getMf1().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getMf1().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getMf2().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getMf2().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getMf2().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getMf2().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getMf3().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getMf3().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getMf3().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getMf3().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getMf4().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getMf4().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getMf4().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getMf4().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getMf5().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getMf5().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getMf5().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getMf5().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getFw1().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getFw1().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getFw1().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getFw1().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getFw2().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getFw2().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getFw2().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getFw2().getClubId(), _clubCount + 1);
			}
		}
		if (_oldTeam.getFw3().getStrId() != null) {
			_clubCount = _checkMap.get(_oldTeam.getFw3().getClubId());
			if (_clubCount == null) {
				_checkMap.put(_oldTeam.getFw3().getClubId(), 1);
			} else {
				_checkMap.put(_oldTeam.getFw3().getClubId(), _clubCount + 1);
			}
		}
		
		// The candidate is counted only if it has an id; without one the result depends on the
		// current squad alone.
		if (player.getStrId() != null) {
			_clubCount = _checkMap.get(player.getClub_id());
			if (_clubCount == null) {
				_checkMap.put(player.getClub_id(), 1);
			} else {
				_checkMap.put(player.getClub_id(), _clubCount + 1);
			}
		}
		
	    Iterator<Map.Entry<String, Integer>> iter = _checkMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry<String, Integer> entry = iter.next();
	        Integer value = entry.getValue();
	        // The limit is strict: three players from one club pass, four fail.
	        if (value > 3) {
	        	result = false;
	        	break;
	        }
	    }
	    return result;
	}
	
	/**
	 * Binds views and listeners. It needs initPanel and getAllPlayerFromDB to have run first,
	 * because the adapters read those lists as soon as they are set.
	 */
	void findView() {
		tvBank = (TextView)findViewById(R.id.tv_bank);
		tvBank.setText(transferTeam.getBank());
		gvTransfer = (GridView)findViewById(R.id.gridView1);
		gvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Grid positions map onto the four lists laid end to end, in the same order
			// AdapterGridView draws them. With one goalkeeper and two defender slots, position 2
			// is defender index 1. Tapping a filled slot clears all of its fields, so its price no
			// longer counts in calcBank; tapping an empty slot only refreshes.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int _gkCount = arrayTransferInGK.size();
				int _dfCount = arrayTransferInDF.size();
				int _mfCount = arrayTransferInMF.size();
				int _fwCount = arrayTransferInFW.size();
				ModelTransferPlayerInfo _player = null;
				if (position < _gkCount) {
					_player = arrayTransferInGK.get(position);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
						_player.setName(null);
						_player.setClubId(null);
						_player.setClubName(null);
						_player.setPrice(null);
					}
				} else if (position >= _gkCount && position < _gkCount + _dfCount) {
					_player = arrayTransferInDF.get(position - _gkCount);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
						_player.setName(null);
						_player.setClubId(null);
						_player.setClubName(null);
						_player.setPrice(null);
					}
				} else if (position >= _gkCount + _dfCount && position < _gkCount + _dfCount + _mfCount) {
					_player = arrayTransferInMF.get(position - _gkCount - _dfCount);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
						_player.setName(null);
						_player.setClubId(null);
						_player.setClubName(null);
						_player.setPrice(null);
					}
				} else if (position >= _gkCount + _dfCount + _mfCount && position < _gkCount + _dfCount + _mfCount + _fwCount) {
					_player = arrayTransferInFW.get(position - _gkCount - _dfCount - _mfCount);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
						_player.setName(null);
						_player.setClubId(null);
						_player.setClubName(null);
						_player.setPrice(null);
					}
				}
				// The query runs again because a slot that has just been emptied can bring its
				// position back into the candidate list.
				getAllPlayerFromDB();
				updateUI();
			}
		});
		lvPlayer = (ListView)findViewById(R.id.lv_player);
		lvPlayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches arrayAllPlayer because AdapterPlayer draws exactly that
				// list; rows exist only while it is non-null.
				ModelPlayer _selectPlayer = arrayAllPlayer.get(position);
				// A player already in the new squad is not taken a second time.
				ModelTransferTeam _team = createNewTeam();
				// The comparison covers all fifteen slots, including kept players from
				// transferTeam, not just the incoming lists.
				for (ModelTransferPlayerInfo _member : new ModelTransferPlayerInfo[] {_team.getGk1(), _team.getGk2(),
						_team.getDf1(), _team.getDf2(), _team.getDf3(), _team.getDf4(), _team.getDf5(), _team.getMf1(),
						_team.getMf2(), _team.getMf3(), _team.getMf4(), _team.getMf5(), _team.getFw1(), _team.getFw2(), _team.getFw3()}) {
					// equals is called on the candidate's id, so empty slots whose id is null
					// simply do not match.
					if (_selectPlayer.getStrId().equals(_member.getStrId())) {
						return;
					}
				}
				// The club limit is checked before any slot is touched, so a rejected candidate
				// leaves the lists unchanged.
				if (!checkClub(_selectPlayer)) {
					Message _msg = new Message();
					_msg.what = 1;
					_msg.obj = "同一俱乐部的球员不能超过3名";
					handler.sendMessage(_msg);
					return;
				}
				// The candidate's position value selects the list, and only the first empty slot
				// in it is filled. If that position has no empty slot, the tap changes nothing.
				// The price is stored as the text of the float value, which calcBank later parses
				// back.
				if (_selectPlayer.getPosition().equals("门将")) {
					for (int i = 0; i < arrayTransferInGK.size(); ++i) {
						ModelTransferPlayerInfo _player = arrayTransferInGK.get(i);
						if (_player.getStrId() == null) {
							_player.setStrId(_selectPlayer.getStrId());
							_player.setName(_selectPlayer.getName());
							_player.setClubId(_selectPlayer.getClub_id());
							_player.setPrice(_selectPlayer.getValue() + "");
							break;
						} 
					}
				} else if (_selectPlayer.getPosition().equals("后卫")) {
					for (int i = 0; i < arrayTransferInDF.size(); ++i) {
						ModelTransferPlayerInfo _player = arrayTransferInDF.get(i);
						if (_player.getStrId() == null) {
							_player.setStrId(_selectPlayer.getStrId());
							_player.setName(_selectPlayer.getName());
							_player.setClubId(_selectPlayer.getClub_id());
							_player.setPrice(_selectPlayer.getValue() + "");
							break;
						} 
					}
				} else if (_selectPlayer.getPosition().equals("中场")) {
					for (int i = 0; i < arrayTransferInMF.size(); ++i) {
						ModelTransferPlayerInfo _player = arrayTransferInMF.get(i);
						if (_player.getStrId() == null) {
							_player.setStrId(_selectPlayer.getStrId());
							_player.setName(_selectPlayer.getName());
							_player.setClubId(_selectPlayer.getClub_id());
							_player.setPrice(_selectPlayer.getValue() + "");
							break;
						} 
					}
				} else if (_selectPlayer.getPosition().equals("前锋")) {
					for (int i = 0; i < arrayTransferInFW.size(); ++i) {
						ModelTransferPlayerInfo _player = arrayTransferInFW.get(i);
						if (_player.getStrId() == null) {
							_player.setStrId(_selectPlayer.getStrId());
							_player.setName(_selectPlayer.getName());
							_player.setClubId(_selectPlayer.getClub_id());
							_player.setPrice(_selectPlayer.getValue() + "");
							break;
						}
					}
				}
				// Re-querying drops a position from the candidate list once its last empty slot
				// has been filled.
				getAllPlayerFromDB();
				updateUI();
			}
		});
		btnNext = (Button)findViewById(R.id.btn_topbar_right);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gotoTransferReviewActivity();
			}
		});
		btnFilter1 = (Button)findViewById(R.id.btn_filter_1);
		btnFilter2 = (Button)findViewById(R.id.btn_filter_2);
		btnFilter1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showFilter1Dlg();
			}
		});
		btnFilter2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showFilter2Dlg();
			}
		});
		// The adapters are attached last; they read the slot lists and arrayAllPlayer immediately.
		adapterPlayer = new AdapterPlayer();
		lvPlayer.setAdapter(adapterPlayer);
		adapterPlayer.notifyDataSetChanged();
		adapter = new AdapterGridView();
		gvTransfer.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Loads every club, because the command is null. An empty table gives an empty list rather
	 * than null, so the club dialog can still show its all-clubs row.
	 */
	void getAllClubFromDB() {
		DBClub _db = (DBClub) DAOHelper.getInstance().getTable("DBClub");
		if (!_db.isOpen()) {
			_db.open();
		}
		Cursor _cursor = _db.getClubByCommand(null);
		if (_cursor.getCount() <= 0) {
			arrayAllClub = new ArrayList<ModelClub>();
			_cursor.close();
		} else {
			MyLog.e("db count", "" + _cursor.getCount());
			arrayAllClub = new ArrayList<ModelClub>();
			_cursor.moveToFirst();
			do {
				int _indexId = _cursor.getColumnIndex("id");
				int _indexName = _cursor.getColumnIndex("name");
				ModelClub _club = new ModelClub();
				_club.setStrId(_cursor.getString(_indexId));
				_club.setName(_cursor.getString(_indexName));
				arrayAllClub.add(_club);
				_cursor.moveToNext();
			} while(!_cursor.isAfterLast());
			_cursor.close();
		}
	}
	
	void showFilter1Dlg() {
		// Copying the applied indices first discards taps made in an earlier, cancelled dialog.
		tempFilter1Index = filter1Index;
		tempFilter2Index = filter2Index;
		LayoutInflater factory = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(R.layout.picker_player, null);
		// The clubs are reloaded on every open, and row i + 1 is built from arrayAllClub entry i
		// to match the minus-one lookups elsewhere.
		getAllClubFromDB();
		String[] arrayFilter1 = new String[arrayAllClub.size() + 1];
		arrayFilter1[0] = "全部俱乐部";
		for (int i = 0; i < arrayAllClub.size(); ++i) {
			arrayFilter1[i + 1] = arrayAllClub.get(i).getName();
		}
		ListView _lvClub = (ListView)layout.findViewById(R.id.lv_club);
		_lvClub.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvClub.setItemsCanFocus(true);
		// Row 0 is shown as checked on open, but tempFilter1Index keeps the applied value, so
		// confirming without a tap leaves the club filter unchanged.
		_lvClub.setItemChecked(0, true);
		_lvClub.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, arrayFilter1));
		_lvClub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tempFilter1Index = position;
			}
		});
		
		ListView _lvPosition = (ListView)layout.findViewById(R.id.lv_position);
		// The position list is hidden, so tempFilter2Index keeps the value copied at open and
		// confirming reapplies the same position filter.
		_lvPosition.setVisibility(View.GONE);
		_lvPosition.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvPosition.setItemsCanFocus(true);
		_lvPosition.setItemChecked(0, true);
		_lvPosition.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, ARRAY_FILTER_2));
		_lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tempFilter2Index = position;
			}
		});
		
		new AlertDialog.Builder(ActivityTransferIn.this)
		.setTitle("选择球员")
		.setView(layout)
		.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Both filters are applied together, the button label is updated, and the
						// query runs again with the new clause.
						filter1Index = tempFilter1Index;
						filter2Index = tempFilter2Index;
						if (filter1Index == 0) {
							btnFilter1.setText("全部球员");
						} else {
							btnFilter1.setText(arrayAllClub.get(filter1Index - 1).getName());
						}
						getAllPlayerFromDB();
						updateUI();
					}
				}
		)
		.setNegativeButton("取消", null)
		.show();
	}
	
/**
 * Opens the sort picker. tempSortIndex is not reset when the dialog opens, so confirming without a
 * tap applies the value last tapped in any earlier sort dialog.
 */
void showFilter2Dlg() {
		
		LayoutInflater factory = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(R.layout.picker_sort, null);
		ListView _lvSort= (ListView)layout.findViewById(R.id.lv_sort);
		_lvSort.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvSort.setItemsCanFocus(true);
		_lvSort.setItemChecked(0, true);
		_lvSort.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, ARRAY_FILTER_SORT));
		_lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tempSortIndex = position;
			}
		});
		
		new AlertDialog.Builder(ActivityTransferIn.this)
		.setTitle("排序")
		.setView(layout)
		.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sortIndex = tempSortIndex;
						// The button shows the label of the chosen sort, and the query runs again
						// with the matching ORDER BY.
						btnFilter2.setText(ARRAY_FILTER_SORT[sortIndex]);
						getAllPlayerFromDB();
						updateUI();
					}
				}
		)
		.setNegativeButton("取消", null)
		.show();
	}

	/**
	 * Subtracts the prices of all filled incoming slots from the team's bank and formats the
	 * result with one decimal place. For example, a bank of "5.0" with incoming prices 4.5 and 1.2
	 * gives "-0.7". The decimal point is always a dot, so the string parses back as a float.
	 */
	String calcBank() {
		// The start value is read from transferTeam and not from tvBank, so repeated updateUI
		// calls do not subtract the same prices twice.
		float _tmpBank = Float.valueOf(transferTeam.getBank());
		for (int i = 0; i < arrayTransferInGK.size(); ++i) {
			ModelTransferPlayerInfo _player = arrayTransferInGK.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInDF.size(); ++i) {
			ModelTransferPlayerInfo _player = arrayTransferInDF.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInMF.size(); ++i) {
			ModelTransferPlayerInfo _player = arrayTransferInMF.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInFW.size(); ++i) {
			ModelTransferPlayerInfo _player = arrayTransferInFW.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		return String.format(Locale.US, "%.1f", _tmpBank);
	}
	
	/**
	 * Merges kept and incoming players into one fifteen-slot team. A true status entry takes the
	 * next object from its position list, counted by _c; a false entry copies that slot from
	 * transferTeam. _c returns to 0 after indices 1, 6 and 11, the last goalkeeper, defender and
	 * midfield slots, so each list is read from its start. Example: status true at 2, 4 and 5 puts
	 * defender list entries 0, 1 and 2 into Df1, Df3 and Df4.
	 */
	ModelTransferTeam createNewTeam() {
		ModelTransferTeam _newTeam = new ModelTransferTeam();
		// The bank is taken from the label that calcBank last wrote, so findView must have run
		// before this is called.
		_newTeam.setBank(tvBank.getText().toString());
		_newTeam.setTeamName(transferTeam.getTeamName());
		_newTeam.setIs_wild_card_used(transferTeam.getIs_wild_card_used());
		_newTeam.setWild_card(transferTeam.getWild_card());
		_newTeam.setFree_transfer(transferTeam.getFree_transfer());
		int _c = 0;
		for (int i = 0; i < arrayTransferStatus.size(); ++i) {
			if (arrayTransferStatus.get(i)) {
				switch(i) {
				case(0) :
					_newTeam.setGk1(arrayTransferInGK.get(_c));
					break;
				case(1) :
					_newTeam.setGk2(arrayTransferInGK.get(_c));
					break;
				case(2) :
					_newTeam.setDf1(arrayTransferInDF.get(_c));
					break;
				case(3) :
					_newTeam.setDf2(arrayTransferInDF.get(_c));
					break;
				case(4) :
					_newTeam.setDf3(arrayTransferInDF.get(_c));
					break;
				case(5) :
					_newTeam.setDf4(arrayTransferInDF.get(_c));
					break;
				case(6) :
					_newTeam.setDf5(arrayTransferInDF.get(_c));
					break;
				case(7) :
					_newTeam.setMf1(arrayTransferInMF.get(_c));
					break;
				case(8) :
					_newTeam.setMf2(arrayTransferInMF.get(_c));
					break;
				case(9) :
					_newTeam.setMf3(arrayTransferInMF.get(_c));
					break;
				case(10) :
					_newTeam.setMf4(arrayTransferInMF.get(_c));
					break;
				case(11) :
					_newTeam.setMf5(arrayTransferInMF.get(_c));
					break;
				case(12) :
					_newTeam.setFw1(arrayTransferInFW.get(_c));
					break;
				case(13) :
					_newTeam.setFw2(arrayTransferInFW.get(_c));
					break;
				case(14) :
					_newTeam.setFw3(arrayTransferInFW.get(_c));
					break;
				}
				// The reset runs in both branches, because the position boundary has to be crossed
				// whether or not the boundary slot itself was marked.
				if (i == 1 || i ==6 || i == 11) {
					_c = 0;
				} else {
					_c++;
				}
			} else {
				switch(i) {
				case(0) :
					_newTeam.setGk1(transferTeam.getGk1());
					break;
				case(1) :
					_newTeam.setGk2(transferTeam.getGk2());
					break;
				case(2) :
					_newTeam.setDf1(transferTeam.getDf1());
					break;
				case(3) :
					_newTeam.setDf2(transferTeam.getDf2());
					break;
				case(4) :
					_newTeam.setDf3(transferTeam.getDf3());
					break;
				case(5) :
					_newTeam.setDf4(transferTeam.getDf4());
					break;
				case(6) :
					_newTeam.setDf5(transferTeam.getDf5());
					break;
				case(7) :
					_newTeam.setMf1(transferTeam.getMf1());
					break;
				case(8) :
					_newTeam.setMf2(transferTeam.getMf2());
					break;
				case(9) :
					_newTeam.setMf3(transferTeam.getMf3());
					break;
				case(10) :
					_newTeam.setMf4(transferTeam.getMf4());
					break;
				case(11) :
					_newTeam.setMf5(transferTeam.getMf5());
					break;
				case(12) :
					_newTeam.setFw1(transferTeam.getFw1());
					break;
				case(13) :
					_newTeam.setFw2(transferTeam.getFw2());
					break;
				case(14) :
					_newTeam.setFw3(transferTeam.getFw3());
					break;
				}
				if (i == 1 || i ==6 || i == 11) {
					_c = 0;
				}
			}
		}
		return _newTeam;
	}
	
	/**
	 * Checks the goalkeeper, defender, midfield and forward lists in that order and stops at the
	 * first empty slot with the same prompt to choose players. Only when every slot is filled does
	 * it check the bank, build the team, store the team and bank in Tools and start
	 * ActivityTransferReview.
	 */
	void gotoTransferReviewActivity() {
		boolean _found = false;
		int i;
		for (i = 0; i < arrayTransferInGK.size(); ++i) {
			if (arrayTransferInGK.get(i).getStrId() == null) {
				_found = true;
				break;
			}
		}
		if (!_found) {
			for (i = 0; i < arrayTransferInDF.size(); ++i) {
				if (arrayTransferInDF.get(i).getStrId() == null) {
					_found = true;
					break;
				}
			}
			if (!_found) {
				for (i = 0; i < arrayTransferInMF.size(); ++i) {
					if (arrayTransferInMF.get(i).getStrId() == null) {
						_found = true;
						break;
					}
				}
				if (!_found) {
					for (i = 0; i < arrayTransferInFW.size(); ++i) {
						if (arrayTransferInFW.get(i).getStrId() == null) {
							_found = true;
							break;
						}
					}
					if (!_found) {
						// The bank is parsed from the one-decimal string, so the stored value is
						// rounded. For example, -0.04 formats as "-0.0", which parses to negative
						// zero, and that does not test below 0.
						float _tempBank = Float.parseFloat(calcBank());
						if (_tempBank < 0) {
							Message _msg = new Message();
							_msg.what = 1;
							_msg.obj = "您的银行余额不足";
							handler.sendMessage(_msg);
							return;
						}
						newTeam = createNewTeam();
						// The team and bank are stored before startActivity, so both are in place
						// when the review screen is created.
						Tools.setNewTransferTeam(newTeam);
						Tools.setNewBank(_tempBank);
						Intent _intent = new Intent().setClass(this, ActivityTransferReview.class);
				        startActivity(_intent);
					} else {
						Message _msg = new Message();
						_msg.what = 1;
						_msg.obj = "请选择要转入的球员";
						handler.sendMessage(_msg);
					}
				} else {
					Message _msg = new Message();
					_msg.what = 1;
					_msg.obj = "请选择要转入的球员";
					handler.sendMessage(_msg);
				}
			}  else {
				Message _msg = new Message();
				_msg.what = 1;
				_msg.obj = "请选择要转入的球员";
				handler.sendMessage(_msg);
			}
		} else {
			Message _msg = new Message();
			_msg.what = 1;
			_msg.obj = "请选择要转入的球员";
			handler.sendMessage(_msg);
		}
	}

	/**
	 * The bank is recomputed first, and then both adapters redraw from the current lists.
	 */
	void updateUI() {
		tvBank.setText(calcBank());
		adapterPlayer.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The title feature must be requested before the content view is set. The order of the calls
	 * matters: the lists from initPanel are needed by getAllPlayerFromDB, and both are needed
	 * before findView attaches the adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The slot plan comes from Tools: the status list decides which slots are open, and
		// transferTeam supplies every slot that stays unchanged.
		setContentView(R.layout.activity_transfer_out);
		transferTeam = Tools.getTransferTeam();
		arrayTransferStatus = Tools.getArrayTransferOutStatus();
		initPanel();
		getAllPlayerFromDB();
		findView();
	}

	
	/**
	 * List adapter over arrayAllPlayer. getItem and getItemId return placeholders because the
	 * click handler indexes arrayAllPlayer directly.
	 */
	class AdapterPlayer extends BaseAdapter {
		
		public int getCount() {
			return (arrayAllPlayer == null ? 0 : arrayAllPlayer.size());
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CellHolder _cellHolder;
		    // Views are recycled through a holder stored in the view tag, so findViewById runs
		    // only when a row is first inflated.
		    if (convertView == null) {
		        _cellHolder = new CellHolder();
		        convertView = getLayoutInflater().inflate(R.layout.cell_player_base_info, null);
		        _cellHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
		        _cellHolder.tvPosition = (TextView)convertView.findViewById(R.id.tv_position);
		        _cellHolder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
		        _cellHolder.tvPoint = (TextView)convertView.findViewById(R.id.tv_point);
		        _cellHolder.tvClub= (TextView)convertView.findViewById(R.id.tv_club);
		        convertView.setTag(_cellHolder);
		    } else
		        _cellHolder = (CellHolder)convertView.getTag();
		    ModelPlayer _player = arrayAllPlayer.get(position);
		    _cellHolder.tvName.setText(_player.getName());
		    _cellHolder.tvPosition.setText(_player.getPosition());
		    _cellHolder.tvPrice.setText(_player.getValue() + "");
		    // A player whose is_out value is "Y", in any case, has a red name; others get black,
		    // which also resets recycled rows.
		    if (_player.getIs_out().equalsIgnoreCase("Y") == true) {
		    	_cellHolder.tvName.setTextColor(Color.RED);
		    } else {
		    	_cellHolder.tvName.setTextColor(Color.BLACK);
		    }
		    // The club name is read from the database for every row each time it is drawn.
		    ModelClub _club = new ModelClub();
		    _club.readFromDB(_player.getClub_id());
		    _cellHolder.tvClub.setText(_club.getName());
		    _cellHolder.tvPoint.setText(_player.getTotal_points() + "");
		    return convertView;
		}

		class CellHolder{
			TextView tvName;
			TextView tvPosition;
			TextView tvPrice;
			TextView tvPoint;
			TextView tvClub;
		}
	}
	
	/**
	 * Grid adapter showing one cell per open slot, with goalkeepers first, then defenders,
	 * midfielders and forwards. An empty slot shows its position label on the empty background; a
	 * filled one shows the player name on the full background.
	 */
	class AdapterGridView extends BaseAdapter {

		public int getCount() {
			// The count equals the number of true status entries, because initPanel made exactly
			// one slot for each.
			return arrayTransferInGK.size() + arrayTransferInDF.size() + arrayTransferInMF.size() + arrayTransferInFW.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CellHolder _cellHolder;
		    if (convertView == null) {
		        _cellHolder = new CellHolder();
		        convertView = getLayoutInflater().inflate(R.layout.panel_select_player, null);
		        _cellHolder.tvPlayer= (TextView)convertView.findViewById(R.id.tv_player);
		        convertView.setTag(_cellHolder);
		    } else
		        _cellHolder = (CellHolder)convertView.getTag();
		    int _gkCount = arrayTransferInGK.size();
		    int _dfCount = arrayTransferInDF.size();
		    int _mfCount = arrayTransferInMF.size();
		    int _fwCount = arrayTransferInFW.size();
		    if (position < _gkCount) {
		    	ModelTransferPlayerInfo _player = arrayTransferInGK.get(position);
		    	if (_player.getStrId() == null) {
		    		_cellHolder.tvPlayer.setText("门将");
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
		    	} else {
		    		_cellHolder.tvPlayer.setText(_player.getName());
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
		    	}
		    } else if (position >= _gkCount && position < _gkCount + _dfCount) {
		    	ModelTransferPlayerInfo _player = arrayTransferInDF.get(position - _gkCount);
		    	if (_player.getStrId() == null) {
		    		_cellHolder.tvPlayer.setText("后卫");
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
		    	} else {
		    		_cellHolder.tvPlayer.setText(_player.getName());
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
		    	}
		    } else if (position >= _gkCount + _dfCount && position < _gkCount + _dfCount + _mfCount) {
		    	ModelTransferPlayerInfo _player = arrayTransferInMF.get(position - _gkCount - _dfCount);
		    	if (_player.getStrId() == null) {
		    		_cellHolder.tvPlayer.setText("中场");
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
		    	} else {
		    		_cellHolder.tvPlayer.setText(_player.getName());
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
		    	}
		    } else if (position >= _gkCount + _dfCount + _mfCount && position < _gkCount + _dfCount + _mfCount + _fwCount) {
		    	ModelTransferPlayerInfo _player = arrayTransferInFW.get(position - _gkCount - _dfCount - _mfCount);
		    	if (_player.getStrId() == null) {
		    		_cellHolder.tvPlayer.setText("前锋");
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
		    	} else {
		    		_cellHolder.tvPlayer.setText(_player.getName());
		    		_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
		    	}
		    }
		    return convertView;
		}
		
		class CellHolder{
			TextView tvPlayer;
		}
	}
}

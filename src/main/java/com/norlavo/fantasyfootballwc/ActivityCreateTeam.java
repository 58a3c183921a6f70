/*
 * Lets the user build a fifteen-player squad from a player list loaded from the local database,
 * while a bank shows 100.0 minus the prices of the chosen players. The squad lives in four
 * per-position slot lists built by initPanel: 2 goalkeepers, 5 defenders, 5 midfielders and 3
 * forwards, where a slot counts as empty while its string id is null. Tapping a list row fills or
 * empties a slot, subject to a cap of three players per club, and tapping a grid cell empties that
 * slot; every such change ends in updateUI, which recomputes the bank and redraws both adapters.
 * The filter and sort dialogs rebuild the query's where and order text and reload the list. The
 * next button checks that every slot is filled and the bank is not negative, then hands the
 * assembled team to the review screen.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.AdapterView.OnItemClickListener;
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

public class ActivityCreateTeam extends Activity {
	
	
	// 	true - 可操作的队员
	ArrayList<Boolean> arrayTransferStatus;
	/**
	 * Club filter: 0 means every club, and any other value n selects arrayAllClub.get(n - 1). This
	 * matches the dialog list, where row 0 is the all-clubs entry.
	 */
	int filter1Index = 0;
	/**
	 * Position filter, an index into ARRAY_FILTER_2, where 0 adds no position condition to the
	 * query.
	 */
	int filter2Index = 0;
	/**
	 * Working copies of the filter indexes, changed by taps inside the filter dialog. They are
	 * copied into filter1Index and filter2Index only when the dialog's positive button is pressed,
	 * so cancelling leaves the loaded list unchanged.
	 */
	int tempFilter1Index = 0;
	int tempFilter2Index = 0;
	/**
	 * Index into ARRAY_FILTER_SORT: 0 leaves the query without an order, and 1 or 2 picks
	 * ARRAY_SORT_TAG[0] or ARRAY_SORT_TAG[1].
	 */
	int sortIndex = 0;
	/**
	 * Holds the sort row last tapped in the sort dialog until its positive button commits it to
	 * sortIndex.
	 */
	int tempSortIndex = 0;
	
	String teamName;
	/**
	 * Filled only by getAllClubFromDB when the club filter dialog opens, which has to happen
	 * before filter1Index can become non-zero.
	 */
	ArrayList<ModelClub> arrayAllClub;
	/**
	 * Current query result shown by the list. List row positions index it directly, because
	 * AdapterPlayer.getItem returns null.
	 */
	ArrayList<ModelPlayer> arrayAllPlayer;
	// 门将
	ArrayList<ModelTransferPlayerInfo> arrayTransferInGK;
	// 后卫
	ArrayList<ModelTransferPlayerInfo> arrayTransferInDF;
	// 中场
	ArrayList<ModelTransferPlayerInfo> arrayTransferInMF;	
	// 前锋
	ArrayList<ModelTransferPlayerInfo> arrayTransferInFW;
	
	/**
	 * Read only in createNewTeam, for slots whose arrayTransferStatus flag is false.
	 */
	ModelTransferTeam transferTeam;
	/**
	 * Team assembled from the slot lists. It is rebuilt in onCreate, after a grid tap and in
	 * gotoReviewActivity before it is passed on.
	 */
	ModelTransferTeam newTeam;
	
	Button btnNext;
	Button btnFilter1;
	Button btnFilter2;
	TextView tvBank;
	GridView gvTransfer;
	ListView lvPlayer;
	AdapterPlayer adapterPlayer;
	AdapterGridView adapter;
	
	/**
	 * Row 0 means no position filter. Rows 1 to 4 are the exact position strings compared with the
	 * position column and with ModelPlayer.getPosition in the list click handler.
	 */
	static final String[] ARRAY_FILTER_2 = new String[] {
		"全部", "门将", "后卫", "中场", "前锋"
	};
	
	/**
	 * Row 0 means unsorted; rows 1 and 2 line up with ARRAY_SORT_TAG shifted by one.
	 */
	static final String[] ARRAY_FILTER_SORT = new String[] {
		"默认排序", "得分", "价格"
	};
	
	/**
	 * Column names placed straight into the order text as "<column> DESC".
	 */
	static final String[] ARRAY_SORT_TAG = new String[] {
		"total_points", "value"
	};
	
	
	/**
	 * The Flurry session starts here and ends in onStop, so each period the screen is visible is
	 * counted as one session.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		/*
		 *  接入　Flurry　用表統計
		 */
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		/*
		 *  接入　Flurry　用表統計
		 */
		FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or the platform throws; here
		// it runs even before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		
		teamName = getIntent().getStringExtra("team_name");
		
		// Fifteen flags, one per squad slot, in the order 2 goalkeepers, 5 defenders, 5
		// midfielders, 3 forwards. initPanel and createNewTeam both walk them by index.
		arrayTransferStatus = new ArrayList<Boolean>();
		for (int i = 0; i < 15; i++) {
			arrayTransferStatus.add(true);
		}
		// The order matters: initPanel needs the status flags, findView's adapters need the slot
		// lists and the player list, and createNewTeam reads tvBank, which findView sets.
		initPanel();
		getAllPlayerFromDB();
		findView();
		
		newTeam = createNewTeam();
	}
	
	
	
	/*
	 *  handler 显示错误提示对话框
	 */
	Handler handler = new Handler() {
		
		// Message what 0 carries an error string in obj and shows it in an alert whose only button
		// dismisses it; other codes are ignored. Because errors are sent as messages, the dialog
		// appears after the current click handler has returned.
		@Override
		public void handleMessage(Message msg) {
			String _error;
			switch (msg.what) {
			case 0:
				_error = (String) msg.obj;
				new AlertDialog.Builder(ActivityCreateTeam.this)
				.setTitle("错误")
				.setMessage(_error)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).show();
				break;

			default:
				break;
			}
		};
	};
	
	
    
	/*
	 *  從數據庫讀取球員信息
	 */
    void getAllPlayerFromDB() {
		
		// Opens the shared DBPlayer table on demand; it is left open after this method returns.
		DBPlayer _db = (DBPlayer) DAOHelper.getInstance().getTable("DBPlayer");
		
		if (!_db.isOpen()) {
			_db.open();
		}
		
		String _cmd = null;
		String _order = null;
		// Builds the WHERE text from the filters. For example, filter1Index 2 and filter2Index 3
		// give "club_id = '<id of arrayAllClub.get(1)>' AND position = '<ARRAY_FILTER_2[3]>'", and
		// when both are zero _cmd stays null.
		if (filter1Index != 0) {
			_cmd = "club_id = '" + arrayAllClub.get(filter1Index - 1).getStrId() + "'";
		}
		if (filter2Index != 0) {
			if (_cmd == null) {
				_cmd = "position = '" + ARRAY_FILTER_2[filter2Index] + "'";
			} else {
				_cmd += " AND position = '" + ARRAY_FILTER_2[filter2Index] + "'";
			}
		}
		// For example, sortIndex 1 gives "total_points DESC" and sortIndex 2 gives "value DESC"; 0
		// keeps _order null.
		if (sortIndex != 0) {
			_order = ARRAY_SORT_TAG[sortIndex - 1] + " DESC";
		}
		
		Cursor _cursor = _db.getPlayerByCommand(_cmd, _order);
		// In both branches arrayAllPlayer is replaced by a new list, so the list adapter never
		// shows rows from the previous query.
		if (_cursor.getCount() <= 0) {
			arrayAllPlayer = new ArrayList<ModelPlayer>();
			_cursor.close();
		} else {
			
			MyLog.e("db count", "" + _cursor.getCount());
			
			arrayAllPlayer = new ArrayList<ModelPlayer>();
			_cursor.moveToFirst();
			// The do/while reads the first row before checking isAfterLast, so an empty result
			// is handled above.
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
		   		// The float value is what the list shows as the price and what a filled slot
		   		// stores as its price string; price_value is kept separately as text.
		   		_player.setValue(_cursor.getFloat(_indexValue));
		   		_player.setClub_id(_cursor.getString(_indexClubId));
		   		_player.setPrice_value(_cursor.getString(_indexPriceValue));
		   		_player.setPosition(_cursor.getString(_indexPosition));
		   		_player.setTotal_points(_cursor.getFloat(_indexTotalPoints));
		   		_player.setSelected(_cursor.getString(_indexSelected));
		   		_player.setIs_out(_cursor.getString(_indexIs_out));
		   		
		   		arrayAllPlayer.add(_player);
		   		
		   		_cursor.moveToNext();
		   		
			} while (!_cursor.isAfterLast());
			
			_cursor.close();
		}
	}
	/**
	 * Allocates one empty ModelTransferPlayerInfo per true flag and sorts the slots into position
	 * lists by flag index: 0-1 goalkeepers, 2-6 defenders, 7-11 midfielders, 12-14 forwards. With
	 * all fifteen flags true, the lists hold 2, 5, 5 and 3 slots.
	 */
	void initPanel() {
		
		arrayTransferInGK = new ArrayList<ModelTransferPlayerInfo>();	
		arrayTransferInDF = new ArrayList<ModelTransferPlayerInfo>();
		arrayTransferInMF = new ArrayList<ModelTransferPlayerInfo>();	
		arrayTransferInFW = new ArrayList<ModelTransferPlayerInfo>();
		
		for (int i = 0; i < arrayTransferStatus.size(); i++) {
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
	/*
	 *  检查同一俱乐部的球员不超过 3 名
	 */
	boolean checkClub(ModelPlayer player) {
		// Counts club ids across a freshly assembled team plus the candidate, and fails if any
		// club reaches four. createNewTeam places the same slot objects that the position lists
		// hold, so the counts reflect the current selection, and empty slots with a null id are
		// skipped. For example, three filled slots from club A plus a candidate from A give A a
		// count of 4 and return false, while two from A give 3 and pass.
		boolean result = true;
		HashMap<String, Integer> _checkMap = new HashMap<String, Integer>();
		ModelTransferTeam _oldTeam = createNewTeam();
		
		Integer _clubCount;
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
		// player club id
		if (player.getStrId() != null) {
			// The candidate is counted only when it has an id; without one, the check covers just
			// the current squad.
			_clubCount = _checkMap.get(player.getClub_id());
			if (_clubCount == null) {
				_checkMap.put(player.getClub_id(), 1);
			} else {
				_checkMap.put(player.getClub_id(), _clubCount + 1);
			}
		}
		
		// Any club above three fails the whole check, and the loop stops at the first such club.
		Iterator iter = _checkMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Integer value = (Integer)entry.getValue();
			if (value > 3) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	/*
	 *  檢查陣容中是否已經含有當前選中的球員
	 */
	boolean isSelected(ModelPlayer player) {
		// Returns true at the first slot, in any position list, whose id equals the player's id.
		// Empty slots are skipped, and a player with a null id never matches, so it is reported as
		// not selected.
		boolean result = true;
		ModelTransferPlayerInfo _player;
		
		for (int i = 0; i < arrayTransferInGK.size(); i++) {
			_player = arrayTransferInGK.get(i);
			if (_player.getStrId() != null && _player.getStrId().equals(player.getStrId())) {
				return result;
			}
		}
		for (int i = 0; i < arrayTransferInDF.size(); i++) {
			_player = arrayTransferInDF.get(i);
			if (_player.getStrId() != null && _player.getStrId().equals(player.getStrId())) {
				return result;
			}
		}
		for (int i = 0; i < arrayTransferInMF.size(); i++) {
			_player = arrayTransferInMF.get(i);
			if (_player.getStrId() != null && _player.getStrId().equals(player.getStrId())) {
				return result;
			}
		}
		for (int i = 0; i < arrayTransferInFW.size(); i++) {
			_player = arrayTransferInFW.get(i);
			if (_player.getStrId() != null && _player.getStrId().equals(player.getStrId())) {
				return result;
			}
		}
		
		return false;
	}
    void findView() {
	    
    	tvBank = (TextView) findViewById(R.id.tv_bank);
    	// The bank starts at the full 100.0 and is afterwards rewritten only by updateUI from
    	// calcBank.
    	tvBank.setText("100.0");
    	
    	gvTransfer = (GridView) findViewById(R.id.gridView1);
    	// Grid cells run through the position lists in order, so a cell position is turned into a
    	// list and an offset by subtracting the sizes of the lists before it. For example, with
    	// 2/5/5/3 slots, position 8 is past 2 + 5 = 7, so it is midfield slot 8 - 7 = 1. A filled
    	// slot is emptied, while tapping an empty one changes nothing but still refreshes the
    	// screen.
    	gvTransfer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int _gkCount =  arrayTransferInGK.size();
				int _dfCount =  arrayTransferInDF.size();
				int _mfCount =  arrayTransferInMF.size();
				int _fwCount =  arrayTransferInFW.size();
				ModelTransferPlayerInfo _player;
				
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
					
				} else if (position >= (_gkCount + _dfCount) && position < (_gkCount + _dfCount + _mfCount)) {
					
					_player = arrayTransferInMF.get(position - _gkCount - _dfCount);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
				   		_player.setName(null);
				   		_player.setClubId(null);
				   		_player.setClubName(null);
				   		_player.setPrice(null);
					}
					
				} else if (position >= (_gkCount + _dfCount + _mfCount) 
						&& position < (_gkCount + _dfCount + _mfCount + _fwCount)) {
					
					_player = arrayTransferInFW.get(position - _gkCount - _dfCount - _mfCount);
					if (_player.getStrId() != null) {
						_player.setStrId(null);
				   		_player.setName(null);
				   		_player.setClubId(null);
				   		_player.setClubName(null);
				   		_player.setPrice(null);
					}
					
				}
				
				// Rebuilds newTeam so it matches the emptied slot, then refreshes the bank and
				// both views.
				newTeam = createNewTeam();
				updateUI();
			}
		});

    	lvPlayer = (ListView) findViewById(R.id.lv_player);
    	lvPlayer.setOnItemClickListener(new OnItemClickListener() {

			// If the tapped player is not in the team, they go into the first empty slot of their
			// position group. If that group is full, nothing changes; a fourth player from one club
			// is refused. If they are already in the team, their slot is emptied.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions index arrayAllPlayer directly, which works because the adapter
				// draws row n from the same list.
				ModelPlayer _selectPlayer = arrayAllPlayer.get(position);
				ModelTransferPlayerInfo _player;
				
				MyLog.e("player club id", _selectPlayer.getClub_id());
			
				if (!isSelected(_selectPlayer)) {
					
					MyLog.e("111", "selected");
					
					// checkClub runs before any slot is written, so a refused player leaves the
					// squad untouched; the error dialog arrives through handler.
					if (!checkClub(_selectPlayer)) {
						Message _msg = new Message();
						_msg.what = 0;
						_msg.obj = "同一俱乐部的球员不能超过3名";
						handler.sendMessage(_msg);
						return;
					}
					
					// The player's position text is compared with the four group names, and a
					// position that matches none of them is placed nowhere. The first empty slot
					// in the matching group takes the player's id, name and club id, plus the
					// value as a price string that calcBank later parses.
					if (_selectPlayer.getPosition().equals("门将")) {
						for (int i = 0; i < arrayTransferInGK.size(); i++) {
							_player = arrayTransferInGK.get(i);
							if (_player.getStrId() == null) {
								_player.setStrId(_selectPlayer.getStrId());
								_player.setName(_selectPlayer.getName());
								_player.setClubId(_selectPlayer.getClub_id());
								_player.setPrice("" + _selectPlayer.getValue());
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("后卫")) {
						for (int i = 0; i < arrayTransferInDF.size(); i++) {
							_player = arrayTransferInDF.get(i);
							if (_player.getStrId() == null) {
								_player.setStrId(_selectPlayer.getStrId());
								_player.setName(_selectPlayer.getName());
								_player.setClubId(_selectPlayer.getClub_id());
								_player.setPrice("" + _selectPlayer.getValue());
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("中场")) {
						for (int i = 0; i < arrayTransferInMF.size(); i++) {
							_player = arrayTransferInMF.get(i);
							if (_player.getStrId() == null) {
								_player.setStrId(_selectPlayer.getStrId());
								_player.setName(_selectPlayer.getName());
								_player.setClubId(_selectPlayer.getClub_id());
								_player.setPrice("" + _selectPlayer.getValue());
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("前锋")) {
						for (int i = 0; i < arrayTransferInFW.size(); i++) {
							_player = arrayTransferInFW.get(i);
							if (_player.getStrId() == null) {
								_player.setStrId(_selectPlayer.getStrId());
								_player.setName(_selectPlayer.getName());
								_player.setClubId(_selectPlayer.getClub_id());
								_player.setPrice("" + _selectPlayer.getValue());
								break;
							}
						}
					}
			   		
				} else {
					
					MyLog.e("111", "unselected");
					
					// Removal searches only the group for the player's own position and clears the
					// slot whose id matches. Unlike a grid tap, it leaves the club name as it is.
					if (_selectPlayer.getPosition().equals("门将")) {
						for (int i = 0; i < arrayTransferInGK.size(); i++) {
							_player = arrayTransferInGK.get(i);
							if (_selectPlayer.getStrId().equals(_player.getStrId())) {
								_player.setStrId(null);
								_player.setName(null);
								_player.setClubId(null);
								_player.setPrice(null);
						   		
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("后卫")) {
						for (int i = 0; i < arrayTransferInDF.size(); i++) {
							_player = arrayTransferInDF.get(i);
							if (_selectPlayer.getStrId().equals(_player.getStrId())) {
								_player.setStrId(null);
								_player.setName(null);
								_player.setClubId(null);
								_player.setPrice(null);
						   		
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("中场")) {
						for (int i = 0; i < arrayTransferInMF.size(); i++) {
							_player = arrayTransferInMF.get(i);
							if (_selectPlayer.getStrId().equals(_player.getStrId())) {
								_player.setStrId(null);
								_player.setName(null);
								_player.setClubId(null);
								_player.setPrice(null);
						   		
								break;
							}
						}
					} else if (_selectPlayer.getPosition().equals("前锋")) {
						for (int i = 0; i < arrayTransferInFW.size(); i++) {
							_player = arrayTransferInFW.get(i);
							if (_selectPlayer.getStrId().equals(_player.getStrId())) {
								_player.setStrId(null);
								_player.setName(null);
								_player.setClubId(null);
								_player.setPrice(null);
						   		
								break;
							}
						}
					}
				}
				
				// Unlike a grid tap, this does not rebuild newTeam; gotoReviewActivity rebuilds it
				// before passing it on.
				updateUI();
			}
		});
    	
    	btnNext = (Button) findViewById(R.id.btn_topbar_right);
    	btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				gotoReviewActivity();
			}
		});
    	
    	
    	btnFilter1 = (Button) findViewById(R.id.btn_filter_1);
    	btnFilter2 = (Button) findViewById(R.id.btn_filter_2);
    	btnFilter1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showFilter1Dlg();
			}
		});
    	btnFilter2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showFilter2Dlg();
			}
		});
    	
    	// The adapters are attached after the listeners and draw from arrayAllPlayer and the slot
    	// lists already built in onCreate.
    	adapterPlayer = new AdapterPlayer();
    	lvPlayer.setAdapter(adapterPlayer);
    	adapterPlayer.notifyDataSetChanged();
    	
    	adapter = new AdapterGridView();
    	gvTransfer.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
	}

    
    
    /*
     *  队伍数据完整性检测通过，跳转到最终整体预览界面
     */
	void gotoReviewActivity() {
		
		// Each group is scanned for an empty slot, and the first one found stops the move with an
		// error, so all fifteen slots must be filled.
		ModelTransferPlayerInfo _player;
		
		
		// check gk players count
		for (int i = 0; i < arrayTransferInGK.size(); i++) {
			_player = arrayTransferInGK.get(i);
			if (_player.getStrId() == null) {
				Message _msg = new Message();
				_msg.what = 0;
		   		_msg.obj = "请挑选15名球员";
		   		handler.sendMessage(_msg);
				return;
			}
		}
		
		// check df players count
		for (int i = 0; i < arrayTransferInDF.size(); i++) {
			_player = arrayTransferInDF.get(i);
			if (_player.getStrId() == null) {
				Message _msg = new Message();
				_msg.what = 0;
		   		_msg.obj = "请挑选15名球员";
		   		handler.sendMessage(_msg);
				return;
			}
		}
		
		// check mf players count
		for (int i = 0; i < arrayTransferInMF.size(); i++) {
			_player = arrayTransferInMF.get(i);
			if (_player.getStrId() == null) {
				Message _msg = new Message();
				_msg.what = 0;
		   		_msg.obj = "请挑选15名球员";
		   		handler.sendMessage(_msg);
				return;
			}
		}
		
		// check fw players count
		for (int i = 0; i < arrayTransferInFW.size(); i++) {
			_player = arrayTransferInFW.get(i);
			if (_player.getStrId() == null) {
				Message _msg = new Message();
				_msg.what = 0;
		   		_msg.obj = "请挑选15名球员";
		   		handler.sendMessage(_msg);
				return;
			}
		}
		
		
		// check bank
		float _bank = Float.valueOf(calcBank());
		if (_bank < 0) {
			MyLog.e("error", "bank < 0");
			
			Message _msg = new Message();
			_msg.what = 0;
	   		_msg.obj = "银行余额不足";
	   		handler.sendMessage(_msg);
	   		return;
		}
		
		// Rebuilt here so the bank text and slots handed on are current. Tools.setNewCreateTeam
		// holds the team for the review activity, which is started without extras.
		newTeam = createNewTeam();
		Tools.setNewCreateTeam(newTeam);
		
		Intent _intent = new Intent().setClass(this, ActivityCreateTeamReview.class);
		startActivity(_intent);
	}
	
	void gotoCheckPointsActivity() {
		
		Intent _intent = new Intent().setClass(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing
		// MainActivity in the task instead of stacking a new one on top.
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(_intent);
	}
	/*
	 *  初始资金 100，减去已选球员的价格
	 */
	String calcBank() {
		
		// Starts from 100.0 and subtracts the parsed price of every filled slot. For example,
		// filled slots priced 10.5 and 4.5 leave 85.0, returned as "85.0", and overspending yields
		// a negative string such as "-0.5".
		float _tmpBank = 100.0f;
		ModelTransferPlayerInfo _player;
		
		for (int i = 0; i < arrayTransferInGK.size(); i++) {
			_player = arrayTransferInGK.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInDF.size(); i++) {
			_player = arrayTransferInDF.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInMF.size(); i++) {
			_player = arrayTransferInMF.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		for (int i = 0; i < arrayTransferInFW.size(); i++) {
			_player = arrayTransferInFW.get(i);
			if (_player.getStrId() != null) {
				_tmpBank -= Float.valueOf(_player.getPrice());
			}
		}
		
		return String.format(Locale.US, "%.1f", _tmpBank);
	}
	/*
	 *  组建新的队伍信息
	 */
	ModelTransferTeam createNewTeam() {
		
		ModelTransferTeam _newTeam = new ModelTransferTeam();
		
		// The bank is taken from the label text, so it is whatever updateUI last displayed.
		_newTeam.setBank(tvBank.getText().toString());
		_newTeam.setTeamName(teamName);
		// The same flag values are set for every team built here: is_wild_card_used "N", wild_card
		// "Y" and free_transfer "0".
		_newTeam.setIs_wild_card_used("N");
		_newTeam.setWild_card("Y");
		_newTeam.setFree_transfer("0");
		
		// _c is the index inside the current position list. After flags 1, 6 and 11, the last
		// slots of the goalkeeper, defender and midfield groups, it resets to 0 for the next
		// group; otherwise it steps by one. For example, flag 7 reads midfield index 0 and flag 11
		// reads index 4.
		int _c = 0;
		
		for (int i = 0; i < arrayTransferStatus.size(); i++) {
			
			if (arrayTransferStatus.get(i)) {
				switch (i) {
				case 0:
					_newTeam.setGk1(arrayTransferInGK.get(_c));
					break;
				case 1:
					_newTeam.setGk2(arrayTransferInGK.get(_c));
					break;
				case 2:
					_newTeam.setDf1(arrayTransferInDF.get(_c));
					break;
				case 3:
					_newTeam.setDf2(arrayTransferInDF.get(_c));
					break;
				case 4:
					_newTeam.setDf3(arrayTransferInDF.get(_c));
					break;
				case 5:
					_newTeam.setDf4(arrayTransferInDF.get(_c));
					break;
				case 6:
					_newTeam.setDf5(arrayTransferInDF.get(_c));
					break;
				case 7:
					_newTeam.setMf1(arrayTransferInMF.get(_c));
					break;
				case 8:
					_newTeam.setMf2(arrayTransferInMF.get(_c));
					break;
				case 9:
					_newTeam.setMf3(arrayTransferInMF.get(_c));
					break;
				case 10:
					_newTeam.setMf4(arrayTransferInMF.get(_c));
					break;
				case 11:
					_newTeam.setMf5(arrayTransferInMF.get(_c));
					break;
				case 12:
					_newTeam.setFw1(arrayTransferInFW.get(_c));
					break;
				case 13:
					_newTeam.setFw2(arrayTransferInFW.get(_c));
					break;
				case 14:
					_newTeam.setFw3(arrayTransferInFW.get(_c));
					break;

				default:
					break;
				}
				
				if (i == 1 || i == 6 || i == 11) {
					_c = 0;
				} else {
					_c += 1;
				}
			} else {
				// For a false flag, the slot comes from transferTeam instead, and _c does not
				// advance because initPanel created no list entry for that flag.
				switch (i) {
				case 0:
					_newTeam.setGk1(transferTeam.getGk1());
					break;
				case 1:
					_newTeam.setGk2(transferTeam.getGk2());
					break;
				case 2:
					_newTeam.setDf1(transferTeam.getDf1());
					break;
				case 3:
					_newTeam.setDf2(transferTeam.getDf2());
					break;
				case 4:
					_newTeam.setDf3(transferTeam.getDf3());
					break;
				case 5:
					_newTeam.setDf4(transferTeam.getDf4());
					break;
				case 6:
					_newTeam.setDf5(transferTeam.getDf5());
					break;
				case 7:
					_newTeam.setMf1(transferTeam.getMf1());
					break;
				case 8:
					_newTeam.setMf2(transferTeam.getMf2());
					break;
				case 9:
					_newTeam.setMf3(transferTeam.getMf3());
					break;
				case 10:
					_newTeam.setMf4(transferTeam.getMf4());
					break;
				case 11:
					_newTeam.setMf5(transferTeam.getMf5());
					break;
				case 12:
					_newTeam.setFw1(transferTeam.getFw1());
					break;
				case 13:
					_newTeam.setFw2(transferTeam.getFw2());
					break;
				case 14:
					_newTeam.setFw3(transferTeam.getFw3());
					break;

				default:
					break;
				}
				
				if (i == 1 || i == 6 || i == 11) {
					_c = 0;
				}
			}
		}
	
		return _newTeam;
	}
	
	
	/**
	 * Runs after every change to the selection or the player list: it recomputes the bank label
	 * and redraws both the list and the grid.
	 */
	void updateUI() {
		tvBank.setText(calcBank());
		adapterPlayer.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}
	
	
	/*
	 * 从数据库读取全部足球队信息
	 */
	void getAllClubFromDB() {
        
		// Reloads every club each time the club filter dialog opens, replacing arrayAllClub.
		DBClub _db = (DBClub) DAOHelper.getInstance().getTable("DBClub");
	
		if (!_db.isOpen()) {
			_db.open();
		}
		
		// A null command adds no condition, so every club row comes back.
		Cursor  _cursor = _db.getClubByCommand(null);
		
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
				
			} while (!_cursor.isAfterLast());
			
			_cursor.close();
		}
    }
    void showFilter1Dlg() {
    	
		// Both working indexes start from the committed ones, so if the user presses OK without
		// tapping a row, the current choice is kept.
		tempFilter1Index = filter1Index;
		tempFilter2Index = filter2Index;
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(R.layout.picker_player, null);
		
		getAllClubFromDB();
		// Row 0 is the all-clubs entry, so club i appears at row i + 1, which is how filter1Index
		// is read back.
		String[] arrayFilter1 = new String[arrayAllClub.size()  + 1];
		arrayFilter1[0] = "全部俱乐部";
		for (int i = 0; i < arrayAllClub.size(); i++) {
			arrayFilter1[i + 1] = arrayAllClub.get(i).getName();
		}
		
		ListView _lvClub = (ListView) layout.findViewById(R.id.lv_club);
		_lvClub.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvClub.setItemsCanFocus(true);
		_lvClub.setItemChecked(filter1Index, true);
		_lvClub.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_single_choice, arrayFilter1));
		_lvClub.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				tempFilter1Index = position;
			}
		});
		
		ListView _lvPosition = (ListView) layout.findViewById(R.id.lv_position);
		_lvPosition.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvPosition.setItemsCanFocus(true);
		_lvPosition.setSelection(filter2Index);
		_lvPosition.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_single_choice, ARRAY_FILTER_2));
		_lvPosition.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				tempFilter2Index = position;
			}
		});
		
		new AlertDialog.Builder(this)
		.setTitle("选择球员")
		.setView(layout)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Commits both choices, relabels the club button, reloads the players with the new
				// WHERE text and refreshes the screen.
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
		})
		.setNegativeButton("取消", null)
		.show();
	}
    void showFilter2Dlg() {
    	
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(R.layout.picker_sort, null);
		
		ListView _lvSort = (ListView) layout.findViewById(R.id.lv_sort);
		_lvSort.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_lvSort.setItemsCanFocus(true);
		// The sort list always opens with row 0 checked.
		_lvSort.setItemChecked(0, true);
		_lvSort.setAdapter(new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_single_choice, ARRAY_FILTER_SORT));
		_lvSort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				tempSortIndex = position;
			}
		});
		
		new AlertDialog.Builder(this)
		.setTitle("排序")
		.setView(layout)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Commits the sort row, shows its name on the button and reloads the players with
				// the new order.
				sortIndex = tempSortIndex;
				btnFilter2.setText(ARRAY_FILTER_SORT[sortIndex]);
				
				getAllPlayerFromDB();
				updateUI();
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
    
    
    
    /**
     * Draws arrayAllPlayer rows. getItem returns null and getItemId returns 0, so callers read
     * arrayAllPlayer by position.
     */
    class AdapterPlayer extends BaseAdapter {

		@Override
		public int getCount() {
			
			// Zero before any query has filled the list.
			return arrayAllPlayer == null ? 0 : arrayAllPlayer.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
            // View-holder pattern: a recycled row keeps its looked-up TextViews in its tag, so
            // findViewById runs only once per inflated row.
            CellHolder _cellHolder;
            if (convertView == null) {
                _cellHolder = new CellHolder();
                convertView = getLayoutInflater().inflate(R.layout.cell_player_base_info, null);
                
                _cellHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                _cellHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
                _cellHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                _cellHolder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);
                _cellHolder.tvClub = (TextView) convertView.findViewById(R.id.tv_club);
                
                convertView.setTag(_cellHolder);
            } else{
            	_cellHolder = (CellHolder) convertView.getTag();
            }
            
            ModelPlayer _player = arrayAllPlayer.get(position);
            _cellHolder.tvName.setText(_player.getName());
           	_cellHolder.tvPosition.setText(_player.getPosition());
           	_cellHolder.tvPrice.setText("" + _player.getValue());
           	// An is_out value of "Y", in any case, paints the name red. Every other value resets
           	// it to black, which a recycled row needs.
           	if (_player.getIs_out().equalsIgnoreCase("Y")) {
           		_cellHolder.tvName.setTextColor(Color.RED);
           	} else {
           		_cellHolder.tvName.setTextColor(Color.BLACK);
           	}
           	// Looks up each row's club name by calling readFromDB with the player's club id.
           	ModelClub _club = new ModelClub();
           	_club.readFromDB(_player.getClub_id());
           	_cellHolder.tvClub.setText(_club.getName());
           	_cellHolder.tvPoint.setText("" + _player.getTotal_points());
			
			return convertView;
		}
		
		
		
		class CellHolder {
            TextView tvName;
            TextView tvPosition;
            TextView tvPrice;
            TextView tvPoint;
            TextView tvClub;
         }
    	
    }
    
    
    
    /**
     * Draws one cell per squad slot in goalkeeper, defender, midfield, forward order, the same
     * order the grid click handler decodes.
     */
    class AdapterGridView extends BaseAdapter {

		@Override
		public int getCount() {
			
			// With all flags true, this is 2 + 5 + 5 + 3 = 15 cells.
			return arrayTransferInGK.size()
					+ arrayTransferInDF.size()
					+ arrayTransferInMF.size()
					+ arrayTransferInFW.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        CellHolder _cellHolder;

	        if (convertView == null) {
	        	_cellHolder = new CellHolder();
	            convertView = getLayoutInflater().inflate(R.layout.panel_select_player, null);
	        
	            _cellHolder.tvPlayer = (TextView) convertView.findViewById(R.id.tv_player);
	            
	            convertView.setTag(_cellHolder);
	        } else {
	        	_cellHolder = (CellHolder) convertView.getTag();
	        }
	        
	        int _gkCount =  arrayTransferInGK.size();
			int _dfCount =  arrayTransferInDF.size();
			int _mfCount =  arrayTransferInMF.size();
			int _fwCount =  arrayTransferInFW.size();
			ModelTransferPlayerInfo _player;
			
			
			// An empty slot shows its position label on the empty background; a filled slot shows
			// the player's name on the full background.
			if (position < _gkCount) {
				_player = arrayTransferInGK.get(position);
				if (_player.getStrId() == null) {
					_cellHolder.tvPlayer.setText("门将");
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
				} else {
					_cellHolder.tvPlayer.setText(_player.getName());
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
				}
			} else if (position >= _gkCount && position < _gkCount + _dfCount) {
				_player = arrayTransferInDF.get(position - _gkCount);
				if (_player.getStrId() == null) {
					_cellHolder.tvPlayer.setText("后卫");
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
				} else {
					_cellHolder.tvPlayer.setText(_player.getName());
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
				}
			} else if (position >= (_gkCount + _dfCount) && position < (_gkCount + _dfCount + _mfCount)) {
				
				_player = arrayTransferInMF.get(position - _gkCount - _dfCount);
				if (_player.getStrId() == null) {
					_cellHolder.tvPlayer.setText("中场");
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_empty);
				} else {
					_cellHolder.tvPlayer.setText(_player.getName());
					_cellHolder.tvPlayer.setBackgroundResource(R.drawable.bg_mutch_full);
				}
			} else if (position >= (_gkCount + _dfCount + _mfCount) 
					&& position < (_gkCount + _dfCount + _mfCount + _fwCount)) {
				
				_player = arrayTransferInFW.get(position - _gkCount - _dfCount - _mfCount);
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
		
		
		
		class CellHolder {
            TextView tvPlayer;
         }
    	
    }
    
}

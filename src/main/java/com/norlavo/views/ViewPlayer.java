/*
 * Shows a filterable, sortable list of players read from the local player table, and opens a
 * detail screen when a row is tapped. The club, position and sort choices live in index fields.
 * getAllPlayerFromDB turns them into a WHERE clause and an ORDER BY for getPlayerByCommand and
 * replaces arrayAllPlayer with the rows it reads. updateUI then attaches a fresh AdapterPlayer
 * over that array. Each dialog records taps in temp indexes and copies them into the live ones
 * only on confirm, so cancelling leaves the list as it was. A row click indexes the same array by
 * list position.
 */
package com.norlavo.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.ActivityPlayerDetail;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelPlayer;
import com.norlavo.tools.MyLog;

import database.DAOHelper;
import database.DBClub;
import database.DBPlayer;

import java.util.ArrayList;

public class ViewPlayer extends FrameLayout {
    private Context context;
    private ViewGroup vRoot;
    private ListView lvPlayer;
    /**
     * Current query result; list positions map one-to-one to its indexes, and it is replaced
     * together with a new adapter in updateUI.
     */
    private ArrayList<ModelPlayer> arrayAllPlayer;
    private AdapterPlayer adapter;
    Button btnFilter1, btnFilter2;
    /**
     * Position labels for the dialog; index 0 adds no position clause, and any other entry is
     * written into the query verbatim as the position value.
     */
    static final String[] ARRAY_FILTER_2 = { "全部", "门将", "后卫", "中场", "前锋" };
    /**
     * Sort labels; index 0 means no ORDER BY, and index i above 0 sorts by ARRAY_SORT_TAG[i - 1]
     * descending.
     */
    static final String[] ARRAY_FILTER_SORT = { "默认排序", "得分", "价格" };
    static final String[] ARRAY_SORT_TAG = { "total_points", "value" };
    /**
     * filter1Index 0 means all clubs, otherwise it is one above an index into arrayAllClub; the
     * temp copies hold the dialog's pending picks until confirm.
     */
    int filter1Index = 0, filter2Index = 0, tempFilter1Index = 0,
            tempFilter2Index = 0;
    int sortIndex = 0, tempSortIndex = 0;
    /**
     * Filled only by getAllClubFromDB when the club dialog opens and null before that; the query
     * reads it only when filter1Index is non-zero, which only a confirmed club dialog can set.
     */
    ArrayList<ModelClub> arrayAllClub;

    /**
     * Loads players before inflating; findView then stores context, inflates and calls updateUI,
     * which queries again and attaches the adapter. Both filter indexes start at 0, so the null
     * arrayAllClub is not read here.
     */
    public ViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        getAllPlayerFromDB();
        findView(context);
    }

    /**
     * Re-queries with the current indexes and binds a new adapter, so the list follows
     * filter1Index, filter2Index and sortIndex; lvPlayer must already be inflated.
     */
    public void updateUI() {
        getAllPlayerFromDB();
        adapter = new AdapterPlayer();
        lvPlayer.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the clause from the filters and the order from sortIndex. For example, filter1Index 2
     * and filter2Index 3 give club_id = '<id of arrayAllClub.get(1)>' AND position = '中场', and
     * sortIndex 1 gives total_points DESC. Either argument is passed as null when nothing is
     * chosen.
     */
    void getAllPlayerFromDB() {
        DBPlayer _db = (DBPlayer) DAOHelper.getInstance().getTable(
                "DBPlayer");
        if (_db.isOpen() == false) {
            _db.open();
        }

        String _cmd = null;
        String _order = null;
        if (filter1Index != 0) {
            _cmd = "club_id = '"
                    + arrayAllClub.get(filter1Index - 1).getStrId() + "'";
        }
        if (filter2Index != 0) {
            if (_cmd == null) {
                _cmd = "position = '" + ARRAY_FILTER_2[filter2Index] + "'";
            } else {
                _cmd = _cmd + " AND position = '"
                        + ARRAY_FILTER_2[filter2Index] + "'";
            }
        }

        if (sortIndex != 0) {
            _order = ARRAY_SORT_TAG[sortIndex - 1] + " DESC";
        }
        Cursor _cursor = _db.getPlayerByCommand(_cmd, _order);
        // An empty result still yields an empty list rather than null, so the adapter reports zero
        // rows.
        if (_cursor.getCount() <= 0) {
            arrayAllPlayer = new ArrayList<ModelPlayer>();
            _cursor.close();
        } else {
            MyLog.e("db count", "" + _cursor.getCount());
            arrayAllPlayer = new ArrayList<ModelPlayer>();
            // A fresh cursor sits before the first row. The do-while is fine because a count above
            // 0 guarantees one row, and the loop ends once moveToNext passes the last row.
            _cursor.moveToFirst();
            do {
                // Column indexes are looked up by name again for every row.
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
                // value and total_points are read as floats, while price_value, selected and
                // is_out are kept as strings.
                _player.setValue(_cursor.getFloat(_indexValue));
                _player.setClub_id(_cursor.getString(_indexClubId));
                _player.setPrice_value(_cursor.getString(_indexPriceValue));
                _player.setPosition(_cursor.getString(_indexPosition));
                _player.setTotal_points(_cursor.getFloat(_indexTotalPoints));
                _player.setSelected(_cursor.getString(_indexSelected));
                _player.setIs_out(_cursor.getString(_indexIs_out));
                arrayAllPlayer.add(_player);
                _cursor.moveToNext();
            } while (_cursor.isAfterLast() == false);
            _cursor.close();
        }
    }

    /**
     * Loads every club row with a null command, in cursor order. The club dialog lists them after
     * an all entry, so dialog row n maps to arrayAllClub index n - 1.
     */
    void getAllClubFromDB() {
        DBClub _db = (DBClub) DAOHelper.getInstance().getTable("DBClub");
        if (_db.isOpen() == false) {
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
            } while (_cursor.isAfterLast() == false);
            _cursor.close();
        }
    }

    /**
     * index is the clicked list position, which matches arrayAllPlayer because the adapter shows
     * it in order; only the player id goes into the intent.
     */
    void gotoPlayerDetailActivity(int index) {
        ModelPlayer _player = arrayAllPlayer.get(index);
        Intent _intent = new Intent().setClass(context,
                ActivityPlayerDetail.class);
        _intent.putExtra("player_id", _player.getStrId());
        context.startActivity(_intent);
    }

    /**
     * Stores the context later used for dialogs, inflation and startActivity, and inflates
     * view_player into this layout. It then wires the row click and both buttons before filling
     * the list.
     */
    void findView(Context context) {
        this.context = context;
        LayoutInflater _li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vRoot = (ViewGroup) _li.inflate(R.layout.view_player, this, true);

        lvPlayer = (ListView) vRoot.findViewById(R.id.lv_player);
        lvPlayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                gotoPlayerDetailActivity(position);
            }
        });
        btnFilter1 = (Button) vRoot.findViewById(R.id.btn_filter_1);
        btnFilter2 = (Button) vRoot.findViewById(R.id.btn_filter_2);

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

        updateUI();
    }

    /**
     * Seeds the temp indexes from the live ones so confirming without a tap keeps the current
     * filters. Clubs are reloaded on each opening, which keeps arrayAllClub in step with the
     * labels shown.
     */
    void showFilter1Dlg() {
        tempFilter1Index = filter1Index;
        tempFilter2Index = filter2Index;
        LayoutInflater _li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _layout = _li.inflate(R.layout.picker_player, null);

        getAllClubFromDB();
        // One extra slot for the all-clubs row at 0; for example, 3 clubs give 4 rows, with club i
        // at row i + 1.
        String[] arrayFilter1 = new String[arrayAllClub.size() + 1];
        arrayFilter1[0] = "全部俱乐部";
        for (int i = 0; i < arrayAllClub.size(); i++) {
            arrayFilter1[i + 1] = arrayAllClub.get(i).getName();
        }

        ListView _lvClub = (ListView) _layout.findViewById(R.id.lv_club);
        _lvClub.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _lvClub.setItemsCanFocus(true);
        // The checkmark always starts on row 0, even if a filter is already active. The temp index
        // starts from the active filter, so confirming without tapping keeps it.
        _lvClub.setItemChecked(0, true);
        _lvClub.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, arrayFilter1));
        _lvClub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Stores the row position directly; row 0 is the all entry, which matches
                // filter1Index 0.
                tempFilter1Index = position;
            }
        });

        ListView _lvPosition = (ListView) _layout.findViewById(R.id.lv_position);
        _lvPosition.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _lvPosition.setItemsCanFocus(true);
        _lvPosition.setItemChecked(0, true);
        _lvPosition.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, ARRAY_FILTER_2));
        _lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                tempFilter2Index = position;
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("选择球员")
                .setView(_layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Picks are applied only here; Cancel has a null listener, so it just
                        // closes the dialog and the temp values go unused.
                        filter1Index = tempFilter1Index;
                        filter2Index = tempFilter2Index;
                        // The button shows the chosen club's name, using the same offset by one as
                        // the list; the position pick is not shown on the button.
                        if (filter1Index == 0) {
                            btnFilter1.setText("全部球员");
                        } else {
                            btnFilter1.setText(arrayAllClub.get(
                                    filter1Index - 1).getName());
                        }
                        getAllPlayerFromDB();
                        updateUI();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Offers the three sort choices. The pick waits in tempSortIndex until confirm, then sortIndex
     * sets the ORDER BY on the next load and its label goes on btnFilter2.
     */
    void showFilter2Dlg() {
        LayoutInflater _li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _layout = _li.inflate(R.layout.picker_sort, null);
        ListView _lvSort = (ListView) _layout.findViewById(R.id.lv_sort);
        _lvSort.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _lvSort.setItemsCanFocus(true);
        _lvSort.setItemChecked(0, true);
        _lvSort.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice,
                ARRAY_FILTER_SORT));
        _lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                tempSortIndex = position;
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("排序")
                .setView(_layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sortIndex = tempSortIndex;
                        btnFilter2.setText(ARRAY_FILTER_SORT[sortIndex]);
                        getAllPlayerFromDB();
                        updateUI();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Binds arrayAllPlayer rows to cell_player_base_info views. It reads the outer field directly,
     * so each new adapter sees the latest list.
     */
    class AdapterPlayer extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, although getAllPlayerFromDB always assigns one before
            // the adapter is set.
            return arrayAllPlayer == null ? 0 : arrayAllPlayer.size();
        }

        /**
         * Not used by this view, since the click listener looks players up by position itself.
         */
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
            // Reuses rows through the holder kept in the view tag, so findViewById runs only when
            // a row view is first inflated.
            if (convertView == null) {
                _cellHolder = new CellHolder();
                LayoutInflater _li = (LayoutInflater) ViewPlayer.this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = _li.inflate(R.layout.cell_player_base_info, null);

                _cellHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                _cellHolder.tvPosition = (TextView) convertView
                        .findViewById(R.id.tv_position);
                _cellHolder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tv_price);
                _cellHolder.tvPoint = (TextView) convertView
                        .findViewById(R.id.tv_point);
                _cellHolder.tvClub = (TextView) convertView.findViewById(R.id.tv_club);
                convertView.setTag(_cellHolder);
            } else {
                _cellHolder = (CellHolder) convertView.getTag();
            }

            ModelPlayer _player = arrayAllPlayer.get(position);
            _cellHolder.tvName.setText(_player.getName());
            _cellHolder.tvPosition.setText(_player.getPosition());
            _cellHolder.tvPrice.setText(_player.getValue() + "");
            // Both branches set a color because a recycled view keeps the color of its last
            // player; an is_out of Y in any letter case turns the name red.
            if (_player.getIs_out().equalsIgnoreCase("Y")) {
                _cellHolder.tvName.setTextColor(Color.RED);
            } else {
                _cellHolder.tvName.setTextColor(Color.BLACK);
            }

            // readFromDB is called with the player's club_id each time a row is bound, to get the
            // club name for the cell.
            ModelClub _club = new ModelClub();
            _club.readFromDB(_player.getClub_id());
            _cellHolder.tvClub.setText(_club.getName());
            _cellHolder.tvPoint.setText(_player.getTotal_points() + "");
            return convertView;
        }

        class CellHolder {
            TextView tvName, tvPosition, tvPrice, tvClub, tvPoint;
        }
    }
}

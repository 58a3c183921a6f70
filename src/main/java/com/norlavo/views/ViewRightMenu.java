/*
 * Side panel that shows the user's team summary and two expandable league groups. updatePanel
 * fills the summary from Tools getters. The leagues come from a network request whose success
 * callback copies the public and private lists from Tools and posts a message. updateUI then runs
 * on the handler's thread, attaches the adapter and opens both groups. Group 0 shows public
 * leagues and group 1 private ones, and a failed request changes nothing on screen.
 */
package com.norlavo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelLeague;
import com.norlavo.protocols.ProtocolGetMyLeagues;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ViewRightMenu extends FrameLayout implements
        ProtocolGetMyLeagues.ProtocolGetMyLeaguesDelegate {

    private Context context;
    private ViewGroup vRoot;
    TextView tvTeamName, tvTotalPoints, tvGameWeekPoints, tvGameWeek,
            tvNextDeadLine;
    ExpandableListView elvLeagues;
    AdapterLeagues adapter;
    /**
     * Both lists stay null until the first successful fetch; the adapter reports zero children
     * while arrayPublicLeague is null.
     */
    ArrayList<ModelLeague> arrayPublicLeague, arrayPrivateLeague;

    /**
     * The summary texts are filled at construction; the league list stays empty until
     * getMyLeagueByNetwork is called and succeeds.
     */
    public ViewRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView(context);
        updatePanel();
    }

    /**
     * Runs after a successful fetch, since expanding both groups binds child rows from the two
     * lists.
     */
    void updateUI() {
        elvLeagues.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        elvLeagues.expandGroup(0);
        elvLeagues.expandGroup(1);
    }

    /**
     * Can be called again to refresh; the game-week label is the current game week title followed
     * by a fixed suffix.
     */
    public void updatePanel() {
        ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
        tvTeamName.setText(Tools.getTeamName());
        tvTotalPoints.setText(Tools.getTotalPoints());
        tvGameWeekPoints.setText(Tools.getGameWeekPoints());
        tvGameWeek.setText(_gameWeek.getCurrentGameWeekTitle() + "得分");
        tvNextDeadLine.setText(Tools.getTransferDeadline());
    }

    void findView(Context context) {
        this.context = context;
        LayoutInflater _li = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vRoot = (ViewGroup) _li.inflate(R.layout.view_right_menu, this, true);

        tvTeamName = (TextView) vRoot.findViewById(R.id.tv_team_name);
        tvTotalPoints = (TextView) vRoot.findViewById(R.id.tv_total_points);
        tvGameWeekPoints = (TextView) vRoot
                .findViewById(R.id.tv_gameweek_points);
        tvGameWeek = (TextView) vRoot.findViewById(R.id.tv_game_week);
        tvNextDeadLine = (TextView) vRoot.findViewById(R.id.tv_next_deadline);
        elvLeagues = (ExpandableListView) vRoot.findViewById(R.id.elv_leagues);
        // Consuming every group click stops taps from collapsing groups, so both stay as updateUI
        // opened them.
        elvLeagues.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
        // Hides the expand arrow, in line with groups that cannot be toggled.
        elvLeagues.setGroupIndicator(null);

        // The adapter is created here but attached only in updateUI.
        adapter = new AdapterLeagues();
    }

    /**
     * Sends the request as a POST with this view as delegate; the result arrives through
     * getMyLeaguesSuccess or getMyLeaguesFailed.
     */
    public void getMyLeagueByNetwork() {
        ProtocolGetMyLeagues _protocol = new ProtocolGetMyLeagues()
                .setDelegate(this);
        new Network().send(_protocol, Network.POST, false);
    }

    /**
     * Copies the lists from Tools and posts message 0 instead of touching views here, so the UI
     * update runs on the handler's thread.
     */
    @Override
    public void getMyLeaguesSuccess() {
        arrayPublicLeague = Tools.getArrayPublicLeague();
        arrayPrivateLeague = Tools.getArrayPrivateLeague();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getMyLeaguesFailed(String errorMessage) {
    }

    /**
     * Built with the no-argument constructor as a field initializer during view construction, so
     * it binds to that thread's Looper; message 0 is the only one acted on.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                updateUI();
                break;

            default:
                break;
            }
        }
    };

    class AdapterLeagues extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            CellHolder _cellHolder;
            if (convertView == null) {
                _cellHolder = new CellHolder();
                LayoutInflater _li = (LayoutInflater) ViewRightMenu.this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = _li.inflate(R.layout.cell_league_1, null);

                _cellHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_league_name);
                _cellHolder.tvRank = (TextView) convertView
                        .findViewById(R.id.tv_league_rank);
                convertView.setTag(_cellHolder);
            } else {
                _cellHolder = (CellHolder) convertView.getTag();
            }

            // groupPosition picks the list: 0 gives public, any other value gives private.
            ModelLeague _league;
            if (groupPosition == 0) {
                _league = arrayPublicLeague.get(childPosition);
            } else {
                _league = arrayPrivateLeague.get(childPosition);
            }
            _cellHolder.tvName.setText(_league.getName());
            _cellHolder.tvRank.setText("名次 " + _league.getRank());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // 数组可能为null
            int _count = 0;
            // Group 0 counts public leagues and group 1 private ones; any other group, or a view
            // that has not fetched yet, gets 0.
            if (arrayPublicLeague != null) {
                if (groupPosition == 0) {
                    _count = arrayPublicLeague.size();
                } else if (groupPosition == 1) {
                    _count = arrayPrivateLeague.size();
                }
            }
            return _count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * Fixed at two groups, public then private, to match the titles in getGroupView.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            SectionHolder _sectionHolder;
            if (convertView == null) {
                _sectionHolder = new SectionHolder();
                LayoutInflater _li = (LayoutInflater) ViewRightMenu.this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = _li.inflate(R.layout.section_2, null);

                _sectionHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_section_title);
                convertView.setTag(_sectionHolder);
            } else {
                _sectionHolder = (SectionHolder) convertView.getTag();
            }

            if (groupPosition == 0) {
                _sectionHolder.tvTitle.setText("公众联赛");
            } else {
                _sectionHolder.tvTitle.setText("私人联赛");
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Child rows are not selectable, so tapping a league does nothing.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        class CellHolder {
            TextView tvName, tvRank;
        }

        class SectionHolder {
            TextView tvTitle;
        }
    }
}

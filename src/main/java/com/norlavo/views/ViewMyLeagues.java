/*
 * Shows the player's points panel above an expandable list of leagues, with public leagues in
 * group 0 and private ones in group 1, both kept open. getMyLeagueByNetwork shows a progress
 * dialog and sends the request. On success the lists are refilled from Tools on the handler's
 * thread and a what 0 message triggers updateUI; on failure a what 1 message carries the error
 * text. Tapping a league opens its ranking screen. updatePanel stands apart and reads only Tools,
 * so it works without a fetch.
 */
package com.norlavo.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.flurry.android.FlurryAgent;
import com.norlavo.fantasyfootballwc.ActivityRanking;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelLeague;
import com.norlavo.protocols.ProtocolGetMyLeagues;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ViewMyLeagues extends FrameLayout 
	implements ProtocolGetMyLeagues.ProtocolGetMyLeaguesDelegate{

	/**
	 * Both lists are null until the first successful fetch and are assigned together in the
	 * success runnable. getChildrenCount relies on this when it checks only the public list.
	 */
	ArrayList<ModelLeague> arrayPublicLeague;
	ArrayList<ModelLeague> arrayPrivateLeague;
	
	private Context context;
	private ViewGroup vRoot;
	
	ExpandableListView elvLeagues;
	AdapterLeagues adapter;
	
	TextView tvTotalPoints;
	TextView tvGameWeekPoints;
	TextView tvGameWeek;
	TextView tvCurGameWeek;
	TextView tvNextDeadLine;
	
	private ProgressDialog pdWaitingIndicator;
	/**
	 * Bound to the thread that built this view. A what of 1 closes the dialog and shows obj as an
	 * error; a what of 0 closes it and refreshes the list.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String _error = null;
			switch (msg.what) {
			case 1:
				pdWaitingIndicator.cancel();
				
				_error = (String)msg.obj;
				
				new AlertDialog.Builder(context).setTitle("错误").setMessage(_error)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				
				break;
			case 0:
				pdWaitingIndicator.cancel();
				
				updateUI();
				
				break;

			default:
				break;
			}
		};
	};
	
	public ViewMyLeagues(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		findView(c);
	}

	/**
	 * Fills the header texts from values held by Tools. The week label is the current week's title
	 * followed by a points suffix.
	 */
	public void updatePanel(){
		ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
	
		tvTotalPoints.setText(Tools.getTotalPoints());
		tvGameWeekPoints.setText(Tools.getGameWeekPoints());
		tvGameWeek.setText(_gameWeek.getCurrentGameWeekTitle() + "得分");
		tvNextDeadLine.setText(Tools.getTransferDeadline());
	}
	
	int updateCount = 0;
	void updateUI(){
		MyLog.e("leagues", "update ui");
		updateCount++;
		
		// Each refresh redraws the list and expands both groups. Header clicks are swallowed, so
		// this is the only place in this code where the groups open.
		adapter.notifyDataSetChanged();
		elvLeagues.expandGroup(0);
		elvLeagues.expandGroup(1);
	}
	
	void findView(Context c){
		MyLog.e("leagues", "find view");
		context = c;
		
		// inflate the view
		LayoutInflater _inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vRoot = (ViewGroup)_inflater.inflate(R.layout.view_my_leagues, this, true);
		
		tvTotalPoints = (TextView)vRoot.findViewById(R.id.tv_total_points);
		tvGameWeekPoints = (TextView)vRoot.findViewById(R.id.tv_gameweek_points);
		
		tvGameWeek = (TextView)vRoot.findViewById(R.id.tv_game_week);
		tvNextDeadLine = (TextView)vRoot.findViewById(R.id.tv_next_deadline);
		
		elvLeagues = (ExpandableListView)vRoot.findViewById(R.id.elv_leagues);
		// Chooses the list by group, 0 for public and 1 for private. Returning true marks the
		// click as handled.
		elvLeagues.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ModelLeague _league = null;
				switch (groupPosition) {
				case 0:
					_league = arrayPublicLeague.get(childPosition);
					break;
				case 1:
					_league = arrayPrivateLeague.get(childPosition);
					break;

				default:
					break;
				}
				
				if(_league != null){
					gotoRankingActivity(_league);
				}
				
				return true;
			}
		});
		
		// groups stay expanded; swallow clicks on the headers
		elvLeagues.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		// No expand arrow is drawn, since the groups cannot be collapsed.
		elvLeagues.setGroupIndicator(null);
		
		adapter = new AdapterLeagues();
		elvLeagues.setAdapter(adapter);
		
		pdWaitingIndicator = new ProgressDialog(context);
	}
	
	/**
	 * Logs an analytics event, then opens the ranking screen with the league's id and name.
	 */
	void gotoRankingActivity(ModelLeague league){
		FlurryAgent.logEvent("RankingOpened");
		Intent _intent = new Intent().setClass(this.context, ActivityRanking.class);
		_intent.putExtra("league_id", league.getStrId());
		_intent.putExtra("league_name", league.getName());
		this.context.startActivity(_intent);
	}
	
	/**
	 * The waiting dialog stays up until the handler receives either result.
	 */
	public void getMyLeagueByNetwork(){
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在获取数据...");
		pdWaitingIndicator.show();
		
		ProtocolGetMyLeagues _protocol = new ProtocolGetMyLeagues().setDelegate(this);
		
		new Network().send(_protocol, Network.POST, false);
	}
	
	// protocol MyLeague delegate
	@Override
	public void getMyLeaguesSuccess() {
		// New lists are built on every success and filled with copies of the entries from Tools.
		// Later changes to the lists in Tools do not show until the next fetch. They are built on
		// the main thread, where the list reads them.
		handler.post(new Runnable() {
			public void run() {
				arrayPublicLeague = null;
				if(arrayPublicLeague != null){
					arrayPublicLeague.clear();
				}else{
					arrayPublicLeague = new ArrayList<ModelLeague>();
				}
				arrayPublicLeague.addAll(Tools.getArrayPublicLeague());
				
				arrayPrivateLeague = null;
				if(arrayPrivateLeague != null){
					arrayPrivateLeague.clear();
				}else{
					arrayPrivateLeague = new ArrayList<ModelLeague>();
				}
				arrayPrivateLeague.addAll(Tools.getArrayPrivateLeague());
				
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void getMyLeaguesFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	
	// adapter
	class AdapterLeagues extends BaseExpandableListAdapter{

		
		/**
		 * Holders kept in each row's tag, one type for group headers and one for league rows.
		 */
		class SectionHolder{
			TextView tvTitle;
		}
		
		class CellHolder{
			TextView tvName;
			TextView tvRank;
		}
		
		/**
		 * These return placeholders; rows and clicks read the league lists directly by position.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/* view */
	
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			CellHolder _cellHolder = null;
			if(convertView == null){
				_cellHolder = new CellHolder();
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_league, null);
				_cellHolder.tvName = (TextView)convertView.findViewById(R.id.tv_league_name);
				_cellHolder.tvRank = (TextView)convertView.findViewById(R.id.tv_league_rank);
				convertView.setTag(_cellHolder);
			}else{
				_cellHolder = (CellHolder)convertView.getTag();
			}
			
			ModelLeague _league = null;
			// Group 0 reads the public list and any other group the private one. childPosition
			// stays below the size that getChildrenCount reported for that group.
			if(groupPosition == 0){
				_league = arrayPublicLeague.get(childPosition);
			}else{
				_league = arrayPrivateLeague.get(childPosition);
			}
			
			_cellHolder.tvName.setText(_league.getName());
			_cellHolder.tvRank.setText("名次 " + _league.getRank());
			
			return convertView;
		}

		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns zero for every group until the lists exist. Example: with 3 public and 2
			// private leagues, group 0 has 3 children, group 1 has 2 and any other group 0.
			int count = 0;
			if(arrayPublicLeague != null){
				MyLog.e("leagues count", "public :" + arrayPublicLeague.size() + ";private :" + arrayPrivateLeague.size());
				if(groupPosition == 0){
					count = arrayPublicLeague.size();
				}else if(groupPosition == 1){
					count = arrayPrivateLeague.size();
				}
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Fixed at two groups, public then private, whether or not either list has entries.
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			SectionHolder _sectionHolder = null;
			if(convertView == null){
				_sectionHolder = new SectionHolder();
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.section_1, null);
				_sectionHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_section_title);
				convertView.setTag(_sectionHolder);
			}else{
				_sectionHolder = (SectionHolder)convertView.getTag();
			}
			
			// Group 0 gets the public-league title and every other group the private one.
			if(groupPosition == 0){
				_sectionHolder.tvTitle.setText("公众联赛");
			}else{
				_sectionHolder.tvTitle.setText("私人联赛");
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must stay true, or ExpandableListView does not pass child clicks to the listener set
			// in findView.
			return true;
		}
		
	}

}

/*
 * Shows one group per played game: the header gives the game week title, the opponent, the score
 * and the points, and the single child row gives thirteen raw stat strings. The group count is the
 * smaller of the performance and match list sizes. When there are more performances than matches,
 * the performance index is shifted by one in both view methods so that the header and its row
 * describe the same entry. The match list is always read at the unshifted position. The setters
 * must supply both lists, the player and the activity before any view is requested.
 */
package com.norlavo.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelMatch;
import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelPlayerPerformance;

import java.util.ArrayList;

public class AdapterPlayerPerformance extends BaseExpandableListAdapter {

	/**
	 * Indexed at groupPosition, or groupPosition + 1 when it is longer than arrayMatch.
	 */
	ArrayList<ModelPlayerPerformance>arrayPerformance;
	/**
	 * Read at groupPosition without any offset to get the score.
	 */
	ArrayList<ModelMatch>arrayMatch;
	ModelPlayer playerInfo;
	 public void setArrayMatch(ArrayList<ModelMatch>arrayMatch){
		 this.arrayMatch = arrayMatch;
	 }
	 public void setPlayerInfo(ModelPlayer playerInfo){
		 this.playerInfo = playerInfo;
	 }
	 public void setArrayPerformance(ArrayList<ModelPlayerPerformance>arrayPerformance){
		 this.arrayPerformance = arrayPerformance;
	 }
	 Activity activity;
	 public void setActivity(Activity activity){
		 this.activity = activity;
	 }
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
		ModelPlayerPerformance _performance;
		// with more performances than matches, the first performance is skipped
		if(arrayMatch.size() < arrayPerformance.size())
			_performance = arrayPerformance.get(groupPosition+1);
		else
			_performance = arrayPerformance.get(groupPosition);
		// Each value is copied straight from the model's string, with no parsing, so it appears
		// exactly as stored.
		convertView = activity.getLayoutInflater().inflate(R.layout.cell_player_performance, null);
		TextView _tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
		_tvValue1.setText(_performance.getGoals_scored());
		TextView _tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
		_tvValue2.setText(_performance.getAssists());
		TextView _tvValue3 = (TextView) convertView.findViewById(R.id.tv_value3);
		_tvValue3.setText(_performance.getGoals_conceded());
		TextView _tvValue4 = (TextView) convertView.findViewById(R.id.tv_value4);
		_tvValue4.setText(_performance.getClean_sheet());
		TextView _tvValue5 = (TextView) convertView.findViewById(R.id.tv_value5);
		_tvValue5.setText(_performance.getOwn_goals());
		TextView _tvValue6 = (TextView) convertView.findViewById(R.id.tv_value6);
		_tvValue6.setText(_performance.getSaves());
		TextView _tvValue7 = (TextView) convertView.findViewById(R.id.tv_value7);
		_tvValue7.setText(_performance.getPenalty_saved());
		TextView _tvValue8 = (TextView) convertView.findViewById(R.id.tv_value8);
		_tvValue8.setText(_performance.getPenalty_missed());
		TextView _tvValue9 = (TextView) convertView.findViewById(R.id.tv_value9);
		_tvValue9.setText(_performance.getYellow_cards());
		TextView _tvValue10 = (TextView) convertView.findViewById(R.id.tv_value10);
		_tvValue10.setText(_performance.getRed_cards());
		TextView _tvValue11 = (TextView) convertView.findViewById(R.id.tv_value11);
		_tvValue11.setText(_performance.getNet_transfer());
		TextView _tvValue12 = (TextView) convertView.findViewById(R.id.tv_value12);
		_tvValue12.setText(_performance.getGame_week_value());
		TextView _tvValue13 = (TextView) convertView.findViewById(R.id.tv_value13);
		_tvValue13.setText(_performance.getMinutes_played());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every game has exactly one detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// For example, 5 performances and 4 matches give 4 groups. These use performances 1 to 4
		// and matches 0 to 3.
		return (arrayPerformance!=null&&arrayMatch!=null)?Math.min(arrayPerformance.size(),arrayMatch.size()):0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {ModelPlayerPerformance _performance;
		// This must use the same offset as getChildView, or the header and its row would show
		// different performances.
		if(arrayMatch.size() < arrayPerformance.size())
			_performance = arrayPerformance.get(groupPosition+1);
		else
			_performance = arrayPerformance.get(groupPosition);
		convertView = activity.getLayoutInflater().inflate(R.layout.section_player_performance, null);
		TextView _tvTitle = (TextView) convertView.findViewById(R.id.tv_section_gw);
		_tvTitle.setText(_performance.getGame_week_title());
		TextView _tvAway = (TextView) convertView.findViewById(R.id.tv_section_away);
		String _home = "客";
		// Home or away is decided by comparing the performance's home club id with the player's
		// club id.
		if(_performance.getHome_club_id().equals(playerInfo.getClub_id()))
			_home = "主";
		ModelClub _club = new ModelClub();
		// The opponent is the other side's club.
		_club.readFromDB(_home.equals("主") ? _performance.getAway_club_id() : _performance.getHome_club_id());
		ModelMatch _match = null;
		if(arrayMatch.size()>groupPosition)
		_match = arrayMatch.get(groupPosition);
		// The score is printed with the player's side first. For example, with home 2 and away 1
		// and the player away, it shows "(1 : 2)".
		if(_match!=null)
		{
			if(_home.equals("主"))
				_tvAway.setText("VS "+ _club.getName()+"("+_match.getHome_goals()+" : "+_match.getAway_goals()+")");
			else
				_tvAway.setText("VS "+ _club.getName()+"("+_match.getAway_goals()+" : "+_match.getHome_goals()+")");
		}
		TextView _tvPoint = (TextView) convertView.findViewById(R.id.tv_section_point);
		// The points string is shown as stored, without parsing.
		_tvPoint.setText("得分:"+_performance.getPoints());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}

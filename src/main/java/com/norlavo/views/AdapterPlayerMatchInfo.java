/*
 * Fills a three-section expandable list for one player: section 0 sums the player's stats for the
 * current game week, section 1 lists up to three past matches with the points scored, and section
 * 2 lists up to three upcoming fixtures with their dates. The setters must supply the activity,
 * the player and the three lists before the list asks for views. Group and child counts guard
 * against null lists, and the view methods rely on those counts. The current game week is read
 * from Tools.getGameWeekInfo() on each call. Every group and child view is inflated anew, and the
 * passed convertView is not reused.
 */
package com.norlavo.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelMatch;
import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelPlayerPerformance;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class AdapterPlayerMatchInfo extends BaseExpandableListAdapter {
	/**
	 * Past matches. Section 1 reads this list and arrayPerformance at the same childPosition, and
	 * while it is null the list shows no sections at all.
	 */
	ArrayList<ModelMatch>arrayMatch;
	/**
	 * Upcoming matches; only the first three are shown, in list order.
	 */
	ArrayList<ModelMatch>arrayFixture;
	/**
	 * Index 0 is treated as the most recent performance when it is compared with the current game
	 * week.
	 */
	ArrayList<ModelPlayerPerformance>arrayPerformance;
	ModelPlayer playerInfo;
	
	public void setPlayerInfo(ModelPlayer playerInfo){
		this.playerInfo = playerInfo;
	}
	public void setArrayMatch(ArrayList<ModelMatch>arrayMatch){
		this.arrayMatch = arrayMatch;
	}
	
	public void setArrayFixture(ArrayList<ModelMatch>arrayFixture){
		this.arrayFixture = arrayFixture;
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
		// Each section fills the same cell layout's three text views with different content.
		switch (groupPosition) {
		case 0:
			{
				ModelPlayerPerformance _lastPerformance = null;
				ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
				String currentGW = _gameWeek.getCurrentGameWeek();
				int _matchCount = arrayPerformance.size();
				if(_matchCount>0)
				_lastPerformance = arrayPerformance.get(0);
				int _goals = 0;
				int _conceded = 0;
				int _minutes = 0;
				int _assists = 0;
				int _saves = 0;
				// -1 marks "no data for the current game week"
				if(_lastPerformance!=null&&!_lastPerformance.getGame_week().equalsIgnoreCase(currentGW))
				{
					_goals = -1;
					_conceded = -1;
					_minutes = -1;
					_assists = -1;
					_saves = -1;
				}
				else
				for(int i = _matchCount-1;i>=0;i--){
					ModelPlayerPerformance _performance = arrayPerformance.get(i);
					if(_performance.getGame_week().equalsIgnoreCase(currentGW)){
						_goals += Integer.parseInt(_performance.getGoals_scored());
						_conceded += Integer.parseInt(_performance.getGoals_conceded());
						_minutes += Integer.parseInt(_performance.getMinutes_played());
						_assists += Integer.parseInt(_performance.getAssists());
						_saves += Integer.parseInt(_performance.getSaves());
					}
				}
				convertView = activity.getLayoutInflater().inflate(R.layout.cell_player_detail_match_info, null);
				TextView _tvGameWeek = (TextView) convertView.findViewById(R.id.tv_match_info_gw);
				// Goalkeepers and defenders (positions "门将" and "后卫") get goals conceded in the
				// first field, and every other position gets goals scored.
				if(playerInfo.getPosition().equalsIgnoreCase("门将")||playerInfo.getPosition().equalsIgnoreCase("后卫"))
					if(_conceded<0)
					_tvGameWeek.setText("丢球：-");
					else
					_tvGameWeek.setText("丢球："+_conceded);
				else
					if(_goals<0)
					_tvGameWeek.setText("进球：-");
					else
					_tvGameWeek.setText("进球："+_goals);
				TextView _tvAway = (TextView) convertView.findViewById(R.id.tv_match_info_away);
				// Only goalkeepers show saves in the second field. The dash test uses _conceded
				// because all five counters become -1 together.
				if(playerInfo.getPosition().equalsIgnoreCase("门将"))
				{
					if(_conceded<0)
					_tvAway.setText("扑救："+"-");
					else
					_tvAway.setText("扑救："+_saves);
				}
				else
					if(_goals<0)
					_tvAway.setText("助攻："+"-");
					else
					_tvAway.setText("助攻："+_assists);
				TextView _tvPoints = (TextView) convertView.findViewById(R.id.tv_match_info_point);
				if(_minutes<0)
					_tvPoints.setText("出场时间："+"-");
				else
				_tvPoints.setText("出场时间："+_minutes);
			}
			break;
		case 1:
			{
				// childPosition stays below min(3, arrayMatch.size()) because of getChildrenCount.
				ModelMatch _match = arrayMatch.get(childPosition);
				convertView = activity.getLayoutInflater().inflate(R.layout.cell_player_detail_match_info, null);
				TextView _tvGameWeek = (TextView) convertView.findViewById(R.id.tv_match_info_gw);
				_tvGameWeek.setText(_match.getGame_week());
				ModelClub _clubHome = new ModelClub();
				// Each club is loaded by id every time the row is drawn.
				_clubHome.readFromDB(_match.getHome_club_id());
				ModelClub _clubAway = new ModelClub();
				_clubAway.readFromDB(_match.getAway_club_id());
				TextView _tvAway = (TextView) convertView.findViewById(R.id.tv_match_info_away);
				// When the player's club is at home, the row shows the away club's name alone.
				// Otherwise it shows the home club's name followed by "(客)", because _home keeps
				// its initial value in that branch.
				String _home = "客";
				if(_match.getHome_club_id().equals(playerInfo.getClub_id()))
					_home = "主";
				_tvAway.setText((_match.getHome_club_id().equals(playerInfo.getClub_id()))?_clubAway.getName():(_clubHome.getName()+"("+_home+")"));
				TextView _tvPoints = (TextView) convertView.findViewById(R.id.tv_match_info_point);
				// Points are read by the same childPosition as arrayMatch; a match with no
				// performance at that index shows a dash.
				ModelPlayerPerformance _lastPerformance = (arrayPerformance == null || childPosition >= arrayPerformance.size()) ? null : arrayPerformance.get(childPosition);
				ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
				String currentGW = _gameWeek.getCurrentGameWeek();
				// Holds a single entry's points. The entry is parsed with Integer.parseInt, which
				// throws on a non-numeric string.
				int _pointsCount = 0;
				if(_lastPerformance == null || _lastPerformance.getPoints()==null)
				{
					_tvPoints.setText("-");
				}
				else
				{
				ModelPlayerPerformance _performance = arrayPerformance.get(childPosition) ;
				_pointsCount += Integer.parseInt(_performance.getPoints());
				_tvPoints.setText(""+_pointsCount);
				}
			}
			break;
		case 2:
			{
				// childPosition stays below min(3, arrayFixture.size()).
				ModelMatch _match = arrayFixture.get(childPosition);
				convertView = activity.getLayoutInflater().inflate(R.layout.cell_player_detail_match_info, null);
				TextView _tvGameWeek = (TextView) convertView.findViewById(R.id.tv_match_info_gw);
				_tvGameWeek.setText(_match.getGame_week());
				ModelClub _clubHome = new ModelClub();
				_clubHome.readFromDB(_match.getHome_club_id());
				ModelClub _clubAway = new ModelClub();
				_clubAway.readFromDB(_match.getAway_club_id());
				TextView _tvAway = (TextView) convertView.findViewById(R.id.tv_match_info_away);
				String _home = "客";
				if(_match.getHome_club_id().equals(playerInfo.getClub_id()))
					_home = "主";
				// The opponent label is built the same way as in section 1.
				_tvAway.setText((_match.getHome_club_id().equals(playerInfo.getClub_id()))?_clubAway.getName():(_clubHome.getName()+"("+_home+")"));
				// start time is "yyyy-MM-dd ...": show it as MM/dd
				String start_time = _match.getStart_time();
				String[] _startTimeParts = start_time.split(" ");
				// The second and third dash-separated pieces of the first space-separated token
				// are joined with "/". A first token with fewer than three pieces throws
				// ArrayIndexOutOfBoundsException.
				String[] _dateParts = _startTimeParts[0].split("-");
				TextView _tvPoints = (TextView) convertView.findViewById(R.id.tv_match_info_point);
				_tvPoints.setText(_dateParts[1]+"/"+_dateParts[2]);
			}
			break;
			

		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		switch (groupPosition) {
		case 0:
			// The single summary row exists only when performances exist. getChildView case 0
			// calls arrayPerformance.size() without a null check and relies on this.
			ret = (arrayPerformance!=null&&arrayPerformance.size()>0)?1:0;
			break;
		case 1:
			// The count is capped at three, so a list of five shows its first three entries.
			ret = (arrayMatch!=null)?Math.min(3,arrayMatch.size()):0;
			break;
		case 2:
			ret = (arrayFixture!=null)?Math.min(3,arrayFixture.size()):0;
			break;
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Three sections appear as soon as arrayMatch is set, even if the other lists are empty.
		// Those sections then simply have no children.
		return (arrayMatch==null)?0:3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		switch (groupPosition) {
		case 0:
			
			ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
			int _pointsCount = 0;
			int _matchCount = (arrayPerformance==null)?0:arrayPerformance.size();
			convertView = activity.getLayoutInflater().inflate(R.layout.section_player_match_info_1, null);
			TextView _tvTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
			TextView _tvPoint = (TextView) convertView.findViewById(R.id.tv_section_point);
			// The title comes from the current game week whenever any performance exists. Points
			// are filled in only when the latest entry is in that week and has non-null points.
			if(arrayPerformance!=null&&_matchCount>0)
			{
				_tvTitle.setText(_gameWeek.getCurrentGameWeekTitle());
				ModelPlayerPerformance _lastPerformance = null;
				if(_matchCount>0)
				_lastPerformance = arrayPerformance.get(0);
				if(_gameWeek.getCurrentGameWeek().equalsIgnoreCase(_lastPerformance.getGame_week())&&_lastPerformance.getPoints()!=null)
				{
					// Adds the points of every entry in the current week. Integer.valueOf throws
					// on a non-numeric value.
					for(int i=0;i<_matchCount;i++){
						ModelPlayerPerformance _performance = arrayPerformance.get(i);
						if(_performance.getGame_week().equalsIgnoreCase(_gameWeek.getCurrentGameWeek())){
							_pointsCount += Integer.valueOf(_performance.getPoints());
						}
					_tvPoint.setText("得分："+_pointsCount);
					}
				}
				else{
					_tvPoint.setText("得分："+"-");
				}
					
			}
			else
			{
				// With no performances, a placeholder round title and a dash for points are shown.
				_tvTitle.setText("第-轮");
				_tvPoint.setText("得分："+"-");
			}
			break;
		case 1:
			convertView = activity.getLayoutInflater().inflate(R.layout.section_player_match_info_2, null);
			TextView _tvTitle2 = (TextView) convertView.findViewById(R.id.tv_section_title);
			_tvTitle2.setText("最近三场");
			break;
		case 2:
			convertView = activity.getLayoutInflater().inflate(R.layout.section_player_match_info_3, null);
			TextView _tvTitle3 = (TextView) convertView.findViewById(R.id.tv_section_title);
			_tvTitle3.setText("未来三场");
			break;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows only display data and cannot be clicked.
		return false;
	}
	
	class CellHolder{
		TextView tvGameWeek;
		TextView tvAway;
		TextView tvPoints;
	}
}

/*
 * Displays the fixtures of one game week at a time and lets the user step between weeks or open a
 * match. getFixtureByNetwork shows a progress dialog and sends the request. The success or failure
 * callback posts a message to handler, which closes the dialog and either shows the error or calls
 * updateUI. updateUI takes the current week's list from the cached map, sets the title and the
 * previous/next buttons, and hands the list to a new AdapterFixture. curGameWeek is the shared
 * state that the buttons, updateUI and the row click all read.
 */
package com.norlavo.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.ActivityMatchDetail;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelFixture;
import com.norlavo.protocols.ProtocolGetFixture;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one game week of fixtures at a time, with previous/next buttons and a list that opens
 * match detail. Fixtures come from Tools.getHmFixture() after a network fetch.
 */
public class ViewFixture extends FrameLayout implements ProtocolGetFixture.ProtocolGetFixtureDelegate{

	/**
	 * Week shown now, starting from the game week reported by Tools; as text, it is also the key
	 * into hmFixture.
	 */
	int curGameWeek;
	private Context context;
	
	private ViewGroup vRoot;
	
	TextView tvCurGameWeek;
	TextView tvPrevGameWeek;
	TextView tvNextGameWeek;
	
	ListView lvFixture;
	
	/**
	 * Maps a week number, as text, to that week's fixtures. It is null until getFixtureSuccess
	 * stores it, so updateUI shows an empty list before then.
	 */
	HashMap<String, ArrayList<ModelFixture>> hmFixture;
	private ProgressDialog pdWaitingIndicator;
	
	// handler
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String _error = null;
			switch (msg.what) {
			case 1:
				pdWaitingIndicator.cancel();
				
				_error = (String)msg.obj;
				
				// The button's listener is empty; the dialog's own button handling closes it.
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
	
	// adapter
	AdapterFixture adapter;
	
	public ViewFixture(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.curGameWeek = Integer.valueOf(Tools.getGameWeekInfo().getCurrentGameWeek());
		
		findView(c);
	}

	
	/**
	 * Rebuilds the week display from curGameWeek. Example: with seven weeks loaded and curGameWeek
	 * 1, the previous button is hidden and the next one shown; at week 7 the next button is hidden
	 * instead.
	 */
	void updateUI(){
		ArrayList<ModelFixture> fixArray = new ArrayList<ModelFixture>();
		// This assumes the weeks are keyed 1..n with no gaps, so a map size of at least
		// curGameWeek means the key exists. Otherwise, or before a fetch has succeeded, the list
		// stays empty and the title keeps its old text.
		if(hmFixture != null && hmFixture.size() >= curGameWeek){
			fixArray = hmFixture.get("" + curGameWeek);
			
			// The week's list must hold at least one fixture, because its first entry supplies the
			// title.
			ModelFixture f = fixArray.get(0);
			tvCurGameWeek.setText(f.getGameWeekTitle());
		}
		
		if(curGameWeek == 1){
			tvPrevGameWeek.setVisibility(View.INVISIBLE);
		}else{
			tvPrevGameWeek.setText("上一轮");
			tvPrevGameWeek.setVisibility(View.VISIBLE);
		}
		
		// next gameweek
		int _maxGameWeek = Tools.getHmFixture().size();
		if(curGameWeek >= _maxGameWeek){
			tvNextGameWeek.setVisibility(View.INVISIBLE);
		}else{
			tvNextGameWeek.setText("下一轮");
			tvNextGameWeek.setVisibility(View.VISIBLE);
		}
		
		// listView
		adapter = new AdapterFixture();
		adapter.arrayFixture = fixArray;
		adapter.notifyDataSetChanged();
		lvFixture.setAdapter(adapter);
		
	}
	
	void findView(Context context){
		this.context = context;
		
		// inflate view
		LayoutInflater _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vRoot = (ViewGroup)_inflater.inflate(R.layout.view_fixture, this, true);
		
		tvCurGameWeek = (TextView)vRoot.findViewById(R.id.tv_cur_gameweek);
		tvPrevGameWeek = (TextView)vRoot.findViewById(R.id.tv_prev_gameweek);
		tvNextGameWeek = (TextView)vRoot.findViewById(R.id.tv_next_gameweek);
		
		tvPrevGameWeek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// previous gameweek
				if(curGameWeek != 1){
					curGameWeek--;
					updateUI();
				}
			}
		});
		
		tvNextGameWeek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no bound here: updateUI hides this button once curGameWeek reaches the
				// map size, so an invisible button takes no further taps.
				curGameWeek++;
				updateUI();
			}
		});
		
		lvFixture = (ListView)vRoot.findViewById(R.id.lv_fixture);
		lvFixture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes the same week list the adapter was given, so it picks
				// the tapped fixture. Rows only exist once hmFixture is set.
				ModelFixture _fixture = hmFixture.get("" + curGameWeek).get(position);
				gotoMatchDetailActivity(_fixture);
			}
		});
		
		pdWaitingIndicator = new ProgressDialog(context);
	}

	/**
	 * Loads both clubs from the database by id, then passes their names and shirt image strings,
	 * the score text, the start time and the fixture id to ActivityMatchDetail. The score is sent
	 * as home : away whatever the started flag is, unlike in the list row.
	 */
	void gotoMatchDetailActivity(ModelFixture fixture){
		Intent _intent = new Intent().setClass(this.context, ActivityMatchDetail.class);
		
		// get home_club and away_club
		ModelClub _homeClub = new ModelClub();
		_homeClub.readFromDB(fixture.getHome_club_id());
		
		ModelClub _awayClub = new ModelClub();
		_awayClub.readFromDB(fixture.getAway_club_id());
		
		_intent.putExtra("home_team", _homeClub.getName());
		_intent.putExtra("away_team", _awayClub.getName());
		_intent.putExtra("result", fixture.getHome_goals() + " : " + fixture.getAway_goals());
		_intent.putExtra("match_date", fixture.getStart_time());
		_intent.putExtra("fixture_id", fixture.getStrId());
		_intent.putExtra("homeTeamEn", _homeClub.getTeamShirtImg());
		_intent.putExtra("awayTeamEn", _awayClub.getTeamShirtImg());
		
		this.context.startActivity(_intent);
	}
	
	/**
	 * Shows the waiting dialog before sending. This view is the delegate, so the result comes back
	 * through getFixtureSuccess or getFixtureFailed.
	 */
	public void getFixtureByNetwork(){
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在获取数据...");
		pdWaitingIndicator.show();
		ProtocolGetFixture _protocol = new ProtocolGetFixture().setDelegate(this);
		
		new Network().send(_protocol, Network.POST, false);
	}
	
	@Override
	public void getFixtureSuccess() {
		// The map is stored before the message is sent, so updateUI reads the new data when the
		// handler runs.
		hmFixture = Tools.getHmFixture();
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getFixtureFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}

	// adapter
	class AdapterFixture extends BaseAdapter{

		/**
		 * Keeps a row's child views in that view's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class CellHolder{
			TextView tvHomeName;
			TextView tvAwayName;
			TextView tvHomeGoals;
			TextView tvAwayGoals;
			TextView tvStartTime;
			TextView tvResult;
			
			ImageView ivHomeLogo;
			ImageView ivAwayLogo;
		}
		
		public ArrayList<ModelFixture> arrayFixture;
		
		@Override
		public int getCount() {
			MyLog.e("fixture", "flushed 1");
			return arrayFixture == null ? 0 : arrayFixture.size();
		}

		@Override
		public Object getItem(int position) {
			// These return placeholders; the row click looks the fixture up in hmFixture instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MyLog.e("fixture", "flushed 2");
			
			// build cell
			CellHolder _cellHolder = null;
			// A null convertView means a new row, so it is inflated and given a holder in its tag;
			// otherwise the holder comes from the recycled row.
			if(convertView == null){
				_cellHolder = new CellHolder();
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_fixture, null);
				_cellHolder.tvHomeName = (TextView)convertView.findViewById(R.id.tv_home_name);
				_cellHolder.ivHomeLogo = (ImageView)convertView.findViewById(R.id.iv_home_flag);
				_cellHolder.tvAwayName = (TextView)convertView.findViewById(R.id.tv_away_name);
				_cellHolder.ivAwayLogo = (ImageView)convertView.findViewById(R.id.iv_away_flag);
				_cellHolder.tvStartTime = (TextView)convertView.findViewById(R.id.tv_start_time);
				_cellHolder.tvResult = (TextView)convertView.findViewById(R.id.tv_result);
				convertView.setTag(_cellHolder);
			}else{
				_cellHolder = (CellHolder)convertView.getTag();
			}
			
			// build content
			ModelFixture _fixture = arrayFixture.get(position);
			
			// get club
			ModelClub _homeClub = new ModelClub();
			_homeClub.readFromDB(_fixture.getHome_club_id());
			String homeClubNameEn = _homeClub.getTeamShirtImg();
			
			ModelClub _awayClub = new ModelClub();
			_awayClub.readFromDB(_fixture.getAway_club_id());
			String awayClubNameEn = _awayClub.getTeamShirtImg();
			
			Resources res = getResources();
			
			_cellHolder.tvHomeName.setText(_homeClub.getName());
			_cellHolder.tvAwayName.setText(_awayClub.getName());
			_cellHolder.tvStartTime.setText(_fixture.getStart_time());
			if(homeClubNameEn != null){
				// The logo is found by using the club's shirt image string as a drawable resource
				// name. getIdentifier gives 0 when no drawable has that name, and a row without a
				// logo shows none rather than the one a recycled view had.
				int clubLogoId = res.getIdentifier(homeClubNameEn, "drawable", context.getPackageName());
				Drawable clubLogoDrawable = clubLogoId == 0 ? null : res.getDrawable(clubLogoId);
				_cellHolder.ivHomeLogo.setImageDrawable(clubLogoDrawable);
			}else{
				_cellHolder.ivHomeLogo.setImageDrawable(null);
			}
			if(awayClubNameEn != null){
				int clubLogoId = res.getIdentifier(awayClubNameEn, "drawable", context.getPackageName());
				Drawable clubLogoDrawable = clubLogoId == 0 ? null : res.getDrawable(clubLogoId);
				_cellHolder.ivAwayLogo.setImageDrawable(clubLogoDrawable);
			}else{
				_cellHolder.ivAwayLogo.setImageDrawable(null);
			}
			
			// Started matches show the score, for example 2 : 1, and others show vs.
			// getGame_started must not return null here.
			if(_fixture.getGame_started().equals("Y")){
				_cellHolder.tvResult.setText(_fixture.getHome_goals() + " : " + _fixture.getAway_goals());
			}else{
				_cellHolder.tvResult.setText(" vs ");
			}
			
			return convertView;
		}
		
	}

}

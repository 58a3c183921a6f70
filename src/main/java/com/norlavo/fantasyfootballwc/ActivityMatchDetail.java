/*
 * Shows one match's statistics. onCreate reads the team names, result, date, fixture id and
 * English short names from the launching Intent, fills the header views and logos, attaches an
 * empty list adapter, then sends a ProtocolGetMatchDetail request for that fixture. The delegate
 * callbacks store the two teams' ModelMatchDetail objects or an error text and post a message to
 * the handler, so list refreshes and error dialogs run on the handler's thread rather than in the
 * callback. The adapter shows no rows until both details are stored, then eight rows, each
 * comparing home and away player lists for one category.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelMatchDetail;
import com.norlavo.models.ModelMatchPlayerInfo;
import com.norlavo.protocols.ProtocolGetMatchDetail;
import com.norlavo.tools.Network;

import java.util.ArrayList;

/**
 * Implementing the delegate lets the protocol call back into this instance with either both team
 * details or an error message.
 */
public class ActivityMatchDetail extends Activity implements ProtocolGetMatchDetail.ProtocolGetMatchDetailDelegate{
	
	
	/**
	 * Of the Intent extras, only the fixture id is sent to the server; the others are shown as
	 * they were passed in.
	 */
	String fixtureId;
	String homeTeamName;//主队
	String awayTeamName;//客队
	String matchDate;//比赛时间
	String result;//比赛结果
	String awayTeamNameEn;
	String homeTeamNameEn;//主客队的英文缩写
	
	/**
	 * Both detail fields stay null until getMatchDetailSuccess runs, and the adapter treats either
	 * one being null as no data.
	 */
	ModelMatchDetail homeTeamMatchDetailInfo;//主队比赛详情
	ModelMatchDetail awayTeamMatchDetailInfo;//客队比赛详情
	
	TextView tvHomeTeamName,tvAwayTeamName,tvMatchDate,tvResult;
	ImageView ivHomeClubLogo,ivAwayClubLogo;
	ListView lvMatchDetail;
	
	/**
	 * Created in findView, so updateUI depends on findView having run before any handler message
	 * arrives.
	 */
	AdapterMatchDetail adapter;
	
	/**
	 * Built with the no-argument constructor, the handler is bound to the looper of the thread
	 * that creates the activity, so both message kinds are handled there and not on the thread
	 * that delivers the protocol callback.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			// Sent by getMatchDetailSuccess once both detail fields are set.
			case 0://更新UI
			{
				updateUI();
			}
			break;
			case 1://网络错误
			{
				// Sent by getMatchDetailFailed with the error text in obj; the dialog's button
				// listener is empty, so pressing it only closes the dialog.
				final String error = (String)msg.obj;
				new AlertDialog.Builder(ActivityMatchDetail.this)
						.setTitle("错误")
						.setMessage(error)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface d, int arg1) {
							}
						}).show();
			}
			break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each start/stop span of the screen is reported as
		// one analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	//更新界面
	void updateUI()
	{
		// notifyDataSetChanged makes the ListView ask getCount again, which moves from 0 to 8 rows
		// once both team details are stored.
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * 匹配控件 并显示数据
	 */
	void findView()
	{
		// These lookups need the layout set by setContentView in onCreate, which runs before this
		// method.
		tvHomeTeamName = (TextView) findViewById(R.id.tv_home_team_name);
		tvAwayTeamName = (TextView) findViewById(R.id.tv_away_team_name);
		tvResult = (TextView) findViewById(R.id.tv_result);
		tvMatchDate = (TextView) findViewById(R.id.tv_match_date);
		ivHomeClubLogo = (ImageView)findViewById(R.id.iv_homeClubLogo);
		ivAwayClubLogo = (ImageView)findViewById(R.id.iv_awayClubLogo);
		lvMatchDetail = (ListView) findViewById(R.id.lv_match_detail);
		
		tvHomeTeamName.setText(homeTeamName);
		tvAwayTeamName.setText(awayTeamName);
		tvResult.setText(result);
		tvMatchDate.setText(matchDate);
		Resources res = getResources();
		// A missing English short-name extra skips the lookup entirely, leaving the image view as
		// the layout defines it.
		if (homeTeamNameEn != null) {
			// The English short name doubles as a drawable resource name, so a team with no
			// matching drawable gives identifier 0 and shows no logo.
			int clubLogoId = res.getIdentifier(homeTeamNameEn, "drawable", getPackageName());
			Drawable clubLogoDrawable = clubLogoId == 0 ? null : res.getDrawable(clubLogoId);
			ivHomeClubLogo.setImageDrawable(clubLogoDrawable);
		}		
		if (awayTeamNameEn != null) {
			int clubLogoId = res.getIdentifier(awayTeamNameEn, "drawable", getPackageName());
			Drawable clubLogoDrawable = clubLogoId == 0 ? null : res.getDrawable(clubLogoId);
			ivAwayClubLogo.setImageDrawable(clubLogoDrawable);
		}
		
		// The adapter is attached before any data exists, so the list starts empty and only fills
		// after a later updateUI call.
		adapter = new AdapterMatchDetail();
		lvMatchDetail.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; once content is added, the
		// window no longer accepts feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_detail);
		// The extras are read by these string keys, so the launching screen must use the same
		// keys; a missing extra gives null.
		Intent intent = getIntent();
		homeTeamName = intent.getStringExtra("home_team");
		awayTeamName = intent.getStringExtra("away_team");
		result = intent.getStringExtra("result");
		matchDate = intent.getStringExtra("match_date");
		fixtureId = intent.getStringExtra("fixture_id");
		homeTeamNameEn = intent.getStringExtra("homeTeamEn");
		awayTeamNameEn = intent.getStringExtra("awayTeamEn");
		// findView must come first, because it creates the adapter that the network result will
		// later refresh.
		findView();
		getMatchDetailByNetwork();
	}
	
	//发送网络请求
	void getMatchDetailByNetwork()
	{
		ProtocolGetMatchDetail protocol = new ProtocolGetMatchDetail().setDelegate(this);
		protocol.setFixtureId(fixtureId);
		// The response comes back only through getMatchDetailSuccess or getMatchDetailFailed on
		// this activity.
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void getMatchDetailSuccess(ModelMatchDetail homeTeam,
			ModelMatchDetail awayTeam) {
		// Both fields are assigned before the message is posted, so updateUI and getCount see the
		// new details together.
		homeTeamMatchDetailInfo = homeTeam;
		awayTeamMatchDetailInfo = awayTeam;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getMatchDetailFailed(String errorMessage) {
		// The error text travels in obj, and handleMessage casts it back to String for the dialog.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	class AdapterMatchDetail extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Eight matches the cases 0 to 7 in getView; if either team's detail is missing, the
			// count is 0 and getView is never called.
			return (homeTeamMatchDetailInfo == null || awayTeamMatchDetailInfo == null)?0:8;
		}

		@Override
		public Object getItem(int index) {
			// Rows carry no item objects or ids; getView picks each row's content only from its
			// position.
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// A recycled row keeps its CellHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			CellHolder cellHolder = null;
			if (view == null) {
				cellHolder = new CellHolder();
				view = getLayoutInflater().inflate(R.layout.cell_match_detail, null);
				cellHolder.tvHomeData = (TextView) view.findViewById(R.id.tv_home_data);
				cellHolder.tvAwayData = (TextView) view.findViewById(R.id.tv_away_data);
				cellHolder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
				view.setTag(cellHolder);
			}
			else {
				cellHolder = (CellHolder) view.getTag();
			}
			// Each case fills the same three text views from a different list getter on both
			// teams, and the tag text names the category.
			switch (index) {
			//进球
			case 0:
			{
				// Each player adds a line of name and amount, so scorers A with 2 and B with 1
				// give "A(2)\nB(1)\n", ending in a newline.
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayGoalsScored();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					// A null or empty list shows "---" instead of a blank cell, which also
					// overwrites any text left in a recycled row.
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("进球");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayGoalsScored();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			//助攻
			case 1:
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayAssists();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("助攻");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayAssists();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			case 2://乌龙球
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayOwnGoals();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("乌龙球");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayOwnGoals();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			case 3://罚失点球
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayPenaltyMissed();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("罚失点球");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayPenaltyMissed();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
				//扑出
			case 4:
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayPenaltySaved();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("扑出");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayPenaltySaved();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
				//黄牌
			case 5:
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayYellowCards();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("黄牌");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayYellowCards();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			case 6://红牌
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArrayRedCards();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("红牌");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArrayRedCards();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			// Row 7 lists the saves from getArraySaves for each team, formatted the same way as
			// the other rows.
			case 7:
			{
				String strHome = "";
				ArrayList<ModelMatchPlayerInfo> arrayHome = homeTeamMatchDetailInfo.getArraySaves();
				if (arrayHome != null && arrayHome.size() > 0) {
					for (int i = 0; i < arrayHome.size(); i++) {
						ModelMatchPlayerInfo player = arrayHome.get(i);
						strHome+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strHome = "---";
				}
				cellHolder.tvHomeData.setText(strHome);
				cellHolder.tvTag.setText("扑救");
				String strAway = "";
				ArrayList<ModelMatchPlayerInfo> arrayAway = awayTeamMatchDetailInfo.getArraySaves();
				if (arrayAway != null && arrayAway.size() > 0) {
					for (int i = 0; i < arrayAway.size(); i++) {
						ModelMatchPlayerInfo player = arrayAway.get(i);
						strAway+= player.getName() + "(" + player.getAmount() + ")" + "\n";
					}
				}
				else {
					strAway = "---";
				}
				cellHolder.tvAwayData.setText(strAway);
			}
				break;
			}
			return view;
		}
		
		/**
		 * Holds the three text views of one inflated row so that reused rows can be updated
		 * without repeated lookups.
		 */
		class CellHolder{
			TextView tvHomeData,tvAwayData,tvTag;
		}
	}
}

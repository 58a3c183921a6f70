/*
 * Shows the user's team for a game week: the starters in a list grouped by position, four
 * substitutes in fixed slots, the team name and its week points. The two-argument constructor
 * inflates the layout and immediately requests points; ProtocolCheckPoints answers through the
 * delegate methods, which only post messages to handler, and handler then updates the screen. Four
 * more requests (players, clubs, game week, fixture) form a chain in which each success message
 * starts the next request and the last one asks for points again. Every failure callback posts
 * message 1 with its error text for an alert. A single pdWaitingIndicator is shown by each request
 * and cancelled by every handled message.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.fantasyfootballwc.ActivityPlayerDetail;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.models.ModelTeam;
import com.norlavo.protocols.ProtocolCheckPoints;
import com.norlavo.protocols.ProtocolGetClubs;
import com.norlavo.protocols.ProtocolGetFixture;
import com.norlavo.protocols.ProtocolGetGameWeekInfo;
import com.norlavo.protocols.ProtocolGetPlayerInfo;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

public class ViewCheckPoints extends FrameLayout
implements ProtocolCheckPoints.ProtocolCheckPointsDelegate, ProtocolGetPlayerInfo.ProtocolGetPlayerInfoDelegate, ProtocolGetClubs.ProtocolGetClubsDelegate, ProtocolGetGameWeekInfo.ProtocolGetGameWeekInfoDelegate, ProtocolGetFixture.ProtocolGetFixtureDelegate
{
	ListView lvPlayers;
	/**
	 * Created in findView and replaced with a fresh adapter on each updateUI.
	 */
	AdapterCheckPoints adapter;
	
	TextView tvTeamName;
	TextView tvTeamPoint;
	
	/**
	 * Null until the first checkPointsSuccess, and gotoPlayerDetailActivity checks for that.
	 */
	ModelTeam teamInfo;
	
	/**
	 * Substitute slots that map in order to getArraySUB indices 0 to 3, both for display and for
	 * click handling.
	 */
	View vSub1, vSub2, vSub3, vSub4;
	
	TextView tvSubPlayer1Name, tvSubPlayer2Name, tvSubPlayer3Name, tvSubPlayer4Name;
	TextView tvSubPlayer1GwPoints, tvSubPlayer2GwPoints, tvSubPlayer3GwPoints, tvSubPlayer4GwPoints;
	ImageView ivSubPlayer1Shirt, ivSubPlayer2Shirt, ivSubPlayer3Shirt, ivSubPlayer4Shirt;
	
	private Context context;
	/**
	 * Created in findView and reused by every request in this view.
	 */
	private ProgressDialog pdWaitingIndicator;
	
	public ViewCheckPoints(Context context)
	{
		super(context);
	}

	public ViewCheckPoints(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		findView(context);
		// findView must run first, because checkPointsByNetwork shows the dialog that findView
		// creates.
		checkPointsByNetwork();
	}

	/**
	 * Requires teamInfo to be set and its substitute list to hold at least four entries; get(3)
	 * throws on a shorter list. Each call builds a new adapter and fills it with the four position
	 * lists before notifying it.
	 */
	void updateUI()
	{
		adapter = new AdapterCheckPoints();
		adapter.context = context;
		lvPlayers.setAdapter(adapter);
		adapter.setArrayGK(teamInfo.getArrayGK());
		adapter.setArrayDF(teamInfo.getArrayDF());
		adapter.setArrayMF(teamInfo.getArrayMF());
		adapter.setArrayFW(teamInfo.getArrayFW());
		adapter.notifyDataSetChanged();
		
		tvSubPlayer1Name.setText(teamInfo.getArraySUB().get(0).getName());
		tvSubPlayer2Name.setText(teamInfo.getArraySUB().get(1).getName());
		tvSubPlayer3Name.setText(teamInfo.getArraySUB().get(2).getName());
		tvSubPlayer4Name.setText(teamInfo.getArraySUB().get(3).getName());
		
		tvSubPlayer1GwPoints.setText(teamInfo.getArraySUB().get(0).getGwPoints());
		tvSubPlayer2GwPoints.setText(teamInfo.getArraySUB().get(1).getGwPoints());
		tvSubPlayer3GwPoints.setText(teamInfo.getArraySUB().get(2).getGwPoints());
		tvSubPlayer4GwPoints.setText(teamInfo.getArraySUB().get(3).getGwPoints());
		
		// update shirts of subs
		ModelClub club = new ModelClub();
		// The same ModelClub is reused: readFromDB is called with each substitute's club id before
		// that slot's shirt name is read.
		club.readFromDB(teamInfo.getArraySUB().get(0).getClubId());
		String clubNameEn = club.getTeamShirtImg();
		// Each shirt drawable is looked up by name as "s_" plus getTeamShirtImg(). If no such
		// drawable exists, getIdentifier returns 0 and the slot shows no shirt.
		Resources res = getResources();
		int playerAvatarId = res.getIdentifier("s_"+clubNameEn, "drawable", context.getPackageName());
		Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSubPlayer1Shirt.setImageDrawable(playerAvatarDrawable);
		
		club.readFromDB(teamInfo.getArraySUB().get(1).getClubId());
		clubNameEn = club.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_"+clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSubPlayer2Shirt.setImageDrawable(playerAvatarDrawable);
		
		club.readFromDB(teamInfo.getArraySUB().get(2).getClubId());
		clubNameEn = club.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_"+clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSubPlayer3Shirt.setImageDrawable(playerAvatarDrawable);
		
		club.readFromDB(teamInfo.getArraySUB().get(3).getClubId());
		clubNameEn = club.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_"+clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSubPlayer4Shirt.setImageDrawable(playerAvatarDrawable);
		
		tvTeamName.setText(teamInfo.getName());
		// Shows the week-points label prefix followed by the team's game-week points.
		tvTeamPoint.setText("本轮得分：" + teamInfo.getGwPoints());
	}
	
	/**
	 * index comes from the slot clicks, 0 to 3. The event is logged before the null check, so taps
	 * made before a team has loaded are still logged.
	 */
	void gotoPlayerDetailActivity(int index)
	{
		FlurryAgent.logEvent("PlayerInfoPts");
		
		// Until a team has loaded there is no substitute to show.
		ModelPlayerBaseInfo player = (teamInfo == null || teamInfo.getArraySUB() == null) ? null : teamInfo.getArraySUB().get(index); 
		if (player == null) {
			return;
		}
		
		Intent intent = new Intent().setClass(context, ActivityPlayerDetail.class);
		intent.putExtra("player_id", player.getStrId());
		context.startActivity(intent);
	}

	/**
	 * context is stored before inflating, because the adapter and the progress dialog below are
	 * built with it.
	 */
	void findView(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_check_points, this, true);
		lvPlayers = (ListView) view.findViewById(R.id.lv_cp_players);
		tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
		tvTeamPoint = (TextView) view.findViewById(R.id.tv_team_point);

		adapter = new AdapterCheckPoints();
		adapter.context = context;
		lvPlayers.setAdapter(adapter);
		// A null divider removes the lines between rows, and the transparent selector hides the
		// pressed-row highlight.
		lvPlayers.setDivider(null);
		lvPlayers.setSelector(android.R.color.transparent);
		
		vSub1 = view.findViewById(R.id.v_sub_1);
		vSub2 = view.findViewById(R.id.v_sub_2);
		vSub3 = view.findViewById(R.id.v_sub_3);
		vSub4 = view.findViewById(R.id.v_sub_4);
		
		vSub1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				gotoPlayerDetailActivity(0);
			}
		});
		vSub2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				gotoPlayerDetailActivity(1);
			}
		});
		vSub3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				gotoPlayerDetailActivity(2);
			}
		});
		vSub4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				gotoPlayerDetailActivity(3);
			}
		});
		
		// Each slot inflates the same child ids, so these lookups are scoped to each slot view
		// rather than to the whole layout.
		tvSubPlayer1Name = (TextView) vSub1.findViewById(R.id.tv_name);
		tvSubPlayer2Name = (TextView) vSub2.findViewById(R.id.tv_name);
		tvSubPlayer3Name = (TextView) vSub3.findViewById(R.id.tv_name);
		tvSubPlayer4Name = (TextView) vSub4.findViewById(R.id.tv_name);
		
		tvSubPlayer1GwPoints = (TextView) vSub1.findViewById(R.id.tv_gw_points);
		tvSubPlayer2GwPoints = (TextView) vSub2.findViewById(R.id.tv_gw_points);
		tvSubPlayer3GwPoints = (TextView) vSub3.findViewById(R.id.tv_gw_points);
		tvSubPlayer4GwPoints = (TextView) vSub4.findViewById(R.id.tv_gw_points);
		
		ivSubPlayer1Shirt = (ImageView) vSub1.findViewById(R.id.iv_shirt);
		ivSubPlayer2Shirt = (ImageView) vSub2.findViewById(R.id.iv_shirt);
		ivSubPlayer3Shirt = (ImageView) vSub3.findViewById(R.id.iv_shirt);
		ivSubPlayer4Shirt = (ImageView) vSub4.findViewById(R.id.iv_shirt);
		
		pdWaitingIndicator = new ProgressDialog(this.context);
	}
	
	/**
	 * Shows the waiting dialog, then sends the request; the result comes back through
	 * checkPointsSuccess or checkPointsFailed, which post messages 0 or 1.
	 */
	public void checkPointsByNetwork()
	{
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在获取数据...");
		pdWaitingIndicator.show();
		
		ProtocolCheckPoints protocol
		= new ProtocolCheckPoints().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void checkPointsSuccess(ModelTeam teamInfo) 
	{
		// teamInfo is stored before message 0 is posted, because updateUI reads it when that
		// message is handled.
		this.teamInfo = teamInfo;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void checkPointsFailed(String errorMessage)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	/**
	 * Starts the chain: success posts 2 → clubs → 4 → game week → 6 → fixture → 8 → points → 0 →
	 * updateUI.
	 */
	public void getPlayerByNetwork()
	{
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在球员数据...");
		pdWaitingIndicator.show();
		
		ProtocolGetPlayerInfo protocol
		= new ProtocolGetPlayerInfo().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getPlayerInfoSuccess()
	{
		// Marks player data as available before the chain moves on to clubs.
		Tools.setIsPlayerAvail(1);
		MyLog.e("Login Activity", "get player info success");
		handler.sendEmptyMessage(2);
	}

	@Override
	public void getPlayerInfoFailed(String errorMessage)
	{
		MyLog.e("Login Activity", "get player info failed");
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	public void getClubByNetwork()
	{
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在俱乐部数据...");
		pdWaitingIndicator.show();
		
		ProtocolGetClubs protocol
		= new ProtocolGetClubs().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getClubsSuccess()
	{
		// Message 4 makes the handler request game-week data next.
		handler.sendEmptyMessage(4);
	}

	@Override
	public void getClubsFailed(String errorMessage)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	

	public void getGameWeekInfoByNetwork()
	{
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在比赛周数据...");
		pdWaitingIndicator.show();
		
		ProtocolGetGameWeekInfo protocol
		= new ProtocolGetGameWeekInfo().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getGameWeekInfoSuccess()
	{
		// Message 6 makes the handler request the fixture next.
		handler.sendEmptyMessage(6);
	}

	@Override
	public void getGameWeekInfoFailed(String errorMessage)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	public void getFixtureByNetwork()
	{
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正比赛赛程取数据...");
		pdWaitingIndicator.show();
		
		ProtocolGetFixture protocol
		= new ProtocolGetFixture().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getFixtureSuccess()
	{
		// Message 8 ends the chain by requesting points again.
		handler.sendEmptyMessage(8);
	}

	@Override
	public void getFixtureFailed(String errorMessage)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	// 1 shows an error; 2, 4, 6 and 8 chain players -> clubs -> game week -> fixture -> points
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			// Every case cancels the waiting dialog first, so the dialog shown by one request is
			// closed before the next request shows it again.
			switch(msg.what)
			{
			case 0:
				pdWaitingIndicator.cancel();
				updateUI();
				break;
				
			case 1:
				pdWaitingIndicator.cancel();
				
				String content1 = (String) msg.obj;
				
				// The positive button's listener is empty, so tapping it only closes the alert,
				// and no request is retried.
				new AlertDialog.Builder(context)
				.setTitle("错误")
				.setMessage(content1)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				}).show();
				
				break;
				
			case 2:
				pdWaitingIndicator.cancel();
				getClubByNetwork();
				break;
				
			case 3:
				pdWaitingIndicator.cancel();
				break;
				
			case 4:
				pdWaitingIndicator.cancel();
				getGameWeekInfoByNetwork();
				break;
				
			case 5:
				pdWaitingIndicator.cancel();
				break;
				
			case 6:
				pdWaitingIndicator.cancel();
				getFixtureByNetwork();
				break;
				
			case 7:
				pdWaitingIndicator.cancel();
				break;
				
			case 8:
				pdWaitingIndicator.cancel();
				// After the fixture arrives, points are fetched again, so the team shown on screen
				// reflects the newly loaded data.
				checkPointsByNetwork();
				break;
			}
		}
	};


}

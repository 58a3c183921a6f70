/*
 * Shows a fantasy team's starters as four rows of panels (the GK, DF, MF and FW lists, UI groups
 * 0–3) and a four-slot bench (group 4). The user can pick a player, swap them with another, open
 * their details, or set the captain and vice-captain. The shared fields pickMode,
 * currentSelectedIndex, selectGroup/selectIndex and arraySelected hold the pick state, and most
 * changes to them end in updateUI, which redraws from teamInfo. teamInfo stays null until
 * getManageTeamViewByNetwork succeeds, so that load has to come before any redraw or tap. Network
 * callbacks post codes to handler, and a swap goes through updateTeamByNetwork, which builds new
 * lists, checks the position counts, and then either posts the line-up or loads the stored one
 * again.
 */
package com.norlavo.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.fantasyfootballwc.ActivityPlayerDetail;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.models.ModelSelectedIndex;
import com.norlavo.models.ModelTeam;
import com.norlavo.protocols.ProtocolManageTeamView;
import com.norlavo.protocols.ProtocolUpdateTeamView;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

/**
 * A FrameLayout that inflates view_pick_team into itself and is the delegate of both the load
 * protocol and the update protocol. Its group codes come in two forms. The UI uses 0–4 (GK, DF,
 * MF, FW, bench). updateTeamByNetwork uses the same groups shifted by one (1–5).
 */
public class ViewPickTeam extends FrameLayout implements ProtocolManageTeamView.ProtocolManageTeamViewDelegate, ProtocolUpdateTeamView.ProtocolUpdateTeamViewDelegate {	
	/**
	 * Set in findView and used for inflating, dialogs, resource lookups and starting the detail
	 * activity.
	 */
	Context context;
	/**
	 * inflate with attachToRoot true returns the root it was given, so this is the view itself,
	 * now holding the inflated layout.
	 */
	ViewGroup vRoot;
	/**
	 * Receives the network results and the pick steps as codes, so that their view work runs on
	 * the thread that created the handler. The codes are: 0 and 1 for load success and failure, 2
	 * for a starter tapped, 3 for cancel, 4 to enter swap mode, 5 and 6 for update success and
	 * failure, and 7 for a swap target chosen.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what) {
			// Sent by getManageTeamViewSuccess after teamInfo has been replaced. The screen goes
			// back to idle with no selection before it redraws from the new data.
			case 0:
				pdWaitingIndicator.cancel();
				pickMode = 0;
				currentSelectedView = null;
				updateUI();
				break;
			// Load failure. The text comes from getManageTeamViewFailed through msg.obj, and
			// teamInfo and the pick state are left as they were.
			case 1:
				pdWaitingIndicator.cancel();
				String _error = (String) msg.obj;
				// The OK listener is empty, so pressing it only closes the dialog.
				new AlertDialog.Builder(context).setTitle("错误").setMessage(_error).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
				break;
			// Sent by a starter panel tapped while idle. obj holds that panel's UI group (0–3) and
			// index. Clearing arraySelected makes updateUI fade the panels by
			// selectGroup/selectIndex instead of by a candidate list.
			case 2:
				pickMode = 1;
				currentSelectedIndex = (ModelSelectedIndex) msg.obj;
				arraySelected = null;
				updateUI();
				break;
			// Cancel from a starter panel. Back to idle, where updateUI shows every panel at full
			// alpha and removes the toolbar.
			case 3:
				pickMode = 0;
				currentSelectedView = null;
				arraySelected = null;
				updateUI();
				break;
			// Posted by the Pick button for a starter. pickPlayer moves to mode 2 only if a
			// selection exists.
			case 4:
				pickPlayer();
				break;
			// The server accepted the new line-up. The dialog closes and the line-up is fetched
			// again, which replaces teamInfo and triggers code 0.
			case 5:
				pickMode = 0;
				pdWaitingIndicator.cancel();
				getManageTeamViewByNetwork();
				break;
			// Update rejected. Only the error dialog is shown, and pickMode and the selection are
			// left unchanged.
			case 6:
				pdWaitingIndicator.cancel();
				String errorMessage = (String) msg.obj;
				new AlertDialog.Builder(context).setTitle("错误").setMessage(errorMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
				break;
			// Swap target from a starter panel in mode 2. obj already holds the shifted group
			// (1–4) that updateTeamByNetwork compares against, and the candidate list is dropped
			// before the update runs.
			case 7:
				otherSelectedIndex = (ModelSelectedIndex) msg.obj;
				arraySelected = null;
				updateTeamByNetwork();
				break;
			}
		}
	};
	
	/**
	 * The RelativeLayout that showPop adds the action toolbar to and hidePop removes it from.
	 */
	private RelativeLayout llParent;
	
	TextView tvTeamName, tvTransferDeadline;
	
	/**
	 * Starter rows. updateUI empties each one and refills it with one freshly inflated panel per
	 * player on every call.
	 */
	LinearLayout llGK, llDF, llMF, llFW;
	
	View currentSelectedView;
	
	/**
	 * Bench slots in the normal panel. Tapping one only does something while idle, when it selects
	 * that bench player and opens the toolbar.
	 */
	View vSub1Mode1, vSub2Mode1, vSub3Mode1, vSub4Mode1;
	ImageView ivSub1Mark, ivSub2Mark, ivSub3Mark, ivSub4Mark;
	ImageView ivSub1Shirt, ivSub2Shirt, ivSub3Shirt, ivSub4Shirt;
	TextView tvSub1Name, tvSub2Name, tvSub3Name, tvSub4Name;
	TextView tvSub1Club, tvSub2Club, tvSub3Club, tvSub4Club;
	
	/**
	 * Copies of the bench slots inside llSubPanelMode2, an overlay shown while a pick is active.
	 * Tapping one either cancels the pick or names that slot as the swap target.
	 */
	View vSub1Mode2, vSub2Mode2, vSub3Mode2, vSub4Mode2;
	ImageView ivSub1ShirtMode2, ivSub2ShirtMode2, ivSub3ShirtMode2, ivSub4ShirtMode2;
	TextView tvSub1NameMode2, tvSub2NameMode2, tvSub3NameMode2, tvSub4NameMode2;
	TextView tvSub1ClubMode2, tvSub2ClubMode2, tvSub3ClubMode2, tvSub4ClubMode2;
	
	View llSubPanel;
	View llSubPanelMode2;
	/**
	 * Shown together with a dimmed svTeam whenever pickMode is not 0.
	 */
	ImageView ivSubPlayerPanelMaster;
	ScrollView svTeam;
	
	/**
	 * One dialog shared by the load and the update requests. The handler case that ends each
	 * request cancels it.
	 */
	private ProgressDialog pdWaitingIndicator;
	
	/**
	 * Replaced on each successful load. updateUI, findPlayerByGroup, the buttons and
	 * updateTeamByNetwork all read its lists directly, so a load must have succeeded first.
	 */
	ModelTeam teamInfo;
	
	/**
	 * Only wires up the views. No data is requested here, so teamInfo stays null until
	 * getManageTeamViewByNetwork succeeds.
	 */
	public ViewPickTeam(Context context, AttributeSet attrs) {
		super(context, attrs);
		findView(context);
	}
    
	void checkTeam() {
		
	}
	/**
	 * Maps a UI group code (0 GK, 1 DF, 2 MF, 3 FW, 4 bench) to the matching list in teamInfo and
	 * returns its entry at index. Any other group, such as the -1 that marks "no selection",
	 * returns null.
	 */
	ModelPlayerBaseInfo findPlayerByGroup(int group, int index) {
		ModelPlayerBaseInfo _player = null;
		switch (group) {
		case 0:
			_player = teamInfo.getArrayGK().get(index);
			break;
		case 1:
			_player = teamInfo.getArrayDF().get(index);
			break;
		case 2:
			_player = teamInfo.getArrayMF().get(index);
			break;
		case 3:
			_player = teamInfo.getArrayFW().get(index);
			break;
		case 4:
			_player = teamInfo.getArraySUB().get(index);
			break;
		}
		return _player;
	}
	/**
	 * 0 means idle. 1 means a player is selected and the toolbar is shown. 2 means the next tap
	 * chooses a swap partner. updateUI and every click handler branch on it.
	 */
	int pickMode = 0;
	/**
	 * The first player of a pick, in UI codes (group 0–4). When a pick ends it becomes either
	 * -1/-1 or null, depending on which path ended it.
	 */
	ModelSelectedIndex currentSelectedIndex;
	/**
	 * The last tapped starter, kept next to currentSelectedIndex. When arraySelected is null,
	 * updateUI keeps only this panel opaque.
	 */
	protected int selectGroup, selectIndex;
	/**
	 * Starter positions to keep opaque, or null to highlight by selectGroup/selectIndex. A bench
	 * tap stores a single -1/-1 entry, which matches no starter, so every starter fades.
	 */
	ArrayList<ModelSelectedIndex> arraySelected;
	/**
	 * Inflates the layout into this view, caches the child views and attaches the bench-slot
	 * listeners. It has to run before updateUI, which writes to every cached view, and it creates
	 * the shared progress dialog.
	 */
	@SuppressLint("InflateParams")
	void findView(Context context) {
		this.context = context;
		
		// With attach set to true the layout becomes a child of this FrameLayout, so findViewById
		// on this and on vRoot search the same tree.
		vRoot = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pick_team, this, true);
		tvTeamName = (TextView) vRoot.findViewById(R.id.tv_team_name);
		tvTransferDeadline = (TextView) vRoot.findViewById(R.id.tv_transfer_deadline);
		llParent  = (RelativeLayout) findViewById(R.id.rlp);
		svTeam = (ScrollView) findViewById(R.id.sv_mt_players);
		
		llGK = ((LinearLayout) vRoot.findViewById(R.id.ll_player_gk));
		llDF = ((LinearLayout) vRoot.findViewById(R.id.ll_player_df));
		llMF = ((LinearLayout) vRoot.findViewById(R.id.ll_player_mf));
		llFW = ((LinearLayout) vRoot.findViewById(R.id.ll_player_fw));
		
		vSub1Mode1 = vRoot.findViewById(R.id.v_sub_1);
		vSub2Mode1 = vRoot.findViewById(R.id.v_sub_2);
		vSub3Mode1 = vRoot.findViewById(R.id.v_sub_3);
		vSub4Mode1 = vRoot.findViewById(R.id.v_sub_4);
		// Bench slot 1 tapped while idle. It selects bench index 0 (group 4) with the -1/-1
		// candidate, so all starters fade, and mode 1 shows this slot's overlay copy so that a
		// second tap cancels.
		vSub1Mode1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 0) {
					ModelSelectedIndex _selected = new ModelSelectedIndex();
					_selected.setGroup(-1);
					_selected.setIndex(-1);
					arraySelected = new ArrayList<ModelSelectedIndex>();
					arraySelected.add(_selected);
					pickMode = 1;
					currentSelectedIndex = new ModelSelectedIndex();
					currentSelectedIndex.setGroup(4);
					currentSelectedIndex.setIndex(0);
					// The mark sits in the overlay copy. It is hidden here and shown again by
					// updateUI once Pick moves the pick to mode 2.
					ivSub1Mark.setVisibility(View.INVISIBLE);
					pickMode = 1;
					updateUI();
					// isStarter false disables the captain and vice-captain buttons, so a bench player
					// cannot be made captain.
					showPop(vSub1Mode1, false);
				}
			}
		});
		// Same as bench slot 1, for bench index 1.
		vSub2Mode1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 0) {
					ModelSelectedIndex _selected = new ModelSelectedIndex();
					_selected.setGroup(-1);
					_selected.setIndex(-1);
					arraySelected = new ArrayList<ModelSelectedIndex>();
					arraySelected.add(_selected);
					pickMode = 1;
					currentSelectedIndex = new ModelSelectedIndex();
					currentSelectedIndex.setGroup(4);
					currentSelectedIndex.setIndex(1);
					ivSub2Mark.setVisibility(View.INVISIBLE);
					pickMode = 1;
					updateUI();
					showPop(vSub2Mode1, false);
				} 
			}
		});
		// Same as bench slot 1, for bench index 2.
		vSub3Mode1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 0) {
					ModelSelectedIndex _selected = new ModelSelectedIndex();
					_selected.setGroup(-1);
					_selected.setIndex(-1);
					arraySelected = new ArrayList<ModelSelectedIndex>();
					arraySelected.add(_selected);
					pickMode = 1;
					currentSelectedIndex = new ModelSelectedIndex();
					currentSelectedIndex.setGroup(4);
					currentSelectedIndex.setIndex(2);
					ivSub3Mark.setVisibility(View.INVISIBLE);
					pickMode = 1;
					updateUI();
					showPop(vSub3Mode1, false);
				}
			}
		});
		// Same as bench slot 1, for bench index 3.
		vSub4Mode1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 0) {
					ModelSelectedIndex _selected = new ModelSelectedIndex();
					_selected.setGroup(-1);
					_selected.setIndex(-1);
					arraySelected = new ArrayList<ModelSelectedIndex>();
					arraySelected.add(_selected);
					pickMode = 1;
					currentSelectedIndex = new ModelSelectedIndex();
					currentSelectedIndex.setGroup(4);
					currentSelectedIndex.setIndex(3);
					ivSub4Mark.setVisibility(View.INVISIBLE);
					pickMode = 1;
					updateUI();
					showPop(vSub4Mode1, false);
				} 
			}
		});
		
		// The bench slots reuse the tv_gw_points field, and updateUI writes the club name into it.
		tvSub1Name = (TextView) vSub1Mode1.findViewById(R.id.tv_name);
		tvSub2Name = (TextView) vSub2Mode1.findViewById(R.id.tv_name);
		tvSub3Name = (TextView) vSub3Mode1.findViewById(R.id.tv_name);
		tvSub4Name = (TextView) vSub4Mode1.findViewById(R.id.tv_name);
		tvSub1Club = (TextView) vSub1Mode1.findViewById(R.id.tv_gw_points);
		tvSub2Club = (TextView) vSub2Mode1.findViewById(R.id.tv_gw_points);
		tvSub3Club = (TextView) vSub3Mode1.findViewById(R.id.tv_gw_points);
		tvSub4Club = (TextView) vSub4Mode1.findViewById(R.id.tv_gw_points);
		
		vSub1Mode2 = vRoot.findViewById(R.id.v_sub_1_mode2);
		vSub2Mode2 = vRoot.findViewById(R.id.v_sub_2_mode2);
		vSub3Mode2 = vRoot.findViewById(R.id.v_sub_3_mode2);
		vSub4Mode2 = vRoot.findViewById(R.id.v_sub_4_mode2);
		// Only the overlay copies carry a mark. The normal slots never show one.
		ivSub1Mark = (ImageView) vSub1Mode2.findViewById(R.id.iv_mark);
		ivSub2Mark = (ImageView) vSub2Mode2.findViewById(R.id.iv_mark);
		ivSub3Mark = (ImageView) vSub3Mode2.findViewById(R.id.iv_mark);
		ivSub4Mark = (ImageView) vSub4Mode2.findViewById(R.id.iv_mark);
		
		ivSub1Shirt = (ImageView) vSub1Mode1.findViewById(R.id.iv_shirt);
		ivSub2Shirt = (ImageView) vSub2Mode1.findViewById(R.id.iv_shirt);
		ivSub3Shirt = (ImageView) vSub3Mode1.findViewById(R.id.iv_shirt);
		ivSub4Shirt = (ImageView) vSub4Mode1.findViewById(R.id.iv_shirt);
		
		ivSub1ShirtMode2 = (ImageView) vSub1Mode2.findViewById(R.id.iv_shirt);
		ivSub2ShirtMode2 = (ImageView) vSub2Mode2.findViewById(R.id.iv_shirt);
		ivSub3ShirtMode2 = (ImageView) vSub3Mode2.findViewById(R.id.iv_shirt);
		ivSub4ShirtMode2 = (ImageView) vSub4Mode2.findViewById(R.id.iv_shirt);
		
		tvSub1NameMode2 = (TextView) vSub1Mode2.findViewById(R.id.tv_name);
		tvSub2NameMode2 = (TextView) vSub2Mode2.findViewById(R.id.tv_name);
		tvSub3NameMode2 = (TextView) vSub3Mode2.findViewById(R.id.tv_name);
		tvSub4NameMode2 = (TextView) vSub4Mode2.findViewById(R.id.tv_name);
		tvSub1ClubMode2 = (TextView) vSub1Mode2.findViewById(R.id.tv_gw_points);
		tvSub2ClubMode2 = (TextView) vSub2Mode2.findViewById(R.id.tv_gw_points);
		tvSub3ClubMode2 = (TextView) vSub3Mode2.findViewById(R.id.tv_gw_points);
		tvSub4ClubMode2 = (TextView) vSub4Mode2.findViewById(R.id.tv_gw_points);
		
		// Overlay bench slot 1, which holds bench index 0.
		vSub1Mode2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mode 2 a tap on the selected bench slot itself cancels. Any other selection
				// treats this slot as the swap target, sent as group 5 because otherSelectedIndex
				// is kept in the shifted code.
				if (pickMode == 2) {
					if (currentSelectedIndex.getGroup() == 4 && currentSelectedIndex.getIndex() == 0) {
						pickMode = 0;
						arraySelected = null;
						currentSelectedIndex.setGroup(-1);
						currentSelectedIndex.setIndex(-1);
						updateUI();
						hidePop();
					} else {
						otherSelectedIndex = new ModelSelectedIndex();
						otherSelectedIndex.setGroup(5);
						otherSelectedIndex.setIndex(0);
						updateTeamByNetwork();
					}
				} else if (pickMode == 1) {
					// In mode 1 this slot is visible only as the selected bench player's copy, so
					// a tap here cancels the pick and removes the toolbar.
					pickMode = 0;
					arraySelected = null;
					currentSelectedIndex.setGroup(-1);
					currentSelectedIndex.setIndex(-1);
					updateUI();
					hidePop();
				}
			}
		});
		// Same as overlay slot 1, for bench index 1.
		vSub2Mode2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 2) {
					if (currentSelectedIndex.getGroup() == 4 && currentSelectedIndex.getIndex() == 1) {
						pickMode = 0;
						arraySelected = null;
						currentSelectedIndex.setGroup(-1);
						currentSelectedIndex.setIndex(-1);
						updateUI();
						hidePop();
					} else {
						otherSelectedIndex = new ModelSelectedIndex();
						otherSelectedIndex.setGroup(5);
						otherSelectedIndex.setIndex(1);
						updateTeamByNetwork();
					}
				} else if (pickMode == 1) {
					pickMode = 0;
					arraySelected = null;
					currentSelectedIndex.setGroup(-1);
					currentSelectedIndex.setIndex(-1);
					updateUI();
					hidePop();
				}
			}
		});
		// Same as overlay slot 1, for bench index 2.
		vSub3Mode2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 2) {
					if (currentSelectedIndex.getGroup() == 4 && currentSelectedIndex.getIndex() == 2) {
						pickMode = 0;
						arraySelected = null;
						currentSelectedIndex.setGroup(-1);
						currentSelectedIndex.setIndex(-1);
						updateUI();
						hidePop();
					} else {
						otherSelectedIndex = new ModelSelectedIndex();
						otherSelectedIndex.setGroup(5);
						otherSelectedIndex.setIndex(2);
						updateTeamByNetwork();
					}
				} else if (pickMode == 1) {
					pickMode = 0;
					arraySelected = null;
					currentSelectedIndex.setGroup(-1);
					currentSelectedIndex.setIndex(-1);
					updateUI();
					hidePop();
				}
			}
		});
		// Same as overlay slot 1, for bench index 3.
		vSub4Mode2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickMode == 2) {
					if (currentSelectedIndex.getGroup() == 4 && currentSelectedIndex.getIndex() == 3) {
						pickMode = 0;
						arraySelected = null;
						currentSelectedIndex.setGroup(-1);
						currentSelectedIndex.setIndex(-1);
						updateUI();
						hidePop();
					} else {
						otherSelectedIndex = new ModelSelectedIndex();
						otherSelectedIndex.setGroup(5);
						otherSelectedIndex.setIndex(3);
						updateTeamByNetwork();
					}
				} else if (pickMode == 1) {
					pickMode = 0;
					arraySelected = null;
					currentSelectedIndex.setGroup(-1);
					currentSelectedIndex.setIndex(-1);
					updateUI();
					hidePop();
				} 
			}
		});
		
		llSubPanel = vRoot.findViewById(R.id.ll_mt_sub_players);
		llSubPanelMode2 = vRoot.findViewById(R.id.ll_sub_player_tag_mode2);
		
		ivSubPlayerPanelMaster = (ImageView) vRoot.findViewById(R.id.iv_mt_sub_player_panel_master);
		
		// Created once and reused. Each show in a request is paired with a cancel in the handler
		// case that ends it.
		pdWaitingIndicator = new ProgressDialog(context);
	}
	
	/**
	 * Moves to mode 2 and redraws, so the overlay and the marks show the possible partners. With
	 * no selection it does nothing.
	 */
	@SuppressWarnings("deprecation")
	void pickPlayer() {
		if (currentSelectedIndex != null) {
			pickMode = 2;
			updateUI();
		}
	}
	/**
	 * The swap target in shifted codes (1–4 for starters, 5 for the bench). updateTeamByNetwork
	 * reads it and then clears it.
	 */
	ModelSelectedIndex otherSelectedIndex;
	/**
	 * Redraws everything from teamInfo and the pick state. First the bench names, clubs and
	 * shirts, then the overlay for the current pickMode, then every starter row rebuilt with new
	 * panels and new listeners. The bench list needs at least four entries, because entries 0–3
	 * are read directly.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	void updateUI() {
		tvTeamName.setText(Tools.getTeamName());
		ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
		tvTransferDeadline.setText(_gameWeek.getGameWeekTitleTransfer()+ " 截止日期：" + Tools.getTransferDeadline());
		tvSub1Name.setText(teamInfo.getArraySUB().get(0).getName());
		tvSub2Name.setText(teamInfo.getArraySUB().get(1).getName());
		tvSub3Name.setText(teamInfo.getArraySUB().get(2).getName());
		tvSub4Name.setText(teamInfo.getArraySUB().get(3).getName());
		// Each bench player's club is read from the local store by club id. Its name fills both
		// the normal slot and the overlay slot.
		ModelClub _club1 = new ModelClub();
		_club1.readFromDB(teamInfo.getArraySUB().get(0).getClubId());
		ModelClub _club2 = new ModelClub();
		_club2.readFromDB(teamInfo.getArraySUB().get(1).getClubId());
		ModelClub _club3 = new ModelClub();
		_club3.readFromDB(teamInfo.getArraySUB().get(2).getClubId());
		ModelClub _club4 = new ModelClub();
		_club4.readFromDB(teamInfo.getArraySUB().get(3).getClubId());
		tvSub1NameMode2.setText(teamInfo.getArraySUB().get(0).getName());
		tvSub2NameMode2.setText(teamInfo.getArraySUB().get(1).getName());
		tvSub3NameMode2.setText(teamInfo.getArraySUB().get(2).getName());
		tvSub4NameMode2.setText(teamInfo.getArraySUB().get(3).getName());
		tvSub1Club.setText(_club1.getName());
		tvSub2Club.setText(_club2.getName());
		tvSub3Club.setText(_club3.getName());
		tvSub4Club.setText(_club4.getName());
		tvSub1ClubMode2.setText(_club1.getName());
		tvSub2ClubMode2.setText(_club2.getName());
		tvSub3ClubMode2.setText(_club3.getName());
		tvSub4ClubMode2.setText(_club4.getName());
		String clubNameEn = _club1.getTeamShirtImg();
		Resources res =context.getResources();
		// Shirt drawables are looked up by name as "s_" plus the club's shirt image name. A name
		// with no matching drawable gives id 0 and no shirt.
		int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
		Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSub1Shirt.setImageDrawable(playerAvatarDrawable);
		ivSub1ShirtMode2.setImageDrawable(playerAvatarDrawable);
		
		clubNameEn = _club2.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSub2Shirt.setImageDrawable(playerAvatarDrawable);
		ivSub2ShirtMode2.setImageDrawable(playerAvatarDrawable);
		
		clubNameEn = _club3.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSub3Shirt.setImageDrawable(playerAvatarDrawable);
		ivSub3ShirtMode2.setImageDrawable(playerAvatarDrawable);
		
		clubNameEn = _club4.getTeamShirtImg();
		playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
		playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
		ivSub4Shirt.setImageDrawable(playerAvatarDrawable);
		ivSub4ShirtMode2.setImageDrawable(playerAvatarDrawable);
		// Idle: the overlay and the dimming are removed, and so is any toolbar.
		if (pickMode == 0) {
			llSubPanelMode2.setVisibility(View.GONE);
			svTeam.setBackgroundColor(0);
			ivSubPlayerPanelMaster.setVisibility(View.GONE);
			hidePop();
		} else if (pickMode == 2) {
			// Mode 2: the toolbar goes away and the overlay shows only the bench slots a swap may
			// reach.
			hidePop();
			// A bench selection shows only its own slot, now with its mark, so tapping it again
			// cancels.
			if (currentSelectedIndex.getGroup() == 4) {
				llSubPanelMode2.setVisibility(View.VISIBLE);
				switch (currentSelectedIndex.getIndex()) {
				case 0:
					vSub1Mode2.setVisibility(View.VISIBLE);
					ivSub1Mark.setVisibility(View.VISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.VISIBLE);
					ivSub2Mark.setVisibility(View.VISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.VISIBLE);
					ivSub3Mark.setVisibility(View.VISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 3:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.VISIBLE);
					ivSub4Mark.setVisibility(View.VISIBLE);
					break;
				}
			} else if (currentSelectedIndex.getGroup() == 0) {
				// A GK-row selection is offered only bench slot 1 (index 0).
				llSubPanelMode2.setVisibility(View.VISIBLE);
				vSub1Mode2.setVisibility(View.VISIBLE);
				vSub2Mode2.setVisibility(View.INVISIBLE);
				vSub3Mode2.setVisibility(View.INVISIBLE);
				vSub4Mode2.setVisibility(View.INVISIBLE);
			} else {
				// A DF, MF or FW selection is offered bench slots 2 to 4 and never slot 1.
				llSubPanelMode2.setVisibility(View.VISIBLE);
				vSub1Mode2.setVisibility(View.INVISIBLE);
				vSub2Mode2.setVisibility(View.VISIBLE);
				vSub3Mode2.setVisibility(View.VISIBLE);
				vSub4Mode2.setVisibility(View.VISIBLE);
			}
			// ARGB black with alpha 0x4d (77 of 255, about 30%) dims the pitch behind the overlay.
			svTeam.setBackgroundColor(0x4d000000);
			ivSubPlayerPanelMaster.setVisibility(View.VISIBLE);
		} else {
			// Mode 1: the overlay appears only for a bench selection, showing just that slot so a
			// tap there cancels. For a starter selection it stays hidden and the toolbar stays up.
			llSubPanelMode2.setVisibility(View.GONE);
			if (currentSelectedIndex != null && currentSelectedIndex.getGroup() == 4) {
				llSubPanelMode2.setVisibility(View.VISIBLE);
				switch (currentSelectedIndex.getIndex()) {
				case 0:
					vSub1Mode2.setVisibility(View.VISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.VISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.VISIBLE);
					vSub4Mode2.setVisibility(View.INVISIBLE);
					break;
				case 3:
					vSub1Mode2.setVisibility(View.INVISIBLE);
					vSub2Mode2.setVisibility(View.INVISIBLE);
					vSub3Mode2.setVisibility(View.INVISIBLE);
					vSub4Mode2.setVisibility(View.VISIBLE);
					break;
				}
			}
			svTeam.setBackgroundColor(0x4d000000);
			ivSubPlayerPanelMaster.setVisibility(View.VISIBLE);
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Each call drops the old panels and their listeners and builds new ones from the current
	    // lists and state.
	    llGK.removeAllViews();
	    for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
	    	// Inflated with a null parent, so the panel's root layout attributes are not applied.
	    	// addView then gives it the row's default parameters.
	    	View panel = inflater.inflate(R.layout.panel_player_check_points, null);
	    	final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
			final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
			ImageView ivCaptionMark = (ImageView) panel.findViewById(R.id.iv_catpion_mark);
			ModelPlayerBaseInfo _player = teamInfo.getArrayGK().get(i);
			// If both flags are 1, the captain icon is shown rather than the vice-captain icon.
			if (_player.getIsCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
			} else if (_player.getIsViceCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
			} else {
				ivCaptionMark.setVisibility(View.GONE);
			}
			ModelClub _club = new ModelClub();
			_club.readFromDB(_player.getClubId());
			clubNameEn = _club.getTeamShirtImg();
			playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
			playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
			ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
			// Copied into a final local so the listener keeps this row position.
			final int _index = i;
			// Three-way tap on a GK panel. While idle it selects the panel and opens the toolbar.
			// In mode 1 it cancels. In mode 2 a tap on the selected player cancels, and any other
			// tap posts code 7 with this panel as the swap target.
			panel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Rect rect = new Rect();
					panel.getHitRect(rect);
					int []location = new int[2];
					panel.getLocationInWindow(location);
					MyLog.e("statee", location[0] + "_" + location[1]);
					MyLog.e("view wqwqwqwq", panel.getLeft() + "_" + panel.getRight() + "_" + panel.getTop() + "_" + panel.getBottom() + "_" + rect.top + "_" + rect.bottom);
					if (pickMode == 0) {
						pickMode = 1;
						selectGroup = 0;
						selectIndex = _index;
						ModelSelectedIndex _mSelected = new ModelSelectedIndex();
						_mSelected.setGroup(selectGroup);
						_mSelected.setIndex(selectIndex);
						Message _msg = new Message();
						_msg.what = 2;
						_msg.obj = _mSelected;
						// showPop runs before the handler redraws, so the toolbar's position is
						// read from this panel first. The toolbar then survives the redraw,
						// because updateUI removes it only in modes 0 and 2.
						handler.sendMessage(_msg);
						// isStarter true enables the captain buttons for starters.
						showPop(panel, true);
					} else if (pickMode == 1) {
						pickMode = 0;
						selectGroup = -1;
						selectIndex = -1;
						handler.sendEmptyMessage(3);
					} else if (pickMode == 2) {
						// A tap on the player already selected cancels instead of swapping them
						// with themselves.
						if (currentSelectedIndex.getGroup() == selectGroup && currentSelectedIndex.getIndex() == selectIndex) {
							pickMode = 0;
							selectGroup = -1;
							selectIndex = -1;
							handler.sendEmptyMessage(3);
						} else {
							selectGroup = 0;
							selectIndex = _index;
							ModelSelectedIndex _mSelected = new ModelSelectedIndex();
							// The +1 turns GK into group 1, the starter code that
							// updateTeamByNetwork checks.
							_mSelected.setGroup(selectGroup + 1);
							_mSelected.setIndex(selectIndex);
							Message _msg = new Message();
							_msg.what = 7;
							_msg.obj = _mSelected;
							handler.sendMessage(_msg);
						}
					}
				}
			});
			// With no candidate list, only the tapped starter stays opaque and mode 2 also shows
			// its mark. With a list, the listed positions stay opaque and all others fade to 0.3
			// alpha.
			if (arraySelected == null) {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					if (selectGroup == 0 && selectIndex == i ) {
						panel.setAlpha(1);
					} else {
						panel.setAlpha((float) 0.3) ;
					}
				} else if (pickMode == 2) {
					if (selectGroup == 0 && selectIndex == i ) {
						ivMark.setVisibility(View.VISIBLE);
						panel.setAlpha(1);
					} else {
						ivMark.setVisibility(View.GONE);
						panel.setAlpha((float) 0.3) ;
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			} else {
				// Mode 1 with a list only comes from a bench tap, and its -1/-1 entry fades every
				// starter.
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 0 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else if (pickMode == 2) {
					// Mode 2 with a list comes from Pick on a bench player. The listed starters
					// stay opaque with their mark shown, as the allowed partners.
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 0 && _selected.getIndex() == i) {
							ivMark.setVisibility(View.VISIBLE);
							panel.setAlpha(1);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			}
			// The second text field shows the club name, not points.
			TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
			TextView _tvGwPoint = (TextView) panel.findViewById(R.id.tv_gw_points);
			ModelPlayerBaseInfo _playerInfo = teamInfo.getArrayGK().get(i);
			if (_player != null) {
				_tvName.setText(_playerInfo.getName());
				_club.readFromDB(_playerInfo.getClubId());
				_tvGwPoint.setText(_club.getName());
			} else {
				_tvName.setText(null);
				_tvGwPoint.setText(null);
			}
	    	llGK.addView(panel);
	    }
	    
	    // DF row (UI group 1). It is built exactly like the GK row.
	    llDF.removeAllViews();
	    for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
	    	View panel = inflater.inflate(R.layout.panel_player_check_points, null);
	    	final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
			final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
			ImageView ivCaptionMark = (ImageView) panel.findViewById(R.id.iv_catpion_mark);
			ModelPlayerBaseInfo _player = teamInfo.getArrayDF().get(i);
			if (_player.getIsCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
			} else if (_player.getIsViceCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
			} else {
				ivCaptionMark.setVisibility(View.GONE);
			}
			ModelClub _club = new ModelClub();
			_club.readFromDB(_player.getClubId());
			clubNameEn = _club.getTeamShirtImg();
			playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
			playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
			ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
			final int _index = i;
			// Same three-way tap as the GK row, with selectGroup 1 and swap target group 2.
			panel.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					Rect rect = new Rect();
					panel.getHitRect(rect);
					int []location = new int[2];
					panel.getLocationInWindow(location);
					MyLog.e("statee", location[0] + "_" + location[1]);
					MyLog.e("view wqwqwqwq", panel.getLeft() + "_" + panel.getRight() + "_" + panel.getTop() + "_" + panel.getBottom() + "_" + rect.top + "_" + rect.bottom);
					if (pickMode == 0) {
						pickMode = 1;
						selectGroup = 1;
						selectIndex = _index;
						ModelSelectedIndex _mSelected = new ModelSelectedIndex();
						_mSelected.setGroup(selectGroup);
						_mSelected.setIndex(selectIndex);
						Message _msg = new Message();
						_msg.what = 2;
						_msg.obj = _mSelected;
						handler.sendMessage(_msg);
						showPop(panel, true);
					} else if (pickMode == 1) {
						pickMode = 0;
						selectGroup = -1;
						selectIndex = -1;
						handler.sendEmptyMessage(3);
					} else if (pickMode == 2) {
						if (currentSelectedIndex.getGroup() == selectGroup && currentSelectedIndex.getIndex() == selectIndex) {
							pickMode = 0;
							selectGroup = -1;
							selectIndex = -1;
							handler.sendEmptyMessage(3);
						} else {
							selectGroup = 1;
							selectIndex = _index;
							ModelSelectedIndex _mSelected = new ModelSelectedIndex();
							_mSelected.setGroup(selectGroup + 1);
							_mSelected.setIndex(selectIndex);
							Message _msg = new Message();
							_msg.what = 7;
							_msg.obj = _mSelected;
							handler.sendMessage(_msg);
						}
					}
				}
			});
			if (arraySelected == null) {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					if (selectGroup == 1 && selectIndex == i ) {
						panel.setAlpha(1);
					} else {
						panel.setAlpha((float) 0.3) ;
					}
				} else if (pickMode == 2) {
					if (selectGroup == 1 && selectIndex == i ) {
						ivMark.setVisibility(View.VISIBLE);
						panel.setAlpha(1);
					} else {
						ivMark.setVisibility(View.GONE);
						panel.setAlpha((float) 0.3) ;
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			} else {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 1 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else if (pickMode == 2) {
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 1 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							ivMark.setVisibility(View.VISIBLE);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			}
			TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
			TextView _tvGwPoint = (TextView) panel.findViewById(R.id.tv_gw_points);
			ModelPlayerBaseInfo _playerInfo = teamInfo.getArrayDF().get(i);
			if (_player != null) {
				_tvName.setText(_playerInfo.getName());
				_club.readFromDB(_playerInfo.getClubId());
				_tvGwPoint.setText(_club.getName());
			} else {
				_tvName.setText(null);
				_tvGwPoint.setText(null);
			}
	    	llDF.addView(panel);
	    }
	    
	    // MF row (UI group 2). It is built exactly like the GK row.
	    llMF.removeAllViews();
	    for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
	    	View panel = inflater.inflate(R.layout.panel_player_check_points, null);
	    	final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
			final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
			ImageView ivCaptionMark = (ImageView) panel.findViewById(R.id.iv_catpion_mark);
			ModelPlayerBaseInfo _player = teamInfo.getArrayMF().get(i);
			if (_player.getIsCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
			} else if (_player.getIsViceCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
			} else {
				ivCaptionMark.setVisibility(View.GONE);
			}
			ModelClub _club = new ModelClub();
			_club.readFromDB(_player.getClubId());
			clubNameEn = _club.getTeamShirtImg();
			playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
			playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
			ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
			final int _index = i;
			// Same three-way tap as the GK row, with selectGroup 2 and swap target group 3.
			panel.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					Rect rect = new Rect();
					panel.getHitRect(rect);
					int []location = new int[2];
					panel.getLocationInWindow(location);
					MyLog.e("statee", location[0] + "_" + location[1]);
					MyLog.e("view wqwqwqwq", panel.getLeft() + "_" + panel.getRight() + "_" + panel.getTop() + "_" + panel.getBottom() + "_" + rect.top + "_" + rect.bottom);
					if (pickMode == 0) {
						pickMode = 1;
						selectGroup = 2;
						selectIndex = _index;
						ModelSelectedIndex _mSelected = new ModelSelectedIndex();
						_mSelected.setGroup(selectGroup);
						_mSelected.setIndex(selectIndex);
						Message _msg = new Message();
						_msg.what = 2;
						_msg.obj = _mSelected;
						handler.sendMessage(_msg);
						showPop(panel, true);
					} else if (pickMode == 1) {
						pickMode = 0;
						selectGroup = -1;
						selectIndex = -1;
						handler.sendEmptyMessage(3);
					} else if (pickMode == 2) {
						if (currentSelectedIndex.getGroup() == selectGroup && currentSelectedIndex.getIndex() == selectIndex) {
							pickMode = 0;
							selectGroup = -1;
							selectIndex = -1;
							handler.sendEmptyMessage(3);
						} else {
							selectGroup = 2;
							selectIndex = _index;
							ModelSelectedIndex _mSelected = new ModelSelectedIndex();
							_mSelected.setGroup(selectGroup + 1);
							_mSelected.setIndex(selectIndex);
							Message _msg = new Message();
							_msg.what = 7;
							_msg.obj = _mSelected;
							handler.sendMessage(_msg);
						}
					}
				}
			});
			if (arraySelected == null) {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					if (selectGroup == 2 && selectIndex == i ) {
						panel.setAlpha(1);
					} else {
						panel.setAlpha((float) 0.3) ;
					}
				} else if (pickMode == 2) {
					if (selectGroup == 2 && selectIndex == i ) {
						ivMark.setVisibility(View.VISIBLE);
						panel.setAlpha(1);
					} else {
						ivMark.setVisibility(View.GONE);
						panel.setAlpha((float) 0.3) ;
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			} else {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 2 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else if (pickMode == 2) {
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 2 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							ivMark.setVisibility(View.VISIBLE);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			}
			TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
			TextView _tvGwPoint = (TextView) panel.findViewById(R.id.tv_gw_points);
			ModelPlayerBaseInfo _playerInfo = teamInfo.getArrayMF().get(i);
			if (_player != null) {
				_tvName.setText(_playerInfo.getName());
				_club.readFromDB(_playerInfo.getClubId());
				_tvGwPoint.setText(_club.getName());
			} else {
				_tvName.setText(null);
				_tvGwPoint.setText(null);
			}
	    	llMF.addView(panel);
	    }
	    
	    // FW row (UI group 3). It is built exactly like the GK row.
	    llFW.removeAllViews();
	    for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
	    	View panel = inflater.inflate(R.layout.panel_player_check_points, null);
	    	final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
			final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
			ImageView ivCaptionMark = (ImageView) panel.findViewById(R.id.iv_catpion_mark);
			ModelPlayerBaseInfo _player = teamInfo.getArrayFW().get(i);
			if (_player.getIsCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
			} else if (_player.getIsViceCaption() == 1) {
				ivCaptionMark.setVisibility(View.VISIBLE);
				ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
			} else {
				ivCaptionMark.setVisibility(View.GONE);
			}
			ModelClub _club = new ModelClub();
			_club.readFromDB(_player.getClubId());
			clubNameEn = _club.getTeamShirtImg();
			playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
			playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
			ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
			final int _index = i;
			// Same three-way tap as the GK row, with selectGroup 3 and swap target group 4.
			panel.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					Rect rect = new Rect();
					panel.getHitRect(rect);
					int []location = new int[2];
					panel.getLocationInWindow(location);
					MyLog.e("statee", location[0] + "_" + location[1]);
					MyLog.e("view wqwqwqwq", panel.getLeft() + "_" + panel.getRight() + "_" + panel.getTop() + "_" + panel.getBottom() + "_" + rect.top + "_" + rect.bottom);
					if (pickMode == 0) {
						pickMode = 1;
						selectGroup = 3;
						selectIndex = _index;
						ModelSelectedIndex _mSelected = new ModelSelectedIndex();
						_mSelected.setGroup(selectGroup);
						_mSelected.setIndex(selectIndex);
						Message _msg = new Message();
						_msg.what = 2;
						_msg.obj = _mSelected;
						handler.sendMessage(_msg);
						showPop(panel, true);
					} else if (pickMode == 1) {
						pickMode = 0;
						selectGroup = -1;
						selectIndex = -1;
						handler.sendEmptyMessage(3);
					} else if (pickMode == 2) {
						if (currentSelectedIndex.getGroup() == selectGroup && currentSelectedIndex.getIndex() == selectIndex) {
							pickMode = 0;
							selectGroup = -1;
							selectIndex = -1;
							handler.sendEmptyMessage(3);
						} else {
							selectGroup = 3;
							selectIndex = _index;
							ModelSelectedIndex _mSelected = new ModelSelectedIndex();
							_mSelected.setGroup(selectGroup + 1);
							_mSelected.setIndex(selectIndex);
							Message _msg = new Message();
							_msg.what = 7;
							_msg.obj = _mSelected;
							handler.sendMessage(_msg);
						}
					}
				}
			});
			if (arraySelected == null) {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					if (selectGroup == 3 && selectIndex == i ) {
						panel.setAlpha(1);
					} else {
						panel.setAlpha((float) 0.3) ;
					}
				} else if (pickMode == 2) {
					if (selectGroup == 3 && selectIndex == i ) {
						ivMark.setVisibility(View.VISIBLE);
						panel.setAlpha(1);
					} else {
						ivMark.setVisibility(View.GONE);
						panel.setAlpha((float) 0.3) ;
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			} else {
				if (pickMode == 1) {
					ivMark.setVisibility(View.GONE);
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 3 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else if (pickMode == 2) {
					boolean _found = false;
					for (int j = 0; j < arraySelected.size(); j++) {
						ModelSelectedIndex _selected = arraySelected.get(j);
						if (_selected.getGroup() == 3 && _selected.getIndex() == i) {
							panel.setAlpha(1);
							ivMark.setVisibility(View.VISIBLE);
							_found = true;
						} 
					}
					if (!_found) {
						panel.setAlpha((float) 0.3);
					}
				} else {
					ivMark.setVisibility(View.GONE);
					panel.setAlpha(1);
				}
			}
			TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
			TextView _tvGwPoint = (TextView) panel.findViewById(R.id.tv_gw_points);
			ModelPlayerBaseInfo _playerInfo = teamInfo.getArrayFW().get(i);
			if (_player != null) {
				_tvName.setText(_playerInfo.getName());
				_club.readFromDB(_playerInfo.getClubId());
				_tvGwPoint.setText(_club.getName());
			} else {
				_tvName.setText(null);
				_tvGwPoint.setText(null);
			}
	    	llFW.addView(panel);
	    }
	}
	/**
	 * Logs a Flurry event, finds the player by UI group and index, and opens ActivityPlayerDetail
	 * with the player's string id under the extra "player_id". Unlike findPlayerByGroup, it checks
	 * each list for null first.
	 */
	void gotoPlayerDetailActivity(int group, int index) {
		FlurryAgent.logEvent("PlayerInfoManage");
		
		ModelPlayerBaseInfo _player = null;
	    switch (group) {
	    case 0:
	    	if (teamInfo.getArrayGK() == null) {
	    		_player = null;
	    	} else {
	    		_player = teamInfo.getArrayGK().get(index);
	    	}
	    	break;
	    case 1:
	    	if (teamInfo.getArrayDF() == null) {
	    		_player = null;
	    	} else {
	    		_player = teamInfo.getArrayDF().get(index);
	    	}
	    	break;
	    case 2:
	    	if (teamInfo.getArrayMF() == null) {
	    		_player = null;
	    	} else {
	    		_player = teamInfo.getArrayMF().get(index);
	    	}
	    	break;
	    case 3:
	    	if (teamInfo.getArrayFW() == null) {
	    		_player = null;
	    	} else {
	    		_player = teamInfo.getArrayFW().get(index);
	    	}
	    	break;
	    case 4:
	    	if (teamInfo.getArraySUB() == null) {
	    		_player = null;
	    	} else {
	    		_player = teamInfo.getArraySUB().get(index);
	    	}
	    	break;
		}
		Intent _intent = new Intent().setClass(context, ActivityPlayerDetail.class);
		_intent.putExtra("player_id", _player.getStrId());
		context.startActivity(_intent);
	}
	// the action toolbar added by showPop carries the view id 1000
	void hidePop() {
		// Removes the first child with that id and then stops, because the later indices shift
		// once a child is removed.
		for (int i = 0; i < llParent.getChildCount(); i++) {
			if (llParent.getChildAt(i).getId() == 1000) {
				llParent.removeViewAt(i); 
				break;
			}
		}
	}
	/**
	 * Re-pointed at the newest toolbar's buttons on every showPop.
	 */
	Button btnInfo, btnPick, btnSetCaption, btnSetViceCaption;
	/**
	 * Replaces any toolbar with a new one holding Pick, Info, Captain and Vice-captain, and places
	 * it next to the tapped panel. Every button reads currentSelectedIndex when it is pressed, not
	 * when it is shown, so it acts on whatever selection is current at that moment.
	 */
	@SuppressLint("InflateParams")
	private void showPop(final View panel, boolean isStarter) {
		// Same removal as hidePop, so repeated taps do not stack toolbars.
		for (int i = 0; i < llParent.getChildCount(); i++) {
			if (llParent.getChildAt(i).getId() == 1000) {
				llParent.removeViewAt(i); 
				break;
			}
		}
		LinearLayout toolbar = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar_long, null);
		toolbar.setId(1000);
		btnPick = (Button) toolbar.findViewById(R.id.btn_pick);
		btnInfo = (Button) toolbar.findViewById(R.id.btn_player_info);
		btnSetCaption = (Button) toolbar.findViewById(R.id.btn_caption);
		btnSetViceCaption = (Button) toolbar.findViewById(R.id.btn_vice_caption);
		btnSetCaption.setEnabled(isStarter);
		btnSetViceCaption.setEnabled(isStarter);
		// Opens the details of the current selection. After a pick has cleared it to null, this
		// does nothing.
		btnInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSelectedIndex != null) {
					gotoPlayerDetailActivity(currentSelectedIndex.getGroup(), currentSelectedIndex.getIndex());
				}
			}
		});
		// Pick starts swap mode. For a starter it posts code 4 and pickPlayer redraws in mode 2.
		// For a bench player it builds the candidate list here and redraws directly.
		btnPick.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				pickMode = 2;
				// The stored player record supplies the position string that decides which starter
				// rows a bench player may enter.
				ModelPlayerBaseInfo _player = findPlayerByGroup(currentSelectedIndex.getGroup(), currentSelectedIndex.getIndex());
				ModelPlayer _dbPlayer = new ModelPlayer();
				_dbPlayer.readFromDB(_player.getStrId());
				if (_player.getIsCaption() == 1 || _player.getIsViceCaption() == 1) {
					
				}
				if (currentSelectedIndex != null && currentSelectedIndex.getGroup() == 4) {
					switch(currentSelectedIndex.getIndex()) {
					// Bench slot 1 is offered only GK index 0, the same pairing the overlay uses
					// for goalkeepers.
					case 0: {
						ModelSelectedIndex _selected = new ModelSelectedIndex();
						_selected.setGroup(0);
						_selected.setIndex(0);
						arraySelected = new ArrayList<ModelSelectedIndex>();
						arraySelected.add(_selected);
						updateUI();
					}
						break;
					// Other bench slots are offered whole rows. A row is included if it has more
					// than its minimum (DF over 3, MF over 2, FW over 1), or if the bench player's
					// position matches it. Example: with 3 DF, 4 MF and 2 FW and a bench
					// midfielder, MF and FW are offered and DF is not.
					default:
						arraySelected = new ArrayList<ModelSelectedIndex>();
						if (teamInfo.getArrayDF().size() > 3 || _dbPlayer.getPosition().equals("后卫")) {
							for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
								ModelSelectedIndex _selected = new ModelSelectedIndex();
								_selected.setGroup(1);
								_selected.setIndex(i);
								arraySelected.add(_selected);
							}
						}
						if (teamInfo.getArrayMF().size() > 2 || _dbPlayer.getPosition().equals("中场")) {
							for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
								ModelSelectedIndex _selected = new ModelSelectedIndex();
								_selected.setGroup(2);
								_selected.setIndex(i);
								arraySelected.add(_selected);
							}
						}
						if (teamInfo.getArrayFW().size() > 1 || _dbPlayer.getPosition().equals("前锋")) {
							for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
								ModelSelectedIndex _selected = new ModelSelectedIndex();
								_selected.setGroup(3);
								_selected.setIndex(i);
								arraySelected.add(_selected);
							}
						}
						updateUI();
						break;
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
		
		// Captain button, which only starters can press. A vice-captain selection trades armbands
		// with the first captain found, searching GK, DF, MF, FW in that order. An existing
		// captain only closes the pick. Anyone else becomes the sole captain among the starters.
		btnSetCaption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean _found;
				ModelPlayerBaseInfo _player = findPlayerByGroup(currentSelectedIndex.getGroup(), currentSelectedIndex.getIndex());
				if (_player.getIsViceCaption() == 1) {
					_found = false;
					for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayGK().get(i);
						if (_p.getIsCaption() == 1) {
							_p.setIsViceCaption(1);
							_p.setIsCaption(0);
							_player.setIsCaption(1);
							_player.setIsViceCaption(0);
							_found = true;
							break;
						}
					}
					// Each row stops the search once a captain is found, so the save goes out once
					// and the method returns.
					if (_found) {
						pickMode = 0;
						// Clearing currentSelectedIndex first makes updateTeamByNetwork copy every
						// list as it is, so only the flags change before the count checks and the
						// send.
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayDF().get(i);
						if (_p.getIsCaption() == 1) {
							_p.setIsViceCaption(1);
							_p.setIsCaption(0);
							_player.setIsCaption(1);
							_player.setIsViceCaption(0);
							_found = true;
							break;
						}
					}
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayMF().get(i);
						if (_p.getIsCaption() == 1) {
							_p.setIsViceCaption(1);
							_p.setIsCaption(0);
							_player.setIsCaption(1);
							_player.setIsViceCaption(0);
							_found = true;
							break;
						}
					}
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayFW().get(i);
						if (_p.getIsCaption() == 1) {
							_p.setIsViceCaption(1);
							_p.setIsCaption(0);
							_player.setIsCaption(1);
							_player.setIsViceCaption(0);
							_found = true;
							break;
						}
					}
					// If no starter holds the captaincy, nothing changes and the toolbar stays
					// open.
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
					}
				} else {
					// The player is already captain, so there is nothing to save and only the pick
					// is closed.
					if (_player.getIsCaption() == 1) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
					} else {
						// Every starter's captain flag is cleared before the selection gets it.
						// The bench flags are not touched.
						for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayGK().get(i);
							_p.setIsCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayDF().get(i);
							_p.setIsCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayMF().get(i);
							_p.setIsCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayFW().get(i);
							_p.setIsCaption(0);
						}
						_player.setIsCaption(1);
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
					}
				}
			}
		});
		
		// Vice-captain button, the mirror of the captain button. A captain selection trades
		// armbands with the first vice-captain found, searching GK, DF, MF, FW in that order.
		// Otherwise the selection becomes the sole vice-captain among the starters.
		btnSetViceCaption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean _found;
				ModelPlayerBaseInfo _player = findPlayerByGroup(currentSelectedIndex.getGroup(), currentSelectedIndex.getIndex());
				if (_player.getIsCaption() == 1) {
					_found = false;
					for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayGK().get(i);
						if (_p.getIsViceCaption() == 1) {
							_p.setIsViceCaption(0);
							_p.setIsCaption(1);
							_player.setIsCaption(0);
							_player.setIsViceCaption(1);
							_found = true;
							break;
						}
					}
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayDF().get(i);
						if (_p.getIsViceCaption() == 1) {
							_p.setIsViceCaption(0);
							_p.setIsCaption(1);
							_player.setIsCaption(0);
							_player.setIsViceCaption(1);
							_found = true;
							break;
						}
					}
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayMF().get(i);
						if (_p.getIsViceCaption() == 1) {
							_p.setIsViceCaption(0);
							_p.setIsCaption(1);
							_player.setIsCaption(0);
							_player.setIsViceCaption(1);
							_found = true;
							break;
						}
					}
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
						return;
					}
					
					for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
						ModelPlayerBaseInfo _p = teamInfo.getArrayFW().get(i);
						if (_p.getIsViceCaption() == 1) {
							_p.setIsViceCaption(0);
							_p.setIsCaption(1);
							_player.setIsCaption(0);
							_player.setIsViceCaption(1);
							_found = true;
							break;
						}
					}
					// If no starter holds the vice-captaincy, nothing changes.
					if (_found) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
					}
				} else {
					if (_player.getIsCaption() == 1) {
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
					} else {
						// Every starter's vice flag is cleared before the selection gets it, which
						// leaves a single vice-captain.
						for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayGK().get(i);
							_p.setIsViceCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayDF().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayDF().get(i);
							_p.setIsViceCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayMF().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayMF().get(i);
							_p.setIsViceCaption(0);
						}
						for (int i = 0; i < teamInfo.getArrayFW().size(); i++) {
							ModelPlayerBaseInfo _p = teamInfo.getArrayFW().get(i);
							_p.setIsViceCaption(0);
						}
						_player.setIsViceCaption(1);
						pickMode = 0;
						currentSelectedIndex = null;
						updateUI();
						updateTeamByNetwork();
					}
				}
			}
		});
		
		// The toolbar is centred horizontally in llParent. Its top margin is the panel's window y
		// minus its top for a starter, or minus its bottom for a bench slot. Example: window y 900
		// and top 120 give a margin of 780.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Rect rect = new Rect();
		panel.getHitRect(rect);
		int []location = new int[2];
		panel.getLocationInWindow(location);
		MyLog.e("statee", location[0] + "_" + location[1]);
		MyLog.e("view wqwqwqwq", panel.getLeft() + "_" + panel.getRight() + "_" + panel.getTop() + "_" + panel.getBottom() + "_" + rect.top + "_" + rect.bottom);
		if (isStarter) {
			param.topMargin = location[1] - panel.getTop();
		} else {
			param.topMargin = location[1] - panel.getBottom();
		}
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toolbar.setLayoutParams(param);
		llParent.addView(toolbar);
	}
	
	/**
	 * Public entry point for loading. It shows the shared dialog and posts the request. The result
	 * arrives through getManageTeamViewSuccess or getManageTeamViewFailed, and each of those
	 * closes the dialog through the handler.
	 */
	public void  getManageTeamViewByNetwork() {
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在获取数据...");
		pdWaitingIndicator.show();
		
		ProtocolManageTeamView _protocol = new ProtocolManageTeamView().setDelegate(this);
		new Network().send(_protocol, Network.POST, false);
	}
	
	@Override
	public void getManageTeamViewSuccess(ModelTeam team) {
		teamInfo = null;
		teamInfo = team;
		
		handler.sendEmptyMessage(0);
	}

	@Override
	public void getManageTeamViewFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	/**
	 * Builds the next line-up from teamInfo and at most one swap, checks its shape, and then
	 * either posts it or reloads. The selection is shifted from 0–4 into 1–5 to match
	 * otherSelectedIndex. Either side that is missing becomes -1, which matches no row, so that
	 * side is copied unchanged. The lists in teamInfo are not replaced. Only the flags on the
	 * shared player objects change.
	 */
	@SuppressWarnings("deprecation")
	void updateTeamByNetwork() {
		int selectedGroup1, selectedIndex1;
		if (currentSelectedIndex == null) {
			selectedGroup1 = -1;
			selectedIndex1 = -1;
		} else {
			selectedGroup1 = currentSelectedIndex.getGroup() + 1;
			selectedIndex1 = currentSelectedIndex.getIndex();
		}
		int selectedGroup2, selectedIndex2;
		if (otherSelectedIndex == null) {
			selectedGroup2 = -1;
			selectedIndex2 = -1;
		} else {
			selectedGroup2 = otherSelectedIndex.getGroup();
			selectedIndex2 = otherSelectedIndex.getIndex();
			// The swap target serves this one update; a captain change afterwards has none.
			otherSelectedIndex = null;
		}
		
		// GK row (code 1). When the selection is a goalkeeper, its slot takes the partner from
		// whichever row the target names.
		ArrayList<ModelPlayerBaseInfo> arrayNewGK = new ArrayList<ModelPlayerBaseInfo>();
		for (int i = 0; i < teamInfo.getArrayGK().size(); i++) {
			if (selectedGroup1 == 1) {
				if (selectedIndex1 == i) {
					ModelPlayerBaseInfo player1 = teamInfo.getArrayGK().get(selectedIndex1);
					// Only a bench partner (code 5) takes over the armband. A partner from another
					// starter row is added as it is.
					switch (selectedGroup2) {
					case 1:
						arrayNewGK.add(teamInfo.getArrayGK().get(selectedIndex2));
						break;
					case 2:
						arrayNewGK.add(teamInfo.getArrayDF().get(selectedIndex2));
						break;
					case 3:
						arrayNewGK.add(teamInfo.getArrayMF().get(selectedIndex2));
						break;
					case 4:
						arrayNewGK.add(teamInfo.getArrayFW().get(selectedIndex2));
						break;
					case 5:
						ModelPlayerBaseInfo player2 = teamInfo.getArraySUB().get(selectedIndex2);
						if (player1.getIsCaption() == 1) {
							player2.setIsCaption(1);
							player1.setIsCaption(0);
						} else if (player1.getIsViceCaption() == 1) {
							player2.setIsViceCaption(1);
							player1.setIsViceCaption(0);
						}
						arrayNewGK.add(player2);
						break;
					}
				}
			} else {
				// When the target is in this row, its slot takes the bench entry at the
				// selection's index, and the target's armband passes to that player.
				if (selectedGroup2 == 1) {
					if (selectedIndex2 == i) {
						ModelPlayerBaseInfo player2 = teamInfo.getArrayGK().get(selectedIndex2);
						ModelPlayerBaseInfo player1 = teamInfo.getArraySUB().get(selectedIndex1);
						if (player2.getIsCaption() == 1) {
							player1.setIsCaption(1);
							player2.setIsCaption(0);
						} else if (player2.getIsViceCaption() == 1) {
							player1.setIsViceCaption(1);
							player2.setIsViceCaption(0);
						}
						arrayNewGK.add(player1);
					} else {
						arrayNewGK.add(teamInfo.getArrayGK().get(i));
					}
				} else {
					arrayNewGK.add(teamInfo.getArrayGK().get(i));
				}
			}
		}
		
		// Same swap rule for the DF row (code 2). Slots not involved in the swap are copied in
		// order.
		ArrayList<ModelPlayerBaseInfo> arrayNewDF = new ArrayList<ModelPlayerBaseInfo>();
		for (int i = 0; i < teamInfo.getArrayDF().size(); i++) { 
			if (selectedGroup1 == 2) {
				if (selectedIndex1 == i) {
					ModelPlayerBaseInfo player1 = teamInfo.getArrayDF().get(selectedIndex1);
					switch (selectedGroup2) {
					case 1:
						arrayNewDF.add(teamInfo.getArrayGK().get(selectedIndex2));
						break;
					case 2:
						arrayNewDF.add(teamInfo.getArrayDF().get(selectedIndex2));
						break;
					case 3:
						arrayNewDF.add(teamInfo.getArrayMF().get(selectedIndex2));
						break;
					case 4:
						arrayNewDF.add(teamInfo.getArrayFW().get(selectedIndex2));
						break;
					case 5:
						ModelPlayerBaseInfo player2 = teamInfo.getArraySUB().get(selectedIndex2);
						if (player1.getIsCaption() == 1) {
							player2.setIsCaption(1);
							player1.setIsCaption(0);
						} else if (player1.getIsViceCaption() == 1) {
							player2.setIsViceCaption(1);
							player1.setIsViceCaption(0);
						}
						arrayNewDF.add(player2);
						break;
					}
				} else {
					arrayNewDF.add(teamInfo.getArrayDF().get(i));
				}
			} else {
				if (selectedGroup2 == 2) {
					if (selectedIndex2 == i) {
						ModelPlayerBaseInfo player2 = teamInfo.getArrayDF().get(selectedIndex2);
						ModelPlayerBaseInfo player1 = teamInfo.getArraySUB().get(selectedIndex1);
						if (player2.getIsCaption() == 1) {
							player1.setIsCaption(1);
							player2.setIsCaption(0);
						} else if (player2.getIsViceCaption() == 1) {
							player1.setIsViceCaption(1);
							player2.setIsViceCaption(0);
						}
						arrayNewDF.add(player1);
					} else {
						arrayNewDF.add(teamInfo.getArrayDF().get(i));
					}
				} else {
					arrayNewDF.add(teamInfo.getArrayDF().get(i));
				}
			}
		}
		
		// Same swap rule for the MF row (code 3).
		ArrayList<ModelPlayerBaseInfo> arrayNewMF = new ArrayList<ModelPlayerBaseInfo>();
		for (int i = 0; i < teamInfo.getArrayMF().size(); i++) { 
			if (selectedGroup1 == 3) {
				if (selectedIndex1 == i) { 
					ModelPlayerBaseInfo player1 = teamInfo.getArrayMF().get(selectedIndex1);
					switch (selectedGroup2) {
					case 1:
						arrayNewMF.add(teamInfo.getArrayGK().get(selectedIndex2));
						break;
					case 2:
						arrayNewMF.add(teamInfo.getArrayDF().get(selectedIndex2));
						break;
					case 3:
						arrayNewMF.add(teamInfo.getArrayMF().get(selectedIndex2));
						break;
					case 4:
						arrayNewMF.add(teamInfo.getArrayFW().get(selectedIndex2));
						break;
					case 5:
						ModelPlayerBaseInfo player2 = teamInfo.getArraySUB().get(selectedIndex2);
						if (player1.getIsCaption() == 1) {
							player2.setIsCaption(1);
							player1.setIsCaption(0);
						} else if (player1.getIsViceCaption() == 1) {
							player2.setIsViceCaption(1);
							player1.setIsViceCaption(0);
						}
						arrayNewMF.add(player2);
						break;
					}
				} else {
					arrayNewMF.add(teamInfo.getArrayMF().get(i));
				}
			} else {
				if (selectedGroup2 == 3) {
					if (selectedIndex2 == i) {
						ModelPlayerBaseInfo player2 = teamInfo.getArrayMF().get(selectedIndex2);
						ModelPlayerBaseInfo player1 = teamInfo.getArraySUB().get(selectedIndex1);
						if (player2.getIsCaption() == 1) {
							player1.setIsCaption(1);
							player2.setIsCaption(0);
						} else if (player2.getIsViceCaption() == 1) {
							player1.setIsViceCaption(1);
							player2.setIsViceCaption(0);
						}
						arrayNewMF.add(player1);
					} else {
						arrayNewMF.add(teamInfo.getArrayMF().get(i));
					}
				} else {
					arrayNewMF.add(teamInfo.getArrayMF().get(i));
				}
			}
		}
		
		// Same swap rule for the FW row (code 4).
		ArrayList<ModelPlayerBaseInfo> arrayNewFW = new ArrayList<ModelPlayerBaseInfo>();
		for (int i = 0; i < teamInfo.getArrayFW().size(); i++) { 
			if (selectedGroup1 == 4) {
				if (selectedIndex1 == i) {
					ModelPlayerBaseInfo player1 = teamInfo.getArrayFW().get(selectedIndex1);
					switch (selectedGroup2) {
					case 1:
						arrayNewFW.add(teamInfo.getArrayGK().get(selectedIndex2));
						break;
					case 2:
						arrayNewFW.add(teamInfo.getArrayDF().get(selectedIndex2));
						break;
					case 3:
						arrayNewFW.add(teamInfo.getArrayMF().get(selectedIndex2));
						break;
					case 4:
						arrayNewFW.add(teamInfo.getArrayFW().get(selectedIndex2));
						break;
					case 5:
						ModelPlayerBaseInfo player2 = teamInfo.getArraySUB().get(selectedIndex2);
						if (player1.getIsCaption() == 1) {
							player2.setIsCaption(1);
							player1.setIsCaption(0);
						} else if (player1.getIsViceCaption() == 1) {
							player2.setIsViceCaption(1);
							player1.setIsViceCaption(0);
						}
						arrayNewFW.add(player2);
						break;
					}
				} else {
					arrayNewFW.add(teamInfo.getArrayFW().get(i));
				}
			} else {
				if (selectedGroup2 == 4) {
					if (selectedIndex2 == i) {
						ModelPlayerBaseInfo player2 = teamInfo.getArrayFW().get(selectedIndex2);
						ModelPlayerBaseInfo player1 = teamInfo.getArraySUB().get(selectedIndex1);
						if (player2.getIsCaption() == 1) {
							player1.setIsCaption(1);
							player2.setIsCaption(0);
						} else if (player2.getIsViceCaption() == 1) {
							player1.setIsViceCaption(1);
							player2.setIsViceCaption(0);
						}
						arrayNewFW.add(player1);
					} else {
						arrayNewFW.add(teamInfo.getArrayFW().get(i));
					}
				} else {
					arrayNewFW.add(teamInfo.getArrayFW().get(i));
				}
			}
		}
		
		ArrayList<ModelPlayerBaseInfo> arrayNewSUB = new ArrayList<ModelPlayerBaseInfo>();
		// A swap between two bench slots only reorders the bench, and is checked and sent like any
		// other swap. Example: slots 1 and 3 give the order 0, 3, 2, 1.
		if (selectedGroup1 == 5 && selectedGroup2 == 5) {
			for (int i = 0; i < teamInfo.getArraySUB().size(); i++) {
				if (i == selectedIndex1) {
					arrayNewSUB.add(teamInfo.getArraySUB().get(selectedIndex2));
				} else if (i == selectedIndex2){
					arrayNewSUB.add(teamInfo.getArraySUB().get(selectedIndex1));
				} else {
					arrayNewSUB.add(teamInfo.getArraySUB().get(i));
				}
			}
		} else {
			// Otherwise the bench slot named by either side takes the player from the other side,
			// with both armbands cleared, so no bench entry keeps a flag.
			for (int i = 0; i < teamInfo.getArraySUB().size(); i++) {
				if (selectedGroup1 == 5) {
					if (selectedIndex1 == i) {
						switch (selectedGroup2) {
						case 1:
							ModelPlayerBaseInfo player1 = teamInfo.getArrayGK().get(selectedIndex2);
							player1.setIsCaption(0);
							player1.setIsViceCaption(0);
							arrayNewSUB.add(player1);
							break;
						case 2:
							ModelPlayerBaseInfo player2 = teamInfo.getArrayDF().get(selectedIndex2);
							player2.setIsCaption(0);
							player2.setIsViceCaption(0);
							arrayNewSUB.add(player2);
							break;
						case 3:
							ModelPlayerBaseInfo player3 = teamInfo.getArrayMF().get(selectedIndex2);
							player3.setIsCaption(0);
							player3.setIsViceCaption(0);
							arrayNewSUB.add(player3);
							break;
						case 4:
							ModelPlayerBaseInfo player4 = teamInfo.getArrayFW().get(selectedIndex2);
							player4.setIsCaption(0);
							player4.setIsViceCaption(0);
							arrayNewSUB.add(player4);
							break;
						case 5:
							ModelPlayerBaseInfo player5 = teamInfo.getArraySUB().get(selectedIndex2);
							player5.setIsCaption(0);
							player5.setIsViceCaption(0);
							arrayNewSUB.add(player5);
							break;
						}
					} else {
						arrayNewSUB.add(teamInfo.getArraySUB().get(i));
					}
				} else {
					if (selectedGroup2 == 5) {
						if (selectedIndex2 == i) {
							switch (selectedGroup1) {
							case 1:
								ModelPlayerBaseInfo player1 = teamInfo.getArrayGK().get(selectedIndex1);
								player1.setIsCaption(0);
								player1.setIsViceCaption(0);
								arrayNewSUB.add(player1);
								break;
							case 2:
								ModelPlayerBaseInfo player2 = teamInfo.getArrayDF().get(selectedIndex1);
								player2.setIsCaption(0);
								player2.setIsViceCaption(0);
								arrayNewSUB.add(player2);
								break;
							case 3:
								ModelPlayerBaseInfo player3 = teamInfo.getArrayMF().get(selectedIndex1);
								player3.setIsCaption(0);
								player3.setIsViceCaption(0);
								arrayNewSUB.add(player3);
								break;
							case 4:
								ModelPlayerBaseInfo player4 = teamInfo.getArrayFW().get(selectedIndex1);
								player4.setIsCaption(0);
								player4.setIsViceCaption(0);
								arrayNewSUB.add(player4);
								break;
							case 5:
								ModelPlayerBaseInfo player5 = teamInfo.getArraySUB().get(selectedIndex1);
								player5.setIsCaption(0);
								player5.setIsViceCaption(0);
								arrayNewSUB.add(player5);
								break;
							}
						} else {
							arrayNewSUB.add(teamInfo.getArraySUB().get(i));
						}
					} else {
						arrayNewSUB.add(teamInfo.getArraySUB().get(i));
					}
				}
			}
		}
		// Positions come from each player's stored record, not from the row the player sits in,
		// and positions other than the four are not counted. Example: 1 goalkeeper, 4 defenders, 4
		// midfielders and 2 forwards pass every check.
		int _gkCount = 0;
		int _dfCount = 0;
		int _mfCount = 0;
		int _fwCount = 0;
		for (int i = 0; i < arrayNewGK.size(); i++) {
			ModelPlayerBaseInfo player = arrayNewGK.get(i);
			ModelPlayer playerInfo = new ModelPlayer(); 
			playerInfo.readFromDB(player.getStrId());
			if (playerInfo.getPosition().equals("门将")) {
				_gkCount++;
			} else if (playerInfo.getPosition().equals("后卫")) {
				_dfCount++;
			} else if (playerInfo.getPosition().equals("中场")) {
				_mfCount++;
			} else if (playerInfo.getPosition().equals("前锋")) {
				_fwCount++;
			}
		}
		for (int i = 0; i < arrayNewDF.size(); i++) {
			ModelPlayerBaseInfo player = arrayNewDF.get(i);
			ModelPlayer playerInfo = new ModelPlayer(); 
			playerInfo.readFromDB(player.getStrId());
			MyLog.e("df", player.getStrId());
			if (playerInfo.getPosition().equals("门将")) {
				_gkCount++;
			} else if (playerInfo.getPosition().equals("后卫")) {
				_dfCount++;
			} else if (playerInfo.getPosition().equals("中场")) {
				_mfCount++;
			} else if (playerInfo.getPosition().equals("前锋")) {
				_fwCount++;
			}
		}
		for (int i = 0; i < arrayNewMF.size(); i++) {
			ModelPlayerBaseInfo player = arrayNewMF.get(i);
			ModelPlayer playerInfo = new ModelPlayer(); 
			playerInfo.readFromDB(player.getStrId());
			if (playerInfo.getPosition().equals("门将")) {
				_gkCount++;
			} else if (playerInfo.getPosition().equals("后卫")) {
				_dfCount++;
			} else if (playerInfo.getPosition().equals("中场")) {
				_mfCount++;
			} else if (playerInfo.getPosition().equals("前锋")) {
				_fwCount++;
			}
		}
		for (int i = 0; i < arrayNewFW.size(); i++) {
			ModelPlayerBaseInfo player = arrayNewFW.get(i);
			ModelPlayer playerInfo = new ModelPlayer(); 
			playerInfo.readFromDB(player.getStrId());
			if (playerInfo.getPosition().equals("门将")) {
				_gkCount++;
			} else if (playerInfo.getPosition().equals("后卫")) {
				_dfCount++;
			} else if (playerInfo.getPosition().equals("中场")) {
				_mfCount++;
			} else if (playerInfo.getPosition().equals("前锋")) {
				_fwCount++;
			}
		}
		// Accepted ranges: GK 1, DF 3–5, MF 2–5, FW 1–3. The first failing line shows an
		// alert, nothing is sent, and the stored line-up is fetched again: the armbands have
		// already moved in memory above.
		if (_gkCount > 1 || _gkCount <= 0) {
			new AlertDialog.Builder(context).setTitle("错误").setMessage("主力门将只能有1人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
		} else if (_dfCount > 5 || _dfCount < 3) {
			new AlertDialog.Builder(context).setTitle("错误").setMessage("主力后卫不能超过5人或少于3人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
		} else if (_mfCount > 5 || _mfCount < 2) {
			new AlertDialog.Builder(context).setTitle("错误").setMessage("主力中场不能超过5人或少于2人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
		} else if (_fwCount > 3 || _fwCount < 1) {
			new AlertDialog.Builder(context).setTitle("错误").setMessage("主力前锋不能超过3人或少于1人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).show();
		} else {
			// All four counts are in range, so the new lists go out with the transfer game week.
			// The handler's case 5 or 6 closes this dialog.
			pdWaitingIndicator.setTitle("提示");
			pdWaitingIndicator.setMessage("正在调整阵容...");
			pdWaitingIndicator.show();
			
			ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
			
			ProtocolUpdateTeamView _protocol = new ProtocolUpdateTeamView().setDelegate(this);
			_protocol.setArrayGK(arrayNewGK);
			_protocol.setArrayDF(arrayNewDF);
			_protocol.setArrayMF(arrayNewMF);
			_protocol.setArrayFW(arrayNewFW);
			_protocol.setArraySUB(arrayNewSUB);
			_protocol.setGameWeek(Integer.valueOf(_gameWeek.getGameWeekForTransfer()));
			new Network().send(_protocol, Network.POST, false);
			// Returning here skips the reload below, which runs only after a failed count check.
			return;
		}
		getManageTeamViewByNetwork();
	}
	@Override
	public void updateTeamViewSuccess() {
		MyLog.e("update team view", "success");
		handler.sendEmptyMessage(5);
	}
	@Override
	public void updateTeamViewFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
}

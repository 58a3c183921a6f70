/*
 * Shows the team held by Tools.getNewCreateTeam() for review, with its name, bank and players
 * grouped by position, and on OK posts it to the server through ProtocolCreateTeam. onCreate must
 * load newTeam before findView, because findView reads it for the labels and the adapter. The
 * protocol reports back through createTeamSuccess or createTeamFailed, and these only post codes
 * to handler. handler is built as a field on the thread that creates the activity, so the progress
 * dialog, error dialog and navigation all run there. On success the app returns to MainActivity;
 * on failure an alert shows the server's message.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;
import com.norlavo.protocols.ProtocolCreateTeam;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

public class ActivityCreateTeamReview extends Activity implements ProtocolCreateTeam.ProtocolCreateTeamDelegate{
	TextView tvTeamName;
	ExpandableListView elvTeam;
	Button btnOK;
	TextView tvBank;
	ModelTransferTeam newTeam;
	private ProgressDialog pdWaitingIndicator;
	
	/**
	 * Code 0 means the team was created: close the progress dialog and leave for MainActivity.
	 * Code 1 means it failed, and obj carries the error text for the alert. Any other code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message _msg) {
			switch (_msg.what) {
			case 0:
				pdWaitingIndicator.cancel();
				gotoCheckPointsActivity();
				break;
			case 1:
				pdWaitingIndicator.cancel();
				String _error = (String) _msg.obj;
				new AlertDialog.Builder(ActivityCreateTeamReview.this)
						.setTitle("错误")
						.setMessage(_error)
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									// The listener is empty, so the button only closes the dialog
									// and the user stays on this screen to try OK again.
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	 
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	void gotoCheckPointsActivity() {
		Intent _intent = new Intent().setClass(this, MainActivity.class);
		// CLEAR_TOP removes every activity above an existing MainActivity in the task, so earlier
		// team-creation screens go too; finish() closes this one either way.
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(_intent);
		finish();
	}
	
	void findView() {
		tvTeamName = (TextView)findViewById(R.id.tv_team_name);
		elvTeam = (ExpandableListView)findViewById(R.id.elv_team);
		btnOK = (Button)findViewById(R.id.btn_ok);
		tvBank = (TextView)findViewById(R.id.tv_bank);
		tvTeamName.setText(newTeam.getTeamName());
		tvBank.setText(newTeam.getBank());
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createTeamByNetwork();
			}
		});
		
		// Groups 0 to 3 are expanded and the indicator is removed, so the whole squad is always
		// visible. These indices must stay within getGroupCount(), which is 4.
		adapter = new AdapterTeam();
		elvTeam.setAdapter(adapter);
		elvTeam.setGroupIndicator(null);
		adapter.notifyDataSetChanged();
		elvTeam.expandGroup(0);
		elvTeam.expandGroup(1);
		elvTeam.expandGroup(2);
		elvTeam.expandGroup(3);
				
		// createTeamByNetwork and handler both use this dialog, so it must exist before OK can be
		// pressed.
		pdWaitingIndicator = new ProgressDialog(this);
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team_review);
		newTeam = Tools.getNewCreateTeam();
		findView();
	}
	 
	void createTeamByNetwork() {
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在创建球队...");
		pdWaitingIndicator.show();
		
		// No result is used here; the outcome only arrives through the delegate callbacks set
		// above.
		ProtocolCreateTeam _protocol = new ProtocolCreateTeam().setDelegate(this);
		_protocol.setNewTeam(newTeam);
		new Network().send(_protocol, Network.POST, false);
	}


	/**
	 * Posts to handler instead of touching views directly, so the UI work runs on the handler's
	 * thread.
	 */
	public void createTeamSuccess() {
		FlurryAgent.logEvent("CreateTeamSucceeded");
		handler.sendEmptyMessage(0);
	}

	public void createTeamFailed(String errorMessage) {
		FlurryAgent.logEvent("CreateTeamFailed");
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	/**
	 * Rows are addressed only by their group and child positions: getChild and getGroup return
	 * null, and every id is 0, which is why hasStableIds is false. The four groups have 2, 5, 5
	 * and 3 rows, 15 players in all.
	 */
	class AdapterTeam extends BaseExpandableListAdapter {
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a recycled row keeps its TextViews in its tag, so
			// findViewById runs only when a row is first inflated.
			CellHolder _cellHolder = null;
			if (convertView == null) {
				_cellHolder = new CellHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.cell_team_member, null);
				_cellHolder.tvPlayerName = (TextView) convertView
						.findViewById(R.id.tv_player_name);
				_cellHolder.tvClubName = (TextView) convertView
						.findViewById(R.id.tv_club);
				convertView.setTag(_cellHolder);
			} else {
				_cellHolder = (CellHolder) convertView.getTag();
			}
			ModelTransferPlayerInfo _player = null;
			// Maps the position to a getter. For example, group 1, child 2 resolves to getDf3().
			// The child ranges must match getChildrenCount, or _player stays null for rows outside
			// them.
			switch (groupPosition) {
			case 0:// gk
				switch (childPosition) {
				case 0:
					_player = newTeam.getGk1();
					break;
				case 1:
					_player = newTeam.getGk2();
					break;
				}
				break;
			case 1:// df
				switch (childPosition) {
				case 0:
					_player = newTeam.getDf1();
					break;
				case 1:
					_player = newTeam.getDf2();
					break;
				case 2:
					_player = newTeam.getDf3();
					break;
				case 3:
					_player = newTeam.getDf4();
					break;
				case 4:
					_player = newTeam.getDf5();
					break;
				}
				break;
			case 2:// mf
				switch (childPosition) {
				case 0:
					_player = newTeam.getMf1();
					break;
				case 1:
					_player = newTeam.getMf2();
					break;
				case 2:
					_player = newTeam.getMf3();
					break;
				case 3:
					_player = newTeam.getMf4();
					break;
				case 4:
					_player = newTeam.getMf5();
					break;
				}
				break;
			case 3:// FW
				switch (childPosition) {
				case 0:
					_player = newTeam.getFw1();
					break;
				case 1:
					_player = newTeam.getFw2();
					break;
				case 2:
					_player = newTeam.getFw3();
					break;
				}
				break;
			}
			_cellHolder.tvPlayerName.setText(_player.getName());
			// The club name is read from the database by club id each time a row is bound; nothing
			// is cached between binds.
			ModelClub _club = new ModelClub();
			_club.readFromDB(_player.getClubId());
			_cellHolder.tvClubName.setText(_club.getName());
			return convertView;
		}

		/**
		 * These counts limit the child positions that getChildView is asked for. Lowering
		 * defenders to 4, for example, would stop getDf5() from ever being shown.
		 */
		public int getChildrenCount(int groupPosition) {
			switch(groupPosition) {
			case 0:// gk
				return 2;
			case 1:// df
				return 5;
			case 2://mf
				return 5;
			case 3://fw
				return 3;
			}
			return 0;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public int getGroupCount() {
			return 4;
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group headers reuse their views in the same way, and take their label only from the
			// group position.
			SectionHolder _sectionHolder = null;
			if (convertView == null) {
				_sectionHolder = new SectionHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.section_team, null);
				_sectionHolder.tvPosition = (TextView) convertView
						.findViewById(R.id.tv_position);
				convertView.setTag(_sectionHolder);
			} else {
				_sectionHolder = (SectionHolder) convertView.getTag();
			}
			switch (groupPosition) {
			case 0:// gk
				_sectionHolder.tvPosition.setText("门将");
				break;
			case 1:// df
				_sectionHolder.tvPosition.setText("后卫");
				break;
			case 2:// mf
				_sectionHolder.tvPosition.setText("中场");
				break;
			case 3:// FW
				_sectionHolder.tvPosition.setText("前锋");
				break;
			}
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class SectionHolder {
			TextView tvPosition;
		}

		class CellHolder {
			TextView tvPlayerName;
			TextView tvClubName;
		}
	}

	AdapterTeam adapter;
}

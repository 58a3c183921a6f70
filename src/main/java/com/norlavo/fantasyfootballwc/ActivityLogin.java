/*
 * Login screen that also runs the startup download sequence. onCreate loads the saved config and
 * credentials, registers the database tables, and then either logs in at once with the stored
 * email and password or shows the form. Each network step reports through a delegate callback, and
 * the callback only posts a code to handler, which starts the next request. After login the chain
 * is player info (only when Tools.getIsPlayerAvail() is 0), then clubs, game week, fixtures, and
 * finally MainActivity or team creation depending on hasATeam. Any failure posts code 1, which
 * brings back the form and shows the error.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.protocols.ProtocolGetClubs;
import com.norlavo.protocols.ProtocolGetFixture;
import com.norlavo.protocols.ProtocolGetGameWeekInfo;
import com.norlavo.protocols.ProtocolGetPlayerInfo;
import com.norlavo.protocols.ProtocolLogin;
import com.norlavo.tools.AppContants;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import database.DAOHelper;
import database.DBClub;
import database.DBPlayer;

public class ActivityLogin extends Activity implements ProtocolLogin.ProtocolLoginDelegate, ProtocolGetPlayerInfo.ProtocolGetPlayerInfoDelegate, ProtocolGetClubs.ProtocolGetClubsDelegate, ProtocolGetGameWeekInfo.ProtocolGetGameWeekInfoDelegate, ProtocolGetFixture.ProtocolGetFixtureDelegate{
	EditText etEmail;
	EditText etPassword;
	ImageButton ibLogin;
	ImageButton ibRegister;
	TextView tvLoading;
	ImageView ivLoading;
	View vLoginPanel;
	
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
	
	/**
	 * go to team name page to create a new team
	 */
	void gotoCreateTeamActivity() {
		// The form is restored and the spinner stopped before leaving, because this activity is
		// not finished and is shown again when the user comes back.
		vLoginPanel.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.INVISIBLE);
		ivLoading.setVisibility(View.INVISIBLE);
		ivLoading.setAnimation(null);
		Intent _intent = new Intent().setClass(this, ActivityTeamName.class);
		startActivity(_intent);
	}
	
	void gotoMainActivity() {
		Intent _intent = new Intent().setClass(this, MainActivity.class);
		startActivity(_intent);
		// Unlike team creation and registration, this finishes the login screen, so Back from
		// MainActivity does not return here.
		finish();
	}
	
	void initDB() {
		// createInstance must come before getInstance. If getInstance returns null, no tables are
		// registered.
		DAOHelper.createInstance(this.getApplicationContext(), AppContants.DB_NAME, AppContants.DB_VERSION);
		DAOHelper _dbHelper = DAOHelper.getInstance();
		if (_dbHelper != null) {
			_dbHelper.addDBTable("DBPlayer", new DBPlayer());
			_dbHelper.addDBTable("DBClub", new DBClub());
		}
	}
	
	boolean isTablePlayerExisted() {
		// Looks the table up by the key "DBPlayer", which initDB registers, so this works only
		// after initDB has run.
		return DAOHelper.getInstance().getTable("DBPlayer").isTableExisted("tb_player");
	}
	
	void gotoRegisterActivity() {
		vLoginPanel.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.INVISIBLE);
		ivLoading.setVisibility(View.INVISIBLE);
		ivLoading.setAnimation(null);
		Intent _intent = new Intent().setClass(this, ActivityRegister.class);
		startActivity(_intent);
	}
	
	void hidePanel() {
		vLoginPanel.setVisibility(View.INVISIBLE);
		tvLoading.setVisibility(View.VISIBLE);
		ivLoading.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		ivLoading.setAnimation(animation);
	}
	
	void findView() {
		vLoginPanel = findViewById(R.id.relativeLayout1);
		etEmail = (EditText)findViewById(R.id.et_email);
		etPassword = (EditText)findViewById(R.id.et_password);
		ibLogin = (ImageButton)findViewById(R.id.ib_login);
		ibLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePanel();
				loginByNetwork();
			}
		});
		ibRegister = (ImageButton)findViewById(R.id.ib_register);
		ibRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoRegisterActivity();
			}
		});
		tvLoading = (TextView)findViewById(R.id.tv_loading_text);
		ivLoading = (ImageView)findViewById(R.id.iv_loading);
		tvLoading.setVisibility(View.INVISIBLE);
		ivLoading.setVisibility(View.INVISIBLE);
	}
	
	void updateUI() {
		String _email = UserInfo.getInstance().getEmail();
		String _password = UserInfo.getInstance().getPassword();
		// Auto-login happens only when both stored values are non-empty. For example, a stored
		// email with a cleared password shows the form instead. The fields are filled first
		// because loginByNetwork reads from them, not from UserInfo.
		if (_email != null && _email.length() > 0 && _password != null && _password.length() > 0) {
			vLoginPanel.setVisibility(View.INVISIBLE);
			tvLoading.setVisibility(View.VISIBLE);
			ivLoading.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
			etEmail.setText(_email);
			etPassword.setText(_password);
			ivLoading.setAnimation(animation);
			loginByNetwork();
		} else {
			vLoginPanel.setVisibility(View.VISIBLE);
			tvLoading.setVisibility(View.INVISIBLE);
			ivLoading.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Stored credentials must be loaded before updateUI reads them, and findView must run
		// before updateUI uses the views.
		Tools.loadConfigFromFile(this);
		UserInfo.getInstance().loadFromFile(this);
		Tools.getUDID(this);
		initDB();
		findView();
		updateUI();
	}
	
	void loginByNetwork() {
		// Sends whatever is in the fields, whether the user typed it or updateUI filled it from
		// storage.
		String _email = etEmail.getText().toString();
		String _password = etPassword.getText().toString();
		tvLoading.setText("正在登录");
		ProtocolLogin _protocol = new ProtocolLogin().setDelegate(this);
		_protocol.setEmail(_email);
		_protocol.setPassword(_password);
		_protocol.setContext(this);
		new Network().send(_protocol, Network.POST, false);
	}

	/**
	 * Set by loginSuccess and read only at code 8, after every download has finished.
	 */
	boolean hasATeam;
	
	public void loginSuccess(boolean hasTeam) {
		hasATeam = hasTeam;
		handler.sendEmptyMessage(0);
	}

	public void loginFailed(String errorMessage) {
		UserInfo.getInstance().setPassword(null);
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	/**
	 * Codes are 0 for login done, 1 for any failure, 2 for players done, 4 for clubs done, 6 for
	 * game week done and 8 for fixtures done. On a first run, with the player flag at 0, the order
	 * is 0→players→2→clubs→4→game week→6→fixtures→8. When the flag is 1, code 0 goes straight to
	 * game week, so players and clubs are skipped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message _msg) {
			switch (_msg.what) {
			case 0:
				if (Tools.getIsPlayerAvail() == 0) {
					getPlayerByNetwork();
				} else {
					getGameWeekInfoByNetwork();
				}
				break;
			case 1:
				// updateUI reads the stored credentials. The password is cleared after any failure,
				// so the form is shown again instead of a new login.
				UserInfo.getInstance().setPassword(null);
				updateUI();
				// updateUI, now seeing no password, has already hidden the loading views; this
				// also detaches the rotate animation.
				ivLoading.setAnimation(null);
				String _error = (String) _msg.obj;
				new AlertDialog.Builder(ActivityLogin.this)
						.setTitle("错误")
						.setMessage(_error)
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
				break;
			case 2:
				getClubByNetwork();
				break;
			case 4:
				getGameWeekInfoByNetwork();
				break;
			case 6:
				getFixtureByNetwork();
				break;
			case 8:
				// Users who already own a team go to the main screen; others are sent to create
				// one.
				if (hasATeam) {
					gotoMainActivity();
				} else {
					gotoCreateTeamActivity();
				}
				break;
			}
		};
	};

	public void getPlayerInfoSuccess() {
		// Setting the flag makes handler code 0 skip the player and club downloads on later
		// logins. The config is saved right after the flag is set.
		Tools.setIsPlayerAvail(1);
		Tools.saveConfigToFile(this);
		MyLog.e("Login Activity", "get player info success");
		handler.sendEmptyMessage(2);
	}

	/**
	 * All four failure callbacks funnel into code 1 with the server's message as obj, so every
	 * step fails the same way.
	 */
	public void getPlayerInfoFailed(String errorMessage) {
		MyLog.e("Login Activity", "get player info failed");
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	/**
	 * get player info by network
	 */
	void getPlayerByNetwork() {
		// Each request first updates the loading label, so the user can see which step of the
		// chain is running.
		tvLoading.setText("正在获取球员信息");
		ProtocolGetPlayerInfo _protocol = new ProtocolGetPlayerInfo().setDelegate(this);
		new Network().send(_protocol, Network.POST, false);
	}
	
	public void getClubsSuccess() {
		handler.sendEmptyMessage(4);
	}

	public void getClubsFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	public void getClubByNetwork() {
		tvLoading.setText("正在获取俱乐部信息");
		// Reached only through code 2, so clubs are fetched only right after player info succeeds.
		ProtocolGetClubs _protocol = new ProtocolGetClubs().setDelegate(this);
		new Network().send(_protocol, Network.POST, false);
	}

	public void getGameWeekInfoSuccess() {
		handler.sendEmptyMessage(6);
	}

	public void getGameWeekInfoFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	public void getGameWeekInfoByNetwork() {
		tvLoading.setText("正在比赛周信息");
		ProtocolGetGameWeekInfo _protocol = new ProtocolGetGameWeekInfo().setDelegate(this);
		new Network().send(_protocol, Network.POST, false);
	}

	public void getFixtureSuccess() {
		// Code 8 is the last step of the chain and triggers navigation away from this screen.
		handler.sendEmptyMessage(8);
	}

	public void getFixtureFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
	
	public void getFixtureByNetwork() {
		tvLoading.setText("正在获取赛程信息");
		ProtocolGetFixture _protocol = new ProtocolGetFixture().setDelegate(this);
		new Network().send(_protocol, Network.POST, false);
	}
}

/*
 * Collects the sign-up form, checks whether the username and email are available when those fields
 * lose focus, and on submit checks every field before it sends a registration request. Province,
 * favourite club and security question are each picked in a separate activity that stores the
 * choice through Tools. onResume reads those choices back into the labels, and registerByNetwork
 * sends them. Network callbacks post messages to handler, which shows the dialogs and toasts and
 * clears fields. A successful registration starts a chain of requests (player info when Tools
 * reports no player yet, then clubs, game week and fixture), where each success posts the next
 * step and the last one opens the team-name screen. Any failure in the chain shows an alert and
 * stops it.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelChallenge;
import com.norlavo.protocols.ProtocolChallenge;
import com.norlavo.protocols.ProtocolCheckEmailAvail;
import com.norlavo.protocols.ProtocolCheckUsernameAvail;
import com.norlavo.protocols.ProtocolGetClubs;
import com.norlavo.protocols.ProtocolGetFixture;
import com.norlavo.protocols.ProtocolGetGameWeekInfo;
import com.norlavo.protocols.ProtocolGetPlayerInfo;
import com.norlavo.protocols.ProtocolRegister;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ActivityRegister extends Activity implements 
ProtocolChallenge.ProtocolChallengeDelegate, ProtocolRegister.ProtocolRegisterDelegate, ProtocolGetPlayerInfo.ProtocolGetPlayerInfoDelegate, 
ProtocolGetClubs.ProtocolGetClubsDelegate, ProtocolGetGameWeekInfo.ProtocolGetGameWeekInfoDelegate, 
ProtocolGetFixture.ProtocolGetFixtureDelegate, ProtocolCheckUsernameAvail.ProtocolCheckUsernameAvailDelegate, ProtocolCheckEmailAvail.ProtocolCheckEmailAvailDelegate
{

	/**
	 * A new dialog is created for each submission that passes the checks. Both registerSuccess and
	 * registerFailed dismiss it, so both rely on registerByNetwork having reached the request.
	 */
	private ProgressDialog loadingDialog;
	
	TextView tvQuestion, tvSafeQuestion, tvFavoriteClub, tvProvince;
	EditText etFirstName, etLastName, etUserName, etEmail, etPassword, etAnswer;
	ImageButton ibRegister;
	
	int provinceId;
	int favoriteClubId;
	int cursSafeQuestionIndex = 0;
	/**
	 * Holds the security questions from the last successful challenge request and is null until
	 * then. updateUI uses it only as a sign that the list has arrived.
	 */
	ArrayList<ModelChallenge> arrayChallenge;
	
	@Override
	protected void onStart() {
	 super.onStart();
	 // Each screen opens a Flurry session in onStart and ends it in onStop, so a session covers
	 // the time the screen is visible.
	 FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
	 super.onStop();
	 FlurryAgent.onEndSession(this);
	}
	
	void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	void gotoSetTeamNameActivity()
	{
		// finish removes the form from the back stack, so pressing Back on the team-name screen
		// does not return here.
		Intent intent = new Intent().setClass(this, ActivityTeamName.class);
		startActivity(intent);
		finish();
	}
	
	void updateUI()
	{
		// Shows the question that getChallengeSuccess preselected, reading it back from Tools
		// rather than from arrayChallenge.
		if(arrayChallenge != null)
		{
			tvSafeQuestion.setText(Tools.getSelectQuestionName());
		}
	}
	
	void findView()
	{
		tvSafeQuestion = (TextView)findViewById(R.id.tv_safe_question);
		tvFavoriteClub = (TextView)findViewById(R.id.tv_favorite_club);
		tvProvince = (TextView)findViewById(R.id.tv_province);
		// The province, club and question labels open pickers that return no result. The choice
		// travels through Tools and is read back in onResume.
		tvProvince.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSelectProvinceActivity();
			}
		});
		tvFavoriteClub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFavoriteClubActivity();
			}
		});
		tvSafeQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoQuestionActivity();
			}
		});
		
		etFirstName = (EditText)findViewById(R.id.et_firstname);
		etLastName = (EditText)findViewById(R.id.et_lastname);
		etUserName = (EditText)findViewById(R.id.et_username);
		etEmail = (EditText)findViewById(R.id.et_email);
		etPassword = (EditText)findViewById(R.id.et_password);
		etAnswer = (EditText)findViewById(R.id.et_safe_answer);
		// The check runs when focus leaves the field, not on each keystroke.
		// checkUsernameByNetwork sends nothing for empty input.
		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					checkUsernameByNetwork();
				}
			}
		});
		
		// Works like the username check. An unavailable email clears the field through
		// HANDLER_EMAIL_INVALID.
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					checkEmailByNetwork();
				}
			}
		});
		
		ibRegister = (ImageButton)findViewById(R.id.ib_register);
		ibRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// registerByNetwork disables the button only once the request is sent, and
				// registerFailed enables it again.
				registerByNetwork();
			}
		});
	}
	
	void gotoSelectProvinceActivity()
	{
		Intent intent = new Intent().setClass(this, ActivityProvinces.class);
		startActivity(intent);
	}
	
	void gotoFavoriteClubActivity()
	{
		Intent intent = new Intent().setClass(this, ActivitySelectTeam.class);
		startActivity(intent);
	}
	
	void gotoQuestionActivity()
	{
		Intent intent = new Intent().setClass(this, ActivitySelectQuestion.class);
		startActivity(intent);
	}
	
	/**
	 * Runs on first display and again each time a picker closes, so the labels follow the current
	 * Tools selection. A null province or club shows a prompt instead, while a null question
	 * leaves the label unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String provinceName = Tools.getSelectProvinceName();
		if(provinceName == null)
		{
			tvProvince.setText("请选择省份");
		}
		else
		{
			tvProvince.setText(provinceName);
		}
		
		String clubName = Tools.getSelectClubName();
		if(clubName == null)
		{
			tvFavoriteClub.setText("选择球队");
		}
		else
		{
			tvFavoriteClub.setText(clubName);
		}
		
		String question = Tools.getSelectQuestionName();
		if(question != null)
		{
			tvSafeQuestion.setText(Tools.getSelectQuestionName());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findView();
		// The security questions are fetched once for each creation of this screen.
		getChallengeByNetwork();
	}

	void getChallengeByNetwork()
	{
		ProtocolChallenge protocol = new ProtocolChallenge().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getChallengeSuccess(ArrayList<ModelChallenge> arrayChallenge) {
		this.arrayChallenge = arrayChallenge;
		Tools.setArrayQuestion(arrayChallenge);
		// Preselects the first question, so a user who never opens the picker still sends a
		// challenge id. This reads element 0, so a non-null list must hold at least one question.
		if(arrayChallenge != null)
		{
			Tools.setSelectQuestionId(arrayChallenge.get(0).getStrId());
			Tools.setSelectQuestionName(arrayChallenge.get(0).getTitle());
		}
		
		// This is posted even when the list is null, and in that case updateUI does nothing.
		handler.sendEmptyMessage(HANDLER_UPDATE_UI);
	}

	@Override
	public void getChallengeFailed(String errorMessage) {
		// The error is passed through the handler so the dialog is built on the thread that owns
		// handler.
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			// handler is created as a field while the Activity is constructed, so it is bound to
			// the main thread's Looper. Network callbacks post here for dialogs, toasts and
			// changes to the fields.
			switch(msg.what)
			{
			// Every failed request ends up here, and the OK button only closes the dialog.
			case HANDLER_ALERT:
				String message = (String)msg.obj;
				new AlertDialog.Builder(ActivityRegister.this).setTitle("错误").setMessage(message).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
				break;
			case HANDLER_GET_GAMEWEEK_INFO:
				getGameWeekInfoByNetwork();
				break;
			case HANDLER_GET_PLAYER_INFO:
				// Entry point of the chain after registration. Flag 0 runs player info, then
				// clubs, game week and fixture, then the team-name screen. Any other value, such
				// as 1, skips straight to game week, then fixture, then the team-name screen.
				if(Tools.getIsPlayerAvail() == 0)
				{
					getPlayerByNetwork();
				}
				else
				{
					getGameWeekInfoByNetwork();
				}
				break;
			case HANDLER_GET_FIXTURE:
				getFixtureByNetwork();
				break;
			case HANDLER_GO_TEAM_NAME:
				gotoSetTeamNameActivity();
				break;
			case HANDLER_GET_ALL_CLUB:
				getClubByNetwork();
				break;
			case HANDLER_UPDATE_UI:
				updateUI();
				break;
			// Carries the messages from the form checks in registerByNetwork and shows them the
			// same way as HANDLER_ALERT.
			case HANDLER_REGISTER_FAILED:
				String alert = (String)msg.obj;
				new AlertDialog.Builder(ActivityRegister.this).setTitle("错误").setMessage(alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;
				
			case HANDLER_USERNAME_VALID:
				String msgInfo = (String)msg.obj;
				showMessage(msgInfo);
				break;
			case HANDLER_USERNAME_INVALID:
				// Clearing the rejected name makes the user type another one.
				etUserName.setText("");
				
				String error = (String)msg.obj;
				showMessage(error);
				break;
			case HANDLER_EMAIL_VALID:
				String message2 = (String)msg.obj;
				showMessage(message2);
				break;
			case HANDLER_EMAIL_INVALID:
				etEmail.setText("");
				String emailError = (String) msg.obj;
				showMessage(emailError);
				break;
			}
		}
	};
	/**
	 * These codes are used only by this handler's switch, so only their being distinct matters.
	 */
	static final int HANDLER_ALERT = 1;
	static final int HANDLER_GET_ALL_CLUB = 2;
	static final int HANDLER_GET_GAMEWEEK_INFO = 4;
	static final int HANDLER_GET_FIXTURE = 6;
	static final int HANDLER_GET_PLAYER_INFO = 0;
	static final int HANDLER_GO_TEAM_NAME = 8;
	static final int HANDLER_REGISTER_FAILED = 12;
	static final int HANDLER_USERNAME_VALID = 13;
	static final int HANDLER_USERNAME_INVALID = 14;
	static final int HANDLER_EMAIL_VALID = 15;
	static final int HANDLER_EMAIL_INVALID = 16;
	
	static final int HANDLER_UPDATE_UI = 10;
	
	void registerByNetwork()
	{
		// Each value is trimmed, so input made only of spaces counts as empty in the checks below.
		String firstName = etFirstName.getText().toString().trim();
		String lastName = etLastName.getText().toString().trim();
		String userName = etUserName.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String safeAnswer = etAnswer.getText().toString().trim();
		
		
		// The checks run in form order and report only the first gap, returning before any request
		// is made. For example, a full form with no club chosen stops at the club check and sends
		// nothing.
		if(firstName == null || firstName.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入您的姓氏";
			handler.sendMessage(msg);
			return;
		}
		
		if(lastName == null || lastName.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入您的名字";
			handler.sendMessage(msg);
			return;
		}
		
		if(userName == null || userName.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入您的用户名";
			handler.sendMessage(msg);
			return;
		}
		
		if(email == null || email.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入您的注册邮箱";
			handler.sendMessage(msg);
			return;
		}
		
		if(password == null || password.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入您的登录密码";
			handler.sendMessage(msg);
			return;
		}
		
		if(safeAnswer == null || safeAnswer.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请输入安全问题的答案";
			handler.sendMessage(msg);
			return;
		}
		
		// Club and province come from Tools, where the picker activities stored them, not from the
		// form.
		String clubId = Tools.getSelectClubId();
		if(clubId == null || clubId.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请选择一个您喜爱的俱乐部";
			handler.sendMessage(msg);
			return;
		}
		
		String provinceId = Tools.getSelectProvinceId();
		if(provinceId == null || provinceId.length() <= 0)
		{
			Message msg = new Message();
			msg.what = HANDLER_REGISTER_FAILED;
			msg.obj = "请选择省份";
			handler.sendMessage(msg);
			return;
		}
		
		ProtocolRegister protocol = new ProtocolRegister().setDelegate(this);
		protocol.setFirstName(firstName);
		protocol.setLastName(lastName);
		protocol.setUserName(userName);
		protocol.setEmail(email);
		protocol.setPassword(password);
		protocol.setAnswer(safeAnswer);
		// The question id is sent as Tools holds it, which is usually the first question set in
		// getChallengeSuccess or the one chosen in the picker.
		protocol.setChallengeId(Tools.getSelectQuestionId());
		protocol.setProvinceId(Tools.getSelectProvinceId());
		protocol.setFavClubId(Tools.getSelectClubId());
		
		
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("提示");
		loadingDialog.setMessage("正在创建账号...");
		// Because the dialog cannot be cancelled, the user waits until registerSuccess or
		// registerFailed dismisses it.
		loadingDialog.setCancelable(false);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.show();
		
		// Blocks a second submission while this request is pending.
		ibRegister.setClickable(false);
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void registerSuccess() {
		FlurryAgent.logEvent("RegistrationSucceeded");
		// The button stays disabled here, because a chain that completes finishes this activity.
		handler.sendEmptyMessage(HANDLER_GET_PLAYER_INFO);
		loadingDialog.dismiss();
	}

	@Override
	public void registerFailed(String errorMessage) {
		FlurryAgent.logEvent("RegistrationFailed");
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
		// Makes the button active again so the user can correct the form and submit again.
		ibRegister.setClickable(true);
		loadingDialog.dismiss();
	}
	
	
	// ========================= ProtocolGetPlayerInfo ================================
	
	void getPlayerByNetwork()
	{
		// Called from the handler only when Tools reports no player yet.
		ProtocolGetPlayerInfo protocol = new ProtocolGetPlayerInfo().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}
	@Override
	public void getPlayerInfoSuccess() {
		// Records and saves that a player now exists, so a later pass through
		// HANDLER_GET_PLAYER_INFO skips this request and the club request.
		Tools.setIsPlayerAvail(1);
		Tools.saveConfigToFile(this);
		MyLog.e("Login Activity", "get player info success");
		handler.sendEmptyMessage(HANDLER_GET_ALL_CLUB);
	}

	@Override
	public void getPlayerInfoFailed(String errorMessage) {
		MyLog.e("Login Activity", "get player info failed");
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}


	@Override
	public void getClubsSuccess() {
		// Each step's success posts the next step to handler instead of calling it directly.
		handler.sendEmptyMessage(HANDLER_GET_GAMEWEEK_INFO);
	}
	
	public void getClubByNetwork()
	{
		ProtocolGetClubs protocol = new ProtocolGetClubs().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getClubsFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	
	// ======================== ProtocolGetGameWeek ==================================
	
	public void getGameWeekInfoByNetwork()
	{
		ProtocolGetGameWeekInfo protocol = new ProtocolGetGameWeekInfo().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}
	
	
	@Override
	public void getGameWeekInfoSuccess() {
		handler.sendEmptyMessage(HANDLER_GET_FIXTURE);
	}

	@Override
	public void getGameWeekInfoFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}


	// ===================== ProtocolGetFixtureDelegate ===================================
	
	public void getFixtureByNetwork()
	{
		ProtocolGetFixture protocol = new ProtocolGetFixture().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void getFixtureSuccess() {
		// Last step of the chain, which leads to the team-name screen.
		handler.sendEmptyMessage(HANDLER_GO_TEAM_NAME);
	}

	@Override
	public void getFixtureFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	void checkUsernameByNetwork()
	{
		// The text is trimmed before the empty check, so blank input sends no request.
		String username = etUserName.getText().toString().trim();
		if(username == null || username.length() <= 0)
		{
			return;
		}
		
		ProtocolCheckUsernameAvail protocol = new ProtocolCheckUsernameAvail().setDelegate(this);
		protocol.setUserName(username);
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void checkUsernameAvailSuccess() {
		Message msg = new Message();
		msg.what = HANDLER_USERNAME_VALID;
		// The success callback carries no text, so a fixed message is shown.
		msg.obj = "用户名有效";
		handler.sendMessage(msg);
	}

	@Override
	public void checkUsernameAvailFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_USERNAME_INVALID;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	void checkEmailByNetwork()
	{
		// Empty input sends no request. Any other text is sent as typed.
		String email = etEmail.getText().toString();
		if(email == null || email.length() <= 0)
		{
			return;
		}
		
		ProtocolCheckEmailAvail protocol = new ProtocolCheckEmailAvail().setDelegate(this);
		protocol.setEmail(email);
		new Network().send(protocol, Network.POST, false);
	}
	
	@Override
	public void checkEmailAvailSuccess() {
		Message msg = new Message();
		msg.what = HANDLER_EMAIL_VALID;
		msg.obj = "邮箱有效";
		handler.sendMessage(msg);
	}

	@Override
	public void checkEmailAvailFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_EMAIL_INVALID;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

}

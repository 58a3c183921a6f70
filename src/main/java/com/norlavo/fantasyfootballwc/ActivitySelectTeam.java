/*
 * Lets the user pick a favourite club. On creation it requests the clubs from the server. Once
 * that succeeds, it reads each row of the local DBClub table into arrayAllClub and fills the list.
 * The callback carries no data, so the list comes from the database rather than from the response.
 * A tap stores the club's id and name through Tools and closes the screen, and the registration
 * screen shows them in onResume.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelClub;
import com.norlavo.protocols.ProtocolGetClubs;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import database.DAOHelper;
import database.DBClub;

import java.util.ArrayList;

public class ActivitySelectTeam extends Activity implements ProtocolGetClubs.ProtocolGetClubsDelegate{

	ListView lvTeam;
	
	/**
	 * Set only by getAllClubFromDB. Its order matches the adapter rows, and the click handler
	 * relies on that.
	 */
	private ArrayList<ModelClub> arrayAllClub;
	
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
	
	void updateUI()
	{
		// Rebuilds the adapter on each call, listing the names in the order of arrayAllClub.
		String[] teamNames = new String[arrayAllClub.size()];
		for(int i = 0; i < arrayAllClub.size(); i++)
		{
			teamNames[i] = arrayAllClub.get(i).getName();
		}
		lvTeam.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		lvTeam.setItemsCanFocus(true);
		lvTeam.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, teamNames));
	}
	
	void getAllClubFromDB()
	{
		// The table is looked up by name from the shared DAOHelper instance and opened before the
		// query.
		DBClub dbClub = (DBClub)DAOHelper.getInstance().getTable("DBClub");
		dbClub.open();
		
		Cursor cursorResult = dbClub.getClubByCommand(null);
		// With zero rows the list is empty: the do/while below reads a row before it checks.
		if(cursorResult.getCount() <= 0)
		{
			arrayAllClub = new ArrayList<ModelClub>();
			cursorResult.close();
		}
		else
		{
			MyLog.e("db count", "" + cursorResult.getCount());
			arrayAllClub = new ArrayList<ModelClub>();
			cursorResult.moveToFirst();
			do
			{
				// Reads id and name by column name for each row until the cursor passes the last
				// one. For example, three rows give three clubs in cursor order.
				int idIndex = cursorResult.getColumnIndex("id");
				int nameIndex = cursorResult.getColumnIndex("name");
				
				ModelClub club = new ModelClub();
				club.setStrId(cursorResult.getString(idIndex));
				club.setName(cursorResult.getString(nameIndex));
				arrayAllClub.add(club);
				
				cursorResult.moveToNext();
			}while(!cursorResult.isAfterLast());
			
			// The cursor is closed on both branches.
			cursorResult.close();
		}
	}
	
	void findView()
	{
		lvTeam = (ListView)findViewById(R.id.lv_team);
		lvTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position arg2 matches arrayAllClub because updateUI built the adapter names in
				// that order.
				ModelClub club = arrayAllClub.get(arg2);
				Tools.setSelectClubId(club.getStrId());
				Tools.setSelectClubName(club.getName());
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_team);
		findView();
		// The list stays empty until the club request succeeds.
		getClubByNetwork();
	}
	
	public void getClubByNetwork()
	{
		ProtocolGetClubs protocol = new ProtocolGetClubs().setDelegate(this);
		new Network().send(protocol, Network.POST, false);
	}

	@Override
	public void getClubsSuccess() {
		// The database read happens in the callback, and the adapter change is posted to handler
		// so it runs on the main thread.
		getAllClubFromDB();
		handler.sendEmptyMessage(HANDLER_UPDATE_UI);
	}

	@Override
	public void getClubsFailed(String errorMessage) {
		Message msg = new Message();
		msg.what = HANDLER_ALERT;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}
	
	
	// ================================= handler ===============
	
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			// Handles two codes, one to rebuild the list and one to show an error dialog. After a
			// failure the list is never filled.
			switch(msg.what)
			{
			case HANDLER_UPDATE_UI:
				updateUI();
				break;
			case HANDLER_ALERT:
				String message = (String)msg.obj;
				new AlertDialog.Builder(ActivitySelectTeam.this).setTitle("错误").setMessage(message).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
			}
		}
	};
	
	/**
	 * These codes are used only by this activity's handler.
	 */
	static final int HANDLER_UPDATE_UI = 0;
	static final int HANDLER_ALERT = 1;
	
}

/*
 * Builds the account screen: it inflates its layout into itself, shows the stored user's email,
 * and offers three tab buttons that each reveal one of three help lists, plus a logout button. A
 * tab click sets helpMode and posts message 0 to updateHandler, which calls updateHelpUI to
 * restyle the tabs and switch the visible list. Tapping a list row opens ActivityHelp with the
 * title and file name at that row's index in two parallel arrays. Logout clears and saves
 * UserInfo, starts ActivityLogin and then sends message 1 to the handler passed in through
 * setHandler, so setHandler must be called before logout can be tapped.
 */
package com.norlavo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.ActivityHelp;
import com.norlavo.fantasyfootballwc.ActivityLogin;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.tools.UserInfo;

public class ViewAccount extends FrameLayout
{
	/**
	 * Set in findView and used to inflate views, build adapters and start every activity this view
	 * launches.
	 */
	private Context context;
	TextView tvEmail;
	Button btnLogout;
	Button btnTab1, btnTab2, btnTab3;
	
	ListView lvHelp1, lvHelp2, lvHelp3;
	
	/**
	 * Selected tab: 0, 1 or 2. updateHelpUI has no branch for any other value and leaves the tabs
	 * as they are.
	 */
	int helpMode = 0;
	
	public ViewAccount(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		findView(context);
	}
	
	/**
	 * Supplied by the host through setHandler and null until then; only gotoLoginActivity uses it.
	 */
	Handler handler;
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Reads the email from the UserInfo singleton on each call, so the host must call this again
	 * after the stored user changes.
	 */
	public void updateUI()
	{
		tvEmail.setText(UserInfo.getInstance().getEmail());
	}
	
	/**
	 * Every help page gets isLocal "YES" with the bundled file name; for the one title matched
	 * below, the same fileName string is also sent as "url" and isLocal is overwritten to "NO".
	 * The file_name extra stays set in both cases.
	 */
	void gotoHelpDetailActivity(String title, String fileName)
	{
		Intent intent = new Intent().setClass(context, ActivityHelp.class);
		intent.putExtra("title", title);
		intent.putExtra("file_name", fileName);
		intent.putExtra("isLocal", "YES");
		
		// the winners list is loaded from the web instead of a bundled file
		if(title.equalsIgnoreCase("奖励名单"))
		{
			intent.putExtra("url", fileName);
			intent.putExtra("isLocal", "NO");
		}
		
		context.startActivity(intent);
	}
	
	/**
	 * The inflate call attaches the layout to this view, so the returned view is this one and
	 * every findViewById below searches the inflated children.
	 */
	void findView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_account, this, true);
		this.context = context;
		
		tvEmail = (TextView) view.findViewById(R.id.tv_email);
		btnLogout = (Button) view.findViewById(R.id.btn_logout);
		
		btnTab1 = (Button) view.findViewById(R.id.btn_tab_1);
		btnTab2 = (Button) view.findViewById(R.id.btn_tab_2);
		btnTab3 = (Button) view.findViewById(R.id.btn_tab_3);
		
		lvHelp1 = (ListView) view.findViewById(R.id.lv_help_1);
		lvHelp2 = (ListView) view.findViewById(R.id.lv_help_2);
		lvHelp3 = (ListView) view.findViewById(R.id.lv_help_3);
		
		// Each titles array and its file array must keep the same length and order, because the
		// click position indexes both; tapping the second row here passes titles1[1] with
		// "about_fs.html".
		final String titles1[] = {"公司介绍", "梦想体育", "关于星河"};
		final String htmlFiles1[] = {"aboutus.html", "about_fs.html", "about_mic.html"};
		lvHelp1.setAdapter(new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, titles1));
		lvHelp1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) 
			{
				gotoHelpDetailActivity(titles1[arg2],htmlFiles1[arg2]);
			}
		});
		
		final String titles2[] = {"注册球队", "转会市场", "平台联赛", "管理球队", "积分转换标准", "备注"};
		final String htmlFiles2[] = {"createTeam.html", "trasfer_market.html", "league_platform.html", "manage_team.html", "point.html", "bak.html"};
		lvHelp2.setAdapter(new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, titles2));
		lvHelp2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) 
			{
				gotoHelpDetailActivity(titles2[arg2],htmlFiles2[arg2]);
			}
		});
		
		final String titles3[] = {"有奖联赛", "奖励名单"};
		// The second entry is a full web address rather than a bundled file name, and
		// gotoHelpDetailActivity routes it as a url because its title is the one it checks for.
		final String htmlFiles3[] = {"club_league.html", "http://help-site.example/static/winners.html"};
		lvHelp3.setAdapter(new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, titles3));
		lvHelp3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) 
			{
				gotoHelpDetailActivity(titles3[arg2],htmlFiles3[arg2]);
			}
		});
		
		btnTab1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				helpMode = 0;
				// The restyle happens when updateHandler processes message 0, not inside the click
				// itself.
				updateHandler.sendEmptyMessage(0);
			}
		});
		btnTab2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				helpMode = 1;
				updateHandler.sendEmptyMessage(0);
			}
		});
		btnTab3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				helpMode = 2;
				updateHandler.sendEmptyMessage(0);
			}
		});
		// Applies the starting state, helpMode 0, so the first tab starts selected and only the
		// first list is visible.
		updateHelpUI();
		
		btnLogout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Stored user data is cleared and saved before navigation, so the login screen
				// starts from the logged-out state.
				logout();
				gotoLoginActivity();
			}
		});
	}
	
	/**
	 * The selected tab gets the disabled background, white text and setEnabled(false), and its
	 * list becomes VISIBLE; the other two tabs get green text and the other lists become
	 * INVISIBLE, which keeps their layout space. Only case 0 sets a tab's text.
	 */
	void updateHelpUI()
	{
		switch(helpMode)
		{
		case 0:
			btnTab1.setBackgroundResource(R.drawable.btn_account_tab_left_disable);
			btnTab2.setBackgroundResource(R.drawable.btn_account_tab_middle);
			btnTab3.setBackgroundResource(R.drawable.btn_account_tab_right);
			btnTab1.setText("关于我们");
			
			btnTab1.setTextColor(0xFFFFFFFF);
			btnTab2.setTextColor(0xFF34641A);
			btnTab3.setTextColor(0xFF34641A);
			
			btnTab1.setEnabled(false);
			btnTab2.setEnabled(true);
			btnTab3.setEnabled(true);
			
			lvHelp1.setVisibility(View.VISIBLE);
			lvHelp2.setVisibility(View.INVISIBLE);
			lvHelp3.setVisibility(View.INVISIBLE);
			
			break;
		case 1:
			btnTab1.setBackgroundResource(R.drawable.btn_account_tab_left);
			btnTab2.setBackgroundResource(R.drawable.btn_account_tab_middle_disable);
			btnTab3.setBackgroundResource(R.drawable.btn_account_tab_right);
			
			btnTab1.setTextColor(0xFF34641A);
			btnTab2.setTextColor(0xFFFFFFFF);
			btnTab3.setTextColor(0xFF34641A);
			
			btnTab1.setEnabled(true);
			btnTab2.setEnabled(false);
			btnTab3.setEnabled(true);
			
			lvHelp1.setVisibility(View.INVISIBLE);
			lvHelp2.setVisibility(View.VISIBLE);
			lvHelp3.setVisibility(View.INVISIBLE);
			
			break;
		case 2:
			btnTab1.setBackgroundResource(R.drawable.btn_account_tab_left);
			btnTab2.setBackgroundResource(R.drawable.btn_account_tab_middle);
			btnTab3.setBackgroundResource(R.drawable.btn_account_tab_right_disable);
			
			btnTab1.setTextColor(0xFF34641A);
			btnTab2.setTextColor(0xFF34641A);
			btnTab3.setTextColor(0xFFFFFFFF);
			
			btnTab1.setEnabled(true);
			btnTab2.setEnabled(true);
			btnTab3.setEnabled(false);
			
			lvHelp1.setVisibility(View.INVISIBLE);
			lvHelp2.setVisibility(View.INVISIBLE);
			lvHelp3.setVisibility(View.VISIBLE);
			
			break;
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs handleMessage on the thread that builds this
	 * view; only what 0 is handled.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 0:
				updateHelpUI();
				break;
			}
		}
	};
	
	void logout()
	{
		// saveToFile follows logout so the logged-out state is also written to storage.
		UserInfo.getInstance().logout();
		UserInfo.getInstance().saveToFile(context);
	}
	
	/**
	 * The handler field must already be set through setHandler, because message 1 is sent after
	 * ActivityLogin starts.
	 */
	void gotoLoginActivity()
	{
		Intent intent = new Intent().setClass(context, ActivityLogin.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if ActivityLogin is already in the task, the activities
		// above it are finished rather than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		
		// tells the hosting activity to close itself
		handler.sendEmptyMessage(1);
	}
}

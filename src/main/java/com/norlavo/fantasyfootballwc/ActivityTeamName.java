/*
 * Collects a team name and hands it to the team-creation screen. onCreate builds a title-less
 * layout, and findView wires the create button to gotoCreateTeamActivity. That method either shows
 * a prompt dialog or starts ActivityCreateTeam with the name.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

public class ActivityTeamName extends Activity {
	
	EditText etTeamName;
	ImageButton ibCreateTeamName;
	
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
	
	void findView(){
		etTeamName = (EditText)findViewById(R.id.et_team_name);
		ibCreateTeamName = (ImageButton)findViewById(R.id.ib_create_team_name);
		ibCreateTeamName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCreateTeamActivity();
			}
		});
	}
	
	void gotoCreateTeamActivity(){
		// Trimming first means a name of only spaces, such as "   ", becomes "" with length 0 and
		// is rejected like an empty field.
		String _teamName = etTeamName.getText().toString().trim();
		if(_teamName == null || _teamName.length() <=0){
	        new AlertDialog.Builder(this)
	        .setTitle("提示")
	        .setMessage("请输入球队名称")
	        .setPositiveButton(
	                "确定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
	                }).show();
		}else{
			// The trimmed name travels under the extra key "team_name", so the receiving screen
			// must read that same key.
			Intent _intent = new Intent().setClass(ActivityTeamName.this, ActivityCreateTeam.class);
			_intent.putExtra("team_name", _teamName);
			startActivity(_intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FlurryAgent.logEvent("CreateTeamNameBtnPressed");
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_name);
		findView();
	}

}

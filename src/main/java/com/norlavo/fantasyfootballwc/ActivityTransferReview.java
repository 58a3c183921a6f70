/*
 * Lists the player swaps between the saved squad and the edited squad, then submits the edited
 * squad to the server. onCreate loads both squads from Tools, and initData compares them slot by
 * slot into two parallel lists. findView fills the header texts, the buttons and the list whose
 * adapter reads those lists. Confirming posts the new squad through ProtocolUpdateTransferTeam
 * with this activity as delegate; its callbacks post to the handler, which closes the progress
 * dialog and either returns to MainActivity or shows the error.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;
import com.norlavo.protocols.ProtocolUpdateTransferTeam;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ActivityTransferReview extends Activity implements ProtocolUpdateTransferTeam.ProtocolUpdateTransferTeamDelegate{
	
	Button btnOK, btnCancel;
	/**
	 * transferTeam is the squad before editing and newTeam the squad after; both are read from
	 * Tools in onCreate.
	 */
	ModelTransferTeam transferTeam, newTeam;
	TextView tvDesc, tvBank;
	ListView lvTransferPlayer;
	/**
	 * Parallel lists: index i of arrayOut is the player leaving a slot and index i of arrayIn the
	 * player taking that same slot, so both always have the same size.
	 */
	ArrayList<ModelTransferPlayerInfo> arrayOut, arrayIn;
	AdapterTransferReview adapter;
	private ProgressDialog pdWaitingIndicator;
	
	/**
	 * Built during construction on the main thread, so its messages run there: what 0 means the
	 * update succeeded, and what 1 carries the error text in obj.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			String _error;
			switch(msg.what){
				case 0:
					pdWaitingIndicator.cancel();
					gotoMainActivity();
					break;
				case 1:
					pdWaitingIndicator.cancel();
					_error = (String)msg.obj;
			        // The button's listener is empty, so tapping it only dismisses the dialog and
			        // the user stays here to retry or cancel.
			        new AlertDialog.Builder(ActivityTransferReview.this)
			        .setTitle("错误")
			        .setMessage(_error)
			        .setPositiveButton(
			                "确定", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {

			                    }
			                }).show();
					break;
			}
		}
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
	
	void gotoMainActivity(){
		// Raises the flag that MainActivity.onResume checks to reload the transfer page; Cancel
		// reaches this too, so the flag is set even when nothing was sent.
		Tools.setNeedRefreshMainView(true);
		Intent _intent = new Intent().setClass(this, MainActivity.class);
		_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(_intent);
		finish();
	}
	
	void findView(){
		tvBank = (TextView)findViewById(R.id.tv_bank);
		tvBank.setText("银行余额：" + Tools.getNewBank());
		tvDesc = (TextView)findViewById(R.id.tv1);
		ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
		// A transfer round of "1" means play has not begun, so the text only says the squad joins
		// from round 1. Otherwise it names the current week, the transfer deadline and the round
		// the new squad enters.
		if(_gameWeek.getGameWeekForTransfer().equals("1")){
			tvDesc.setText("竞赛还没开始，阵容会在第1轮加入竞赛。");
		}else{
			tvDesc.setText(_gameWeek.getCurrentGameWeekTitle() + "赛程已经开始，如果您有任何转会，可在" + Tools.getTransferDeadline() + "前进行，新阵容将在第" + _gameWeek.getGameWeekForTransfer() + "轮加入竞争。");
		}

		
		btnOK = (Button)findViewById(R.id.btn_transfer_confirm);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTransferTeamByNetwork();
			}
		});
		btnCancel = (Button)findViewById(R.id.btn_transfer_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMainActivity();
			}
		});
		lvTransferPlayer = (ListView)findViewById(R.id.lv_tranfser);
		adapter = new AdapterTransferReview();
		lvTransferPlayer.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Created here because updateTransferTeamByNetwork and the handler both use it, so
		// findView has to run before any confirm tap or callback.
		pdWaitingIndicator = new ProgressDialog(this);
	}
	
	void initData(){
		arrayOut = new ArrayList<ModelTransferPlayerInfo>();
		arrayIn = new ArrayList<ModelTransferPlayerInfo>();
		// Every slot of both squads must hold a player, and each old player's id must be non-null
		// because equals is called on it; otherwise a NullPointerException is thrown.
		MyLog.e("transfer", "gk1=" + transferTeam.getGk1().getStrId() + "; new gk1=" + newTeam.getGk1().getStrId());
		// Fifteen slots are compared in fixed order: two goalkeepers, five defenders, five
		// midfielders, three forwards. If only df3 and fw1 differ, arrayOut is [old df3, old fw1]
		// and arrayIn is [new df3, new fw1], giving two rows. If no id differs, both lists stay
		// empty.
		if(!transferTeam.getGk1().getStrId().equals(newTeam.getGk1().getStrId())){
			arrayOut.add(transferTeam.getGk1());
			arrayIn.add(newTeam.getGk1());
		}
		if(!transferTeam.getGk2().getStrId().equals(newTeam.getGk2().getStrId())){
			arrayOut.add(transferTeam.getGk2());
			arrayIn.add(newTeam.getGk2());
		}
		
		if(!transferTeam.getDf1().getStrId().equals(newTeam.getDf1().getStrId())){
			arrayOut.add(transferTeam.getDf1());
			arrayIn.add(newTeam.getDf1());
		}
		if(!transferTeam.getDf2().getStrId().equals(newTeam.getDf2().getStrId())){
			arrayOut.add(transferTeam.getDf2());
			arrayIn.add(newTeam.getDf2());
		}
		if(!transferTeam.getDf3().getStrId().equals(newTeam.getDf3().getStrId())){
			arrayOut.add(transferTeam.getDf3());
			arrayIn.add(newTeam.getDf3());
		}
		if(!transferTeam.getDf4().getStrId().equals(newTeam.getDf4().getStrId())){
			arrayOut.add(transferTeam.getDf4());
			arrayIn.add(newTeam.getDf4());
		}
		if(!transferTeam.getDf5().getStrId().equals(newTeam.getDf5().getStrId())){
			arrayOut.add(transferTeam.getDf5());
			arrayIn.add(newTeam.getDf5());
		}
		
		if(!transferTeam.getMf1().getStrId().equals(newTeam.getMf1().getStrId())){
			arrayOut.add(transferTeam.getMf1());
			arrayIn.add(newTeam.getMf1());
		}
		if(!transferTeam.getMf2().getStrId().equals(newTeam.getMf2().getStrId())){
			arrayOut.add(transferTeam.getMf2());
			arrayIn.add(newTeam.getMf2());
		}
		if(!transferTeam.getMf3().getStrId().equals(newTeam.getMf3().getStrId())){
			arrayOut.add(transferTeam.getMf3());
			arrayIn.add(newTeam.getMf3());
		}
		if(!transferTeam.getMf4().getStrId().equals(newTeam.getMf4().getStrId())){
			arrayOut.add(transferTeam.getMf4());
			arrayIn.add(newTeam.getMf4());
		}
		if(!transferTeam.getMf5().getStrId().equals(newTeam.getMf5().getStrId())){
			arrayOut.add(transferTeam.getMf5());
			arrayIn.add(newTeam.getMf5());
		}

		if(!transferTeam.getFw1().getStrId().equals(newTeam.getFw1().getStrId())){
			arrayOut.add(transferTeam.getFw1());
			arrayIn.add(newTeam.getFw1());
		}
		if(!transferTeam.getFw2().getStrId().equals(newTeam.getFw2().getStrId())){
			arrayOut.add(transferTeam.getFw2());
			arrayIn.add(newTeam.getFw2());
		}
		if(!transferTeam.getFw3().getStrId().equals(newTeam.getFw3().getStrId())){
			arrayOut.add(transferTeam.getFw3());
			arrayIn.add(newTeam.getFw3());
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_review);
		transferTeam = Tools.getTransferTeam();
		newTeam = Tools.getNewTransferTeam();
		// initData must follow the two reads above and come before findView, so the adapter sees
		// filled lists on its first layout.
		initData();
		findView();
	}
	
	void updateTransferTeamByNetwork(){
		pdWaitingIndicator.setTitle("提示");
		pdWaitingIndicator.setMessage("正在转会球员...");
		pdWaitingIndicator.show();
		// Results arrive in updateTransferTeamSuccess or updateTransferTeamFailed, and the
		// progress dialog stays up until one of them posts to the handler.
		ProtocolUpdateTransferTeam _protocol = new ProtocolUpdateTransferTeam().setDelegate(this);
		_protocol.setNewTeam(newTeam);
        new Network().send(_protocol, Network.POST, false);
	}

	class AdapterTransferReview extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows arrayOut alone and relies on arrayIn having the same length.
			return arrayOut == null ? 0 : arrayOut.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CellHolder _cellHolder;
			// Recycled rows keep their CellHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if(convertView == null){
				_cellHolder = new CellHolder();
				convertView = getLayoutInflater().inflate(R.layout.cell_transfer_review, null);
				_cellHolder.tvOutName = (TextView)convertView.findViewById(R.id.tv_player_out);
				_cellHolder.tvInName = (TextView)convertView.findViewById(R.id.tv_player_in);
				convertView.setTag(_cellHolder);
			}else{
				_cellHolder = (CellHolder)convertView.getTag();
			}
			ModelTransferPlayerInfo _playerOut = arrayOut.get(position);
			ModelTransferPlayerInfo _playerIn = arrayIn.get(position);
			_cellHolder.tvOutName.setText(_playerOut.getName());
			_cellHolder.tvInName.setText(_playerIn.getName());
			return convertView;
		}
		
		class CellHolder{
			ImageView ivIcon;
			TextView tvOutName;
			TextView tvInName;
		}
		
	}

	@Override
	public void updateTransferTeamSuccess() {
		// free_transfer must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException before the success message is sent.
		Tools.setFreeTransfer(Integer.valueOf(newTeam.getFree_transfer()));
		// Routing through the handler puts navigation on the main thread, whatever thread calls
		// this delegate method.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void updateTransferTeamFailed(String errorMessage) {
		Message _msg = new Message();
		_msg.what = 1;
		_msg.obj = errorMessage;
		handler.sendMessage(_msg);
	}
}

/*
 * Hosts a slide container with a left menu and a right panel, which the two top-bar buttons open
 * and close. uiState records which panel is open (0 none, 1 left, 2 right) so the back key can
 * close it. curUiMode holds the left-menu index that the slide view reports through
 * leftMenuSelected. In mode 2 the right button advances the transfer flow instead of opening a
 * panel, and onResume reloads that page when another screen has set the refresh flag in Tools.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.norlavo.tools.Tools;
import com.norlavo.views.MySlideView;

public class MainActivity extends Activity implements MySlideView.SlideViewDelegate{
	
	Button btnTopbarLeft, btnTopbarRight;
	MySlideView slide_container;
	/**
	 * Last left-menu index reported by the slide view; onCreate sets it to 0.
	 */
	int curUiMode;
	private int uiState;
	
	/**
	 * Message 1 closes the activity. Messages 1000 and 1001 are the next steps of the slide view's
	 * left and right slides.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				finish();
				break;
			case 1000:
				slide_container.startLeftSlide();
				break;
			case 1001:
				slide_container.startRightSlide();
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
	
	void findView(){
		btnTopbarLeft = (Button)findViewById(R.id.btn_topbar_left);
		btnTopbarRight = (Button)findViewById(R.id.btn_topbar_right);
		btnTopbarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showLeftState() decides whether this tap opens or closes the panel; the right
				// button below uses the same test.
				if(slide_container.showLeftState()){
					slide_container.openLeft();
					uiState = 1;
				}else{
					slide_container.closeLeft();
					uiState = 0;
				}
			}
		});
		btnTopbarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(curUiMode == 2){
					gotoTransferOutActivity();
				}else{
					if(slide_container.showLeftState()){
						slide_container.openRight();
						uiState = 2;
					}else{
						slide_container.closeRight();
						uiState = 0;
					}
				}
			}
		});
		slide_container = (MySlideView)findViewById(R.id.slide_container);
		slide_container.setLeftScale(0.7f);
		slide_container.setRightScale(0.7f);
		slide_container.setHandler(handler);
		// The slide view gets this activity's handler and reports menu selection back through the
		// delegate methods below.
		slide_container.setSlideViewDelegate(this);
	}
	
	void gotoTransferOutActivity(){
		// Re-checks the mode so vTransfer is used only while the transfer page is selected.
		if(curUiMode == 2){
			slide_container.vTransfer.gotoTransferInStep();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findView();
		curUiMode = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reload happens only on the transfer page, and the flag is cleared on every resume, so a
		// flag raised while another page is shown is dropped.
		if(curUiMode == 2 && Tools.isNeedRefreshMainView()){
			slide_container.reloadView(curUiMode);
		}
		Tools.setNeedRefreshMainView(false);
	}

	@Override
	public void hideLeftViewEnd() {
		
	}

	@Override
	public void leftMenuSelected(int index) {
		curUiMode = index;
		// Resets uiState so the next back press asks to exit rather than closing a panel.
		uiState = 0;
		switch(index){
		case 0:
			btnTopbarRight.setVisibility(View.VISIBLE);
			btnTopbarRight.setBackgroundResource(R.drawable.btn_right);
			break;
		case 1:
			btnTopbarRight.setVisibility(View.VISIBLE);
			btnTopbarRight.setBackgroundResource(R.drawable.btn_right);
			break;
		case 2:
			btnTopbarRight.setVisibility(View.VISIBLE);
			btnTopbarRight.setBackgroundResource(R.drawable.btn_transfer_next);
			break;
		// Any index other than 0, 1 or 2 hides the right button, and INVISIBLE keeps its space in
		// the top bar.
		default:
			btnTopbarRight.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// The back key is always consumed. With no panel open it asks before ending the
        	// process; otherwise it closes the open panel and sets uiState back to 0.
        	switch(uiState){
        	case 0:
                new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否要退出梦想体育？")
                .setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	System.exit(0);
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .show();
        		break;
        	case 1:
        		slide_container.closeLeft();
        		uiState = 0;
        		break;
        	case 2:
        		slide_container.closeRight();
        		uiState = 0;
        		break;
        	}
        	return true;
        }else{
        	return super.onKeyDown(keyCode, event); 
        }
    }

}

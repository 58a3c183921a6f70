package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class ActivityHelp extends Activity {
	TextView tvTitle; 
	WebView wvHtml;
	
	String fileName;
	String title;
	String urlStr;
	String isLocal;
	
	void findView() {
		tvTitle = (TextView)findViewById(R.id.tv_title); 
		wvHtml = (WebView)findViewById(R.id.wv_help);
	}
	
	void updateUI() {
		tvTitle.setText(title);
		if (isLocal.equalsIgnoreCase("YES")) {
			wvHtml.loadUrl("file:///android_asset/" + fileName);
		} else {
			wvHtml.loadUrl(urlStr);
		}
	}
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Intent _intent = getIntent();
		title = _intent.getStringExtra("title");
		fileName = _intent.getStringExtra("file_name");
		urlStr = _intent.getStringExtra("url");
		isLocal = _intent.getStringExtra("isLocal");
		// findView must run before updateUI, which writes to both views.
		findView();
		updateUI();
	}
}

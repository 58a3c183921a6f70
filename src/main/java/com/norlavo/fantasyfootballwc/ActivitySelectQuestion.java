/*
 * Lists the security questions that the registration screen stored through Tools. A tap records
 * the chosen question's id and title back in Tools and closes the screen. The titles are read once
 * from Tools.getArrayQuestion, so that list must be set and non-null before this screen opens.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelChallenge;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ActivitySelectQuestion extends Activity
{

	ListView lvQuestion;
	ArrayList<ModelChallenge> arrayChallenge;
	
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
	
	void findView()
	{
		lvQuestion = (ListView)findViewById(R.id.lv_question);
		lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes arrayChallenge directly, because the adapter's
				// titles were built from it in the same order.
				ModelChallenge challenge = arrayChallenge.get(arg2);
				Tools.setSelectQuestionId(challenge.getStrId());
				Tools.setSelectQuestionName(challenge.getTitle());
				finish();
			}
		});
		// The list is read only once, so questions fetched after this screen opens do not appear.
		arrayChallenge = Tools.getArrayQuestion();
		String questions[] = new String[arrayChallenge.size()];
		for(int i = 0; i < arrayChallenge.size(); i++)
		{
			questions[i] = arrayChallenge.get(i).getTitle();
		}
		
		lvQuestion.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		lvQuestion.setItemsCanFocus(true);
		
		lvQuestion.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, questions));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_question);
		findView();
	}

	
	
}

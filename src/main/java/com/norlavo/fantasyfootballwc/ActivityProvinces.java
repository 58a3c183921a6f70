/*
 * Lets the user choose a province: the list is fetched over the network, the delegate callbacks
 * post to the handler, and the handler either fills the list with province titles or shows an
 * error dialog. Tapping a row stores that province's id and title through Tools and closes the
 * screen, so the choice reaches other screens through Tools rather than as an activity result.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelProvince;
import com.norlavo.protocols.ProtocolGetProvinces;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

public class ActivityProvinces extends Activity implements ProtocolGetProvinces.ProtocolGetProvincesDelegate {
    @Override
    protected void onStart() {
        super.onStart();
        // Flurry analytics session tied to the screen being visible, ended again in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    ListView lvProvince;

    void findView() {
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes arrayProvinces directly, which works because updateUI
                // builds the titles array in the same order.
                ModelProvince _province = arrayProvinces.get(position);
                Tools.setSelectProvinceId(_province.getStrId());
                Tools.setSelectProvinceName(_province.getTitle());
                // Closing returns to the previous screen right after the selection is saved.
                finish();
            }
        });
    }

    void updateUI() {
        // Titles are copied in list order so row i always shows province i.
        String[] _array = new String[arrayProvinces.size()];
        for (int i = 0; i < arrayProvinces.size(); i++) {
            _array[i] = arrayProvinces.get(i).getTitle();
        }
        // Single choice mode together with the simple_list_item_single_choice row layout marks the
        // tapped row as checked.
        lvProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvProvince.setItemsCanFocus(true);
        lvProvince.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, _array));
    }

    /**
     * what 0 fills the list after success; what 1 shows the error string carried in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateUI();
                    break;
                case 1:
                    String _error = (String) msg.obj;
                    new AlertDialog.Builder(ActivityProvinces.this).setTitle("错误").setMessage(_error)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    break;
            }
        }
    };

    ArrayList<ModelProvince> arrayProvinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        findView();
        getProvinceByNetwork();
    }

    void getProvinceByNetwork() {
        ProtocolGetProvinces _protocol = new ProtocolGetProvinces().setDelegate(this);
        new Network().send(_protocol, Network.POST, false);
    }

    @Override
    public void getProvincesSuccess(ArrayList<ModelProvince> arrayProvinces) {
        // The list is stored before posting so updateUI and the click listener read the new data.
        this.arrayProvinces = arrayProvinces;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getProvincesFailed(String errorMessage) {
        // The error text goes in obj for handler case 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }
}

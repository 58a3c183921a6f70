/*
 * Shows the ranking of one league whose id and name come from the launching intent. The list
 * adapter is attached empty in findView and reports no rows while arrayRank is null, so the list
 * stays blank until the success callback stores the ranking and the handler asks the adapter to
 * redraw. A failed request posts its message to the handler, which shows it in a dialog unless the
 * activity is already finishing.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelRank;
import com.norlavo.protocols.ProtocolGetLeagueRanking;
import com.norlavo.tools.Network;

import java.util.ArrayList;

public class ActivityRanking extends Activity implements ProtocolGetLeagueRanking.ProtocolGetLeagueRankingDelegate {
    @Override
    protected void onStart() {
        super.onStart();
        // Flurry analytics session for the time the screen is visible, closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    TextView tvTitle;
    ListView lvRanking;
    AdapterRank adapter;

    /**
     * The adapter reads arrayRank directly, so a redraw request is all that is needed once the
     * field is set.
     */
    void updateUI() {
        adapter.notifyDataSetChanged();
    }

    void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvRanking = (ListView) findViewById(R.id.lv_rank);
        // leagueName must be read from the intent before findView runs, as onCreate does.
        tvTitle.setText(leagueName);
        adapter = new AdapterRank();
        lvRanking.setAdapter(adapter);
    }

    /**
     * Created on the main thread, so callbacks post here instead of touching views; what 0 means
     * success, what 1 carries the error text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateUI();
                    break;
                case 1:
                    // A reply that arrives after the screen has closed has no window to show in.
                    if (isFinishing()) {
                        break;
                    }
                    String _error = (String) msg.obj;
                    new AlertDialog.Builder(ActivityRanking.this).setTitle("错误").setMessage(_error)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    break;
            }
        }
    };

    /**
     * Null until the ranking arrives; AdapterRank treats null as an empty list.
     */
    ArrayList<ModelRank> arrayRank;
    String leagueId, leagueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        Intent _intent = getIntent();
        // leagueId is sent with the request; leagueName is only used for the title.
        leagueId = _intent.getStringExtra("league_id");
        leagueName = _intent.getStringExtra("league_name");
        findView();
        getLeagueRankingByNetwork();
    }

    void getLeagueRankingByNetwork() {
        ProtocolGetLeagueRanking _protocol = new ProtocolGetLeagueRanking().setDelegate(this);
        _protocol.setLeagueId(leagueId);
        new Network().send(_protocol, Network.POST, false);
    }

    @Override
    public void getLeagueRankingSuccess(ArrayList<ModelRank> leagueRankingArray) {
        // Stored before posting so the redraw in updateUI sees the new rows.
        this.arrayRank = leagueRankingArray;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getLeagueRankingFailed(String errorMessage) {
        // Error text carried in obj for handler case 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    /**
     * Rows are read from arrayRank by position inside getView rather than through getItem or
     * getItemId.
     */
    class AdapterRank extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayRank == null ? 0 : arrayRank.size();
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
        public View getView(int position, View v, ViewGroup parent) {
            CellHolder _cellHolder;
            // A new row view is inflated only when none is recycled; its text views are cached in
            // a holder kept in the view's tag, so recycled rows skip findViewById.
            if (v == null) {
                _cellHolder = new CellHolder();
                v = getLayoutInflater().inflate(R.layout.cell_ranking, null);
                _cellHolder.tvRank = (TextView) v.findViewById(R.id.tv_rank);
                _cellHolder.tvName = (TextView) v.findViewById(R.id.tv_name);
                _cellHolder.tvPoints = (TextView) v.findViewById(R.id.tv_points);
                v.setTag(_cellHolder);
            } else {
                _cellHolder = (CellHolder) v.getTag();
            }
            ModelRank _rank = arrayRank.get(position);
            // The shown rank comes from the row position, not from the data, so the server's order
            // decides it: position 0 shows 1, position 9 shows 10.
            _cellHolder.tvRank.setText("" + (position + 1));
            _cellHolder.tvName.setText(_rank.getUserName());
            _cellHolder.tvPoints.setText(_rank.getPoints());
            return v;
        }

        class CellHolder {
            TextView tvRank, tvName, tvPoints;
        }
    }
}

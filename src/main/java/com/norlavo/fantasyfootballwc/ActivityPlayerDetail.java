/*
 * Shows one player's details: base info is read from the local database in onCreate, then match
 * results, upcoming fixtures and per-match performance are requested over the network. The
 * request's delegate callbacks store the three lists in fields and post a message to the handler,
 * which either fills both pages of the view pager through updateUI or shows an error dialog. Both
 * pages are inflated once in findView and kept in arrayViews, which the inner pager adapter hands
 * out by position. updateUI relies on playerInfo and on the views and adapters that
 * initPlayerBaseInfo and findView set up before the request is sent.
 */
package com.norlavo.fantasyfootballwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelMatch;
import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelPlayerPerformance;
import com.norlavo.protocols.ProtocolGetPlayerMatchInfo;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.views.AdapterPlayerMatchInfo;
import com.norlavo.views.AdapterPlayerPerformance;

import java.util.ArrayList;

public class ActivityPlayerDetail extends Activity implements ProtocolGetPlayerMatchInfo.ProtocolGetPlayerMatchInfoDelegate {
    @Override
    protected void onStart() {
        super.onStart();
        // Flurry analytics session opened in onStart and closed in onStop, so each visible period
        // of the screen counts as one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Header views live in the activity layout; the fields after them belong to the two pages
     * inflated in findView.
     */
    TextView tvPlayerName, tvPlayerPrice;
    ImageView ivPlayerAvatar;
    ViewPager vpPerformance;
    ArrayList<View> arrayViews;
    ExpandableListView elvMatchInfo;
    LinearLayout llMatchInfo;
    AdapterPlayerPerformance adapterPerformance;
    AdapterPlayerMatchInfo adapterMatchInfo;
    TextView tvClubName, tvPosition, tvSelected, tvTotalPoints;
    ImageView ivClubIcon;
    ExpandableListView elvPerformance;

    /**
     * Builds the two pager pages and wires their list adapters; the order in arrayViews, match
     * info first and performance second, is the order the pager shows them.
     */
    void findView() {
        tvPlayerName = (TextView) findViewById(R.id.tv_player_detail_name);
        tvPlayerPrice = (TextView) findViewById(R.id.tv_player_detail_price);
        ivPlayerAvatar = (ImageView) findViewById(R.id.iv_player_avatar);
        vpPerformance = (ViewPager) findViewById(R.id.vp_performance);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the pager adapter adds each page to its container only
        // when that page is instantiated.
        View viewMatchInfo = inflater.inflate(R.layout.view_player_detail_match_info, null);
        View viewPerformance = inflater.inflate(R.layout.view_player_detail_performance, null);
        arrayViews = new ArrayList<>();
        arrayViews.add(viewMatchInfo);
        arrayViews.add(viewPerformance);
        tvClubName = (TextView) viewMatchInfo.findViewById(R.id.tv_club_name);
        tvPosition = (TextView) viewMatchInfo.findViewById(R.id.tv_position);
        tvSelected = (TextView) viewMatchInfo.findViewById(R.id.tv_selected);
        tvTotalPoints = (TextView) viewMatchInfo.findViewById(R.id.tv_total_points);
        ivClubIcon = (ImageView) viewMatchInfo.findViewById(R.id.iv_club_logo);
        elvMatchInfo = (ExpandableListView) viewMatchInfo.findViewById(R.id.elv_player_detail_match_info);
        adapterMatchInfo = new AdapterPlayerMatchInfo();
        adapterMatchInfo.setActivity(this);
        elvMatchInfo.setAdapter(adapterMatchInfo);
        // A null group indicator removes the expand arrow from each group header.
        elvMatchInfo.setGroupIndicator(null);
        elvMatchInfo.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups that updateUI expands cannot be
                // collapsed by the user.
                return true;
            }
        });
        elvPerformance = (ExpandableListView) viewPerformance.findViewById(R.id.elv_player_detail_performance);
        adapterPerformance = new AdapterPlayerPerformance();
        adapterPerformance.setActivity(this);
        elvPerformance.setAdapter(adapterPerformance);
        elvPerformance.setGroupIndicator(null);
        elvPerformance.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        vpPerformance.setAdapter(new PerformancePageAdapter());
    }

    /**
     * Each page object is the View itself, which is why isViewFromObject can compare the two
     * arguments by identity.
     */
    class PerformancePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            MyLog.e("pager adapter", arrayViews.size() + "");
            return arrayViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are not created here, only taken from the list built in findView and attached
            // to the pager.
            View _v = arrayViews.get(position);
            container.addView(_v);
            return _v;
        }
    }

    /**
     * Reads the player from the local database by playerId, so onCreate must set playerId before
     * calling this.
     */
    void initPlayerBaseInfo() {
        playerInfo = new ModelPlayer();
        playerInfo.readFromDB(playerId);
    }

    /**
     * Runs on the main thread through the handler after a successful request, using the lists
     * stored by getPlayerMatchInfoSuccess.
     */
    void updateUI() {
        tvPlayerName.setText(playerInfo.getName());
        tvPlayerPrice.setText("" + playerInfo.getValue());
        ModelClub _club = new ModelClub();
        _club.readFromDB(playerInfo.getClub_id());
        String clubName = _club.getName();
        // The shirt image name keys both pictures: the avatar drawable is "s_" plus the name, the
        // club logo is the name itself; for a name "abc" the lookups are s_abc and abc.
        String clubNameEn = _club.getTeamShirtImg();
        Resources res = getResources();
        int playerAvatarId = res.getIdentifier("s_" + clubNameEn,
                "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable has that name; the image is then cleared
        // instead of passing an invalid id to getDrawable.
        Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
        ivPlayerAvatar.setImageDrawable(playerAvatarDrawable);
        tvClubName.setText("球        队：" + clubName);
        tvPosition.setText("位        置：" + playerInfo.getPosition());
        tvSelected.setText("被选比率：" + playerInfo.getSelected() + "%");
        tvTotalPoints.setText("总        分：" + playerInfo.getTotal_points());
        int clubLogoId = res.getIdentifier(clubNameEn,
                "drawable", getPackageName());
        Drawable clubLogoDrawable = clubLogoId == 0 ? null : res.getDrawable(clubLogoId);
        ivClubIcon.setImageDrawable(clubLogoDrawable);
        adapterMatchInfo.setPlayerInfo(playerInfo);
        adapterMatchInfo.setArrayMatch(arrayMatch);
        adapterMatchInfo.setArrayFixture(arrayFixture);
        adapterMatchInfo.setArrayPerformance(arrayPerformance);
        // The first three groups are opened here, and the click handler from findView keeps them
        // open.
        elvMatchInfo.expandGroup(0);
        elvMatchInfo.expandGroup(1);
        elvMatchInfo.expandGroup(2);
        adapterMatchInfo.notifyDataSetChanged();
        adapterPerformance.setPlayerInfo(playerInfo);
        adapterPerformance.setArrayPerformance(arrayPerformance);
        adapterPerformance.setArrayMatch(arrayMatch);
        // One group is opened per index present in both lists; with 5 performances and 4 matches,
        // groups 0 to 3 are expanded.
        for (int i = 0; i < Math.min(arrayPerformance.size(), arrayMatch.size()); i++)
            elvPerformance.expandGroup(i);
        adapterPerformance.notifyDataSetChanged();
    }

    /**
     * Created on the main thread, so posting to it moves the delegate results onto the UI thread;
     * what 0 means success, what 1 carries an error string in obj.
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
                    new AlertDialog.Builder(ActivityPlayerDetail.this).setTitle("错误").setMessage(_error)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // The button has no action of its own; pressing it just closes the
                                // dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_detail);
        // The launching intent supplies the id under the key "player_id".
        playerId = getIntent().getStringExtra("player_id");
        initPlayerBaseInfo();
        findView();
        getPlayerMatchInfoByNetwork(playerId);
    }

    void getPlayerMatchInfoByNetwork(String playerId) {
        // The activity is the delegate, so the result arrives in getPlayerMatchInfoSuccess or
        // getPlayerMatchInfoFailed.
        ProtocolGetPlayerMatchInfo _protocol = new ProtocolGetPlayerMatchInfo().setDelegate(this);
        _protocol.setPlayerId(playerId);
        new Network().send(_protocol, Network.POST, false);
    }

    ModelPlayer playerInfo;
    String playerId;
    ArrayList<ModelMatch> arrayMatch, arrayFixture;
    ArrayList<ModelPlayerPerformance> arrayPerformance;

    @Override
    public void getPlayerMatchInfoSuccess(ArrayList<ModelMatch> arrayMatchResult, ArrayList<ModelMatch> arrayUpcomingFixture, ArrayList<ModelPlayerPerformance> arrayPerformance) {
        // All three lists are stored before the message is posted so updateUI sees a complete set.
        this.arrayMatch = arrayMatchResult;
        this.arrayFixture = arrayUpcomingFixture;
        this.arrayPerformance = arrayPerformance;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getPlayerMatchInfoFailed(String errorMessage) {
        // The error text travels in obj and is read back by handler case 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }
}

/*
 * Shows the user's fifteen-player squad for a transfer round and lets them mark players to
 * transfer out before moving to the transfer-in screen. getTransferViewByNetwork requests the
 * team; the delegate callbacks post messages to the handler, which resets the marks and calls
 * updateUI to rebuild the header, bank, free-transfer, wildcard, point-cost and player panels.
 * Tapping a panel selects it and pops a toolbar, whose buttons open the player's detail screen or
 * toggle the transfer-out mark and adjust the bank by the player's price. The marks live in
 * arraySelectedStatus, and transferSelectedMode, selectGroup and selectIndex hold the current
 * selection; updateUI reads all of them. gotoTransferInStep hands the team and the marks to Tools
 * before starting the next activity.
 */
package com.norlavo.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.norlavo.fantasyfootballwc.ActivityPlayerDetail;
import com.norlavo.fantasyfootballwc.ActivityTransferIn;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelSelectedIndex;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;
import com.norlavo.protocols.ProtocolGetTransferView;
import com.norlavo.tools.MyLog;
import com.norlavo.tools.Network;
import com.norlavo.tools.Tools;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Slots are addressed two ways: as a group (0 goalkeepers, 1 defenders, 2 midfielders, 3 forwards)
 * plus an index inside it, or as one flat position 0..14 in arraySelectedStatus, where the groups
 * start at offsets 0, 2, 7 and 12. Every loop, toggle and getter switch below relies on this fixed
 * 2/5/5/3 split.
 */
public class ViewTransfer extends FrameLayout implements ProtocolGetTransferView.ProtocolGetTransferViewDelegate{
    /**
     * Group and index of the tapped panel, set by the panel click handlers; both become -1 on
     * deselect. updateUI compares them to each panel's own group and index to decide which panel
     * stays fully opaque.
     */
    protected int selectGroup;
    protected int selectIndex;
    private Button btnInfo;
    private RelativeLayout llParent;
    private ProgressDialog pdWaitingIndicator;

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the view. Whatever thread calls the delegate callbacks, the widget work they trigger
     * goes through here. Codes used: 0 reload, 1 error dialog, 3 select, 4 deselect.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // A fresh team from the server clears every transfer-out mark before redrawing, so
                // marks never carry over from an earlier load. The cost worked out in updateUI
                // then starts from zero marked players.
                case 0://更新
                    for(int i=0; i<arraySelectedStatus.size(); i++)
                    {
                        arraySelectedStatus.set(i, false);
                    }
                    updateUI();
                    break;
                // msg.obj must be a String. Both the failure callback and gotoTransferInStep's
                // empty-selection check send their text through this code.
                case 1://错误提示
                    String _error = (String) msg.obj;
                    new AlertDialog.Builder(context)
                            .setTitle("错误")
                            .setMessage(_error)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).show();
                    break;
                // msg.obj is the ModelSelectedIndex that the panel click built. It becomes
                // curSelected, which the toolbar buttons read later to know which slot they act
                // on.
                case 3://选中一个球员
                    curSelected = (ModelSelectedIndex) msg.obj;
                    selectPlayer();
                    break;
                // Clearing curSelected makes the toolbar buttons do nothing if they are tapped
                // again. deselectPlayer's redraw in mode 0 also removes the toolbar.
                case 4://取消选中一个球员
                    curSelected = null;
                    deselectPlayer();
                    break;
            }
        }
    };

    Context context;
    ViewGroup vRoot;
    ListView lvPlayers;
    AdapterTransfer adapter;
    TextView tvDesc;
    TextView tvBank;
    LinearLayout llGK, llDF, llMF, llFW;

    ModelTransferTeam transferTeam;
    TextView tvFreeCount;
    TextView tvWildCard;
    TextView tvCost;
    String isWildCardUsed;
    int orgFreeCount;
    ImageView ivWildCard;
    ScrollView svTeam;

    int transferSelectedMode;//0为空闲种，当前没有球员被选中，1为选中场上已有球员，2为选中候选列表中的球员
    /**
     * The status list has to be filled before findView, because the wildcard listener set there
     * and every later updateUI read positions 0..14 of it.
     */
    public ViewTransfer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // One false entry per squad slot: 2 + 5 + 5 + 3 = 15.
        for(int i=0; i<15; i++)
            arraySelectedStatus.add(false);
        findView(context);
    }

    void findView(Context context)
    {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vRoot = (ViewGroup) inflater.inflate(R.layout.view_transfer, this, true);
        llParent=(RelativeLayout) this.findViewById(R.id.rlp);
        tvDesc = (TextView) vRoot.findViewById(R.id.tv_desc);
        tvBank = (TextView) vRoot.findViewById(R.id.tv_bank);
        tvFreeCount = (TextView) vRoot.findViewById(R.id.tv_free_count);
        tvWildCard = (TextView) vRoot.findViewById(R.id.tv_wild_card);
        tvCost = (TextView) vRoot.findViewById(R.id.tv_cost);
        ivWildCard = (ImageView) vRoot.findViewById(R.id.iv_wild_card);
        // Toggles the wildcard only on the client. It changes transferTeam's flag and the labels
        // and tells Tools the free-transfer count; nothing is sent to the server here.
        ivWildCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three gates: a team has loaded, its wild_card field is "A", and the server's
                // flag captured at load time (isWildCardUsed) was "N". A wildcard the server
                // already reports as used can't be toggled from this screen, even though updateUI
                // leaves the image enabled.
                if(transferTeam!=null && transferTeam.getWild_card().equals("A") && isWildCardUsed.equals("N"))
                {
                    if(transferTeam.getIs_wild_card_used().equals("N"))
                    {
                        // Turning the wildcard on makes every marked transfer free. The cost is
                        // forced to 0 regardless of how many players are marked, and the free
                        // count shows the unlimited label.
                        transferTeam.setIs_wild_card_used("Y");
                        tvFreeCount.setText("无限");
                        ivWildCard.setImageResource(R.drawable.btn_wildcard_used);
                        tvWildCard.setText("已使用");
                        tvCost.setText("0");
                        tvCost.setTextColor(Color.rgb(58, 108, 31));
                        // -1 is passed in place of a count while the wildcard is on; the off
                        // branch below passes a real number.
                        Tools.setFreeTransfer(-1);
                    }
                    else
                    {
                        // Turning the wildcard off repeats updateUI's cost rule, so the cost and
                        // the remaining free transfers again depend on how many players are
                        // marked.
                        transferTeam.setIs_wild_card_used("N");
                        ivWildCard.setImageResource(R.drawable.btn_wildcard_select);
                        tvWildCard.setText("可用");
                        tvCost.setText(transferTeam.getFree_transfer());
                        tvCost.setTextColor(Color.rgb(58, 108, 31));
                        //转会点数
                        int _count = 0;
                        for(int i=0; i<arraySelectedStatus.size(); i++)
                        {
                            boolean _status = arraySelectedStatus.get(i);
                            if(_status)
                                _count++;
                        }
                        // Transfers beyond the free allowance are charged 4 points each. Example:
                        // 1 free transfer at load and 3 players marked gives 3-1 = 2 paid
                        // transfers, so the cost reads "-8" and no free transfers remain.
                        int _realCount = Math.max(_count-orgFreeCount, 0);
                        if(_realCount==0 || transferTeam.getIs_wild_card_used().equals("Y"))
                        {
                            tvCost.setText("0");
                            tvCost.setTextColor(Color.rgb(58, 108, 31));
                            transferTeam.setFree_transfer("" + (orgFreeCount-_count));
                        }
                        else
                        {
                            tvCost.setText("-" + _realCount*4);
                            tvCost.setTextColor(Color.rgb(248, 70, 0));
                            int _remainCount = Math.max(orgFreeCount-_count, 0);
                            // The remaining count is floored at 0, so it is always written as a
                            // non-negative integer string, which the Integer.valueOf below depends
                            // on.
                            transferTeam.setFree_transfer(String.format("%d", _remainCount<=0?0:_remainCount));
                        }
                        tvFreeCount.setText(transferTeam.getFree_transfer());
                        // The menu shows the free transfers just worked out, not those of the
                        // wildcard's state; getFree_transfer() holds an integer string here.
                        Tools.setFreeTransfer(Integer.valueOf(transferTeam.getFree_transfer()));
                    }
                }
            }
        });
        svTeam= (ScrollView) this.findViewById(R.id.sv_transfer_players);
        llGK = (LinearLayout) vRoot.findViewById(R.id.ll_player_gk);
        llDF = (LinearLayout) vRoot.findViewById(R.id.ll_player_df);
        llMF = (LinearLayout) vRoot.findViewById(R.id.ll_player_mf);
        llFW = (LinearLayout) vRoot.findViewById(R.id.ll_player_fw);
    }

    void selectPlayer()
    {
        transferSelectedMode = 1;
        updateUI();
    }

    void deselectPlayer()
    {
        transferSelectedMode = 0;
        updateUI();
    }

    /**
     * Sends the team request as a POST with this view as delegate. The answer arrives through
     * getTransferViewSuccess or getTransferViewFailed and not as a return value.
     */
    public void getTransferViewByNetwork()
    {
        ProtocolGetTransferView _protocol= new ProtocolGetTransferView()
            .setDelegate(ViewTransfer.this);
        new Network().send(_protocol, Network.POST, false);
    }

    /**
     * Redraws the whole screen from transferTeam, arraySelectedStatus and the selection fields, so
     * transferTeam must already be set. It also writes free_transfer back into transferTeam, so
     * after each call that field holds the free transfers remaining and no longer the count
     * received at load.
     */
    void updateUI()
    {
        // header
        if(Tools.getHmFixture()!=null) {
            // The fixture map's size is taken as the last game week. Once the current week reaches
            // or passes it, the header shows the transfer-closed text in place of the week title
            // and deadline.
            int _maxGameWeek = Tools.getHmFixture().size();
            ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
            if (Integer.valueOf(_gameWeek.getCurrentGameWeek()) >= _maxGameWeek) {
                tvDesc.setText("转会截止");
            } else {
                tvDesc.setText(_gameWeek.getGameWeekTitleTransfer() + " 截止日期：" + Tools.getTransferDeadline());
            }
        }
        else
        {
            tvDesc.setText("");
        }
        // The bank is shown exactly as stored. The transfer-out button keeps it as a one-decimal
        // string, for example "7.5".
        tvBank.setText(transferTeam.getBank());

        //free
        if(transferTeam.getIs_wild_card_used().equals("N"))
        {
            // First pass over the free-transfer and wildcard labels, using the free_transfer value
            // as it was before this call. The second pass below sets the same widgets again after
            // the cost step has rewritten free_transfer.
            if(transferTeam.getWild_card().equals("A"))
            {
                tvFreeCount.setText(transferTeam.getFree_transfer());
                ivWildCard.setImageResource(R.drawable.btn_wildcard_select);
                tvWildCard.setText("可用");
            }
            else
            {
                tvFreeCount.setText(transferTeam.getFree_transfer());
                ivWildCard.setImageResource(R.drawable.btn_wildcard_select);
                tvWildCard.setText("不可用");
            }
        }
        else
        {
            tvFreeCount.setText("无限");
            ivWildCard.setImageResource(R.drawable.btn_wildcard_used);
            tvWildCard.setText("已使用");
        }

        //cost
        int _count = 0;
        // Counts the players currently marked to transfer out, across all 15 slots.
        for(int i=0; i<arraySelectedStatus.size(); i++)
        {
            boolean _status = arraySelectedStatus.get(i);
            if(_status)
                _count++;
        }
        // Uses orgFreeCount, the allowance captured at load, rather than free_transfer, which this
        // method overwrites. Example: 2 free and 1 marked gives max(1-2, 0) = 0 paid transfers, a
        // cost of "0", and "1" written back as the remaining free count.
        int _realCount = Math.max(_count-orgFreeCount, 0);
        if(_realCount==0 || transferTeam.getIs_wild_card_used().equals("Y"))
        {
            tvCost.setText("0");
            tvCost.setTextColor(Color.rgb(58, 108, 31));
            // With the wildcard on, this branch runs even when more players are marked than the
            // allowance, so the value written here is orgFreeCount minus the marked count, with no
            // floor.
            transferTeam.setFree_transfer("" + (orgFreeCount-_count));
        }
        else
        {
            tvCost.setText("-" + _realCount*4);
            tvCost.setTextColor(Color.rgb(248, 70, 0));
            // Example: 1 free and 4 marked gives -3, which is stored as "0"; the cost shown above
            // is -(3*4) = "-12".
            int _remainCount = orgFreeCount-_count;
            transferTeam.setFree_transfer(String.format("%d", _remainCount<=0?0:_remainCount));
        }

        // Second pass, so the free count shown is the value the cost step just wrote. It also
        // decides whether the wildcard image takes taps: enabled when the wildcard is available or
        // already on, disabled otherwise.
        if(transferTeam.getIs_wild_card_used().equals("N"))
        {
            if(transferTeam.getWild_card().equals("A"))
            {
                tvFreeCount.setText(transferTeam.getFree_transfer());
                ivWildCard.setImageResource(R.drawable.btn_wildcard_select);
                tvWildCard.setText("可用");
                ivWildCard.setEnabled(true);
            }
            else
            {
                tvFreeCount.setText(transferTeam.getFree_transfer());
                ivWildCard.setImageResource(R.drawable.btn_wildcard_select);
                tvWildCard.setText("不可用");
                ivWildCard.setEnabled(false);
            }
        }
        else
        {
            tvFreeCount.setText("无限");
            ivWildCard.setImageResource(R.drawable.btn_wildcard_used);
            tvWildCard.setText("已使用");
            ivWildCard.setEnabled(true);
        }

        // Mode 0 removes any toolbar and clears the squad background. Mode 1 tints it with a
        // translucent black; together with the 0.3 alpha on the other panels, this makes the
        // selected panel stand out.
        switch (transferSelectedMode)
        {
            case 0:
                hidePop();
                svTeam.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                svTeam.setBackgroundColor(Color.argb(77, 0, 0, 0));
                break;
        }

        // Every redraw throws away and inflates all 15 panels again, so click listeners and alpha
        // always match the current mode and selection. Each listener captures its own slot index
        // as _si.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llGK.removeAllViews();
        // Goalkeepers: two slots, with flat status positions 0 and 1 equal to i.
        for(int i=0; i<2; i++)
        {
            final int _si = i;
            final View panel = inflater.inflate(R.layout.panel_player_check_points, null);
            final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
            final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
            final ImageView ivCaptionMark= (ImageView) panel.findViewById(R.id.iv_catpion_mark);
            ivCaptionMark.setVisibility(View.INVISIBLE);
            // Tap behaviour depends on the mode at tap time: in mode 0 it selects this slot; in
            // mode 1 any panel, including the selected one, clears the selection. The logging
            // calls only record the panel's position and bounds.
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    panel.getHitRect(rect);
                    int[] location = new int[2];
                    panel.getLocationInWindow(location);
                    MyLog.e("statee", location[0] + "_" + location[1]);
                    MyLog.e("view wqwqwqwq",panel.getLeft()+"_"+panel.getRight()+"_"+panel.getTop()+"_"
                            +panel.getBottom()+"_"+rect.top+"_"+rect.bottom);
                    switch (transferSelectedMode)
                    {
                        // The select message is posted, not handled at once, so showPop runs first
                        // and measures this panel while it is still attached. The handler's later
                        // redraw in mode 1 rebuilds the panels but leaves the toolbar in place.
                        case 0:
                            selectGroup = 0;
                            selectIndex = _si;
                            ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();
                            _curSelectIndex.setGroup(0);
                            _curSelectIndex.setIndex(_si);
                            Message _msg = new Message();
                            _msg.what = 3;
                            _msg.obj = _curSelectIndex;
                            handler.sendMessage(_msg);
                            showPop(panel);
                            break;
                        // Group and index -1 match no panel, so after the mode-0 redraw that
                        // message 4 triggers, all panels return to full opacity.
                        case 1:
                            selectGroup = -1;
                            selectIndex = -1;
                            ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();
                            _curSelectIndex1.setGroup(-1);
                            _curSelectIndex1.setIndex(-1);
                            Message _msg1 = new Message();
                            _msg1.what = 4;
                            _msg1.obj = _curSelectIndex1;
                            handler.sendMessage(_msg1);
                            break;
                    }
                }
            });
            // A marked slot shows the transfer-out icon; unmarked slots hide the mark entirely,
            // with GONE.
            if(!arraySelectedStatus.get(i)) {
                ivMark.setVisibility(View.GONE);
            }
            else {
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ico_transfer_out);
            }
//transfering
            if(transferSelectedMode==1) {
                // While a player is selected, only the panel whose group and index match
                // selectGroup and selectIndex stays at full opacity, and all others drop to 0.3.
                // Mode 2 is handled the same way as mode 1.
                if(selectGroup==0 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else if(transferSelectedMode==2) {
                if(selectGroup==0 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else {
                panel.setAlpha(1.0f);
            }
            TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
            TextView _tvGwPoint= (TextView) panel.findViewById(R.id.tv_gw_points);
            // The loop index picks the matching getter (gk1 or gk2). A null from the getter leaves
            // the slot blank, with no name, club or shirt.
            ModelTransferPlayerInfo _player = null;
            switch (i)
            {
                case 0:
                    _player = transferTeam.getGk1();
                    break;
                case 1:
                    _player = transferTeam.getGk2();
                    break;
            }
            if(_player!=null)
            {
                _tvName.setText(_player.getName());
                ModelClub _club = new ModelClub();
                // The club read via readFromDB for the player's club id supplies both the caption
                // under the name and the key used to find the shirt image.
                _club.readFromDB(_player.getClubId());
                _tvGwPoint.setText(_club.getName());

                String clubNameEn = _club.getTeamShirtImg();
                Resources res = context.getResources();
                // Shirt drawables are looked up by name as "s_" plus the club's shirt image key;
                // a key with no such resource shows no shirt.
                int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name; the 0 is turned into a
                // null image here instead of being passed to getDrawable.
                Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
                ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
            }
            else
            {
                // Panels are freshly inflated, but the fields are cleared anyway so an empty slot
                // shows nothing.
                _tvName.setText(null);
                _tvGwPoint.setText(null);
                ivPlayerShirt.setImageDrawable(null);
            }
            llGK.addView(panel);
        }

        llDF.removeAllViews();
        // Defenders: five slots, with flat status positions i+2, that is 2..6.
        for(int i=0; i<5; i++)
        {
            final int _si = i;
            final View panel = inflater.inflate(R.layout.panel_player_check_points, null);
            final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
            final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
            final ImageView ivCaptionMark= (ImageView) panel.findViewById(R.id.iv_catpion_mark);
            ivCaptionMark.setVisibility(View.INVISIBLE);
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    panel.getHitRect(rect);
                    int[] location = new int[2];
                    panel.getLocationInWindow(location);
                    MyLog.e("statee", location[0] + "_" + location[1]);
                    MyLog.e("view wqwqwqwq",panel.getLeft()+"_"+panel.getRight()+"_"+panel.getTop()+"_"
                            +panel.getBottom()+"_"+rect.top+"_"+rect.bottom);
                    switch (transferSelectedMode)
                    {
                        case 0:
                            selectGroup = 1;
                            selectIndex = _si;
                            ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();
                            _curSelectIndex.setGroup(1);
                            _curSelectIndex.setIndex(_si);
                            Message _msg = new Message();
                            _msg.what = 3;
                            _msg.obj = _curSelectIndex;
                            handler.sendMessage(_msg);
                            showPop(panel);
                            break;
                        case 1:
                            selectGroup = -1;
                            selectIndex = -1;
                            ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();
                            _curSelectIndex1.setGroup(-1);
                            _curSelectIndex1.setIndex(-1);
                            Message _msg1 = new Message();
                            _msg1.what = 4;
                            _msg1.obj = _curSelectIndex1;
                            handler.sendMessage(_msg1);
                            break;
                    }
                }
            });
            // The offset 2 skips the two goalkeeper positions. It must stay in step with the +2 in
            // the transfer-out button.
            if(!arraySelectedStatus.get(i+2)) {
                ivMark.setVisibility(View.GONE);
            }
            else {
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ico_transfer_out);
            }
//transfering
            if(transferSelectedMode==1) {
                if(selectGroup==1 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else if(transferSelectedMode==2) {
                if(selectGroup==1 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else {
                panel.setAlpha(1.0f);
            }
            TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
            TextView _tvGwPoint= (TextView) panel.findViewById(R.id.tv_gw_points);
            ModelTransferPlayerInfo _player = null;
            switch (i)
            {
                case 0:
                    _player = transferTeam.getDf1();
                    break;
                case 1:
                    _player = transferTeam.getDf2();
                    break;
                case 2:
                    _player = transferTeam.getDf3();
                    break;
                case 3:
                    _player = transferTeam.getDf4();
                    break;
                case 4:
                    _player = transferTeam.getDf5();
                    break;
            }
            if(_player!=null)
            {
                _tvName.setText(_player.getName());
                ModelClub _club = new ModelClub();
                _club.readFromDB(_player.getClubId());
                _tvGwPoint.setText(_club.getName());

                String clubNameEn = _club.getTeamShirtImg();
                Resources res = context.getResources();
                int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
                Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
                ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
            }
            else
            {
                _tvName.setText(null);
                _tvGwPoint.setText(null);
                ivPlayerShirt.setImageDrawable(null);
            }
            llDF.addView(panel);
        }

        llMF.removeAllViews();
        // Midfielders: five slots, with flat status positions i+7, that is 7..11.
        for(int i=0; i<5; i++)
        {
            final int _si = i;
            final View panel = inflater.inflate(R.layout.panel_player_check_points, null);
            final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
            final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
            final ImageView ivCaptionMark= (ImageView) panel.findViewById(R.id.iv_catpion_mark);
            ivCaptionMark.setVisibility(View.INVISIBLE);
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    panel.getHitRect(rect);
                    int[] location = new int[2];
                    panel.getLocationInWindow(location);
                    MyLog.e("statee", location[0] + "_" + location[1]);
                    MyLog.e("view wqwqwqwq",panel.getLeft()+"_"+panel.getRight()+"_"+panel.getTop()+"_"
                            +panel.getBottom()+"_"+rect.top+"_"+rect.bottom);
                    switch (transferSelectedMode)
                    {
                        case 0:
                            selectGroup = 2;
                            selectIndex = _si;
                            ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();
                            _curSelectIndex.setGroup(2);
                            _curSelectIndex.setIndex(_si);
                            Message _msg = new Message();
                            _msg.what = 3;
                            _msg.obj = _curSelectIndex;
                            handler.sendMessage(_msg);
                            showPop(panel);
                            break;
                        case 1:
                            selectGroup = -1;
                            selectIndex = -1;
                            ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();
                            _curSelectIndex1.setGroup(-1);
                            _curSelectIndex1.setIndex(-1);
                            Message _msg1 = new Message();
                            _msg1.what = 4;
                            _msg1.obj = _curSelectIndex1;
                            handler.sendMessage(_msg1);
                            break;
                    }
                }
            });
            // The offset 7 is 2 goalkeepers plus 5 defenders. It must match the +7 in the
            // transfer-out button.
            if(!arraySelectedStatus.get(i+7)) {
                ivMark.setVisibility(View.GONE);
            }
            else {
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ico_transfer_out);
            }
//transfering
            if(transferSelectedMode==1) {
                if(selectGroup==2 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else if(transferSelectedMode==2) {
                if(selectGroup==2 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else {
                panel.setAlpha(1.0f);
            }
            TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
            TextView _tvGwPoint= (TextView) panel.findViewById(R.id.tv_gw_points);
            ModelTransferPlayerInfo _player = null;
            switch (i)
            {
                case 0:
                    _player = transferTeam.getMf1();
                    break;
                case 1:
                    _player = transferTeam.getMf2();
                    break;
                case 2:
                    _player = transferTeam.getMf3();
                    break;
                case 3:
                    _player = transferTeam.getMf4();
                    break;
                case 4:
                    _player = transferTeam.getMf5();
                    break;
            }
            if(_player!=null)
            {
                _tvName.setText(_player.getName());
                ModelClub _club = new ModelClub();
                _club.readFromDB(_player.getClubId());
                _tvGwPoint.setText(_club.getName());

                String clubNameEn = _club.getTeamShirtImg();
                Resources res = context.getResources();
                int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
                Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
                ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
            }
            else
            {
                _tvName.setText(null);
                _tvGwPoint.setText(null);
                ivPlayerShirt.setImageDrawable(null);
            }
            llMF.addView(panel);
        }

        llFW.removeAllViews();
        // Forwards: three slots, with flat status positions i+12, that is 12..14, the last entries
        // of the list.
        for(int i=0; i<3; i++)
        {
            final int _si = i;
            final View panel = inflater.inflate(R.layout.panel_player_check_points, null);
            final ImageView ivPlayerShirt = (ImageView) panel.findViewById(R.id.iv_shirt);
            final ImageView ivMark = (ImageView) panel.findViewById(R.id.iv_mark);
            final ImageView ivCaptionMark= (ImageView) panel.findViewById(R.id.iv_catpion_mark);
            ivCaptionMark.setVisibility(View.INVISIBLE);
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    panel.getHitRect(rect);
                    int[] location = new int[2];
                    panel.getLocationInWindow(location);
                    MyLog.e("statee", location[0] + "_" + location[1]);
                    MyLog.e("view wqwqwqwq",panel.getLeft()+"_"+panel.getRight()+"_"+panel.getTop()+"_"
                            +panel.getBottom()+"_"+rect.top+"_"+rect.bottom);
                    switch (transferSelectedMode)
                    {
                        case 0:
                            selectGroup = 3;
                            selectIndex = _si;
                            ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();
                            _curSelectIndex.setGroup(3);
                            _curSelectIndex.setIndex(_si);
                            Message _msg = new Message();
                            _msg.what = 3;
                            _msg.obj = _curSelectIndex;
                            handler.sendMessage(_msg);
                            showPop(panel);
                            break;
                        case 1:
                            selectGroup = -1;
                            selectIndex = -1;
                            ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();
                            _curSelectIndex1.setGroup(-1);
                            _curSelectIndex1.setIndex(-1);
                            Message _msg1 = new Message();
                            _msg1.what = 4;
                            _msg1.obj = _curSelectIndex1;
                            handler.sendMessage(_msg1);
                            break;
                    }
                }
            });
            // The offset 12 is 2 + 5 + 5. Position 14 is the last seeded entry, so a fourth
            // forward slot would fall outside the list.
            if(!arraySelectedStatus.get(i+12)) {
                ivMark.setVisibility(View.GONE);
            }
            else {
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.ico_transfer_out);
            }
//transfering
            if(transferSelectedMode==1) {
                if(selectGroup==3 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else if(transferSelectedMode==2) {
                if(selectGroup==3 && selectIndex==i) {
                    panel.setAlpha(1.0f);
                }
                else {
                    panel.setAlpha(0.3f);
                }
            }
            else {
                panel.setAlpha(1.0f);
            }
            TextView _tvName = (TextView) panel.findViewById(R.id.tv_name);
            TextView _tvGwPoint= (TextView) panel.findViewById(R.id.tv_gw_points);
            ModelTransferPlayerInfo _player = null;
            switch (i)
            {
                case 0:
                    _player = transferTeam.getFw1();
                    break;
                case 1:
                    _player = transferTeam.getFw2();
                    break;
                case 2:
                    _player = transferTeam.getFw3();
                    break;
            }
            if(_player!=null)
            {
                _tvName.setText(_player.getName());
                ModelClub _club = new ModelClub();
                _club.readFromDB(_player.getClubId());
                _tvGwPoint.setText(_club.getName());

                String clubNameEn = _club.getTeamShirtImg();
                Resources res = context.getResources();
                int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
                Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
                ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
            }
            else
            {
                _tvName.setText(null);
                _tvGwPoint.setText(null);
                ivPlayerShirt.setImageDrawable(null);
            }
            llFW.addView(panel);
        }
    }

    /**
     * Stores the team and takes two baselines before any redraw rewrites the team's fields. The
     * redraw itself is posted to the handler.
     */
    @Override
    public void getTransferViewSuccess(ModelTransferTeam transferTeam) {
        this.transferTeam = transferTeam;
        // The free-transfer allowance as the server sent it; all later cost maths subtracts the
        // marked count from this. Integer.valueOf throws NumberFormatException if the field is not
        // a plain integer string.
        orgFreeCount = Integer.valueOf(this.transferTeam.getFree_transfer());
        // The server's wildcard flag at load time. The wildcard listener checks this copy, not the
        // team field it toggles, so a wildcard already used on the server can't be toggled.
        isWildCardUsed = this.transferTeam.getIs_wild_card_used();

        // Message 0 clears all marks and calls updateUI on the handler's thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Passes the server's message to the handler, which shows it in a dialog with a single confirm
     * button.
     */
    @Override
    public void getTransferViewFailed(String errorMessage) {
        Message _msg = new Message();
        _msg.what=1;
        _msg.obj = errorMessage;
        handler.sendMessage(_msg);
    }

    /**
     * The slot the toolbar buttons act on. It is set only through handler message 3 and cleared by
     * message 4; when it is null, both buttons ignore taps.
     */
    ModelSelectedIndex curSelected;
    ArrayList<ModelSelectedIndex> arraySelected;
    /**
     * Transfer-out marks for the 15 slots in flat order, GK 0-1, DF 2-6, MF 7-11, FW 12-14. A true
     * entry means the player is marked to leave. The list is handed to Tools as is when moving to
     * the transfer-in step.
     */
    ArrayList<Boolean> arraySelectedStatus = new ArrayList<Boolean>();

    Button btnTransferOut;
    /**
     * Maps a group and index to the team's player and opens the detail screen with that player's
     * string id under the "player_id" extra. The slot must hold a player: an unknown group or
     * index, or an empty slot, leaves _player null and getStrId throws.
     */
    void gotoPlayerDetailActivity(int group, int index)
    {
        FlurryAgent.logEvent("PlayerInfoTransfers");
        ModelTransferPlayerInfo _player = null;
        switch (group)
        {
            case 0:
                switch (index)
                {
                    case 0:
                        _player = transferTeam.getGk1();
                        break;
                    case 1:
                        _player = transferTeam.getGk2();
                        break;
                }
                break;
            case 1:
                switch (index)
                {
                    case 0:
                        _player = transferTeam.getDf1();
                        break;
                    case 1:
                        _player = transferTeam.getDf2();
                        break;
                    case 2:
                        _player = transferTeam.getDf3();
                        break;
                    case 3:
                        _player = transferTeam.getDf4();
                        break;
                    case 4:
                        _player = transferTeam.getDf5();
                        break;
                }
                break;
            case 2:
                switch (index)
                {
                    case 0:
                        _player = transferTeam.getMf1();
                        break;
                    case 1:
                        _player = transferTeam.getMf2();
                        break;
                    case 2:
                        _player = transferTeam.getMf3();
                        break;
                    case 3:
                        _player = transferTeam.getMf4();
                        break;
                    case 4:
                        _player = transferTeam.getMf5();
                        break;
                }
                break;
            case 3:
                switch (index)
                {
                    case 0:
                        _player = transferTeam.getFw1();
                        break;
                    case 1:
                        _player = transferTeam.getFw2();
                        break;
                    case 2:
                        _player = transferTeam.getFw3();
                        break;
                }
                break;
        }
        Intent _intent = new Intent().setClass(context, ActivityPlayerDetail.class);
        _intent.putExtra("player_id", _player.getStrId());
        context.startActivity(_intent);
    }

    /**
     * Removes the toolbar, which is the child of llParent with id 1000.
     */
    void hidePop()
    {
        for(int i=0;i<llParent.getChildCount();i++)
        {

            if(llParent.getChildAt(i).getId() == 1000)
            {
                // Only one toolbar is ever attached, and removing a child shifts the later
                // indices, so the loop stops at the first match.
                llParent.removeViewAt(i);
                break;
            }
        }
    }
    /**
     * Replaces any existing toolbar with a new one placed near the tapped panel. Its buttons act
     * on curSelected, which the handler sets only after this method returns.
     */
    private void showPop(final View panel)
    {
        // Removing the old toolbar first keeps at most one view with id 1000 in llParent, which
        // hidePop relies on.
        for(int i=0;i<llParent.getChildCount();i++)
        {
            if(llParent.getChildAt(i).getId() == 1000)
            {
                llParent.removeViewAt(i);
                break;
            }
        }
        LinearLayout toolbar= (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar_short, null);
        // The id 1000 is how hidePop and this method find the toolbar again. No other child of
        // llParent may use it.
        toolbar.setId(1000);
        btnTransferOut = (Button) toolbar.findViewById(R.id.btn_menu_transfer_out);
        btnInfo = (Button) toolbar.findViewById(R.id.btn_player_info);
        btnInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(curSelected!=null)
                {
                    gotoPlayerDetailActivity(curSelected.getGroup(), curSelected.getIndex());
                }
            }
        });
        // Toggles the selected slot's transfer-out mark and moves that player's price into or out
        // of the bank, then deselects, which redraws with the new cost.
        btnTransferOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curSelected != null) {
                    if (curSelected != null) {
                        ModelTransferPlayerInfo _player=null;
                        Boolean _status =false;
                        // The group offsets 0, 2, 7 and 12 match those used by updateUI. _status
                        // keeps the value from before the flip, and the bank step below uses it to
                        // tell marking from unmarking.
                        switch (curSelected.getGroup()) {
                            case 0:
                                _status = arraySelectedStatus.get(curSelected.getIndex());
                                arraySelectedStatus.set(curSelected.getIndex(), !_status);
                                switch (curSelected.getIndex()) {
                                    case 0:
                                        _player = transferTeam.getGk1();
                                        break;
                                    case 1:
                                        _player = transferTeam.getGk2();
                                        break;
                                }
                                break;
                            case 1:
                                _status = arraySelectedStatus.get(curSelected.getIndex() + 2);
                                arraySelectedStatus.set(curSelected.getIndex() + 2, !_status);
                                switch (curSelected.getIndex()) {
                                    case 0:
                                        _player = transferTeam.getDf1();
                                        break;
                                    case 1:
                                        _player = transferTeam.getDf2();
                                        break;
                                    case 2:
                                        _player = transferTeam.getDf3();
                                        break;
                                    case 3:
                                        _player = transferTeam.getDf4();
                                        break;
                                    case 4:
                                        _player = transferTeam.getDf5();
                                        break;
                                }
                                break;
                            case 2:
                                _status = arraySelectedStatus.get(curSelected.getIndex() + 7);
                                arraySelectedStatus.set(curSelected.getIndex() + 7, !_status);
                                switch (curSelected.getIndex()) {
                                    case 0:
                                        _player = transferTeam.getMf1();
                                        break;
                                    case 1:
                                        _player = transferTeam.getMf2();
                                        break;
                                    case 2:
                                        _player = transferTeam.getMf3();
                                        break;
                                    case 3:
                                        _player = transferTeam.getMf4();
                                        break;
                                    case 4:
                                        _player = transferTeam.getMf5();
                                        break;
                                }
                                break;
                            case 3:
                                _status = arraySelectedStatus.get(curSelected.getIndex() + 12);
                                arraySelectedStatus.set(curSelected.getIndex() + 12, !_status);
                                switch (curSelected.getIndex()) {
                                    case 0:
                                        _player = transferTeam.getFw1();
                                        break;
                                    case 1:
                                        _player = transferTeam.getFw2();
                                        break;
                                    case 2:
                                        _player = transferTeam.getFw3();
                                        break;
                                }
                                break;
                        }

                        // Both the bank and the price are parsed as floats. The bank string is
                        // written back below in a form this parse accepts.
                        float _bank = Float.valueOf(transferTeam.getBank());

                        float _value = Float.valueOf(_player.getPrice());
                        // Marking a player out adds the player's price to the bank; unmarking
                        // takes it back. Example: bank "1.5", price "6.0": marking gives 7.5, and
                        // unmarking the same player returns 1.5.
                        if (!_status) {//被选中，增加余额
                            _bank += _value;
                        } else {//取消选中，减少余额
                            _bank -= _value;
                        }
                        // Locale.US makes the decimal separator a point on every device, so the
                        // next Float.valueOf can read the stored bank.
                        transferTeam.setBank(String.format(Locale.US, "%.1f", _bank));
                        tvBank.setText(String.format(Locale.US, "%.1f", _bank));
                        // Mode 0 and a redraw: the toolbar is removed, the mark icon appears or
                        // disappears, and the cost and free count are worked out again.
                        deselectPlayer();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        Rect rect = new Rect();
        panel.getHitRect(rect);
        int[] location = new int[2];
        panel.getLocationInWindow(location);

        MyLog.e("statee", location[0] + "_" + location[1]);
        MyLog.e("view wqwqwqwq",panel.getLeft()+"_"+panel.getRight()+"_"+panel.getTop()+"_"
                +panel.getBottom()+"_"+rect.top+"_"+rect.bottom);
        // The top margin is the panel's window y minus its bottom edge within its parent. Example:
        // window y 600 and bottom 180 give a margin of 420. The toolbar is also centred
        // horizontally in llParent.
        param.topMargin=location[1]-panel.getBottom();
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toolbar.setLayoutParams(param);
        llParent.addView(toolbar);
    }

    /**
     * Leaves for the transfer-in screen only if at least one player is marked. Otherwise it shows
     * an error through the handler.
     */
    public void gotoTransferInStep()
    {
        // The cost label holds "0" or a negative multiple of 4, as written by updateUI and the
        // wildcard listener. A negative value means points will be deducted and is logged as an
        // event.
        int cost = Integer.valueOf(tvCost.getText().toString());
        if(cost<0)
            FlurryAgent.logEvent("TransferWithPtsDeduction");
        boolean _found = false;
        // Stops at the first marked slot, since one is enough to continue.
        for(int i=0; i<arraySelectedStatus.size(); i++)
        {
            boolean _status = arraySelectedStatus.get(i);
            if(_status) {
                _found = true;
                break;
            }
        }
        if(!_found)
        {
            Message _msg = new Message();
            _msg.what = 1;
            // The prompt asks the user to pick players to transfer; it is shown in the same dialog
            // as server errors.
            _msg.obj = "请选择要转会的球员";
            handler.sendMessage(_msg);
        }
        else
        {
            // The next activity gets its data through Tools rather than through intent extras, so
            // the team, with its updated bank and free count, and the marks must be stored before
            // startActivity.
            Tools.setTransferTeam(transferTeam);
            Tools.setArrayTransferOutStatus(arraySelectedStatus);
            Intent _intent = new Intent()
                    .setClass(context, ActivityTransferIn.class);
            context.startActivity(_intent);
        }
    }
}

package com.norlavo.fantasyfootballwc;

import static com.norlavo.fantasyfootballwc.Taps.tap;
import static com.norlavo.fantasyfootballwc.Taps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: transfers and the wildcard (left menu row 2, then ActivityTransferIn and ActivityTransferReview). */
public class TransferTest extends AppTestBase {
    static final String UPDATE = "api/transferupdate";

    /** Logs the user in and opens the main screen; the controller brings it back later. */
    static ActivityController<MainActivity> mainScreen(JSONObject user) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(user)).setup();
        // Waits for the main screen's first load before a test reads it.
        waitForLoad();
        return main;
    }

    /** Chooses the transfer row of the left menu and waits for the squad. */
    static View openTransfer(MainActivity main) {
        chooseMenu(main, 2);
        View transfer = main.findViewById(R.id.v_transfer);
        // Five midfield slots mean the squad has been drawn.
        waitFor(() -> ((ViewGroup) transfer.findViewById(R.id.ll_player_mf)).getChildCount() == 5);
        return transfer;
    }

    /** Bank, free transfers, points cost and wildcard, as the transfer screen shows them. */
    static String figures(View transfer) {
        return "银行 " + text(transfer.findViewById(R.id.tv_bank)) + " 免费 " + text(transfer.findViewById(R.id.tv_free_count))
                + " 扣分 " + text(transfer.findViewById(R.id.tv_cost)) + " 外卡 " + text(transfer.findViewById(R.id.tv_wild_card));
    }

    /** The player at the index of a line (R.id.ll_player_gk ... ll_player_fw), as now drawn. */
    static View player(View transfer, int line, int index) {
        return ((ViewGroup) transfer.findViewById(line)).getChildAt(index);
    }

    /** Taps a player and the toolbar's transfer-out button, which marks him out (or back in). */
    static void markOut(View transfer, int line, int index) {
        tap(player(transfer, line, index));
        toolbar(transfer, R.id.btn_menu_transfer_out);
    }

    /** Taps the top bar's next button; returns the screen it opens. */
    static Intent next(Activity screen) {
        screen.findViewById(R.id.btn_topbar_right).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The message of the error the screen shows now, after which it is dismissed. */
    static String error() {
        AlertDialog alert = waitForAlert();
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        return alertMessage(alert);
    }

    /** Opens a filter button's dialog, chooses a row of its list and confirms. */
    static void choose(Activity screen, int button, int list, int row) {
        screen.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf((ListView) dialog.findViewById(list)).performItemClick(row);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The names the transfer-in list shows, in order. */
    static String names(ActivityTransferIn in) {
        ListView list = in.findViewById(R.id.lv_player);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Takes the first space-separated field of each row, which is the player's name.
            names.append(i > 0 ? " " : "").append(row(list, i).split(" ")[0]);
        }
        return names.toString();
    }

    /** Taps the named player's row in the transfer-in list: he fills a freed slot of his position. */
    static void buy(ActivityTransferIn in, String name) {
        ListView list = in.findViewById(R.id.lv_player);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching the name plus a space keeps a name from matching a longer one that starts
            // with it.
            if (row(list, i).startsWith(name + " ")) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        fail(name + " is not listed");
    }

    /** The texts of all rows of a list or grid, rows apart by " / ". */
    static String rows(AdapterView<?> list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(i > 0 ? " / " : "").append(row(list, i));
        }
        return rows.toString();
    }

    /** Waits until the view shows the text (as a reload puts it there), failing with what it shows. */
    static void waitForText(View view, String expected) {
        try {
            waitFor(() -> text(view).equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, text(view));
        }
    }

    /** The squad the stand-in holds: slots gk_1 .. fw_3, then bank, free transfers and wildcard. */
    static String squad(JSONObject user) throws Exception {
        // Reads the squad from the backend, not the screen, to check what was actually stored.
        JSONObject seln = post("api/transferview", new JSONObject()
                .put("login_user_id", user.getString("login_user_id"))
                .put("login_user_token", user.getString("login_user_token")).put("app_id", "FANTASY_API"))
                .getJSONObject("UserTeamSeln");
        StringBuilder squad = new StringBuilder();
        for (String slot : new String[] {"gk_1", "gk_2", "df_1", "df_2", "df_3", "df_4", "df_5",
                "mf_1", "mf_2", "mf_3", "mf_4", "mf_5", "fw_1", "fw_2", "fw_3"}) {
            squad.append(seln.getJSONObject(slot).getString("player_id")).append(" ");
        }
        // wild_card and is_wild_card_used are joined with no separator, for example AN or AY.
        return squad.append("| bank ").append(seln.getString("bank")).append(" free ").append(seln.getString("free_transfer"))
                .append(" wildcard ").append(seln.getString("wild_card")).append(seln.getString("is_wild_card_used")).toString();
    }

    /** The review has sent the app back to the same MainActivity: it comes to the front again. */
    static void backToMain(Activity review, ActivityController<MainActivity> main) {
        Intent back = waitForStart(review);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(review.isFinishing());
        // main was paused and stopped when the next screen opened. The new intent, restart and
        // resume bring it back so it reloads.
        main.newIntent(back).restart().resume();
    }

    @Test
    public void aConfirmedTransferIsSentAndTheTransferScreenReloadsTheNewSquad() throws Exception {
        JSONObject user = createTeam(newUser(), "南京队");
        ActivityController<MainActivity> main = mainScreen(user);
        View transfer = openTransfer(main.get());
        assertEquals("第3轮 截止日期：2014-06-26 18:00", text(transfer.findViewById(R.id.tv_desc)));
        assertEquals("罗梅罗 阿根廷 西莱森 荷兰", text(transfer.findViewById(R.id.ll_player_gk)));
        assertEquals("奥斯卡 巴西 迪马利亚 阿根廷 马图伊迪 法国 布拉德利 美国 香川真司 日本",
                text(transfer.findViewById(R.id.ll_player_mf)));
        // At the start the bank is 0.0, with one free transfer and no points cost.
        assertEquals("银行 0.0 免费 1 扣分 0 外卡 可用", figures(transfer));
        next(main.get());
        // Next is refused while no player is marked out.
        assertEquals("请选择要转会的球员", error());

        tap(player(transfer, R.id.ll_player_mf, 0));
        toolbar(transfer, R.id.btn_player_info);
        // The info button opens 奥斯卡 (player 104, the first midfielder) without marking him.
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityPlayerDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("player_id"));
        toolbar(transfer, R.id.btn_menu_transfer_out);
        assertEquals(View.VISIBLE, player(transfer, R.id.ll_player_mf, 0).findViewById(R.id.iv_mark).getVisibility());
        // Marking 奥斯卡 sells him: 0.0 + 9.0 = 9.0. It uses the free transfer, so no points are
        // deducted.
        assertEquals("银行 9.0 免费 0 扣分 0 外卡 可用", figures(transfer));

        Intent toTransferIn = next(main.get());
        // main goes to the background as on a device, so the later restart takes it through its
        // lifecycle.
        main.pause().stop();
        ActivityTransferIn in = Robolectric.buildActivity(ActivityTransferIn.class, toTransferIn).setup().get();
        GridView slots = in.findViewById(R.id.gridView1);
        // There is one slot per player marked out, labelled with his position.
        assertEquals("中场", rows(slots));
        assertEquals(16, ((ListView) in.findViewById(R.id.lv_player)).getAdapter().getCount());
        assertEquals("9.0", text(in.findViewById(R.id.tv_bank)));
        next(in);
        assertEquals("请选择要转入的球员", error());
        // Club row 5 is 西班牙 here. The list offers only players for the freed position.
        choose(in, R.id.btn_filter_1, R.id.lv_club, 5);
        assertEquals("西班牙", text(in.findViewById(R.id.btn_filter_1)));
        assertEquals("伊涅斯塔 哈维", names(in));
        // Sort row 1 (points) puts 哈维 first; row 2 (price) puts 伊涅斯塔 first.
        choose(in, R.id.btn_filter_2, R.id.lv_sort, 1);
        assertEquals("哈维 伊涅斯塔", names(in));
        choose(in, R.id.btn_filter_2, R.id.lv_sort, 2);
        assertEquals("伊涅斯塔 哈维", names(in));
        buy(in, "伊涅斯塔");
        // 伊涅斯塔 costs 9.5, so 9.0 - 9.5 = -0.5. The negative bank shows here, but next refuses it.
        assertEquals("-0.5", text(in.findViewById(R.id.tv_bank)));
        next(in);
        assertEquals("您的银行余额不足", error());
        // Tapping a filled slot clears it and returns his price to 9.0. 哈维 at 8.0 then leaves 1.0.
        slots.performItemClick(null, 0, 0);
        buy(in, "哈维");
        assertEquals("哈维", rows(slots));
        assertEquals("1.0", text(in.findViewById(R.id.tv_bank)));

        ActivityTransferReview review = Robolectric.buildActivity(ActivityTransferReview.class, next(in)).setup().get();
        // Each row pairs the player going out with the one coming in.
        assertEquals("奥斯卡 哈维", rows(review.findViewById(R.id.lv_tranfser)));
        assertEquals("银行余额：1.0", text(review.findViewById(R.id.tv_bank)));
        assertEquals("第2轮赛程已经开始，如果您有任何转会，可在2014-06-26 18:00前进行，新阵容将在第3轮加入竞争。",
                text(review.findViewById(R.id.tv1)));
        review.findViewById(R.id.btn_transfer_confirm).performClick();
        backToMain(review, main);
        waitForText(transfer.findViewById(R.id.ll_player_mf), "哈维 西班牙 迪马利亚 阿根廷 马图伊迪 法国 布拉德利 美国 香川真司 日本");
        assertEquals("银行 1.0 免费 0 扣分 0 外卡 可用", figures(transfer));
        // Slot mf_1 changes from 104 to 505, the free transfer is spent and the bank stored is
        // 1.0.
        assertEquals("301 401 802 303 603 702 403 505 304 605 805 705 106 706 506 | bank 1.0 free 0 wildcard AN", squad(user));
    }

    @Test
    public void aPlayerGoesInOnceAndOneClubGivesThreeAtMost() throws Exception {
        ActivityController<MainActivity> main = mainScreen(createTeam(newUser(), "成都队"));
        View transfer = openTransfer(main.get());
        Locale locale = Locale.getDefault();
        try {
            // Where a comma is the decimal mark, the bank still reads back.
            Locale.setDefault(Locale.GERMANY);
            // Selling these three players brings the bank from 0.0 to 18.5.
            markOut(transfer, R.id.ll_player_df, 0);
            markOut(transfer, R.id.ll_player_df, 2);
            markOut(transfer, R.id.ll_player_mf, 0);
            assertEquals("18.5", text(transfer.findViewById(R.id.tv_bank)));
            Intent toTransferIn = next(main.get());
            main.pause().stop();
            ActivityTransferIn in = Robolectric.buildActivity(ActivityTransferIn.class, toTransferIn).setup().get();
            GridView slots = in.findViewById(R.id.gridView1);
            // A second tap on the same player adds nothing. He fills one slot, and the others keep
            // their position labels.
            buy(in, "拉姆");
            buy(in, "拉姆");
            assertEquals("拉姆 / 后卫 / 中场", rows(slots));
            // 18.5 - 7.0 for 拉姆 = 11.5.
            assertEquals("11.5", text(in.findViewById(R.id.tv_bank)));
            // The squad keeps 罗梅罗, 加雷 and 迪马利亚 of 阿根廷.
            buy(in, "马斯切拉诺");
            assertEquals("同一俱乐部的球员不能超过3名", error());
            buy(in, "约翰逊");
            buy(in, "保利尼奥");
            assertEquals("拉姆 / 约翰逊 / 保利尼奥", rows(slots));
            next(in);
            // The purchases take the bank below zero, so next is refused.
            assertEquals("您的银行余额不足", error());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theWildcardMakesTransfersFreeUntilConfirmedThenStaysUsed() throws Exception {
        JSONObject user = createTeam(newUser(), "苏州队");
        ActivityController<MainActivity> main = mainScreen(user);
        View transfer = openTransfer(main.get());
        View wildcard = transfer.findViewById(R.id.iv_wild_card);
        markOut(transfer, R.id.ll_player_mf, 0);
        markOut(transfer, R.id.ll_player_fw, 0);
        // Two sales: 9.0 + 11.5 = 20.5. The second transfer is beyond the free one and costs 4
        // points.
        assertEquals("银行 20.5 免费 0 扣分 -4 外卡 可用", figures(transfer));
        // Until confirmed, the wildcard toggles. On, free becomes unlimited and the cost 0; a
        // second tap restores both.
        tap(wildcard);
        assertEquals("银行 20.5 免费 无限 扣分 0 外卡 已使用", figures(transfer));
        tap(wildcard);
        assertEquals("银行 20.5 免费 0 扣分 -4 外卡 可用", figures(transfer));
        assertEquals("球员转会 0", row(main.get().findViewById(R.id.lv_left_menu), 2));
        // The third tap leaves the wildcard on for the confirmed transfer.
        tap(wildcard);

        Intent toTransferIn = next(main.get());
        main.pause().stop();
        ActivityTransferIn in = Robolectric.buildActivity(ActivityTransferIn.class, toTransferIn).setup().get();
        buy(in, "伊涅斯塔");
        buy(in, "穆勒");
        ActivityTransferReview review = Robolectric.buildActivity(ActivityTransferReview.class, next(in)).setup().get();
        assertEquals("奥斯卡 伊涅斯塔 / 内马尔 穆勒", rows(review.findViewById(R.id.lv_tranfser)));
        review.findViewById(R.id.btn_transfer_confirm).performClick();
        backToMain(review, main);
        waitForText(transfer.findViewById(R.id.ll_player_fw), "穆勒 德国 冈崎慎司 日本 迭戈·科斯塔 西班牙");
        // mf_1 becomes 504 and fw_1 becomes 206, the bank is spent to 0.0, and the wildcard's used
        // flag is now Y.
        assertEquals("301 401 802 303 603 702 403 504 304 605 805 705 206 706 506 | bank 0.0 free 0 wildcard AY", squad(user));

        // Once used, the wildcard shows as used with unlimited transfers, and a tap changes nothing.
        assertEquals("银行 0.0 免费 无限 扣分 0 外卡 已使用", figures(transfer));
        tap(wildcard);
        assertEquals("银行 0.0 免费 无限 扣分 0 外卡 已使用", figures(transfer));
    }

    @Test
    public void aWildcardNotAvailableReadsSoAndATapDoesNothing() throws Exception {
        // A manager of the stand-in's data who played his wildcard in an earlier window.
        JSONObject user = new JSONObject().put("email", "orange@example.com").put("password", "oranje");
        View transfer = openTransfer(mainScreen(user).get());
        // The wildcard was used earlier, so tapping its image changes none of the figures.
        assertEquals("不可用", text(transfer.findViewById(R.id.tv_wild_card)));
        String before = figures(transfer);
        tap(transfer.findViewById(R.id.iv_wild_card));
        assertEquals(before, figures(transfer));
    }

    @Test
    public void salesAddToTheBankPurchasesTakeFromItAndExtraTransfersCostPoints() throws Exception {
        JSONObject user = createTeam(newUser(), "杭州队");
        ActivityController<MainActivity> main = mainScreen(user);
        View transfer = openTransfer(main.get());
        // This call also starts the counting, so only requests sent from here on are counted.
        int sent = StandInRequests.count(UPDATE);

        // One free transfer: each one beyond it costs 4 points; taking a mark back undoes its sale.
        markOut(transfer, R.id.ll_player_df, 0);
        // Selling him adds 4.5, and the one free transfer covers him.
        assertEquals("银行 4.5 免费 0 扣分 0 外卡 可用", figures(transfer));
        markOut(transfer, R.id.ll_player_mf, 0);
        // The second sale adds 9.0 for 13.5 and costs 4 points.
        assertEquals("银行 13.5 免费 0 扣分 -4 外卡 可用", figures(transfer));
        markOut(transfer, R.id.ll_player_fw, 0);
        // The third sale adds 11.5 for 25.0 and costs 8 points.
        assertEquals("银行 25.0 免费 0 扣分 -8 外卡 可用", figures(transfer));
        markOut(transfer, R.id.ll_player_mf, 0);
        // Taking 奥斯卡 back undoes his sale and cost: 25.0 - 9.0 = 16.0, with -4 points.
        assertEquals("银行 16.0 免费 0 扣分 -4 外卡 可用", figures(transfer));

        // Each purchase takes its price from the bank; clearing a slot gives it back.
        Intent toTransferIn = next(main.get());
        main.pause().stop();
        ActivityTransferIn in = Robolectric.buildActivity(ActivityTransferIn.class, toTransferIn).setup().get();
        GridView slots = in.findViewById(R.id.gridView1);
        assertEquals("后卫 / 前锋", rows(slots));
        buy(in, "拉姆");
        // 16.0 - 7.0 = 9.0.
        assertEquals("9.0", text(in.findViewById(R.id.tv_bank)));
        buy(in, "穆勒");
        // 9.0 - 11.0 = -2.0.
        assertEquals("-2.0", text(in.findViewById(R.id.tv_bank)));
        // Clearing slot 1 returns 穆勒's 11.0.
        slots.performItemClick(null, 1, 0);
        assertEquals("9.0", text(in.findViewById(R.id.tv_bank)));
        buy(in, "克洛泽");
        assertEquals("拉姆 / 克洛泽", rows(slots));
        // 9.0 - 8.0 = 1.0.
        assertEquals("1.0", text(in.findViewById(R.id.tv_bank)));

        // The review shows the pairs and the bank; cancel goes back without sending.
        ActivityTransferReview review = Robolectric.buildActivity(ActivityTransferReview.class, next(in)).setup().get();
        assertEquals("贝斯勒 拉姆 / 内马尔 克洛泽", rows(review.findViewById(R.id.lv_tranfser)));
        assertEquals("银行余额：1.0", text(review.findViewById(R.id.tv_bank)));
        review.findViewById(R.id.btn_transfer_cancel).performClick();
        backToMain(review, main);
        // Cancel drops the marks, so the bank returns to 0.0 and the free transfer is restored.
        waitForText(transfer.findViewById(R.id.tv_bank), "0.0");
        assertEquals("银行 0.0 免费 1 扣分 0 外卡 可用", figures(transfer));
        finishRequests();
        // No transfer update was sent, so the count is unchanged.
        assertEquals(sent, StandInRequests.count(UPDATE));
        assertEquals("301 401 802 303 603 702 403 104 304 605 805 705 106 706 506 | bank 0.0 free 1 wildcard AN", squad(user));
    }
}

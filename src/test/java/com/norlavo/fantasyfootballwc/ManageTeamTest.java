package com.norlavo.fantasyfootballwc;

import static com.norlavo.fantasyfootballwc.Taps.tap;
import static com.norlavo.fantasyfootballwc.Taps.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: substitutions, captain and vice-captain on the manage-team screen (left menu row 1). */
public class ManageTeamTest extends AppTestBase {
    /**
     * Requests to this path are counted to show that a refused swap sent nothing.
     */
    static final String UPDATE = "api/manageteamupdate";

    /** Chooses the manage-team row of the left menu and waits for the line-up to load. */
    static View openPickTeam(MainActivity main) {
        chooseMenu(main, 1);
        waitForLoad();
        return main.findViewById(R.id.v_pick_team);
    }

    /** The starter at the index of a line (R.id.ll_player_gk ... ll_player_fw), as now drawn. */
    static View starter(View pick, int line, int index) {
        // Indexes follow the current drawing. After a swap, the incoming player sits in the
        // outgoing player's slot.
        return ((ViewGroup) pick.findViewById(line)).getChildAt(index);
    }

    /** Taps what sends the line-up, and waits until the screen has reloaded it. */
    static void send(View view) {
        tap(view);
        // The wait ends once no progress dialog is showing. A dialog still showing after that is a
        // refusal or error, and fails the test with its text.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown.isShowing()) {
            fail("the screen said: " + alertMessage((AlertDialog) shown));
        }
    }

    /** The starters wearing an armband, as the screen marks them: "迪马利亚(队长) 内马尔(副队长)". */
    static String armbands(View pick) {
        StringBuilder marked = new StringBuilder();
        for (int line : new int[] {R.id.ll_player_gk, R.id.ll_player_df, R.id.ll_player_mf, R.id.ll_player_fw}) {
            ViewGroup players = pick.findViewById(line);
            for (int i = 0; i < players.getChildCount(); i++) {
                View mark = players.getChildAt(i).findViewById(R.id.iv_catpion_mark);
                if (mark.getVisibility() == View.VISIBLE) {
                    // The badge is told apart by resource: ico_caption is the captain, and any
                    // other badge is the vice.
                    int badge = shadowOf(mark.getBackground()).getCreatedFromResId();
                    marked.append(marked.length() > 0 ? " " : "")
                            .append(text(players.getChildAt(i).findViewById(R.id.tv_name)))
                            .append(badge == R.drawable.ico_caption ? "(队长)" : "(副队长)");
                }
            }
        }
        return marked.toString();
    }

    /** The line-up the stand-in holds: "gk | df | mf | fw | bench", captain marked C, vice V. */
    static String lineUp(JSONObject user) throws Exception {
        // The line-up is fetched back with the user's id and token, so the checks cover what was
        // stored, not only what the screen shows.
        JSONObject reply = post("api/manageteamview", new JSONObject()
                .put("login_user_id", user.getString("login_user_id"))
                .put("login_user_token", user.getString("login_user_token")).put("app_id", "FANTASY_API"));
        StringBuilder lines = new StringBuilder();
        for (String line : new String[] {"gk", "df", "mf", "fw", "sub"}) {
            JSONArray players = reply.getJSONObject("players").getJSONArray(line);
            // Lines are joined with " |" and the result is trimmed, e.g. "301 | 403 303 603 702 |
            // … | 401 802 705 506".
            lines.append(lines.length() > 0 ? " |" : "");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);
                lines.append(" ").append(player.getString("id"))
                        .append(player.getInt("is_captain") == 1 ? "C" : "")
                        .append(player.getInt("is_vice_captain") == 1 ? "V" : "");
            }
        }
        return lines.toString().trim();
    }

    /**
     * The refusal shows its rule over the line-up fetched again; it is dismissed, and no line-up
     * went to the stand-in.
     */
    void assertRefused(String rule, int sentBefore) throws Exception {
        waitForLoad();
        // After waitForLoad, the refetch's progress dialog is gone, so the first showing dialog is
        // the refusal.
        AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findFirst().get();
        assertEquals(rule, alertMessage(alert));
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        finishRequests();
        // The count is unchanged because the rule is checked before any update is sent.
        assertEquals(sentBefore, StandInRequests.count(UPDATE));
    }

    @Test
    public void aSubstitutionIsSentAndBothScreensShowTheNewLineUp() throws Exception {
        JSONObject user = createTeam(newUser(), "成都队");
        MainActivity main = openMain(user);
        View pick = openPickTeam(main);
        assertEquals("成都队", text(pick.findViewById(R.id.tv_team_name)));
        assertEquals("第3轮 截止日期：2014-06-26 18:00", text(pick.findViewById(R.id.tv_transfer_deadline)));
        assertEquals("罗梅罗 阿根廷", text(pick.findViewById(R.id.ll_player_gk)));
        assertEquals("贝斯勒 美国 加雷 阿根廷 埃弗拉 法国 长友佑都 日本", text(pick.findViewById(R.id.ll_player_df)));
        assertEquals("奥斯卡 巴西 迪马利亚 阿根廷 马图伊迪 法国 布拉德利 美国", text(pick.findViewById(R.id.ll_player_mf)));
        assertEquals("内马尔 巴西 冈崎慎司 日本", text(pick.findViewById(R.id.ll_player_fw)));
        assertEquals("西莱森 荷兰 布林德 荷兰 香川真司 日本 迭戈·科斯塔 西班牙", text(pick.findViewById(R.id.ll_mt_sub_players)));

        tap(starter(pick, R.id.ll_player_df, 0));   // 贝斯勒
        // The toolbar that appears on a tap has view id 1000, with its buttons in this order.
        assertEquals("换人 球员信息 队长 副队长", text(pick.findViewById(1000)));
        toolbar(pick, R.id.btn_pick);
        // A defender may swap with the three outfield substitutes, not with the keeper.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.ll_sub_player_tag_mode2).getVisibility());
        // The keeper on the bench (v_sub_1) is hidden as a partner for a defender.
        assertEquals(View.INVISIBLE, pick.findViewById(R.id.v_sub_1_mode2).getVisibility());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.v_sub_2_mode2).getVisibility());
        send(pick.findViewById(R.id.v_sub_2_mode2));   // 布林德

        assertEquals("布林德 荷兰 加雷 阿根廷 埃弗拉 法国 长友佑都 日本", text(pick.findViewById(R.id.ll_player_df)));
        assertEquals("西莱森 荷兰 贝斯勒 美国 香川真司 日本 迭戈·科斯塔 西班牙", text(pick.findViewById(R.id.ll_mt_sub_players)));
        assertEquals(View.GONE, pick.findViewById(R.id.ll_sub_player_tag_mode2).getVisibility());
        // 403 takes the first defender slot and 802 moves to the second bench slot. The armbands
        // stay on 104 and 106.
        assertEquals("301 | 403 303 603 702 | 104C 304 605 805 | 106V 706 | 401 802 705 506", lineUp(user));
        // The points screen must show the same swap after it reloads.
        chooseMenu(main, 0);
        waitForLoad();
        View points = main.findViewById(R.id.v_check_points);
        assertTrue(row((ListView) points.findViewById(R.id.lv_cp_players), 1).startsWith("布林德 "));
        assertEquals("贝斯勒", text(points.findViewById(R.id.v_sub_2).findViewById(R.id.tv_name)));
    }

    @Test
    public void theToolbarMakesAStarterCaptainOrViceAndShowsPlayerInfo() throws Exception {
        JSONObject user = createTeam(newUser(), "重庆队");
        MainActivity main = openMain(user);
        View pick = openPickTeam(main);
        assertEquals("奥斯卡(队长) 内马尔(副队长)", armbands(pick));

        tap(starter(pick, R.id.ll_player_mf, 1));   // 迪马利亚
        send(pick.findViewById(1000).findViewById(R.id.btn_caption));
        assertEquals("迪马利亚(队长) 内马尔(副队长)", armbands(pick));
        assertEquals("301 | 802 303 603 702 | 104 304C 605 805 | 106V 706 | 401 403 705 506", lineUp(user));

        // The vice-captain made captain swaps roles with the captain, in one request.
        int sent = StandInRequests.count(UPDATE);
        tap(starter(pick, R.id.ll_player_fw, 0));   // 内马尔
        send(pick.findViewById(1000).findViewById(R.id.btn_caption));
        // Any second update request is drained, so the count can show the swap went in one
        // request.
        finishRequests();
        assertEquals(sent + 1, StandInRequests.count(UPDATE));
        assertEquals("迪马利亚(副队长) 内马尔(队长)", armbands(pick));
        assertEquals("301 | 802 303 603 702 | 104 304V 605 805 | 106C 706 | 401 403 705 506", lineUp(user));

        // A substitute can't wear an armband; his player info opens from the toolbar.
        tap(pick.findViewById(R.id.v_sub_1));   // 西莱森
        View toolbar = pick.findViewById(1000);
        // A substitute's armband buttons are disabled, while swapping and player info stay
        // enabled.
        assertFalse(toolbar.findViewById(R.id.btn_caption).isEnabled());
        assertFalse(toolbar.findViewById(R.id.btn_vice_caption).isEnabled());
        assertTrue(toolbar.findViewById(R.id.btn_pick).isEnabled());
        toolbar.findViewById(R.id.btn_player_info).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPlayerDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("401", detail.getStringExtra("player_id"));
    }

    @Test
    public void swapsThatBreakTheFormationShowTheRuleSendNothingAndKeepTheStoredLineUp() throws Exception {
        JSONObject user = createTeam(newUser(), "武汉队");
        View pick = openPickTeam(openMain(user));
        int sent = StandInRequests.count(UPDATE);

        // One keeper: a substitute defender put in goal (the dimmed keeper still takes the tap)
        // leaves none, the substitute keeper on for a midfielder makes two.
        tap(pick.findViewById(R.id.v_sub_2));
        toolbar(pick, R.id.btn_pick);
        tap(starter(pick, R.id.ll_player_gk, 0));
        assertRefused("主力门将只能有1人", sent);
        tap(pick.findViewById(R.id.v_sub_1));
        toolbar(pick, R.id.btn_pick);
        tap(starter(pick, R.id.ll_player_mf, 0));
        assertRefused("主力门将只能有1人", sent);

        // Three defenders at least: one off for a midfielder is fine; the vice-captain, a defender,
        // off for a forward is refused, keeps his armband, and a captain change then goes through.
        tap(starter(pick, R.id.ll_player_df, 0));
        toolbar(pick, R.id.btn_pick);
        // A defender off for a midfielder keeps three defenders, so this swap is sent.
        send(pick.findViewById(R.id.v_sub_3_mode2));
        assertEquals("301 | 303 603 702 | 705 104C 304 605 805 | 106V 706 | 401 403 802 506", lineUp(user));
        tap(starter(pick, R.id.ll_player_df, 0));
        send(pick.findViewById(1000).findViewById(R.id.btn_vice_caption));
        tap(starter(pick, R.id.ll_player_df, 0));
        toolbar(pick, R.id.btn_pick);
        tap(pick.findViewById(R.id.v_sub_4_mode2));
        // sent + 2 counts the swap and the vice-captain change above. The refused swap added
        // nothing.
        assertRefused("主力后卫不能超过5人或少于3人", sent + 2);
        assertEquals("加雷(副队长) 奥斯卡(队长)", armbands(pick));
        tap(starter(pick, R.id.ll_player_mf, 0));
        // The refusal left the screen usable, and this captain change is sent.
        send(pick.findViewById(1000).findViewById(R.id.btn_caption));
        assertEquals("301 | 303V 603 702 | 705C 104 304 605 805 | 106 706 | 401 403 802 506", lineUp(user));

        // One forward at least: one off for a defender is fine, the last one is refused.
        tap(starter(pick, R.id.ll_player_fw, 0));
        toolbar(pick, R.id.btn_pick);
        send(pick.findViewById(R.id.v_sub_2_mode2));
        assertEquals("301 | 303V 603 702 403 | 705C 104 304 605 805 | 706 | 401 106 802 506", lineUp(user));
        tap(starter(pick, R.id.ll_player_fw, 0));
        toolbar(pick, R.id.btn_pick);
        tap(pick.findViewById(R.id.v_sub_3_mode2));
        // sent + 4 also counts the captain change and the forward swap sent above.
        assertRefused("主力前锋不能超过3人或少于1人", sent + 4);
    }

    @Test
    public void armbandsGoWithTheIncomingPlayerAndCaptainAndViceSwap() throws Exception {
        JSONObject user = createTeam(newUser(), "西安队");
        View pick = openPickTeam(openMain(user));

        // Bench first: 香川真司 comes on for the captain 奥斯卡 and takes the armband.
        tap(pick.findViewById(R.id.v_sub_3));
        toolbar(pick, R.id.btn_pick);
        // The bench player is tapped first here. The swap works in either order, and the armband
        // moves to the incoming player.
        send(starter(pick, R.id.ll_player_mf, 0));
        assertEquals("301 | 802 303 603 702 | 705C 304 605 805 | 106V 706 | 401 403 104 506", lineUp(user));

        // Starter first: the vice-captain 内马尔 goes off for 迭戈·科斯塔, who becomes vice.
        tap(starter(pick, R.id.ll_player_fw, 0));
        toolbar(pick, R.id.btn_pick);
        send(pick.findViewById(R.id.v_sub_4_mode2));
        assertEquals("301 | 802 303 603 702 | 705C 304 605 805 | 506V 706 | 401 403 104 106", lineUp(user));
        assertEquals("香川真司(队长) 迭戈·科斯塔(副队长)", armbands(pick));

        // Right after the substitution, the captain made vice swaps the armbands; the bench stays whole.
        tap(starter(pick, R.id.ll_player_mf, 0));
        // An armband change right after a swap must leave the bench as stored.
        send(pick.findViewById(1000).findViewById(R.id.btn_vice_caption));
        assertEquals("301 | 802 303 603 702 | 705V 304 605 805 | 506C 706 | 401 403 104 106", lineUp(user));
        assertEquals("香川真司(副队长) 迭戈·科斯塔(队长)", armbands(pick));
    }
}

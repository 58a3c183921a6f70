package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayersAccountTest extends AppTestBase {

    /** Chooses a club and a position (rows of the "选择球员" dialog, 0 = all) and confirms. */
    static void filter(View players, int club, int position) {
        players.findViewById(R.id.btn_filter_1).performClick();
        // getLatestAlertDialog returns the newest dialog, which is the one the button click just
        // opened, so the title check confirms it is the right dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择球员", shadowOf(dialog).getTitle().toString());
        shadowOf((ListView) dialog.findViewById(R.id.lv_club)).performItemClick(club);
        shadowOf((ListView) dialog.findViewById(R.id.lv_position)).performItemClick(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Callers read the list right after this returns, so the helper waits for the confirm
        // handler to close the dialog first.
        waitFor(() -> !dialog.isShowing());
    }

    /** Chooses a row of the "排序" dialog (0 default, 1 points, 2 price) and confirms. */
    static void sort(View players, int by) {
        players.findViewById(R.id.btn_filter_2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("排序", shadowOf(dialog).getTitle().toString());
        shadowOf((ListView) dialog.findViewById(R.id.lv_sort)).performItemClick(by);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    static View openPlayers() throws Exception {
        // Each call makes a fresh user and team, so tests never share a squad or the main screen.
        MainActivity main = openMain(createTeam(newUser(), "广州队"));
        chooseMenu(main, 5);
        assertEquals("比赛数据", textOf(main, R.id.tv_title));
        return main.findViewById(R.id.v_player);
    }

    /** Opens a player's details, as the screens do, once his match data has loaded into both pages. */
    static ActivityPlayerDetail openPlayer(String id) {
        // The key "player_id" is the same extra the list click sends, which the first test checks.
        Intent intent = new Intent().putExtra("player_id", id);
        ActivityPlayerDetail detail = Robolectric.buildActivity(ActivityPlayerDetail.class, intent).setup().get();
        // The performance list is looked up by id before it is used, so a missing view counts as
        // not loaded yet rather than failing.
        waitFor(() -> detail.findViewById(R.id.elv_player_detail_performance) != null
                && ((ExpandableListView) detail.findViewById(R.id.elv_player_detail_performance))
                        .getExpandableListAdapter().getGroupCount() > 0);
        return detail;
    }

    static String group(Activity activity, int list, int group) {
        ExpandableListView view = activity.findViewById(list);
        // A null convertView makes the adapter build a fresh group view, so the text reflects the
        // adapter's current data.
        return text(view.getExpandableListAdapter().getGroupView(group, true, null, view));
    }

    static String child(Activity activity, int list, int group, int child) {
        ExpandableListView view = activity.findViewById(list);
        return text(view.getExpandableListAdapter().getChildView(group, child, false, null, view));
    }

    static ActivityHelp openHelp(MainActivity main, ListView items, int position) {
        shadowOf(items).performItemClick(position);
        // getNextStartedActivity takes the intent the row click started, and ActivityHelp is built
        // from exactly that intent.
        return Robolectric.buildActivity(ActivityHelp.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String loaded(ActivityHelp help) {
        // The shadow records only the URL the WebView was asked to load; nothing is fetched.
        return shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl();
    }

    @Test
    public void thePlayerListShowsEveryPlayerSortsFiltersAndOpensAPlayer() throws Exception {
        View players = openPlayers();
        ListView list = players.findViewById(R.id.lv_player);
        // Row text is name, position, club, price, then points, so "5.5 5.0" is a price of 5.5 and
        // 5.0 points.
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("塞萨尔 门将 巴西 5.5 5.0", row(list, 0));
        // Sort row 1 orders by points, highest first: 内马尔 with 19.0 moves to the top, and the sort
        // button shows the chosen label.
        sort(players, 1);
        assertEquals("得分", text(players.findViewById(R.id.btn_filter_2)));
        assertEquals("内马尔 前锋 巴西 11.5 19.0", row(list, 0));
        // Club row 1 is 巴西 and position row 4 is forward. The points sort still holds, so 19.0
        // comes before 2.0.
        filter(players, 1, 4);
        assertEquals("巴西", text(players.findViewById(R.id.btn_filter_1)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("内马尔 前锋 巴西 11.5 19.0", row(list, 0));
        assertEquals("弗雷德 前锋 巴西 7.0 2.0", row(list, 1));
        // Row 1 is 弗雷德; the click starts the detail screen with his id, "107".
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf((Activity) players.getContext()).getNextStartedActivity();
        assertEquals(ActivityPlayerDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("107", intent.getStringExtra("player_id"));
    }

    @Test
    public void playersSortByPriceMarkThoseOutAndAFilterMatchingNobodyGivesAnEmptyList() throws Exception {
        View players = openPlayers();
        ListView list = players.findViewById(R.id.lv_player);
        // Sort row 2 orders by price, highest first: 12.0 for 梅西, then 11.5 for 内马尔.
        sort(players, 2);
        assertEquals("梅西 前锋 阿根廷 12.0 12.0", row(list, 0));
        assertEquals("内马尔 前锋 巴西 11.5 19.0", row(list, 1));
        // Club row 7 is 日本 and position row 2 is defender. The price order stays: 5.0, then 4.5.
        filter(players, 7, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("长友佑都 后卫 日本 5.0 4.0", row(list, 0));
        View out = list.getAdapter().getView(1, null, list);
        assertEquals("内田笃人 后卫 日本 4.5 2.0", text(out));
        // Only the second row's name is drawn red; the first row's stays black.
        assertEquals(Color.RED, ((TextView) out.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_name)).getCurrentTextColor());
        // The stand-in's 韩国 has no players yet.
        filter(players, 9, 4);
        assertEquals("韩国", text(players.findViewById(R.id.btn_filter_1)));
        // An empty result leaves the adapter at zero rows, but the filter button still shows the
        // chosen club.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void playerDetailsShowTheStoredDataThisWeekAndHisMatches() throws Exception {
        JSONObject user = newUser();
        // Only a login is needed here, because the detail screen is opened directly rather than
        // from a team.
        logIn(user);
        ActivityPlayerDetail detail = openPlayer("404");
        assertEquals("罗本", textOf(detail, R.id.tv_player_detail_name));
        assertEquals("10.5", textOf(detail, R.id.tv_player_detail_price));
        assertEquals(R.drawable.s_netherlands, imageOf(detail, R.id.iv_player_avatar));
        assertEquals(R.drawable.netherlands, imageOf(detail, R.id.iv_club_logo));
        assertEquals("球        队：荷兰", textOf(detail, R.id.tv_club_name));
        assertEquals("位        置：中场", textOf(detail, R.id.tv_position));
        // The share depends on how many teams the stand-in holds by now.
        assertTrue(textOf(detail, R.id.tv_selected).matches("被选比率：\\d+\\.\\d%"));
        assertEquals("总        分：16.0", textOf(detail, R.id.tv_total_points));

        // The match info list has three groups: this week's figures, the last three matches, and
        // the next three fixtures.
        int info = R.id.elv_player_detail_match_info;
        assertEquals("第2轮 得分：1", group(detail, info, 0));
        assertEquals("进球：0 助攻：0 出场时间：90", child(detail, info, 0, 0));
        assertEquals("最近三场", group(detail, info, 1));
        // Children read as round, opponent, and his points; "(客)" marks an away match.
        assertEquals("2 阿根廷 1", child(detail, info, 1, 0));
        assertEquals("1 西班牙(客) 15", child(detail, info, 1, 1));
        assertEquals("未来三场", group(detail, info, 2));
        // Upcoming fixtures show round, opponent and date instead of points.
        assertEquals("3 德国 06/27", child(detail, info, 2, 0));

        int matches = R.id.elv_player_detail_performance;
        // The performance list has one group per match played, newest round first.
        assertEquals(2, ((ExpandableListView) detail.findViewById(matches)).getExpandableListAdapter().getGroupCount());
        assertEquals("第2轮 VS 阿根廷(0 : 2) 得分:1", group(detail, matches, 0));
        // Away at 西班牙: the opponent is the home side, the score his side's first.
        assertEquals("第1轮 VS 西班牙(5 : 1) 得分:15", group(detail, matches, 1));
        // goals, assists, conceded, clean sheet, own goals, saves, penalties saved and missed,
        // yellow, red, net transfers, the week's price, minutes
        assertEquals("2 1 1 0 0 0 0 0 0 0 0 10.5 90", child(detail, matches, 1, 0));

        // A match with no performance for him shows no points.
        JSONObject reply = post("api/getplayermatchinfo", new JSONObject().put("player_id", "404")
                .put("login_user_id", user.getString("login_user_id")).put("login_user_token", user.getString("login_user_token")));
        // Dropping element 1 removes his round 1 performance, so that match has no points to show.
        reply.getJSONArray("playerPerformance").remove(1);
        StandInRequests.reply("api/getplayermatchinfo", reply.toString());
        // A new detail screen is opened so that it requests again and gets the edited reply.
        assertEquals("1 西班牙(客) -", child(openPlayer("404"), info, 1, 1));
    }

    @Test
    public void thisWeeksFiguresFollowThePosition() throws Exception {
        logIn(newUser());
        int info = R.id.elv_player_detail_match_info;
        ActivityPlayerDetail keeper = openPlayer("201");
        // For a goalkeeper, the week's line shows conceded goals and saves instead of goals and
        // assists.
        assertEquals("第2轮 得分：12", group(keeper, info, 0));
        assertEquals("丢球：0 扑救：4 出场时间：90", child(keeper, info, 0, 0));
        // In the order given above, this keeper had a clean sheet, 4 saves and one penalty saved,
        // and was priced 5.5.
        assertEquals("0 0 0 1 0 4 1 0 0 0 0 5.5 90", child(keeper, R.id.elv_player_detail_performance, 0, 0));
        ActivityPlayerDetail defender = openPlayer("202");
        // A defender's line mixes the two: conceded goals and assists.
        assertEquals("丢球：0 助攻：1 出场时间：90", child(defender, info, 0, 0));
    }

    @Test
    public void theAccountScreenShowsTheEmailAndItsTabsOpenHelpPages() throws Exception {
        JSONObject user = createTeam(newUser(), "深圳队");
        MainActivity main = openMain(user);
        chooseMenu(main, 6);
        View account = main.findViewById(R.id.v_account);
        assertEquals("账号及说明", textOf(main, R.id.tv_title));
        assertEquals(user.getString("email"), text(account.findViewById(R.id.tv_email)));
        ListView about = account.findViewById(R.id.lv_help_1);
        ListView rules = account.findViewById(R.id.lv_help_2);
        // Only the first tab's list is visible at first; the other lists are invisible.
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(View.INVISIBLE, rules.getVisibility());
        assertEquals("公司介绍", row(about, 0));

        account.findViewById(R.id.btn_tab_2).performClick();
        // The tab click is handled asynchronously, so the test waits for the list to appear before
        // checking the others.
        waitFor(() -> rules.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, about.getVisibility());
        assertEquals(View.INVISIBLE, account.findViewById(R.id.lv_help_3).getVisibility());
        // The selected tab's button is disabled, so tapping it again does nothing.
        assertFalse(account.findViewById(R.id.btn_tab_2).isEnabled());
        assertEquals("积分转换标准", row(rules, 4));
        ActivityHelp help = openHelp(main, rules, 4);
        assertEquals("积分转换标准", textOf(help, R.id.tv_title));
        // Help rows load local asset pages; row 4 of the rules list loads point.html.
        assertEquals("file:///android_asset/point.html", loaded(help));
    }

    @Test
    public void everyHelpItemHasItsPageAndTheWinnersListItsWebAddress() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "重庆队"));
        chooseMenu(main, 6);
        View account = main.findViewById(R.id.v_account);
        // Every row of all three help lists is checked, so a new row needs a matching page.
        for (int list : new int[] {R.id.lv_help_1, R.id.lv_help_2, R.id.lv_help_3}) {
            ListView items = account.findViewById(list);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                String title = row(items, i);
                ActivityHelp help = openHelp(main, items, i);
                assertEquals(title, textOf(help, R.id.tv_title));
                // The winners row is the one that loads a web address instead of an asset.
                if (title.equals("奖励名单")) {
                    // Only what the WebView was asked to load: nothing is fetched here.
                    assertEquals("http://help-site.example/static/winners.html", loaded(help));
                    continue;
                }
                // Removing the asset URL prefix gives the path AssetManager opens, and the page's
                // title tag must equal the row text.
                String page = loaded(help).replaceFirst("^file:///android_asset/", "");
                try (InputStream in = help.getAssets().open(page)) {
                    assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                            .contains("<title>" + title + "</title>"));
                }
            }
        }
    }

    @Test
    public void loggingOutShowsTheLoginFormAndTheNextStartDoesNotLogIn() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "天津队"));
        chooseMenu(main, 6);
        main.findViewById(R.id.v_account).findViewById(R.id.btn_logout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP sends the user back to the login screen and clears the activities above it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        waitFor(main::isFinishing);
        // The login screen starts afresh, reading the saved credentials as on the next start.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.relativeLayout1).getVisibility());
        // An empty email field and a hidden loading text mean the login form waits for input
        // rather than logging in on its own.
        assertEquals("", textOf(login, R.id.et_email));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.tv_loading_text).getVisibility());
    }
}

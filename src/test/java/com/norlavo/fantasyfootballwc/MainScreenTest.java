/*
 * Opens MainActivity for a newly created team and checks the points screen, the left menu, the
 * right league panel, refreshing and the back key. Rows and panels are read as text through the
 * row and text helpers, and images are identified by resourceOf. The points, week and league
 * figures come from the same served data for every test, so a change there changes many
 * expectations.
 */
package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.tools.Tools;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    /**
     * Robolectric's drawable shadow reports the resource a drawable was created from, so images
     * can be compared with R.drawable constants.
     */
    static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void thePointsScreenShowsTheLineUpWithShirtsPointsAndCaptains() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "北京队"));
        View points = main.findViewById(R.id.v_check_points);
        assertEquals("北京队", ((TextView) points.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("本轮得分：55", ((TextView) points.findViewById(R.id.tv_team_point)).getText().toString());
        ListView lines = points.findViewById(R.id.lv_cp_players);
        // Each list row is one line of the formation (keeper, defenders, midfielders, forwards),
        // with every player's name followed by his points.
        assertEquals("罗梅罗 6", row(lines, 0));
        assertEquals("贝斯勒 1 加雷 6 埃弗拉 1 长友佑都 4", row(lines, 1));
        assertEquals("奥斯卡 2 迪马利亚 11 马图伊迪 5 布拉德利 5", row(lines, 2));
        assertEquals("内马尔 6 冈崎慎司 6", row(lines, 3));
        // A row view that the list hands back for another row shows that row.
        assertEquals("奥斯卡 2 迪马利亚 11 马图伊迪 5 布拉德利 5",
                text(lines.getAdapter().getView(2, lines.getAdapter().getView(0, null, lines), lines)));
        // A row view holds one child per player; the first midfielder, 奥斯卡, has the captain badge
        // and the Brazil shirt, while the second, 迪马利亚, has no mark.
        ViewGroup midfield = (ViewGroup) lines.getAdapter().getView(2, null, lines);
        ImageView captain = midfield.getChildAt(0).findViewById(R.id.iv_catpion_mark);
        assertEquals(View.VISIBLE, captain.getVisibility());
        assertEquals(R.drawable.ico_caption, resourceOf(captain.getBackground()));
        assertEquals(R.drawable.s_brazil, resourceOf(((ImageView) midfield.getChildAt(0).findViewById(R.id.iv_shirt)).getDrawable()));
        assertEquals(View.GONE, midfield.getChildAt(1).findViewById(R.id.iv_catpion_mark).getVisibility());
        ViewGroup attack = (ViewGroup) lines.getAdapter().getView(3, null, lines);
        assertEquals(R.drawable.ico_vice_caption, resourceOf(attack.getChildAt(0).findViewById(R.id.iv_catpion_mark).getBackground()));

        View bench = points.findViewById(R.id.v_sub_1);
        assertEquals("西莱森 2", text(bench));
        // A bench tap and a starter tap both open player detail with that player's id: 401 for
        // 西莱森, 304 for 迪马利亚.
        bench.performClick();
        assertEquals("401", shadowOf(main).getNextStartedActivity().getStringExtra("player_id"));
        midfield.getChildAt(1).performClick();
        assertEquals("304", shadowOf(main).getNextStartedActivity().getStringExtra("player_id"));
    }

    @Test
    public void aBenchTapBeforeThePointsHaveLoadedDoesNothing() throws Exception {
        JSONObject user = createTeam(newUser(), "西安队");
        // With the points request failing, the screen never gets its points data.
        StandInRequests.reply("api/checkpoints", "{'code':'500','reason':'维护中'}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(user)).setup().get();
        // The request's progress dialog is an alert too: the wait is for the reason.
        waitFor(() -> alertMessage(waitForAlert()).equals("维护中"));
        main.findViewById(R.id.v_check_points).findViewById(R.id.v_sub_1).performClick();
        // With no data loaded, the bench tap starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theLeftMenuSwitchesScreensAndShowsTheWeek() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "上海队"));
        ListView menu = main.findViewById(R.id.lv_left_menu);
        // The menu rows carry their own figures: 55 points, the round for the line-up, and 1 for
        // transfers.
        assertEquals("球队得分 55", row(menu, 0));
        assertEquals("调整阵容 3轮", row(menu, 1));
        assertEquals("球员转会 1", row(menu, 2));
        // Menu row 4 switches to the fixtures view, hides the points view and hides the right
        // top-bar button; row 0 switches back.
        chooseMenu(main, 4);
        assertEquals("世界杯赛程", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_fixture).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_check_points).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_topbar_right).getVisibility());
        chooseMenu(main, 0);
        assertEquals("球队得分", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_check_points).getVisibility());
    }

    @Test
    public void theRightPanelShowsTheTeamAndItsLeagues() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "广州队"));
        main.findViewById(R.id.btn_topbar_right).performClick();
        View panel = main.findViewById(R.id.slide_right);
        ExpandableListView leagues = panel.findViewById(R.id.elv_leagues);
        // The league list fills asynchronously after the right button is tapped, so the adapter is
        // awaited first.
        waitFor(() -> leagues.getExpandableListAdapter() != null);
        assertEquals("广州队", ((TextView) panel.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("55", ((TextView) panel.findViewById(R.id.tv_total_points)).getText().toString());
        assertEquals("第2轮得分", ((TextView) panel.findViewById(R.id.tv_game_week)).getText().toString());
        assertEquals("2014-06-26 18:00", ((TextView) panel.findViewById(R.id.tv_next_deadline)).getText().toString());
        ExpandableListAdapter adapter = leagues.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // Group 0 holds two public leagues and group 1 holds one private league; the rank varies
        // between runs, so only its form is matched.
        assertTrue(text(adapter.getChildView(0, 0, false, null, leagues)).matches("全球总排名 名次 \\d+"));
        assertTrue(text(adapter.getChildView(1, 0, false, null, leagues)).startsWith("星河同事联赛 名次 "));
    }

    @Test
    public void refreshingReloadsTheGameData() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "深圳队"));
        // Clearing the fixtures and the player flag means the wait proves that menu row 7 loaded
        // both again.
        Tools.setHmFixture(new HashMap<>());
        Tools.setIsPlayerAvail(0);
        chooseMenu(main, 7);
        waitFor(() -> Tools.getHmFixture().size() == 3 && Tools.getIsPlayerAvail() == 1);
        waitForLoad();
        assertEquals("本轮得分：55", ((TextView) main.findViewById(R.id.tv_team_point)).getText().toString());
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "天津队"));
        View menu = main.findViewById(R.id.slide_left);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.findViewById(R.id.btn_topbar_left).performClick();
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        // The first back press closes the open left menu, and only the second one asks before
        // leaving; the negative button keeps the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitFor(() -> menu.getVisibility() != View.VISIBLE);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = waitForAlert();
        assertEquals("是否要退出梦想体育？", alertMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}

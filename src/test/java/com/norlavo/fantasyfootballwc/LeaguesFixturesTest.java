/*
 * Drives the my-leagues, ranking, fixtures and match-detail screens against the test backend. Each
 * test registers a fresh user, gives the user the legal squad and opens the main screen. Menu rows
 * 3 and 4 lead to leagues and fixtures. Fixture rows start ActivityMatchDetail through an intent,
 * which the tests then build by hand. The checks cover points, ranks, week paging with its end
 * buttons, scores and flag images, the statistics per category, and how screens behave when a
 * request fails or a club has no flag.
 */
package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import database.DAOHelper;

public class LeaguesFixturesTest extends AppTestBase {

    /** Opens the fixtures screen on the current game week, loaded. */
    static View openFixtures() throws Exception {
        // Each call registers a new user, so tests share no team or league state through the
        // backend.
        MainActivity main = openMain(createTeam(newUser(), "上海队"));
        chooseMenu(main, 4);
        // The fixtures request shows a progress dialog, so its closing marks the list as loaded.
        waitForLoad();
        return main.findViewById(R.id.v_fixture);
    }

    /** Taps a fixture row and opens the match-detail screen it starts, with its statistics loaded. */
    static ActivityMatchDetail openMatch(View fixtures, int position) {
        shadowOf((ListView) fixtures.findViewById(R.id.lv_fixture)).performItemClick(position);
        // The fixture view's context is the main activity, which holds the started intent.
        Intent intent = shadowOf((Activity) fixtures.getContext()).getNextStartedActivity();
        ActivityMatchDetail detail = Robolectric.buildActivity(ActivityMatchDetail.class, intent).setup().get();
        ListView stats = detail.findViewById(R.id.lv_match_detail);
        // Statistics come from a separate request, so the wait is for rows rather than for a
        // dialog.
        waitFor(() -> stats.getAdapter().getCount() > 0);
        return detail;
    }

    /** A statistics row: home players, category, away players (one "name(amount)" per player). */
    static String stats(ActivityMatchDetail detail, int position) {
        // Line breaks inside the cells are dropped, so a side listing several players compares as
        // one string.
        return row(detail.findViewById(R.id.lv_match_detail), position).replace("\n", "");
    }

    @Test
    public void myLeaguesShowThePointsAndRanksAndALeagueOpensItsRanking() throws Exception {
        JSONObject user = createTeam(newUser(), "北京队");
        MainActivity main = openMain(user);
        chooseMenu(main, 3);
        // Menu row 3 opens my leagues, whose request is awaited like the fixtures.
        waitForLoad();
        View leagues = main.findViewById(R.id.v_my_leagues);
        assertEquals("我的联赛", textOf(main, R.id.tv_title));
        // Total and game-week points both read 55 for this new team.
        assertEquals("55", textOf(leagues, R.id.tv_total_points));
        assertEquals("55", textOf(leagues, R.id.tv_gameweek_points));
        assertEquals("第2轮得分", textOf(leagues, R.id.tv_game_week));
        assertEquals("2014-06-26 18:00", textOf(leagues, R.id.tv_next_deadline));

        ExpandableListView list = leagues.findViewById(R.id.elv_leagues);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("公众联赛", text(adapter.getGroupView(0, true, null, list)));
        // Ranks depend on the users other tests registered earlier, so they are matched by
        // pattern, not by value.
        assertTrue(text(adapter.getChildView(0, 0, false, null, list)).matches("全球总排名 名次 \\d+"));
        assertTrue(text(adapter.getChildView(0, 1, true, null, list)).matches("中国球迷联赛 名次 \\d+"));
        assertEquals("私人联赛", text(adapter.getGroupView(1, true, null, list)));
        View privateLeague = adapter.getChildView(1, 0, true, null, list);
        // Stripping the league name and the label leaves just the user's rank in the private
        // league.
        String rank = text(privateLeague).replaceFirst("^星河同事联赛 名次 ", "");

        // Flat positions: public header 0, its leagues 1-2, private header 3, its league 4.
        list.performItemClick(privateLeague, 4, 0);
        // The ranking intent is read from the main activity and built directly.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityRanking ranking = Robolectric.buildActivity(ActivityRanking.class, intent).setup().get();
        ListView rows = ranking.findViewById(R.id.lv_rank);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals("星河同事联赛", textOf(ranking, R.id.tv_title));
        // The first row is rank 1, a name without spaces, and points.
        assertTrue(row(rows, 0).matches("1 \\S+ \\d+"));
        // The user's row sits at index rank minus one. For example, rank 3 is row 2, showing "3",
        // the username and 55.
        assertEquals(rank + " " + user.getString("username") + " 55", row(rows, Integer.parseInt(rank) - 1));
    }

    @Test
    public void fixturesShowTheWeeksMatchesAndAMatchOpensItsStatistics() throws Exception {
        View fixtures = openFixtures();
        // Week 2 is neither the first nor the last week, so both week buttons show.
        assertEquals("第2轮", textOf(fixtures, R.id.tv_cur_gameweek));
        assertEquals(View.VISIBLE, fixtures.findViewById(R.id.tv_prev_gameweek).getVisibility());
        assertEquals(View.VISIBLE, fixtures.findViewById(R.id.tv_next_gameweek).getVisibility());
        ListView list = fixtures.findViewById(R.id.lv_fixture);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2014-06-19 20:00 巴西 1 : 1 法国", row(list, 0));
        // A null convertView builds a fresh row whose images can be inspected.
        View match = list.getAdapter().getView(2, null, list);
        assertEquals("2014-06-20 02:00 德国 1 : 0 西班牙", text(match));
        // Flags are compared as the drawable resource ids they were created from.
        assertEquals(R.drawable.germany, imageOf(match, R.id.iv_home_flag));
        assertEquals(R.drawable.spain, imageOf(match, R.id.iv_away_flag));

        ActivityMatchDetail detail = openMatch(fixtures, 2);
        assertEquals("德国", textOf(detail, R.id.tv_home_team_name));
        assertEquals("西班牙", textOf(detail, R.id.tv_away_team_name));
        assertEquals("1 : 0", textOf(detail, R.id.tv_result));
        assertEquals("2014-06-20 02:00", textOf(detail, R.id.tv_match_date));
        assertEquals(R.drawable.germany, imageOf(detail, R.id.iv_homeClubLogo));
        assertEquals(R.drawable.spain, imageOf(detail, R.id.iv_awayClubLogo));
        // One statistics row per category, eight in all.
        assertEquals(8, ((ListView) detail.findViewById(R.id.lv_match_detail)).getAdapter().getCount());
        // "---" marks a side with no entries in that category, as in "--- 乌龙球 ---".
        assertEquals("穆勒(1) 进球 ---", stats(detail, 0));
        assertEquals("拉姆(1) 助攻 ---", stats(detail, 1));
        assertEquals("--- 乌龙球 ---", stats(detail, 2));
        assertEquals("--- 罚失点球 迭戈·科斯塔(1)", stats(detail, 3));
        assertEquals("诺伊尔(1) 扑出 ---", stats(detail, 4));
        assertEquals("--- 黄牌 伊涅斯塔(1)", stats(detail, 5));
        assertEquals("--- 红牌 ---", stats(detail, 6));
        assertEquals("诺伊尔(4) 扑救 卡西利亚斯(5)", stats(detail, 7));

        // A club with no flag of its own shows none.
        ActivityMatchDetail noFlag = Robolectric.buildActivity(ActivityMatchDetail.class,
                new Intent(detail.getIntent()).putExtra("homeTeamEn", "wales")).setup().get();
        // Relaunching with homeTeamEn changed to a name without a drawable must still resolve the
        // away flag.
        assertEquals(R.drawable.spain, imageOf(noFlag, R.id.iv_awayClubLogo));

        // A club whose image name has no flag: its row shows none, not the flag the row had.
        DAOHelper.getInstance().getWritableDatabase().execSQL("update tb_club set team_shirt_img = ? where id = ?",
                new Object[] {"wales", "2"});
        // Passing the old row as convertView checks that a recycled row clears its home image
        // instead of keeping the earlier flag.
        View renamed = list.getAdapter().getView(2, match, list);
        assertNull(((ImageView) renamed.findViewById(R.id.iv_home_flag)).getDrawable());
        assertEquals(R.drawable.spain, imageOf(renamed, R.id.iv_away_flag));
    }

    @Test
    public void theWeekButtonsKeepTheScreenWhenTheFixturesFailedToLoad() throws Exception {
        MainActivity main = openMain(createTeam(newUser(), "武汉队"));
        // The next fixtures request gets a failure reply; the base class forgets it after this
        // test.
        StandInRequests.reply("api/getfixtures", "{'code':'500','reason':'维护中'}");
        chooseMenu(main, 4);
        // The request's progress dialog is an alert too: the wait is for the reason.
        waitFor(() -> alertMessage(waitForAlert()).equals("维护中"));
        View fixtures = main.findViewById(R.id.v_fixture);
        fixtures.findViewById(R.id.tv_next_gameweek).performClick();
        fixtures.findViewById(R.id.tv_prev_gameweek).performClick();
        // Paging after a failed load must neither crash nor fill the list.
        assertEquals(0, ((ListView) fixtures.findViewById(R.id.lv_fixture)).getAdapter().getCount());
    }

    @Test
    public void theWeekButtonsHideAtBothEndsAndAMatchNotYetPlayedHasNoScore() throws Exception {
        View fixtures = openFixtures();
        View prev = fixtures.findViewById(R.id.tv_prev_gameweek);
        View next = fixtures.findViewById(R.id.tv_next_gameweek);
        ListView list = fixtures.findViewById(R.id.lv_fixture);

        // From week 2, next reaches week 3, the last, so the next button hides.
        next.performClick();
        assertEquals("第3轮", textOf(fixtures, R.id.tv_cur_gameweek));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        // An unplayed match shows "vs" in place of a score.
        assertEquals("2014-06-26 20:00 美国  vs  巴西", row(list, 0));
        ActivityMatchDetail unplayed = openMatch(fixtures, 0);
        assertEquals("美国", textOf(unplayed, R.id.tv_home_team_name));
        assertEquals("- : -", textOf(unplayed, R.id.tv_result));
        String[] categories = {"进球", "助攻", "乌龙球", "罚失点球", "扑出", "黄牌", "红牌", "扑救"};
        // An unplayed match lists no one on either side of any category.
        for (int i = 0; i < categories.length; i++) {
            assertEquals("--- " + categories[i] + " ---", stats(unplayed, i));
        }

        prev.performClick();
        // Two taps go from week 3 back to week 1, the first, so the previous button hides.
        prev.performClick();
        assertEquals("第1轮", textOf(fixtures, R.id.tv_cur_gameweek));
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("2014-06-13 20:00 巴西 3 : 1 日本", row(list, 0));
        // A tap opens the match of the week shown.
        ActivityMatchDetail played = openMatch(fixtures, 3);
        assertEquals("德国 2 : 2 阿根廷", textOf(played, R.id.tv_home_team_name) + " "
                + textOf(played, R.id.tv_result) + " " + textOf(played, R.id.tv_away_team_name));
    }
}

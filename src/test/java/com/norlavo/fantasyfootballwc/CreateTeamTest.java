/*
 * Drives squad selection end to end against the test backend: a new user logs in, names a team,
 * taps players into slots, and the review screen sends the squad. The helpers find a player's list
 * row by the name read from the local database, so rows are matched by text, not by position. The
 * tests check the bank arithmetic, the per-club limit, the squad-size and budget alerts, and how
 * the filter and sort dialogs reshape the player list.
 */
package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.models.ModelPlayer;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateTeamTest extends AppTestBase {
    /**
     * Fifteen player ids that cost more than the budget. Picked from a bank of 100.0, they leave
     * -25.0 in the test below.
     */
    static final String[] OVER_BUDGET = {"601", "801", "202", "102", "502", "503", "602",
            "404", "204", "304", "504", "104", "306", "106", "206"};

    /** Reaches squad selection as a new user does: log in without a team, name the team. */
    static ActivityCreateTeam openCreateTeam(JSONObject user, String teamName) throws Exception {
        // logIn returns the intent the login screen started, which for a user without a team opens
        // the naming screen.
        ActivityTeamName naming = Robolectric.buildActivity(ActivityTeamName.class, logIn(user)).setup().get();
        ((EditText) naming.findViewById(R.id.et_team_name)).setText(teamName);
        naming.findViewById(R.id.ib_create_team_name).performClick();
        // The intent is read without waiting, so the naming tap must start the selection screen
        // synchronously.
        return Robolectric.buildActivity(ActivityCreateTeam.class, shadowOf(naming).getNextStartedActivity()).setup().get();
    }

    /** Taps each player's row in the list, found by his name. */
    static void tapPlayers(ActivityCreateTeam screen, String... ids) {
        ListView list = screen.findViewById(R.id.lv_player);
        for (String id : ids) {
            ModelPlayer player = new ModelPlayer();
            // readFromDB fills the model by id from the local database, giving the name that the
            // player's list row begins with.
            player.readFromDB(id);
            int row = 0;
            // The scan has no bound, so each id must be in the list as it is currently filtered.
            // The trailing space keeps a name from matching a longer name that begins with it.
            while (!row(list, row).startsWith(player.getName() + " ")) {
                row++;
            }
            shadowOf(list).performItemClick(row);
        }
    }

    /**
     * Reads the bank label's displayed text, so checks compare formatted strings such as "91.0".
     */
    static String bank(ActivityCreateTeam screen) {
        return ((TextView) screen.findViewById(R.id.tv_bank)).getText().toString();
    }

    @Test
    public void aPickedSquadIsReviewedAndSentToTheBackend() throws Exception {
        JSONObject user = newUser();
        ActivityCreateTeam screen = openCreateTeam(user, "北京队");
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        Locale locale = Locale.getDefault();
        Intent intent;
        try {
            // Where a comma is the decimal mark, the bank still reads back.
            Locale.setDefault(Locale.GERMANY);
            tapPlayers(screen, SQUAD);
            // The legal squad spends the whole budget. The bank must read "0.0" even under a
            // locale that writes decimals with a comma.
            assertEquals("0.0", bank(screen));
            GridView slots = screen.findViewById(R.id.gridView1);
            // Slot 0 is gk_1, which holds SQUAD[0], the first pick.
            assertEquals("罗梅罗", row(slots, 0));
            screen.findViewById(R.id.btn_topbar_right).performClick();
            // The intent is captured inside the try, so its extras are built while the German
            // locale is in force.
            intent = shadowOf(screen).getNextStartedActivity();
        } finally {
            Locale.setDefault(locale);
        }
        ActivityCreateTeamReview review = Robolectric.buildActivity(ActivityCreateTeamReview.class, intent).setup().get();
        assertEquals("北京队", ((TextView) review.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("0.0", ((TextView) review.findViewById(R.id.tv_bank)).getText().toString());
        ExpandableListView team = review.findViewById(R.id.elv_team);
        ExpandableListAdapter adapter = team.getExpandableListAdapter();
        // Four position groups. The first holds the 2 goalkeepers and the last the 3 forwards,
        // matching SQUAD's split.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(3, adapter.getChildrenCount(3));
        assertEquals("罗梅罗 阿根廷", text(adapter.getChildView(0, 0, false, null, team)));

        review.findViewById(R.id.btn_ok).performClick();
        // Confirming sends the squad over the network, so the next start is awaited rather than
        // read at once.
        Intent main = waitForStart(review);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The mask isolates CLEAR_TOP from any other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Logs in again directly: a team id other than "-" shows the backend stored the team.
        JSONObject login = post("api/login", new JSONObject().put("login_email", user.getString("email"))
                .put("login_password", user.getString("password")));
        assertNotEquals("-", login.getString("login_user_team_id"));
        JSONObject stored = post("api/transferview", new JSONObject().put("login_user_id", user.getString("login_user_id"))
                .put("login_user_token", user.getString("login_user_token"))).getJSONObject("UserTeamSeln");
        // The first and last slots must hold SQUAD[0] and SQUAD[14], as sent.
        assertEquals("301", stored.getJSONObject("gk_1").getString("player_id"));
        assertEquals("506", stored.getJSONObject("fw_3").getString("player_id"));
    }

    @Test
    public void slotsFillByPositionAndTheBankAndTheSquadAreChecked() throws Exception {
        ActivityCreateTeam screen = openCreateTeam(newUser(), "上海队");
        tapPlayers(screen, "301", "401", "101");
        GridView slots = screen.findViewById(R.id.gridView1);
        assertEquals("后卫", row(slots, 2));
        assertEquals("91.0", bank(screen));
        screen.findViewById(R.id.btn_topbar_right).performClick();
        // With only a few players picked, moving on is refused with the squad-size alert.
        assertEquals("请挑选15名球员", alertMessage(waitForAlert()));

        // Tapping a filled slot empties it, restoring its position label and raising the bank from
        // 91.0 to 95.5. Tapping 401 again then brings it back to 100.0.
        shadowOf(slots).performItemClick(0);
        assertEquals("门将", row(slots, 0));
        assertEquals("95.5", bank(screen));
        tapPlayers(screen, "401");
        assertEquals("100.0", bank(screen));

        // A fourth player from one club is refused.
        ShadowAlertDialog.reset();
        tapPlayers(screen, "301", "302", "303", "304");
        // The reset above clears the earlier alert, so waitForAlert returns the one raised by the
        // fourth player from the club.
        assertEquals("同一俱乐部的球员不能超过3名", alertMessage(waitForAlert()));
        assertEquals("中场", row(slots, 7));
        // The refused player is not placed: the three accepted picks cost 15.0, so the bank reads
        // 85.0 and slot 7 keeps its label.
        assertEquals("85.0", bank(screen));
        // Tapping the same three again removes them, so the over-budget squad starts from a full
        // bank.
        tapPlayers(screen, "301", "302", "303");

        tapPlayers(screen, OVER_BUDGET);
        // A negative bank is allowed while picking; the budget is checked only when moving on.
        assertEquals("-25.0", bank(screen));
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.btn_topbar_right).performClick();
        assertEquals("银行余额不足", alertMessage(waitForAlert()));
        // No started activity proves the budget alert kept the user on this screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFilterAndTheSortChangeTheList() throws Exception {
        ActivityCreateTeam screen = openCreateTeam(newUser(), "广州队");
        ListView list = screen.findViewById(R.id.lv_player);
        filter(screen, 2, "德国");
        // Club row 2 with midfield leaves two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains(" 中场 德国 "));

        // Sort option 2 relabels the order button and sorts by descending price, 10.0 then 9.0.
        PlayersAccountTest.sort(screen.getWindow().getDecorView(), 2);
        TextView order = screen.findViewById(R.id.btn_filter_2);
        // The label changes only after the dialog closes, so the check waits for it.
        waitFor(() -> order.getText().toString().equals("价格"));
        assertTrue(row(list, 0).contains(" 10.0 "));
        assertTrue(row(list, 1).contains(" 9.0 "));

        // The stand-in's 韩国 has no players yet: the list empties and the screen stays.
        filter(screen, 9, "韩国");
        assertEquals(0, list.getAdapter().getCount());
        // An empty result must not close the screen.
        assertFalse(screen.isFinishing());
        // Club row 0 clears the club filter, but midfield stays chosen, so the first row is still
        // a midfielder.
        filter(screen, 0, "全部球员");
        assertTrue(row(list, 0).contains(" 中场 "));
    }

    /** Picks a club row and the midfield row in the filter dialog, then confirms. */
    static void filter(ActivityCreateTeam screen, int club, String title) {
        // Uses the same dialog helper as the players screen, passing the decor view; 3 is the
        // midfield row.
        PlayersAccountTest.filter(screen.getWindow().getDecorView(), club, 3);
        TextView clubFilter = screen.findViewById(R.id.btn_filter_1);
        // The club button's label changing to the chosen title signals that the filter was
        // applied.
        waitFor(() -> clubFilter.getText().toString().equals(title));
    }
}

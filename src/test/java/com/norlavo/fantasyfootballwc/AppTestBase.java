package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.norlavo.tools.Network;

import database.DAOHelper;
import standin.GameBackend;

/**
 * Runs the app against the backend stand-in, started once per sandbox on a free port, and gives
 * the steps a user takes: register, create a team, log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A legal squad in the stand-in's data, slots gk_1 .. fw_3: 2 GK, 5 DF, 5 MF, 3 FW. */
    static final String[] SQUAD = {"301", "401", "802", "303", "603", "702", "403",
            "104", "304", "605", "805", "705", "106", "706", "506"};
    static GameBackend backend;
    static int users;

    @Before
    public void startBackend() throws Exception {
        // The login screen's spinner repeats forever: frames run only as waitFor moves the clock.
        ShadowChoreographer.setPaused(true);
        // backend is static, so only the first test starts it. Later tests reuse its port and its
        // data, which is why every user needs a new name.
        if (backend == null) {
            backend = GameBackend.start(0);
            System.setProperty("backend.url", backend.url());
        }
        // The database helper is a static singleton tied to the first test's files: each test
        // starts without one, as the app does.
        Field field = DAOHelper.class.getDeclaredField("daoHelper");
        // daoHelper is private, so reflection clears it.
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Lets the requests still under way answer within this test, not the next one. */
    @After
    public void finishRequests() {
        // Matches any thread with a frame in Network or one of its nested classes, since their
        // names start with Network's. Gives up through waitFor's timeout.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(Network.class.getName()))));
    }

    /** A reply a test gave a command lasts for that test only. */
    @After
    public void forgetReplies() {
        StandInRequests.forgetReplies();
    }

    /** Runs the main looper until the condition holds; network replies come from other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Robolectric's clock moves a frame a round, so the wait counts its rounds.
        for (int round = 0; ; round++) {
            // Moves the clock by one frame, so posted replies and animations run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            // 1501 rounds of 16 ms give about 24 s of looper time, with about 15 s of real sleep
            // in between.
            if (round > 1500) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives network threads real time to answer; idleFor only moves the fake
                // clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one starts, once it has started it. */
    static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The alert dialog shown last, once it shows. */
    static AlertDialog waitForAlert() {
        // The latest alert stays recorded after it is dismissed, so isShowing keeps an old one
        // from counting.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until no progress dialog shows: the screen's request has been answered. */
    static void waitForLoad() {
        // This also holds before any dialog has shown, so call it only after the request has
        // begun.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts a view shows, its children's in order. */
    static String text(View view) {
        // Buttons and edit texts are TextViews too, so their text counts; other views add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (child.length() > 0) {
                    texts.append(texts.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return texts.toString();
    }

    static String textOf(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String textOf(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The drawable resource an image view shows. */
    static int imageOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int imageOf(Activity activity, int id) {
        return imageOf(activity.getWindow().getDecorView(), id);
    }

    /** The texts of a list's row, as its adapter makes it. */
    static String row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row and leaves the list's own rows
        // alone.
        return text(list.getAdapter().getView(position, null, list));
    }

    /** Opens the left menu with the top bar's button, chooses a row and waits for the menu to close. */
    static void chooseMenu(MainActivity main, int row) {
        View menu = main.findViewById(R.id.slide_left);
        main.findViewById(R.id.btn_topbar_left).performClick();
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        shadowOf((ListView) main.findViewById(R.id.lv_left_menu)).performItemClick(row);
        waitFor(() -> menu.getVisibility() != View.VISIBLE);
    }

    static String alertMessage(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Sends one command to the stand-in as the app does, and returns its reply. */
    static JSONObject post(String cmd, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + cmd).openConnection();
        // Writing a body makes HttpURLConnection send a POST. An error status makes getInputStream
        // throw, so a failed command fails the test.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new user with the stand-in: login_user_id, login_user_token, email, password, username. */
    static JSONObject newUser() throws Exception {
        // users is static, so names stay unique for as long as the backend and its data live.
        users++;
        String name = "user" + users;
        JSONObject body = new JSONObject().put("lastname", "张").put("firstname", "三")
                .put("province_id", "1").put("username", name).put("email", name + "@test.cn")
                .put("email_repeat", name + "@test.cn").put("password", "secret")
                .put("password_repeat", "secret").put("fav_club_id", "1").put("challenge_1_id", "1")
                .put("answer_1", "answer").put("app_id", "FANTASY_API");
        JSONObject reply = post("api/register", body);
        // The whole reply is the failure message, so it shows the backend's reason.
        assertEquals(reply.toString(), "200", reply.getString("code"));
        // The credentials are added so that logIn can type them later.
        return reply.put("email", name + "@test.cn").put("password", "secret").put("username", name);
    }

    /** Gives the user a team of the legal squad, as ActivityCreateTeamReview sends it. */
    static JSONObject createTeam(JSONObject user, String teamName) throws Exception {
        // bank "0.0" holds because SQUAD spends the whole budget, as CreateTeamTest's bank check
        // after picking it shows.
        JSONObject slots = new JSONObject().put("name", teamName).put("bank", "0.0");
        String[] keys = {"gk_1", "gk_2", "df_1", "df_2", "df_3", "df_4", "df_5",
                "mf_1", "mf_2", "mf_3", "mf_4", "mf_5", "fw_1", "fw_2", "fw_3"};
        // keys and SQUAD must stay in the same order: index i fills slot keys[i].
        for (int i = 0; i < keys.length; i++) {
            slots.put(keys[i], SQUAD[i]);
        }
        JSONObject reply = post("api/createteam", new JSONObject()
                .put("login_user_id", user.getString("login_user_id"))
                .put("login_user_token", user.getString("login_user_token"))
                .put("app_id", "FANTASY_API").put("UserTeamSeln", slots));
        assertEquals(reply.toString(), "200", reply.getString("code"));
        return user;
    }

    /** Logs in through the login screen and returns the screen it opens. */
    static Intent logIn(JSONObject user) throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(user.getString("email"));
        ((EditText) login.findViewById(R.id.et_password)).setText(user.getString("password"));
        login.findViewById(R.id.ib_login).performClick();
        // Returns the intent, not the activity; the caller builds whichever screen it names.
        return waitForStart(login);
    }

    /** Logs a user with a team in and opens the main screen with its points loaded. */
    static MainActivity openMain(JSONObject user) throws Exception {
        Intent intent = logIn(user);
        // A user without a team is sent to another screen and fails here.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for the points request's progress dialog to close.
        waitForLoad();
        return main;
    }
}

/*
 * Drives the login, registration and team-naming screens under Robolectric and checks where each
 * flow leads and what it leaves in Tools and in the DAOHelper tables. Replies come through
 * StandInRequests: reply overrides what a route answers, and count gives how many requests a route
 * has had. Comparing a count taken before an action with one taken after finishRequests proves
 * that exactly one request went out. The record helper turns a protocol delegate into a list of
 * callback strings, so parsing can be tested without a screen. The pick helper walks the register
 * form through each picker screen.
 */
package com.norlavo.fantasyfootballwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavo.protocols.ProtocolGetClubs;
import com.norlavo.protocols.ProtocolGetMyLeagues;
import com.norlavo.protocols.ProtocolGetPlayerInfo;
import com.norlavo.protocols.ProtocolLogin;
import com.norlavo.tools.Tools;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import database.DAOHelper;
import database.DBClub;
import database.DBPlayer;

public class LoginRegisterTest extends AppTestBase {

    @Test
    public void loggingInLoadsTheGameDataAndOpensTheMainScreen() throws Exception {
        // The asserts show that logging in does more than authenticate: the players table exists,
        // the player flag is 1, and the game week and fixtures are in Tools before MainActivity is
        // started.
        JSONObject user = createTeam(newUser(), "北京队");
        Intent intent = logIn(user);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(DAOHelper.getInstance().getTable("DBPlayer").isTableExisted("tb_player"));
        assertEquals(1, Tools.getIsPlayerAvail());
        assertEquals("2", Tools.getGameWeekInfo().getCurrentGameWeek());
        assertEquals(3, Tools.getHmFixture().size());
    }

    @Test
    public void aUserWithoutATeamGoesOnToNameOne() throws Exception {
        // A user who has never called createTeam is sent to ActivityTeamName instead of
        // MainActivity.
        Intent intent = logIn(newUser());
        assertEquals(ActivityTeamName.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheReasonAndTheFormAgain() throws Exception {
        // Only the email from the new user's record is used; the typed password "wrong" is what
        // gets sent.
        JSONObject user = newUser().put("password", "wrong");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(user.getString("email"));
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.ib_login).performClick();
        // This check runs before waitForAlert, so it sees the form hidden while the request is
        // pending; the form is shown again only once the error alert is up.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.relativeLayout1).getVisibility());
        assertEquals("邮箱或密码错误", alertMessage(waitForAlert()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.relativeLayout1).getVisibility());
    }

    @Test
    public void savedCredentialsLogInAgainOnTheNextStart() throws Exception {
        logIn(createTeam(newUser(), "上海队"));
        // The first login saved the credentials, so this second login screen hides its form at
        // setup and reaches MainActivity with nothing typed.
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.relativeLayout1).getVisibility());
        assertEquals(MainActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void aFailedStepAfterASavedLoginShowsTheFormAndLogsInNoMore() throws Exception {
        logIn(createTeam(newUser(), "重庆队"));
        // Making the game-week step fail stops the automatic login chain after the login request
        // itself has succeeded.
        StandInRequests.reply("api/getgameweekinfo", "{'code':'500','reason':'维护中'}");
        int logins = StandInRequests.count("api/login");
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("维护中", alertMessage(waitForAlert()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.relativeLayout1).getVisibility());
        finishRequests();
        // Exactly one more login after all requests have finished shows that the failed step does
        // not start another automatic login.
        assertEquals(logins + 1, StandInRequests.count("api/login"));
    }

    @Test
    public void aLoginAnsweredWithAnErrorStatusIsSentOnceAndReported() throws Exception {
        JSONObject user = newUser();
        // A 500 with the reason as its body, then a 204, which has no body.
        for (int status : new int[] {500, 204}) {
            StandInRequests.reply("api/login", status, status == 204 ? "" : "{'code':'500','reason':'维护中'}");
            int logins = StandInRequests.count("api/login");
            // Without this reset, waitForAlert could return the previous iteration's dialog.
            ShadowAlertDialog.reset();
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            ((EditText) login.findViewById(R.id.et_email)).setText(user.getString("email"));
            ((EditText) login.findViewById(R.id.et_password)).setText(user.getString("password"));
            login.findViewById(R.id.ib_login).performClick();
            // Both statuses lead to the same generic message; the "维护中" reason in the 500 body is
            // not shown.
            assertEquals("登录失败", alertMessage(waitForAlert()));
            finishRequests();
            assertEquals(logins + 1, StandInRequests.count("api/login"));
        }
    }

    @Test
    public void aClubListWithNoClubsShowsNoRows() throws Exception {
        Robolectric.buildActivity(ActivityLogin.class).setup();
        StandInRequests.reply("api/getclubs", "{'code':'200','clubs':[]}");
        ActivitySelectTeam clubs = Robolectric.buildActivity(ActivitySelectTeam.class).setup().get();
        ListView list = clubs.findViewById(R.id.lv_team);
        // The adapter is set once the club request completes, so the wait is needed before reading
        // the count.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A protocol delegate that writes down each callback it gets, with its arguments. */
    static <T> T record(Class<T> delegate, List<String> calls) {
        // Each call is written as its method name plus its argument list, so loginFailed("登录失败")
        // becomes "loginFailed[登录失败]", and a call without arguments (args null) gives only the
        // name. The handler returns null for every method, so a delegate method with a primitive
        // return type would throw a NullPointerException when the result is unboxed.
        return delegate.cast(Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[] {delegate},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    @Test
    public void aReplyThatFailsToParseIsReportedAndKeepsWhatWasStored() throws Exception {
        Robolectric.buildActivity(ActivityLogin.class).setup();
        List<String> calls = new ArrayList<>();
        // Text that is not JSON produces a single loginFailed callback with the generic message,
        // and no success callback.
        new ProtocolLogin().setDelegate(record(ProtocolLogin.ProtocolLoginDelegate.class, calls)).parseProtocol("<html>");
        assertEquals("[loginFailed[登录失败]]", calls.toString());

        ProtocolGetClubs clubs = new ProtocolGetClubs().setDelegate(record(ProtocolGetClubs.ProtocolGetClubsDelegate.class, calls));
        clubs.parseProtocol("{'code':'200','clubs':[{'id':'1','name':'巴西','coach':'','info':'','team_shirt_img':'',"
                + "'team_logo_img':''}]}");
        // The second reply lacks fields that the first one has; it is reported as getClubsFailed,
        // and the count below shows that it neither adds 德国 nor removes the stored 巴西.
        clubs.parseProtocol("{'code':'200','clubs':[{'id':'2','name':'德国'}]}");
        assertEquals("getClubsFailed[请求失败]", calls.get(calls.size() - 1));
        assertEquals(1, ((DBClub) DAOHelper.getInstance().getTable("DBClub")).getClubByCommand(null).getCount());

        String player = "{'status':'A','id':'1','club_id':'1','name':'','value':'5.0','selected':'','net_transfer':'',"
                + "'price_value':'','recent_form':'','number':'','total_points':'0','is_out':'0'}";
        ProtocolGetPlayerInfo players = new ProtocolGetPlayerInfo().setDelegate(record(ProtocolGetPlayerInfo.ProtocolGetPlayerInfoDelegate.class, calls));
        players.parseProtocol("{'code':'200','gk':[" + player + "],'df':[],'mf':[],'fw':[]}");
        // The mf and fw arrays are missing here, so parsing fails after gk is read; the stored
        // count stays at the 1 player from the complete reply.
        players.parseProtocol("{'code':'200','gk':[" + player + "],'df':[]}");
        assertEquals("getPlayerInfoFailed[请求失败]", calls.get(calls.size() - 1));
        assertEquals(1, ((DBPlayer) DAOHelper.getInstance().getTable("DBPlayer")).getPlayerByCommand(null, null).getCount());

        String league = "{'league_id':'1','league_name':'全体','starting_game_week':'1','rank':'1'}";
        ProtocolGetMyLeagues leagues = new ProtocolGetMyLeagues().setDelegate(record(ProtocolGetMyLeagues.ProtocolGetMyLeaguesDelegate.class, calls));
        leagues.parseProtocol("{'code':'200','public_league':[" + league + "],'private_league':[]}");
        // Without private_league, the reply fails, and the public league list kept from the
        // previous reply still holds 1 entry.
        leagues.parseProtocol("{'code':'200','public_league':[]}");
        assertEquals("getMyLeaguesFailed[请求失败]", calls.get(calls.size() - 1));
        assertEquals(1, Tools.getArrayPublicLeague().size());
    }

    /** Opens a picker from the register form, chooses its first row and comes back. */
    static void pick(ActivityRegister register, int field, Class<? extends android.app.Activity> picker, int list) {
        register.findViewById(field).performClick();
        // The field tap must start exactly the expected picker; its intent is then used to build
        // that picker.
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(picker, intent).setup().get();
        ListView listView = activity.findViewById(list);
        // Rows arrive asynchronously, so the picker must wait for at least one row before row 0
        // can be tapped.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        shadowOf(listView).performItemClick(0);
        // Finishing after the row tap shows that the picker hands control back to the register
        // form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeringCreatesTheAccountAndOpensTeamNaming() throws Exception {
        // Clearing the questions means the wait below passes only after the register screen has
        // loaded them itself.
        Tools.setArrayQuestion(null);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.ib_register).performClick();
        ActivityController<ActivityRegister> controller = Robolectric.buildActivity(ActivityRegister.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ActivityRegister register = controller.get();
        waitFor(() -> Tools.getArrayQuestion() != null);
        pick(register, R.id.tv_province, ActivityProvinces.class, R.id.lv_province);
        pick(register, R.id.tv_favorite_club, ActivitySelectTeam.class, R.id.lv_team);
        pick(register, R.id.tv_safe_question, ActivitySelectQuestion.class, R.id.lv_question);
        // The province and club labels are checked only after this pause and resume, once they
        // match the names stored in Tools.
        controller.pause().resume();
        assertEquals(Tools.getSelectProvinceName(), ((TextView) register.findViewById(R.id.tv_province)).getText().toString());
        assertEquals(Tools.getSelectClubName(), ((TextView) register.findViewById(R.id.tv_favorite_club)).getText().toString());

        // ++users increments before concatenation, so each run gets a fresh name, for example
        // "new3" on the third call.
        String name = "new" + ++users;
        ((EditText) register.findViewById(R.id.et_firstname)).setText("李");
        ((EditText) register.findViewById(R.id.et_lastname)).setText("四");
        EditText username = register.findViewById(R.id.et_username);
        // Moving focus away from the username field starts its availability check, and the toast
        // confirms the name was accepted; the email field is checked the same way.
        username.requestFocus();
        username.setText(name);
        register.findViewById(R.id.et_email).requestFocus();
        waitFor(() -> "用户名有效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_email)).setText(name + "@test.cn");
        register.findViewById(R.id.et_password).requestFocus();
        waitFor(() -> "邮箱有效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_password)).setText("secret");
        ((EditText) register.findViewById(R.id.et_safe_answer)).setText("答案");
        register.findViewById(R.id.ib_register).performClick();
        assertEquals(ActivityTeamName.class.getName(), waitForStart(register).getComponent().getClassName());
        assertTrue(register.isFinishing());

        // Logging in directly with the new credentials proves the account exists; its team id is
        // "-", which matches being sent to team naming.
        JSONObject reply = post("api/login", new JSONObject().put("login_email", name + "@test.cn")
                .put("login_password", "secret").put("app_id", "FANTASY_API"));
        assertEquals("-", reply.getString("login_user_team_id"));
    }

    @Test
    public void anEmptyFieldShowsItsMessageAndTheButtonStillWorks() throws Exception {
        Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        // With every field empty, only the first empty field in form order is reported, and
        // filling it moves the message on to the next one.
        register.findViewById(R.id.ib_register).performClick();
        assertEquals("请输入您的姓氏", alertMessage(waitForAlert()));
        assertTrue(register.findViewById(R.id.ib_register).isClickable());
        ((EditText) register.findViewById(R.id.et_firstname)).setText("李");
        register.findViewById(R.id.ib_register).performClick();
        assertEquals("请输入您的名字", alertMessage(waitForAlert()));
    }

    @Test
    public void aTakenUsernameOrEmailIsReportedAndCleared() throws Exception {
        JSONObject user = newUser();
        Robolectric.buildActivity(ActivityLogin.class).setup();
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        EditText username = register.findViewById(R.id.et_username);
        username.requestFocus();
        username.setText(user.getString("username"));
        register.findViewById(R.id.et_email).requestFocus();
        // A taken username or email is cleared once focus leaves the field, and the success toast
        // is not shown.
        waitFor(() -> username.getText().length() == 0);
        assertFalse("用户名有效".equals(ShadowToast.getTextOfLatestToast()));
        EditText email = register.findViewById(R.id.et_email);
        email.setText(user.getString("email"));
        register.findViewById(R.id.et_password).requestFocus();
        waitFor(() -> email.getText().length() == 0);
        assertFalse("邮箱有效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void namingTheTeamOpensSquadSelectionWithTheName() {
        ActivityTeamName naming = Robolectric.buildActivity(ActivityTeamName.class).setup().get();
        naming.findViewById(R.id.ib_create_team_name).performClick();
        assertEquals("请输入球队名称", alertMessage(waitForAlert()));
        ((EditText) naming.findViewById(R.id.et_team_name)).setText(" 广州队 ");
        naming.findViewById(R.id.ib_create_team_name).performClick();
        Intent intent = shadowOf(naming).getNextStartedActivity();
        assertEquals(ActivityCreateTeam.class.getName(), intent.getComponent().getClassName());
        assertEquals("广州队", intent.getStringExtra("team_name"));
    }
}

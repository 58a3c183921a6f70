/*
 * Requests the per-player statistics of one fixture and turns the reply into two ModelMatchDetail
 * objects, one for the home side and one for the away side. A caller sets the fixture id and the
 * delegate first. packageProtocol then produces the request body and getUrl the endpoint. The
 * reply text goes to parseProtocol, which fills eight player lists per side from the stats object
 * and reports through the delegate. The fixture id is read only while packaging and the delegate
 * only while parsing, so each must be set before its step runs.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelMatchDetail;
import com.norlavo.models.ModelMatchPlayerInfo;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one fixture id and one delegate, and nothing here resets them, so reusing an
 * instance for another fixture means calling setFixtureId again before packaging.
 */
public class ProtocolGetMatchDetail extends ProtocolBase {
    /**
     * Path joined to the inherited base URL in getUrl; it is static and not final, so changing it
     * affects every instance.
     */
    static String CMD = "api/getmatchdetails";

    /**
     * Stays null until setFixtureId is called; org.json's put removes a key whose value is null,
     * so an unset id leaves fixture_id out of the request body.
     */
    String fixtureId;

    /**
     * No validation is done, and it returns void, so unlike setDelegate it cannot be chained.
     */
    public void setFixtureId(String fixtureId) {
        this.fixtureId = fixtureId;
    }

    /**
     * Exactly one of these callbacks fires per parse; a JSONException reports a failure.
     */
    public interface ProtocolGetMatchDetailDelegate {
        /**
         * Called only after every home and away list has been built; the first argument is the
         * home side and the second the away side.
         */
        void getMatchDetailSuccess(ModelMatchDetail homeTeamDetail, ModelMatchDetail awayTeamDetail);

        /**
         * Receives either the server's reason text for a non-200 code or the fixed failure string
         * used for empty input and parse errors.
         */
        void getMatchDetailFailed(String errorMessage);
    }

    /**
     * Used on every branch of parseProtocol, so it must be assigned before a reply is parsed.
     */
    ProtocolGetMatchDetailDelegate delegate;

    /**
     * Returns this so the delegate can be set in the same expression as construction.
     */
    public ProtocolGetMatchDetail setDelegate(ProtocolGetMatchDetailDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Plain string concatenation, so any separator between the base URL and CMD has to be part of
     * one of the two strings.
     */
    @Override
    public String getUrl() {
        return URL + CMD;
    }

    /**
     * Builds the request body as a JSON string holding session credentials from UserInfo, device
     * and app identifiers from Tools, and the fixture id.
     */
    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();

        try {
            // Keys are written in this order; if a put throws, the keys after it are skipped and
            // the partial object is still returned below.
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
            _joRequest.put("fixture_id",fixtureId);

        } catch (JSONException e) {
            // The exception is only logged; no failure is signalled from here and the caller still
            // gets a body, possibly missing keys.
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    /**
     * Parses a reply whose top level holds a code string, plus a stats object on success or a
     * reason on failure.
     */
    @Override
    public boolean parseProtocol(String strResponse) {
        // A whitespace-only reply passes this check, then fails in the JSONObject constructor and
        // reaches the catch, ending with the same fixed message.
        if (strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);
                // The code is compared as text, so a value such as "200 " with a trailing space
                // takes the failure branch.
                String code = _joResponse.getString("code");
                if (code.equals("200")) {

                    // All of the following getJSONObject, getJSONArray and getString calls are
                    // strict. If one key is missing, the whole parse aborts into the catch below,
                    // which reports a failure.
                    JSONObject _joStats = _joResponse.getJSONObject("stats");
                    // Home figures come from stats.home_players_stats; the away block is read from
                    // the same stats object further down.
                    JSONObject _joHomePlayersStats = _joStats.getJSONObject("home_players_stats");

                    // This model leaves the method only through the success callback, so a throw
                    // anywhere before that leaves it unused.
                    ModelMatchDetail _mHomeTeamDetail = new ModelMatchDetail();
                    // club_name is required even when every stat array is empty.
                    _mHomeTeamDetail.setClub_name(_joHomePlayersStats.getString("club_name"));

                    // Each stat array becomes one ModelMatchPlayerInfo per element, in array
                    // order, holding player_id, player_name and amount. For example, two goal
                    // entries give a two-element list whose first item is the first entry. An
                    // empty array gives an empty list, not null.
                    JSONArray _jaGoalsScored = _joHomePlayersStats.getJSONArray("goals_scored");
                    ArrayList<ModelMatchPlayerInfo> _arrayGoalsScored = new ArrayList<>();
                    // An element that is not a JSON object throws from getJSONObject and ends the
                    // whole parse.
                    for (int i = 0; i < _jaGoalsScored.length(); i++) {
                        JSONObject _joPlayer = _jaGoalsScored.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        // amount is kept as text and never converted to a number here.
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayGoalsScored.add(_mPlayer);
                    }
                    // Each list is handed to the model only once complete; this build-then-set
                    // order repeats for every category of both sides.
                    _mHomeTeamDetail.setArrayGoalsScored(_arrayGoalsScored);

                    // Same per-element shape as goals_scored; only the source key and the setter
                    // differ.
                    JSONArray _jaAssists = _joHomePlayersStats.getJSONArray("assists");
                    ArrayList<ModelMatchPlayerInfo> _arrayAssists = new ArrayList<>();
                    for (int i = 0; i < _jaAssists.length(); i++) {
                        JSONObject _joPlayer = _jaAssists.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAssists.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayAssists(_arrayAssists);

                    JSONArray _jaOwnGoals = _joHomePlayersStats.getJSONArray("own_goals");
                    ArrayList<ModelMatchPlayerInfo> _arrayOwnGoals = new ArrayList<>();
                    for (int i = 0; i < _jaOwnGoals.length(); i++) {
                        JSONObject _joPlayer = _jaOwnGoals.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayOwnGoals.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayOwnGoals(_arrayOwnGoals);

                    // The categories are independent of each other; their order only decides which
                    // missing key throws first.
                    JSONArray _jaPenaltyMissed = _joHomePlayersStats.getJSONArray("penalty_missed");
                    ArrayList<ModelMatchPlayerInfo> _arrayPenaltyMissed = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltyMissed.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltyMissed.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayPenaltyMissed.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayPenaltyMissed(_arrayPenaltyMissed);


                    JSONArray _jaPenaltySaved = _joHomePlayersStats.getJSONArray("penalty_saved");
                    ArrayList<ModelMatchPlayerInfo> _arrayPenaltySaved = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltySaved.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltySaved.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayPenaltySaved.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayPenaltySaved(_arrayPenaltySaved);

                    JSONArray _jaYellowCards = _joHomePlayersStats.getJSONArray("yellow_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayYellowCards = new ArrayList<>();
                    for (int i = 0; i < _jaYellowCards.length(); i++) {
                        JSONObject _joPlayer = _jaYellowCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayYellowCards.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayYellowCards(_arrayYellowCards);


                    JSONArray _jaRedCards = _joHomePlayersStats.getJSONArray("red_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayRedCards = new ArrayList<>();
                    for (int i = 0; i < _jaRedCards.length(); i++) {
                        JSONObject _joPlayer = _jaRedCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayRedCards.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayRedCards(_arrayRedCards);

                    // saves is the last home category; after its setter the home model is
                    // complete.
                    JSONArray _jaSaves = _joHomePlayersStats.getJSONArray("saves");
                    ArrayList<ModelMatchPlayerInfo> _arraySaves = new ArrayList<>();
                    for (int i = 0; i < _jaSaves.length(); i++) {
                        JSONObject _joPlayer = _jaSaves.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arraySaves.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArraySaves(_arraySaves);

                    // The away side is read only after the home side is fully built, using the
                    // same keys and loops.
                    JSONObject _joAwayPlayersStats = _joStats.getJSONObject("away_players_stats");

                    // A separate model instance, so home and away values never overwrite each
                    // other.
                    ModelMatchDetail _mAwayTeamDetail = new ModelMatchDetail();
                    _mAwayTeamDetail.setClub_name(_joAwayPlayersStats.getString("club_name"));

                    // The home JSONArray variables are rebound to the away arrays; the home lists
                    // are already stored in the home model, so rebinding these references leaves
                    // them unchanged.
                    _jaGoalsScored = _joAwayPlayersStats.getJSONArray("goals_scored");
                    // A new ArrayList for each away category keeps the two models from sharing one
                    // list object.
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayGoalsScored = new ArrayList<>();
                    for (int i = 0; i < _jaGoalsScored.length(); i++) {
                        JSONObject _joPlayer = _jaGoalsScored.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayGoalsScored.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayGoalsScored(_arrayAwayGoalsScored);

                    _jaAssists = _joAwayPlayersStats.getJSONArray("assists");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayAssists = new ArrayList<>();
                    for (int i = 0; i < _jaAssists.length(); i++) {
                        JSONObject _joPlayer = _jaAssists.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayAssists.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayAssists(_arrayAwayAssists);

                    _jaOwnGoals = _joAwayPlayersStats.getJSONArray("own_goals");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayOwnGoals = new ArrayList<>();
                    for (int i = 0; i < _jaOwnGoals.length(); i++) {
                        JSONObject _joPlayer = _jaOwnGoals.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayOwnGoals.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayOwnGoals(_arrayAwayOwnGoals);

                    _jaPenaltyMissed = _joAwayPlayersStats.getJSONArray("penalty_missed");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayPenaltyMissed = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltyMissed.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltyMissed.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayPenaltyMissed.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayPenaltyMissed(_arrayAwayPenaltyMissed);


                    _jaPenaltySaved = _joAwayPlayersStats.getJSONArray("penalty_saved");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayPenaltySaved = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltySaved.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltySaved.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayPenaltySaved.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayPenaltySaved(_arrayAwayPenaltySaved);

                    _jaYellowCards = _joAwayPlayersStats.getJSONArray("yellow_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayYellowCards = new ArrayList<>();
                    for (int i = 0; i < _jaYellowCards.length(); i++) {
                        JSONObject _joPlayer = _jaYellowCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayYellowCards.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayYellowCards(_arrayAwayYellowCards);


                    _jaRedCards = _joAwayPlayersStats.getJSONArray("red_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwayRedCards = new ArrayList<>();
                    for (int i = 0; i < _jaRedCards.length(); i++) {
                        JSONObject _joPlayer = _jaRedCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwayRedCards.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayRedCards(_arrayAwayRedCards);

                    // saves closes the away block; once its setter runs, both models are ready for
                    // the callback.
                    _jaSaves = _joAwayPlayersStats.getJSONArray("saves");
                    ArrayList<ModelMatchPlayerInfo> _arrayAwaySaves = new ArrayList<>();
                    for (int i = 0; i < _jaSaves.length(); i++) {
                        JSONObject _joPlayer = _jaSaves.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAwaySaves.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArraySaves(_arrayAwaySaves);

                    // Reached only if every required key on both sides was present, so the
                    // delegate never receives a half-built pair.
                    delegate.getMatchDetailSuccess(_mHomeTeamDetail,_mAwayTeamDetail);
                } else {
                    // On a non-200 code, a missing "reason" key throws into the catch below.
                    String _errorMessage = _joResponse.getString("reason");
                    // The reason is passed through unchanged, so an empty reason string becomes an
                    // empty message.
                    delegate.getMatchDetailFailed(_errorMessage);
                }
            } catch (JSONException e) {
                // A malformed or incomplete response is logged and reported as a failed request.
                e.printStackTrace();
                // Same fixed message as the empty-input branch, so the message alone cannot tell a
                // malformed reply from an empty one.
                delegate.getMatchDetailFailed("请求失败");
            }
        } else {
            // Reached for null or empty input; nothing is parsed or logged on this path.
            delegate.getMatchDetailFailed("请求失败");
        }


        // Returned on every path, so the return value carries no success information.
        return true;
    }
}

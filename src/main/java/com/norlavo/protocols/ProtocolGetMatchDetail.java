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
 * Requests the per-player statistics of one fixture and reports them to the delegate as two
 * ModelMatchDetail objects, home first and away second.
 */
public class ProtocolGetMatchDetail extends ProtocolBase {
    /**
     * Appended to the host in getUrl, giving the full endpoint path.
     */
    static String CMD = "api/getmatchdetails";

    /**
     * Sent as "fixture_id". It stays null until setFixtureId is called, and JSONObject.put with a
     * null value removes the key, so the request then carries no fixture_id at all.
     */
    String fixtureId;

    public void setFixtureId(String fixtureId) {
        this.fixtureId = fixtureId;
    }

    /**
     * Exactly one of these callbacks fires per parse; a JSONException reports a failure.
     */
    public interface ProtocolGetMatchDetailDelegate {
        /**
         * The first argument holds the "home_players_stats" block and the second the
         * "away_players_stats" block.
         */
        void getMatchDetailSuccess(ModelMatchDetail homeTeamDetail, ModelMatchDetail awayTeamDetail);

        void getMatchDetailFailed(String errorMessage);
    }

    /**
     * Must be set before parseProtocol runs, because every branch there calls it without a null
     * check.
     */
    ProtocolGetMatchDetailDelegate delegate;

    /**
     * Returns this so the protocol can be configured and used in one chained expression.
     */
    public ProtocolGetMatchDetail setDelegate(ProtocolGetMatchDetailDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        // The request body is a flat JSON object: the session credentials, device and app
        // identity, and the fixture to look up.
        JSONObject _joRequest = new JSONObject();

        try {
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
            _joRequest.put("fixture_id",fixtureId);

        } catch (JSONException e) {
            // A failed put is only logged. The body is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty response is reported as a failed request with a fixed message instead of
        // being parsed.
        if (strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);
                // The status code is compared as a string, so a numeric 200 in the JSON still
                // matches, because getString converts numbers.
                String code = _joResponse.getString("code");
                // Only "200" counts as success. Any other code is passed on through the "reason"
                // field.
                if (code.equals("200")) {

                    // All of the following getJSONObject, getJSONArray and getString calls are
                    // strict. If one key is missing, the whole parse aborts into the catch below,
                    // which reports a failure.
                    JSONObject _joStatus = _joResponse.getJSONObject("stats");
                    JSONObject _joHomePlayersStatus = _joStatus.getJSONObject("home_players_stats");

                    // Each list is parsed the same way: every element must carry player_id,
                    // player_name and amount. Empty arrays give empty lists, never null.
                    ModelMatchDetail _mHomeTeamDetail = new ModelMatchDetail();
                    _mHomeTeamDetail.setClub_name(_joHomePlayersStatus.getString("club_name"));

                    JSONArray _jaGoalsScored = _joHomePlayersStatus.getJSONArray("goals_scored");
                    ArrayList<ModelMatchPlayerInfo> _arrayGoalsScored = new ArrayList<>();
                    for (int i = 0; i < _jaGoalsScored.length(); i++) {
                        JSONObject _joPlayer = _jaGoalsScored.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        // The amount stays a string exactly as it was sent, for example "2" for
                        // two goals; it is never converted to a number.
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayGoalsScored.add(_mPlayer);
                    }
                    _mHomeTeamDetail.setArrayGoalsScored(_arrayGoalsScored);

                    JSONArray _jaAssists = _joHomePlayersStatus.getJSONArray("assists");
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

                    JSONArray _jaOwnGoals = _joHomePlayersStatus.getJSONArray("own_goals");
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

                    JSONArray _jaPenaltyMissed = _joHomePlayersStatus.getJSONArray("penalty_missed");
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


                    JSONArray _jaPenaltySaved = _joHomePlayersStatus.getJSONArray("penalty_saved");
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

                    JSONArray _jaYellowCards = _joHomePlayersStatus.getJSONArray("yellow_cards");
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


                    JSONArray _jaRedCards = _joHomePlayersStatus.getJSONArray("red_cards");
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

                    JSONArray _jaSaves = _joHomePlayersStatus.getJSONArray("saves");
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

                    // The away block is parsed with the same key set and element shape as the home
                    // block.
                    JSONObject _joAwayPlayersStatus = _joStatus.getJSONObject("away_players_stats");

                    ModelMatchDetail _mAwayTeamDetail = new ModelMatchDetail();
                    _mAwayTeamDetail.setClub_name(_joAwayPlayersStatus.getString("club_name"));

                    // The JSONArray variables from the home block are reused here, but each side
                    // gets new ArrayLists, so the two details never share a list.
                    _jaGoalsScored = _joAwayPlayersStatus.getJSONArray("goals_scored");
                    ArrayList<ModelMatchPlayerInfo> _arrayGoalsScored1 = new ArrayList<>();
                    for (int i = 0; i < _jaGoalsScored.length(); i++) {
                        JSONObject _joPlayer = _jaGoalsScored.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayGoalsScored1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayGoalsScored(_arrayGoalsScored1);

                    _jaAssists = _joAwayPlayersStatus.getJSONArray("assists");
                    ArrayList<ModelMatchPlayerInfo> _arrayAssists1 = new ArrayList<>();
                    for (int i = 0; i < _jaAssists.length(); i++) {
                        JSONObject _joPlayer = _jaAssists.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayAssists1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayAssists(_arrayAssists1);

                    _jaOwnGoals = _joAwayPlayersStatus.getJSONArray("own_goals");
                    ArrayList<ModelMatchPlayerInfo> _arrayOwnGoals1 = new ArrayList<>();
                    for (int i = 0; i < _jaOwnGoals.length(); i++) {
                        JSONObject _joPlayer = _jaOwnGoals.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayOwnGoals1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayOwnGoals(_arrayOwnGoals1);

                    _jaPenaltyMissed = _joAwayPlayersStatus.getJSONArray("penalty_missed");
                    ArrayList<ModelMatchPlayerInfo> _arrayPenaltyMissed1 = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltyMissed.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltyMissed.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayPenaltyMissed1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayPenaltyMissed(_arrayPenaltyMissed1);


                    _jaPenaltySaved = _joAwayPlayersStatus.getJSONArray("penalty_saved");
                    ArrayList<ModelMatchPlayerInfo> _arrayPenaltySaved1 = new ArrayList<>();
                    for (int i = 0; i < _jaPenaltySaved.length(); i++) {
                        JSONObject _joPlayer = _jaPenaltySaved.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayPenaltySaved1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayPenaltySaved(_arrayPenaltySaved1);

                    _jaYellowCards = _joAwayPlayersStatus.getJSONArray("yellow_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayYellowCards1 = new ArrayList<>();
                    for (int i = 0; i < _jaYellowCards.length(); i++) {
                        JSONObject _joPlayer = _jaYellowCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayYellowCards1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayYellowCards(_arrayYellowCards1);


                    _jaRedCards = _joAwayPlayersStatus.getJSONArray("red_cards");
                    ArrayList<ModelMatchPlayerInfo> _arrayRedCards1 = new ArrayList<>();
                    for (int i = 0; i < _jaRedCards.length(); i++) {
                        JSONObject _joPlayer = _jaRedCards.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arrayRedCards1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArrayRedCards(_arrayRedCards1);

                    _jaSaves = _joAwayPlayersStatus.getJSONArray("saves");
                    ArrayList<ModelMatchPlayerInfo> _arraySaves1 = new ArrayList<>();
                    for (int i = 0; i < _jaSaves.length(); i++) {
                        JSONObject _joPlayer = _jaSaves.getJSONObject(i);
                        ModelMatchPlayerInfo _mPlayer = new ModelMatchPlayerInfo();
                        _mPlayer.setStrId(_joPlayer.getString("player_id"));
                        _mPlayer.setName(_joPlayer.getString("player_name"));
                        _mPlayer.setAmount(_joPlayer.getString("amount"));
                        _arraySaves1.add(_mPlayer);
                    }
                    _mAwayTeamDetail.setArraySaves(_arraySaves1);

                    // Success is reported only after both sides have parsed completely, so the
                    // delegate never receives a partial result.
                    delegate.getMatchDetailSuccess(_mHomeTeamDetail,_mAwayTeamDetail);
                } else {
                    // On a non-200 code, a missing "reason" key throws into the catch below.
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getMatchDetailFailed(_errorMessage);
                }
            } catch (JSONException e) {
                // A malformed or incomplete response is logged and reported as a failed request.
                e.printStackTrace();
                delegate.getMatchDetailFailed("请求失败");
            }
        } else {
            delegate.getMatchDetailFailed("请求失败");
        }


        // Returns true on every path, so the return value does not tell the caller whether parsing
        // succeeded.
        return true;
    }
}

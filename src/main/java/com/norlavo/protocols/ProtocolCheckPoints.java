/*
 * Fetches the logged-in user's team scores for one game week and fills a ModelTeam with totals,
 * ranks, free transfers and the players in five groups. packageProtocol reads the game-week info
 * and takes the credentials from the UserInfo singleton. parseProtocol hands the team to the
 * delegate. As a side effect it also writes the team name, points, deadline and free-transfer
 * count into Tools. The delegate must be set before parseProtocol, which calls it once per reply.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelGameWeek;
import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.models.ModelTeam;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCheckPoints extends ProtocolBase {
    static String CMD = "api/checkpoints";
    ProtocolCheckPointsDelegate delegate;

    public ProtocolCheckPoints setDelegate(ProtocolCheckPointsDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolCheckPointsDelegate {
        public void checkPointsSuccess(ModelTeam teamInfo);
        public void checkPointsFailed(String errorMessage);
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
        // Requests the later of the current week and the user's first week, so a user who joined
        // late is asked about their own first week. For example, current "5" and first "8" give 8.
        // Both values are parsed as integers; non-numeric text throws NumberFormatException here,
        // outside the try below.
        int requestGW = Math.max(Integer.valueOf(_gameWeek.getCurrentGameWeek()), Integer.valueOf(_gameWeek.getUserFirstGameWeek()));

        JSONObject _joRequest = new JSONObject();

        try {
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("game_week", requestGW);
            // The team owner is the logged-in user, so this request always asks for the caller's
            // own team.
            _joRequest.put("team_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);

                String code = _joResponse.getString("code");
                // Only the string "200" counts as success. Any other code passes the server's
                // "reason" text to the delegate.
                if(code.equals("200")) {
                    ModelTeam _teamInfo = new ModelTeam();

                    // Every key read from here on is required. One missing or mistyped field
                    // throws JSONException, and the delegate gets the fixed failure message
                    // instead of the team.
                    JSONObject _joGeneralInfo = _joResponse.getJSONObject("general_info");
                    _teamInfo.setName(_joGeneralInfo.getString("team_name"));
                    _teamInfo.setGameWeek(_joGeneralInfo.getInt("gw"));
                    _teamInfo.setGwPoints(_joGeneralInfo.getInt("gw_points"));
                    _teamInfo.setOverallPoints(_joGeneralInfo.getInt("overall_points"));
                    _teamInfo.setNextDeadline(_joGeneralInfo.getString("transfer_deadline"));

                    // These Tools writes happen before the league, transfer and player data are
                    // read. A reply that fails later therefore still leaves the new name, points
                    // and deadline stored, while the delegate reports failure.
                    Tools.setTeamName(_teamInfo.getName());
                    // Points are stored as text; for example, 57 becomes "57".
                    Tools.setGameWeekPoints("" + _teamInfo.getGwPoints());
                    Tools.setTotalPoints("" + _teamInfo.getOverallPoints());
                    Tools.setTransferDeadline(_teamInfo.getNextDeadline());

                    JSONObject _joLeagueInfo = _joResponse.getJSONObject("league_info");
                    _teamInfo.setGwRank(_joLeagueInfo.getString("gw_rank"));
                    _teamInfo.setOverallRank(_joLeagueInfo.getString("overall_rank"));

                    JSONObject _joTransfers = _joResponse.getJSONObject("transfer_finance");
                    _teamInfo.setFreeTransfers(_joTransfers.getInt("free_transfers"));

                    // A used wild card is recorded in Tools as -1 instead of the count. The
                    // ModelTeam keeps the count from the reply either way.
                    if(_joTransfers.getString("is_wild_card_used").equals("Y")) {
                        Tools.setFreeTransfer(-1);
                    } else {
                        Tools.setFreeTransfer(_teamInfo.getFreeTransfers());
                    }

                    // The groups gk, df, mf, fw and sub are read by identical loops. Each player
                    // needs id, name, club_id and gw_points as strings, and is_captain and
                    // is_vice_captain as integers.
                    JSONObject _joPlayers = _joResponse.getJSONObject("players");

                    JSONArray _jaGK = _joPlayers.getJSONArray("gk");
                    ArrayList<ModelPlayerBaseInfo> _arrayGK = new ArrayList<ModelPlayerBaseInfo>();
                    for(int i = 0; i < _jaGK.length(); i ++) {
                        JSONObject _joPlayer = _jaGK.getJSONObject(i);
                        ModelPlayerBaseInfo _player = new ModelPlayerBaseInfo();

                        _player.setStrId(_joPlayer.getString("id"));
                        _player.setName(_joPlayer.getString("name"));
                        _player.setClubId(_joPlayer.getString("club_id"));
                        _player.setGwPoints(_joPlayer.getString("gw_points"));
                        _player.setIsCaption(_joPlayer.getInt("is_captain"));
                        _player.setIsViceCaption(_joPlayer.getInt("is_vice_captain"));

                        _arrayGK.add(_player);
                    }
                    _teamInfo.setArrayGK(_arrayGK);

                    JSONArray _jaDF = _joPlayers.getJSONArray("df");
                    ArrayList<ModelPlayerBaseInfo> _arrayDF = new ArrayList<ModelPlayerBaseInfo>();
                    for(int i = 0; i < _jaDF.length(); i ++) {
                        JSONObject _joPlayer = _jaDF.getJSONObject(i);
                        ModelPlayerBaseInfo _player = new ModelPlayerBaseInfo();

                        _player.setStrId(_joPlayer.getString("id"));
                        _player.setName(_joPlayer.getString("name"));
                        _player.setClubId(_joPlayer.getString("club_id"));
                        _player.setGwPoints(_joPlayer.getString("gw_points"));
                        _player.setIsCaption(_joPlayer.getInt("is_captain"));
                        _player.setIsViceCaption(_joPlayer.getInt("is_vice_captain"));

                        _arrayDF.add(_player);
                    }
                    _teamInfo.setArrayDF(_arrayDF);


                    JSONArray _jaMF = _joPlayers.getJSONArray("mf");
                    ArrayList<ModelPlayerBaseInfo> _arrayMF = new ArrayList<ModelPlayerBaseInfo>();
                    for(int i = 0; i < _jaMF.length(); i ++) {
                        JSONObject _joPlayer = _jaMF.getJSONObject(i);
                        ModelPlayerBaseInfo _player = new ModelPlayerBaseInfo();

                        _player.setStrId(_joPlayer.getString("id"));
                        _player.setName(_joPlayer.getString("name"));
                        _player.setClubId(_joPlayer.getString("club_id"));
                        _player.setGwPoints(_joPlayer.getString("gw_points"));
                        _player.setIsCaption(_joPlayer.getInt("is_captain"));
                        _player.setIsViceCaption(_joPlayer.getInt("is_vice_captain"));

                        _arrayMF.add(_player);
                    }
                    _teamInfo.setArrayMF(_arrayMF);

                    JSONArray _jaFW = _joPlayers.getJSONArray("fw");
                    ArrayList<ModelPlayerBaseInfo> _arrayFW = new ArrayList<ModelPlayerBaseInfo>();
                    for(int i = 0; i < _jaFW.length(); i ++) {
                        JSONObject _joPlayer = _jaFW.getJSONObject(i);
                        ModelPlayerBaseInfo _player = new ModelPlayerBaseInfo();

                        _player.setStrId(_joPlayer.getString("id"));
                        _player.setName(_joPlayer.getString("name"));
                        _player.setClubId(_joPlayer.getString("club_id"));
                        _player.setGwPoints(_joPlayer.getString("gw_points"));
                        _player.setIsCaption(_joPlayer.getInt("is_captain"));
                        _player.setIsViceCaption(_joPlayer.getInt("is_vice_captain"));

                        _arrayFW.add(_player);
                    }
                    _teamInfo.setArrayFW(_arrayFW);


                    // Substitutes go into their own list, separate from the four positional
                    // groups.
                    JSONArray _jaSUB = _joPlayers.getJSONArray("sub");
                    ArrayList<ModelPlayerBaseInfo> _arraySUB = new ArrayList<ModelPlayerBaseInfo>();
                    for(int i = 0; i < _jaSUB.length(); i ++) {
                        JSONObject _joPlayer = _jaSUB.getJSONObject(i);
                        ModelPlayerBaseInfo _player = new ModelPlayerBaseInfo();

                        _player.setStrId(_joPlayer.getString("id"));
                        _player.setName(_joPlayer.getString("name"));
                        _player.setClubId(_joPlayer.getString("club_id"));
                        _player.setGwPoints(_joPlayer.getString("gw_points"));
                        _player.setIsCaption(_joPlayer.getInt("is_captain"));
                        _player.setIsViceCaption(_joPlayer.getInt("is_vice_captain"));

                        _arraySUB.add(_player);
                    }
                    _teamInfo.setArraySUB(_arraySUB);

                    // Reached only after all five lists are attached, so the delegate never
                    // receives a partly filled team.
                    delegate.checkPointsSuccess(_teamInfo);
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.checkPointsFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.checkPointsFailed("获取最新得分失败");
            }
        } else {
            delegate.checkPointsFailed("获取最新得分失败");
        }

        // Always returns true. Results reach the caller only through the delegate.
        return true;
    }
}

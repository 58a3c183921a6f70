/*
 * Requests one player's finished matches, upcoming fixtures and per-week performance, and hands
 * the three lists to the delegate without storing them. The caller sets the delegate and the
 * player id. packageProtocol sends that id with the session's uid, token, device info and app id,
 * and parseProtocol maps the three reply arrays into ModelMatch and ModelPlayerPerformance
 * objects. Finished matches and performances come out in the reverse of the reply's order, and
 * fixtures keep the reply's order.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelMatch;
import com.norlavo.models.ModelPlayerPerformance;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetPlayerMatchInfo extends ProtocolBase {

    /**
     * parseProtocol calls at most one of these per reply. On success all three lists are newly
     * built and non-null, though any of them may be empty.
     */
    public interface ProtocolGetPlayerMatchInfoDelegate
    {
        public void getPlayerMatchInfoSuccess(ArrayList<ModelMatch> matches,ArrayList<ModelMatch> fixtures, ArrayList<ModelPlayerPerformance> performances);
        public void getPlayerMatchInfoFailed(String strErrorMessage);
    }
    static String CMD = "api/getplayermatchinfo";
    ProtocolGetPlayerMatchInfoDelegate delegate;
    /**
     * Must be set before packageProtocol builds the body. parseProtocol also copies it onto each
     * performance, because the reply's performance entries are not read for a player id.
     */
    String playerId;
    /**
     * Returns this for chaining. setPlayerId below does not, so it has to be a separate call.
     */
    public ProtocolGetPlayerMatchInfo setDelegate(ProtocolGetPlayerMatchInfoDelegate delegate)
    {
        this.delegate = delegate;
        return this;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public  String packageProtocol()
    {
        JSONObject _joRequest = new JSONObject();
        try {
            // Unlike the player-list request, the uid is put exactly as UserInfo returns it, with
            // no Integer.valueOf conversion.
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());
            _joRequest.put("player_id", playerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }
    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply and a JSON error both report the same fixed message, which differs
        // from the one the other two protocols use. The method returns true on every path that
        // reaches the end.
        if (strResponse != null && !strResponse.equals("")) {
            JSONObject _joResponse = null;
            try {
                _joResponse = new JSONObject(strResponse);
                // Only the string "200" counts as success. Any other code uses the reply's reason
                // field as the message.
                String code = _joResponse.getString("code");
                if (code.equals("200")) {
                    JSONArray _jaMatchResult = _joResponse.getJSONArray("matchResults");
                    ArrayList<ModelMatch> _arrayMatch = new ArrayList<ModelMatch>();
                    for (int i=0; i< _jaMatchResult.length();i++)
                    {
                        JSONObject _joMatch = _jaMatchResult.getJSONObject(i);
                        ModelMatch _match = new ModelMatch();
                        _match.setGame_week(_joMatch.getString("game_week"));
                        _match.setHome_club_id(_joMatch.getString("home_club_id"));
                        _match.setAway_club_id(_joMatch.getString("away_club_id"));
                        _match.setStart_time(_joMatch.getString("start_time"));
                        _match.setHome_goals(_joMatch.getString("home_goals"));
                        _match.setAway_goals(_joMatch.getString("away_goals"));
                        // Every matchResults entry is marked finished with is_done "1" and keeps
                        // both goal counts as the strings in the reply.
                        _match.setIs_done("1");
                        // Inserting at index 0 reverses the reply order: entries A, B, C arrive as
                        // C, B, A.
                        _arrayMatch.add(0,_match);
                    }

                    JSONArray _jaFixtures = _joResponse.getJSONArray("upcomingFixtures");
                    ArrayList<ModelMatch> _arrayFixtures = new ArrayList<ModelMatch>();
                    for (int i=0;i<_jaFixtures.length();i++)
                    {
                        JSONObject _joMatch = _jaFixtures.getJSONObject(i);
                        ModelMatch _match = new ModelMatch();
                        _match.setGame_week(_joMatch.getString("game_week"));
                        _match.setHome_club_id(_joMatch.getString("home_club_id"));
                        _match.setAway_club_id(_joMatch.getString("away_club_id"));
                        _match.setStart_time(_joMatch.getString("start_time"));
                        // A fixture has no score yet, so both goal fields hold the string "-1" and
                        // is_done is "0". These entries are appended, keeping the reply order.
                        _match.setHome_goals("-1");
                        _match.setAway_goals("-1");
                        _match.setIs_done("0");
                        _arrayFixtures.add(_match);
                    }
                    JSONArray _jaPerformance = _joResponse.getJSONArray("playerPerformance");
                    ArrayList<ModelPlayerPerformance> _arrayPerformance = new ArrayList<ModelPlayerPerformance>();
                    for (int i=0;i<_jaPerformance.length();i++) {
                        JSONObject _joPerformance = _jaPerformance.getJSONObject(i);
                       ModelPlayerPerformance _performance = new ModelPlayerPerformance();
                        // Every performance field is kept as the string from the reply with no
                        // numeric parsing, so only a missing field or a wrong type can fail here.
                        _performance.setGame_week(_joPerformance.getString("game_week"));
                        _performance.setGame_week_title(_joPerformance.getString("game_week_title"));
                        _performance.setPlayer_club_id(_joPerformance.getString("player_club_id"));
                        _performance.setHome_club_id(_joPerformance.getString("home_club_id"));
                        _performance.setAway_club_id(_joPerformance.getString("away_club_id"));
                        _performance.setGoals_scored(_joPerformance.getString("goals_scored"));
                        _performance.setAssists(_joPerformance.getString("assists"));
                        _performance.setClean_sheet(_joPerformance.getString("clean_sheet"));
                        _performance.setGoals_conceded(_joPerformance.getString("goals_conceded"));
                        _performance.setOwn_goals(_joPerformance.getString("own_goals"));
                        _performance.setPenalty_missed(_joPerformance.getString("penalty_missed"));
                        _performance.setPenalty_saved(_joPerformance.getString("penalty_saved"));
                        _performance.setYellow_cards(_joPerformance.getString("yellow_cards"));
                        _performance.setRed_cards(_joPerformance.getString("red_cards"));
                        _performance.setSaves(_joPerformance.getString("saves"));
                        _performance.setMinutes_played(_joPerformance.getString("minutes_played"));
                        _performance.setGame_week_value(_joPerformance.getString("game_week_value"));
                        _performance.setPoints(_joPerformance.getString("points"));
                        _performance.setNet_transfer(_joPerformance.getString("net_transfer"));
                        // Comes from the field set before the request, not from the reply entry.
                        _performance.setPlayer_id(playerId);
                        // Also inserted at index 0, so performances are reversed the same way as
                        // finished matches.
                        _arrayPerformance.add(0,_performance);
                    }



                    // The lists go straight to the delegate, and nothing from this reply is
                    // written to the database.
                    delegate.getPlayerMatchInfoSuccess(_arrayMatch,_arrayFixtures,_arrayPerformance);

                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getPlayerMatchInfoFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing array or field aborts the whole parse, so the delegate never receives
                // partially built lists.
                delegate.getPlayerMatchInfoFailed("登录失败");
            }
        } else {
            delegate.getPlayerMatchInfoFailed("登录失败");
        }

        return true;
    }
}

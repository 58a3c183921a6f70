/*
 * Fetches the public and private league lists for the session user, stores them through Tools, and
 * hands nothing back through the callback. packageProtocol sends only session and device fields.
 * parseProtocol reads two arrays of league entries into lists of ModelLeague and then signals
 * success with no arguments. A caller therefore reads the lists from Tools after the success
 * callback.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelLeague;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetMyLeagues extends ProtocolBase {
    static String CMD = "api/myleague";

    public interface ProtocolGetMyLeaguesDelegate {
        /**
         * Carries no data; by the time it fires, both league lists have already been passed to
         * Tools.
         */
        void getMyLeaguesSuccess();

        void getMyLeaguesFailed(String errorMessage);
    }

    ProtocolGetMyLeaguesDelegate delegate;

    public ProtocolGetMyLeagues setDelegate(ProtocolGetMyLeaguesDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    /**
     * Same credential and device fields as the other requests, with no extra parameter; the body
     * depends only on UserInfo and Tools.
     */
    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();

        try {
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {

        if (strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);

                String code = _joResponse.getString("code");
                if (code.equals("200")) {
                    //得到公开联赛
                    JSONArray _jaPublicLeague = _joResponse.getJSONArray("public_league");
                    // Each entry becomes one ModelLeague holding id, name, starting game week and
                    // rank, all read as strings. For example, three entries give a list of three
                    // in server order, and an empty array gives an empty list.
                    ArrayList<ModelLeague> _arrayPublicLeague = new ArrayList<>();
                    for (int i = 0; i < _jaPublicLeague.length(); i++) {
                        JSONObject _joLeague = _jaPublicLeague.getJSONObject(i);
                        ModelLeague _league = new ModelLeague();
                        _league.setStrId(_joLeague.getString("league_id"));
                        _league.setName(_joLeague.getString("league_name"));
                        _league.setStarting_game_week(_joLeague.getString("starting_game_week"));
                        _league.setRank(_joLeague.getString("rank"));
                        _arrayPublicLeague.add(_league);
                    }
                    // Both lists are stored once both arrays have been read.

                    //得到私有联赛
                    JSONArray _jaPrivateLeague = _joResponse.getJSONArray("private_league");
                    ArrayList<ModelLeague> _arrayPrivateLeague = new ArrayList<>();
                    for (int i = 0; i < _jaPrivateLeague.length(); i++) {
                        JSONObject _joLeague = _jaPrivateLeague.getJSONObject(i);
                        ModelLeague _league = new ModelLeague();
                        _league.setStrId(_joLeague.getString("league_id"));
                        _league.setName(_joLeague.getString("league_name"));
                        _league.setStarting_game_week(_joLeague.getString("starting_game_week"));
                        _league.setRank(_joLeague.getString("rank"));
                        _arrayPrivateLeague.add(_league);
                    }
                    // A missing or malformed array throws before this point, so Tools receives no
                    // update from such a reply.
                    Tools.setArrayPublicLeague(_arrayPublicLeague);
                    Tools.setArrayPrivateLeague(_arrayPrivateLeague);

                    delegate.getMyLeaguesSuccess();
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getMyLeaguesFailed(_errorMessage);
                }
            } catch (JSONException e) {
                // Parse errors are logged and reported as a failed request.
                e.printStackTrace();
                // Same fixed message as the empty-input branch, so the message alone does not
                // separate the two causes.
                delegate.getMyLeaguesFailed("请求失败");
            }
        } else {
            delegate.getMyLeaguesFailed("请求失败");
        }
        // Returned on every path; outcomes come only through the delegate.
        return true;
    }
}

/*
 * Fetches the ranking table of one league and hands the rows straight to the delegate as ModelRank
 * objects, without storing them anywhere. The league id from setLeagueId is sent by
 * packageProtocol alongside the user id, token, device info and app id. parseProtocol walks the
 * ranking array in server order and keeps each entry's username and points as strings.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelRank;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetLeagueRanking extends ProtocolBase {
    public interface ProtocolGetLeagueRankingDelegate {
        void getLeagueRankingFailed(String errorMessage);
        /**
         * Receives the rows in response order; an empty ranking array yields an empty list rather
         * than a failure.
         */
        void getLeagueRankingSuccess(ArrayList<ModelRank> _array);
    }
    static String CMD = "api/getleagueranking";
    ProtocolGetLeagueRankingDelegate delegate;

    public ProtocolGetLeagueRanking setDelegate(ProtocolGetLeagueRankingDelegate delegate) {
        this.delegate = delegate;
        return this;
    }
     /**
      * Read only by packageProtocol. If setLeagueId was never called it is null, and
      * JSONObject.put with a null value removes the key, so league_id is left out of the body.
      */
     String leagueId;
    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }


    @Override
    public String getUrl(){
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token",UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
            _joRequest.put("league_id", leagueId);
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
                if (_joResponse.getString("code").equals("200")) {
                    ArrayList<ModelRank> _array  = new ArrayList<>();
                    // Rows are nested under league_ranking.ranking; either level missing throws
                    // into the catch below, which reports a failure.
                    JSONArray _jaRanking = _joResponse.getJSONObject("league_ranking").getJSONArray("ranking");
                    for (int i = 0; i < _jaRanking.length(); i++) {
                       JSONObject _joRank = _jaRanking.getJSONObject(i);
                        ModelRank _rank = new ModelRank();
                        _rank.setUserName(_joRank.getString("username"));
                        // Points are kept as the server's string with no conversion or sorting, so
                        // the list order is exactly the server's order.
                        _rank.setPoints( _joRank.getString("points"));
                        _array.add(_rank);
                    }
                    delegate.getLeagueRankingSuccess(_array);

                }else{
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getLeagueRankingFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getLeagueRankingFailed("请求失败");
            }

        }else{
            delegate.getLeagueRankingFailed("请求失败");

        }
        // Returns true on every path, so the result reaches callers only through the delegate.
        return true;
    }

}

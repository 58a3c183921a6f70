/*
 * Requests the full fixture list for the app and, on success, stores the fixtures grouped by game
 * week through Tools before notifying the delegate. packageProtocol builds a JSON body carrying
 * only the app id. parseProtocol reads the response, builds one ModelFixture per array entry and
 * buckets the fixtures by their game_week string. Every outcome is reported through the delegate
 * given to setDelegate, so it has to be assigned before a response is parsed.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelFixture;
import com.norlavo.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetFixture extends ProtocolBase {
    /**
     * Callback pair; each parseProtocol call that returns normally invokes exactly one of these
     * two methods.
     */
    public interface ProtocolGetFixtureDelegate {
        void getFixtureFailed(String errorMessage);
        void getFixtureSuccess();
    }
    /**
     * Endpoint path that getUrl appends to the URL inherited from ProtocolBase.
     */
    static String CMD = "api/getfixtures";
    ProtocolGetFixtureDelegate delegate;
    /**
     * Returns this so the delegate can be set in the same expression that creates the protocol.
     */
    public ProtocolGetFixture setDelegate(ProtocolGetFixtureDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl(){
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // If put fails, the exception is only printed and the body is sent without app_id.
            _joRequest.put("app_id", Tools.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty body is reported as a failure; so is a body that fails to parse.
        if (strResponse != null && !strResponse.equals("")) {

            try {
                // A JSONException from any missing field or non-200 body without "reason" is
                // printed and reported as a failed request; the fixture map stays as it was.
                JSONObject _joResponse = new JSONObject(strResponse);
                // Any code other than the text "200" takes the failure branch, which hands the
                // server's reason text to the delegate.
                if (_joResponse.getString("code").equals("200")) {
                    JSONArray _jaFixture = _joResponse.getJSONArray("fixtures");
                    // Fixtures grouped by game week
                    HashMap<String, ArrayList<ModelFixture>> _hmFixture = new HashMap<>();
                    for (int i = 0; i < _jaFixture.length(); i++) {
                        JSONObject _joFixture = _jaFixture.getJSONObject(i);
                        ModelFixture _fixture = new ModelFixture();
                        _fixture.setStrId(_joFixture.getString("id"));
                        _fixture.setHome_club_id(_joFixture.getString("home_club_id"));
                        _fixture.setAway_club_id(_joFixture.getString("away_club_id"));
                        _fixture.setGame_week(_joFixture.getString("game_week"));
                        _fixture.setHome_goals(_joFixture.getString("home_goals"));
                        _fixture.setAway_goals(_joFixture.getString("away_goals"));
                        _fixture.setStart_time(_joFixture.getString("start_time"));
                        _fixture.setGame_started(_joFixture.getString("game_started"));
                        _fixture.setGame_finished(_joFixture.getString("game_finished"));
                        _fixture.setGameWeekTitle(_joFixture.getString("game_week_title"));
                        // Grouping example: entries whose game_week values are "3", "3", "4" give
                        // key "3" with two fixtures in array order and key "4" with one.
                        ArrayList<ModelFixture> _array = _hmFixture.get(_fixture.getGame_week());
                        if (_array == null) {
                            _array = new ArrayList<>();
                            _hmFixture.put(_fixture.getGame_week(), _array);
                        }
                        _array.add(_fixture);
                    }

                     // The map is published only after every entry has parsed, and an empty
                     // fixtures array stores an empty map.
                     Tools.setHmFixture(_hmFixture);
                    delegate.getFixtureSuccess();

                }else{
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getFixtureFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getFixtureFailed("请求失败");
            }

        }else{
            delegate.getFixtureFailed("请求失败");

        }
        // Returns true on every path, so success or failure is conveyed only through the delegate.
        return true;
    }

}

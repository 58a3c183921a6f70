/*
 * Fetches the list of challenges. packageProtocol builds a JSON body that holds only the app id,
 * and getUrl gives the endpoint. parseProtocol turns the reply into ModelChallenge objects and
 * hands them to the delegate. The delegate must be set before parseProtocol runs, because every
 * path through that method calls it once.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelChallenge;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolChallenge extends ProtocolBase {
    static String CMD = "api/getchallenges";
    ProtocolChallengeDelegate delegate;

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public ProtocolChallenge setDelegate(ProtocolChallengeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolChallengeDelegate {
        public void getChallengeSuccess(ArrayList<ModelChallenge> array);
        public void getChallengeFailed(String errorMessage);
    }

    @Override
    public String getUrl() {
        // This is plain concatenation. With the default base, the result is the base followed
        // directly by api/getchallenges, with no separator added.
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();

        try {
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
                // Only the string "200" counts as success. Any other code passes the server's
                // "reason" text on, and a reply that lacks "reason" falls through to the catch
                // below.
                if(_joResponse.getString("code").equals("200")) {
                    ArrayList<ModelChallenge> _array = new ArrayList<ModelChallenge>();

                    JSONArray _jaChallenge = _joResponse.getJSONArray("challenges");
                    // Each entry needs both "id" and "challenge". One missing key aborts the whole
                    // list, so the delegate never receives a partial result.
                    for(int i = 0; i < _jaChallenge.length(); i ++) {
                        JSONObject _joChallenge = _jaChallenge.getJSONObject(i);
                        ModelChallenge _challenge = new ModelChallenge();

                        _challenge.setStrId(_joChallenge.getString("id"));
                        _challenge.setTitle(_joChallenge.getString("challenge"));

                        _array.add(_challenge);
                    }

                    delegate.getChallengeSuccess(_array);
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getChallengeFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getChallengeFailed("请求失败");
            }
        } else {
            delegate.getChallengeFailed("请求失败");
        }

        // Always returns true. Success or failure is reported only through the delegate.
        return true;
    }
}

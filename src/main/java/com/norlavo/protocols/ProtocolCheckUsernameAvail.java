/*
 * Checks whether a username is free to register. packageProtocol sends the app id together with
 * the name given to setUserName, and parseProtocol reports the result to the delegate. The
 * delegate must be set beforehand.
 */
package com.norlavo.protocols;

import com.norlavo.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCheckUsernameAvail extends ProtocolBase {
    static String CMD = "api/checkusernameavail";
    ProtocolCheckUsernameAvailDelegate delegate;

    String userName;

    public ProtocolCheckUsernameAvail setDelegate(ProtocolCheckUsernameAvailDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolCheckUsernameAvailDelegate {
        public void checkUsernameAvailSuccess();
        public void checkUsernameAvailFailed(String errorMessage);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();

        try {
            _joRequest.put("app_id", Tools.getAppId());
            _joRequest.put("username", this.userName);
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
                // Success needs both code "200" and "is_username_avail" equal to the string "1".
                // Any other flag value reports the name as already taken, using a fixed message.
                if(_joResponse.getString("code").equals("200")) {
                    if(_joResponse.getString("is_username_avail").equals("1")) {
                        delegate.checkUsernameAvailSuccess();
                    } else {
                        delegate.checkUsernameAvailFailed("用户名被注册");
                    }
                } else {
                    // A non-200 reply must carry "reason". Without it, the JSONException path
                    // below runs instead.
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.checkUsernameAvailFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON and an empty or null reply share one fixed message, which is
                // distinct from the "taken" message above.
                delegate.checkUsernameAvailFailed("用户名验证失败");
            }
        } else {
            delegate.checkUsernameAvailFailed("用户名验证失败");
        }

        // Always returns true. The outcome reaches the caller only through the delegate.
        return true;
    }
}

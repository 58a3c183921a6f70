/*
 * Signs a user in with email and password. On success it stores the returned session id, token and
 * team id, together with the credentials, in the UserInfo singleton and persists them with
 * saveToFile. The other protocols read that id and token for their own requests, so this call has
 * to come first. loginSuccess reports whether the account already has a team.
 */
package com.norlavo.protocols;

import android.content.Context;

import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLogin extends ProtocolBase {
    static String CMD = "api/login";

    public interface ProtocolLoginDelegate {
        void loginFailed(String message);
        void loginSuccess(boolean hasTeam);
    }

    /**
     * Must be set through setContext before a successful reply is parsed, because the 200 branch
     * saves UserInfo using this context.
     */
    private Context context;
    ProtocolLoginDelegate delegate;
    String email;
    String password;

    public ProtocolLogin setDelegate(ProtocolLoginDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();
        try {
            // Email and password are put into the body exactly as set, with no trimming or hashing
            // here.
            _joRequest.put("login_email", email);
            _joRequest.put("login_password", password);
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if (strResponse == null || strResponse.equals("")) {
            delegate.loginFailed("登录失败");
        } else {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);
                String _code = _joResponse.getString("code");
                if (_code.equals("200")) {
                    // If a later key is missing, the fields already set stay on UserInfo in memory
                    // but are not saved, and the catch reports failure.
                    UserInfo.getInstance().setUid(_joResponse.getString("login_user_id"));
                    UserInfo.getInstance().setToken(_joResponse.getString("login_user_token"));
                    String _teamId = _joResponse.getString("login_user_team_id");
                    UserInfo.getInstance().setTeamId(_teamId);
                    UserInfo.getInstance().setEmail(email);
                    UserInfo.getInstance().setPassword(password);
                    UserInfo.getInstance().saveToFile(context);
                    // A team id of "-" marks an account without a team. For example,
                    // login_user_team_id "-" gives loginSuccess(false), while any other value,
                    // such as "42", gives loginSuccess(true).
                    delegate.loginSuccess(!_teamId.equals("-"));
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.loginFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.loginFailed("登录失败");
            }
        }
        return true;
    }
}

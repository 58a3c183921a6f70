/*
 * Builds the account sign-up request and handles its reply. Callers fill the fields through the
 * setters, then packageProtocol turns them into a JSON body for the URL from getUrl, and
 * parseProtocol reads the server's reply and reports to the delegate. On success the new user id
 * and token, together with the email and password set here, are stored in the UserInfo singleton
 * and saved using the Context. So setContext and setDelegate must both be called before a reply is
 * parsed.
 */
package com.norlavo.protocols;

import android.content.Context;

import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRegister extends ProtocolBase {
    static String CMD="api/register";
    ProtocolRegisterDelegate delegate;
    Context context;
    String lastName;
    String firstName;
    String provinceId;
    String userName;
    String email;
    String password;
    String favClubId;
    String challengeId;
    String answer;

    /**
     * Receives the outcome of parseProtocol: one of these two methods is called for each reply
     * passed in.
     */
    public static interface ProtocolRegisterDelegate{
        public void registerSuccess();
        public void registerFailed(String errorMessage);
    }

    /**
     * Returns this so the delegate can be set in the same expression that creates the object.
     */
    public ProtocolRegister setDelegate(ProtocolRegisterDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * The context is used only to save the user info after a successful reply.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFavClubId(String favClubId) {
        this.favClubId = favClubId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ProtocolRegisterDelegate getDelegate() {
        return delegate;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest=new JSONObject();
        try {
            // A null field is left out of the body, since org.json's put removes the key when the
            // value is null.
            _joRequest.put("lastname",lastName);
            _joRequest.put("firstname",firstName);
            _joRequest.put("province_id",provinceId);
            _joRequest.put("username",userName);
            _joRequest.put("email",email);
            // Both repeat fields are filled from the same values, so each pair always matches.
            _joRequest.put("email_repeat",email);
            _joRequest.put("password",password);
            _joRequest.put("password_repeat",password);
            _joRequest.put("fav_club_id",favClubId);
            _joRequest.put("challenge_1_id", challengeId);
            _joRequest.put("answer_1",answer);
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
        } catch (JSONException e) {
            // On a JSON error the fields put so far are still returned as the body.
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply is reported as a failure without being parsed.
        if (strResponse!=null&&!strResponse.equals("")){
            try {
                JSONObject _joResponse=new JSONObject(strResponse);
                // Only the code "200" counts as success; any other code passes the server's reason
                // text to the delegate.
                if (_joResponse.getString("code").equals("200")){
                    // The id and token come from the reply, while the email and password are the
                    // values this object sent; the team id starts at "0".
                    UserInfo.getInstance().setUid(_joResponse.getString("login_user_id"));
                    UserInfo.getInstance().setToken(_joResponse.getString("login_user_token"));
                    UserInfo.getInstance().setTeamId("0");
                    UserInfo.getInstance().setEmail(email);
                    UserInfo.getInstance().setPassword(password);
                    UserInfo.getInstance().saveToFile(context);
                    delegate.registerSuccess();
                }else{
                    String _errorMessage=_joResponse.getString("reason");
                    delegate.registerFailed(_errorMessage);
                }
            }catch (JSONException e){
                // Bad JSON, or a missing code, reason, id or token, ends up here and reports a
                // fixed fallback message.
                e.printStackTrace();
                delegate.registerFailed("注册失败");
            }
        }else{
            delegate.registerFailed("注册失败");
        }
        // Always returns true; the outcome is reported only through the delegate.
        return true;
    }
}

/*
 * Asks the backend whether an email address is free to register. The request body carries the app
 * id and the address given to setEmail, and parseProtocol reports availability to the delegate.
 * setEmail must come before packageProtocol, and setDelegate must come before parseProtocol.
 */
package com.norlavo.protocols;

import com.norlavo.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCheckEmailAvail extends ProtocolBase {
    static String CMD = "api/checkemailavail";
    ProtocolCheckEmailAvailDelegate delegate;

    String email;

    public ProtocolCheckEmailAvail setDelegate(ProtocolCheckEmailAvailDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolCheckEmailAvailDelegate {
        public void checkEmailAvailSuccess();
        public void checkEmailAvailFailed(String errorMessage);
    }

    public void setEmail(String email) {
        this.email = email;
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
            _joRequest.put("email", email);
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
                // There are two checks. The call must return code "200", and then "is_email_avail"
                // must be exactly the string "1". Any other flag value, such as "0", is reported
                // as the address already being taken.
                if(_joResponse.getString("code").equals("200")) {
                    if(_joResponse.getString("is_email_avail").equals("1")) {
                        delegate.checkEmailAvailSuccess();
                    } else {
                        delegate.checkEmailAvailFailed("邮箱已经被注册");
                    }
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.checkEmailAvailFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable or incomplete JSON and an empty or null reply all give the same fixed
                // message. That message is distinct from the "already taken" one above.
                delegate.checkEmailAvailFailed("邮箱验证失败");
            }
        } else {
            delegate.checkEmailAvailFailed("邮箱验证失败");
        }

        // Always returns true. The outcome reaches the caller only through the delegate.
        return true;
    }
}

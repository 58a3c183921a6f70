/*
 * Fetches the game-week state for the logged-in user and stores it as a ModelGameWeek through
 * Tools before notifying the delegate. packageProtocol sends the user id, token, device info and
 * app id. parseProtocol copies the response fields into the model and then adjusts two of them. A
 * first week given as the text "null" falls back to the transfer week, and an unstarted current
 * week is shifted back by one. Failures, including malformed bodies, go to getGameWeekInfoFailed,
 * so a delegate has to be set first.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelGameWeek;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetGameWeekInfo extends ProtocolBase {
    public interface ProtocolGetGameWeekInfoDelegate {
        void getGameWeekInfoFailed(String errorMessage);
        void getGameWeekInfoSuccess();
    }
    static String CMD = "api/getgameweekinfo";
    ProtocolGetGameWeekInfoDelegate delegate;
    public ProtocolGetGameWeekInfo setDelegate(ProtocolGetGameWeekInfoDelegate delegate) {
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
            // The uid and token come from the UserInfo singleton when the body is built, so the
            // request carries whatever credentials it holds at that moment.
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token",UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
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
                    ModelGameWeek _gameWeekInfo = new ModelGameWeek();
                    // current_game_week is read with getInt and stored as its decimal string,
                    // unlike the neighbouring fields, which are taken directly as strings.
                    _gameWeekInfo.setCurrentGameWeek(( "" +_joResponse.getInt("current_game_week")));
                   _gameWeekInfo.setUserFirstGameWeek(_joResponse.getString("user_first_game_week"));
                   _gameWeekInfo.setGameWeekForTransfer(_joResponse.getString("game_week_for_transfer"));
                    // Only "0" marks the week as not started; any other value, such as "1", counts
                    // as started.
                    if ( _joResponse.getString("is_current_game_week_started").equalsIgnoreCase("0")) {
                        _gameWeekInfo.setCurrentGameWeekStarted(false);
                    }else{
                        _gameWeekInfo.setCurrentGameWeekStarted(true);
                    }
                    _gameWeekInfo.setCurrentGameWeekTitle(_joResponse.getString("current_game_week_title"));
                    _gameWeekInfo.setGameWeekTitleTransfer(_joResponse.getString("game_week_title_for_transfer"));
                    _gameWeekInfo.setUserFirstGameWeekTitle(_joResponse.getString("user_first_game_week_title"));
                    // A first week equal to the text "null" is replaced by the transfer week, so
                    // the stored model does not carry "null" there.
                    if (_gameWeekInfo.getUserFirstGameWeek().equals("null")) {
                        _gameWeekInfo.setUserFirstGameWeek(_gameWeekInfo.getGameWeekForTransfer());
                    }
                    // Until the current week has started, the previous week (at least 1) counts as current
                    if(_gameWeekInfo.isCurrentGameWeekStarted()==false){
                        // Example: current_game_week 5 with the week not started becomes "4",
                        // while 1 stays "1" because of the floor.
                        int _curGW = Integer.valueOf(_gameWeekInfo.getCurrentGameWeek());
                        _gameWeekInfo.setCurrentGameWeek("" + Math.max(_curGW-1,1));
                    }
                    // Stored only after every field has parsed, so a failure leaves the previously
                    // stored info in place.
                    Tools.setGameWeekInfo(_gameWeekInfo);
                    delegate.getGameWeekInfoSuccess();

                }else{
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getGameWeekInfoFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.getGameWeekInfoFailed("请求失败");
            }

        }else{
            delegate.getGameWeekInfoFailed("请求失败");

        }
        // Returns true on every path, so success or failure is conveyed only through the delegate.
        return true;
    }

}

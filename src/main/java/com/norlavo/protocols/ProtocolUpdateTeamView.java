/*
 * Sends the user's arranged squad for one game week and reports whether the server accepted it.
 * The game week and the five position lists (goalkeepers, defenders, midfielders, forwards and
 * substitutes) are set first. packageProtocol then turns each list into a JSON array under
 * "players" and adds the session id and token from the UserInfo singleton plus the device and app
 * identifiers. parseProtocol reads the reply and calls the delegate with either success or the
 * server's reason.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUpdateTeamView extends ProtocolBase{
    static String CMD="api/manageteamupdate";
    ProtocolUpdateTeamViewDelegate delegate;
    /**
     * Sent as a decimal string in game_week_for_manage_team; for example, 7 becomes "7".
     */
    int gameWeek;
    /**
     * The order of each list is the order sent to the server, and all five lists must be set,
     * because packageProtocol reads each size without a null check.
     */
    ArrayList<ModelPlayerBaseInfo> arrayGK;
    ArrayList<ModelPlayerBaseInfo> arrayDF;
    ArrayList<ModelPlayerBaseInfo> arrayMF;
    ArrayList<ModelPlayerBaseInfo> arrayFW;
    ArrayList<ModelPlayerBaseInfo> arraySUB;

    /**
     * Receives the outcome of parseProtocol: one of the two methods runs for each reply passed in.
     */
    public static interface ProtocolUpdateTeamViewDelegate{
        public void updateTeamViewSuccess();
        public void updateTeamViewFailed(String errorMessage);
    }

    /**
     * Returns this so the delegate can be set in the same expression that creates the object.
     */
    public ProtocolUpdateTeamView setDelegate(ProtocolUpdateTeamViewDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setGameWeek(int gameWeek) {
        this.gameWeek = gameWeek;
    }

    public void setArrayGK(ArrayList<ModelPlayerBaseInfo> arrayGK) {
        this.arrayGK = arrayGK;
    }

    public void setArrayDF(ArrayList<ModelPlayerBaseInfo> arrayDF) {
        this.arrayDF = arrayDF;
    }

    public void setArrayMF(ArrayList<ModelPlayerBaseInfo> arrayMF) {
        this.arrayMF = arrayMF;
    }

    public void setArrayFW(ArrayList<ModelPlayerBaseInfo> arrayFW) {
        this.arrayFW = arrayFW;
    }

    public void setArraySUB(ArrayList<ModelPlayerBaseInfo> arraySUB) {
        this.arraySUB = arraySUB;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest=new JSONObject();

        try {
            // Every list is encoded the same way: the player's id, a position number taken from
            // the list index, and the captain and vice-captain values as text. An empty list gives
            // an empty array.
            JSONArray _jaGK=new JSONArray();
            for (int i=0;i<arrayGK.size();i++){
                ModelPlayerBaseInfo _player=arrayGK.get(i);
                JSONObject _joPlayer=new JSONObject();
                _joPlayer.put("id",_player.getStrId());
                // Positions count from 1, so the third defender in arrayDF (index 2) gets order
                // "3".
                _joPlayer.put("order",""+(i+1));
                // String concatenation sends whatever getIsCaption returns as its text form, not
                // as a JSON number or boolean.
                _joPlayer.put("is_captain",""+_player.getIsCaption());
                _joPlayer.put("is_vice_captain",""+_player.getIsViceCaption());
                _jaGK.put(_joPlayer);
            }
            JSONArray _jaDF=new JSONArray();
            for (int i=0;i<arrayDF.size();i++){
                ModelPlayerBaseInfo _player=arrayDF.get(i);
                JSONObject _joPlayer=new JSONObject();
                _joPlayer.put("id",_player.getStrId());
                _joPlayer.put("order",""+(i+1));
                _joPlayer.put("is_captain",""+_player.getIsCaption());
                _joPlayer.put("is_vice_captain",""+_player.getIsViceCaption());
                _jaDF.put(_joPlayer);
            }
            JSONArray _jaMF=new JSONArray();
            for (int i=0;i<arrayMF.size();i++){
                ModelPlayerBaseInfo _player=arrayMF.get(i);
                JSONObject _joPlayer=new JSONObject();
                _joPlayer.put("id",_player.getStrId());
                _joPlayer.put("order",""+(i+1));
                _joPlayer.put("is_captain",""+_player.getIsCaption());
                _joPlayer.put("is_vice_captain",""+_player.getIsViceCaption());
                _jaMF.put(_joPlayer);
            }
            JSONArray _jaFW=new JSONArray();
            for (int i=0;i<arrayFW.size();i++){
                ModelPlayerBaseInfo _player=arrayFW.get(i);
                JSONObject _joPlayer=new JSONObject();
                _joPlayer.put("id",_player.getStrId());
                _joPlayer.put("order",""+(i+1));
                _joPlayer.put("is_captain",""+_player.getIsCaption());
                _joPlayer.put("is_vice_captain",""+_player.getIsViceCaption());
                _jaFW.put(_joPlayer);
            }
            JSONArray _jaSUB=new JSONArray();
            for (int i=0;i<arraySUB.size();i++){
                ModelPlayerBaseInfo _player=arraySUB.get(i);
                JSONObject _joPlayer=new JSONObject();
                _joPlayer.put("id",_player.getStrId());
                _joPlayer.put("order",""+(i+1));
                _joPlayer.put("is_captain",""+_player.getIsCaption());
                _joPlayer.put("is_vice_captain",""+_player.getIsViceCaption());
                _jaSUB.put(_joPlayer);
            }

            // The five arrays are nested under one object keyed by position code.
            JSONObject _joPlayers=new JSONObject();
            _joPlayers.put("gk",_jaGK);
            _joPlayers.put("df",_jaDF);
            _joPlayers.put("mf",_jaMF);
            _joPlayers.put("fw",_jaFW);
            _joPlayers.put("sub",_jaSUB);

            // The session id and token are read from UserInfo when the request is packaged, so
            // they must already be set, for example by a login or registration.
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
            _joRequest.put("game_week_for_manage_team",""+gameWeek);
            _joRequest.put("players",_joPlayers);

        } catch (JSONException e) {
            // A JSON error stops packaging and returns what was put so far. Because the players
            // object is added last, it would be missing from that body.
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply is reported as a failure without being parsed.
        if (strResponse!=null&&!strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);
                // Only the code "200" counts as success; any other code passes the server's reason
                // text to the delegate.
                if (_joResponse.getString("code").equals("200")){
                    delegate.updateTeamViewSuccess();
                }else{
                    String _errorMessage=_joResponse.getString("reason");
                    delegate.updateTeamViewFailed(_errorMessage);
                }
            }catch (JSONException e){
                // Bad JSON, or a missing code or reason, ends up here and reports a fixed fallback
                // message.
                e.printStackTrace();
                delegate.updateTeamViewFailed("请求失败");
            }
        }else{
            delegate.updateTeamViewFailed("请求失败");
        }
        // Always returns true; the outcome is reported only through the delegate.
        return true;
    }
}

/*
 * Fetches the full player list for the logged-in user and rewrites the local player table with it.
 * A caller sets a delegate. packageProtocol builds the JSON request body from the session's uid
 * and token plus device and app identifiers, and getUrl gives the endpoint. parseProtocol turns
 * the reply into ModelPlayer objects and writes them through the DBPlayer table. The reply holds
 * four position arrays, each read the same way and tagged with its own fixed position label, and
 * players whose status is T are dropped. Success, empty replies and JSON errors are all reported
 * to the delegate, which must be set before a reply is parsed.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelPlayer;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import java.util.ArrayList;

import database.DAOHelper;
import database.DBPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetPlayerInfo extends ProtocolBase {

    /**
     * parseProtocol calls at most one of these per reply. Success carries no data, so the caller
     * sees the new players only through what was written to the database.
     */
    public interface ProtocolGetPlayerInfoDelegate
    {
        public void getPlayerInfoSuccess();
        public void getPlayerInfoFailed(String strErrorMessage);
    }
    /**
     * Endpoint path, which getUrl concatenates directly onto the URL prefix inherited from
     * ProtocolBase with no separator added.
     */
    static String CMD = "api/getplayerinfo";
    /**
     * parseProtocol dereferences this without a null check on every path, so it must be set before
     * a reply is handed over.
     */
    ProtocolGetPlayerInfoDelegate delegate;
    /**
     * Returns this so the setter can be chained straight after construction.
     */
    public ProtocolGetPlayerInfo setDelegate(ProtocolGetPlayerInfoDelegate delegate)
    {
        this.delegate = delegate;
        return this;
    }
    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public  String packageProtocol()
    {
        // If any put throws, the keys after it are skipped and the partly filled object is still
        // returned and sent.
        JSONObject _joRequest = new JSONObject();
        try {
            // Wrapping the uid in Integer.valueOf makes it a JSON number in the body, not a quoted
            // string.
            _joRequest.put("login_user_id", Integer.valueOf(UserInfo.getInstance().getUid()));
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
        // A null or empty reply is reported with a fixed message. The method returns true on every
        // path that reaches the end, so the return value does not tell success from failure.
        if (strResponse != null && !strResponse.equals("")) {
            JSONObject _joResponse = null;
            try {
                _joResponse = new JSONObject(strResponse);
                // code is read as a string and compared with "200". Any other value takes the
                // reply's reason field as the error message.
                String code = _joResponse.getString("code");
                if (code.equals("200")) {

                    // The table is cleared only once every array has been read, so a missing
                    // array or field keeps the stored players and reports a failure.
                    DBPlayer _db = (DBPlayer) DAOHelper.getInstance().getTable("DBPlayer");
                    // Collects players from all four arrays in the order gk, df, mf, fw, which is
                    // also the order they are saved in below.
                    ArrayList<ModelPlayer> _players = new ArrayList<>();
                    JSONArray _jaGK = _joResponse.getJSONArray("gk");
                    for (int i=0;i<_jaGK.length();i++)
                    {
                        JSONObject _joPlayer = _jaGK.getJSONObject(i);
                        // An entry whose status is T, in either letter case, is skipped entirely.
                        // Every other status is kept and stored on the model exactly as received.
                        if (!_joPlayer.getString("status").equalsIgnoreCase("T"))
                        {
                            ModelPlayer _player = new ModelPlayer();
                            _player.setStrId(_joPlayer.getString("id"));
                            _player.setClub_id(_joPlayer.getString("club_id"));
                            _player.setName(_joPlayer.getString("name"));
                            // value and total_points go through Float.valueOf, so a non-numeric
                            // string throws NumberFormatException, which the JSONException handler
                            // at the bottom does not catch.
                            _player.setValue(Float.valueOf(_joPlayer.getString("value")));
                            _player.setStatus(_joPlayer.getString("status"));
                            _player.setSelected(_joPlayer.getString("selected"));
                            _player.setNet_transfer(_joPlayer.getString("net_transfer"));
                            _player.setPrice_value(_joPlayer.getString("price_value"));
                            _player.setRecent_form(_joPlayer.getString("recent_form"));
                            _player.setNumber(_joPlayer.getString("number"));
                            _player.setTotal_points(Float.valueOf(_joPlayer.getString("total_points")));
                            // The four loops differ only in the array key and the position label
                            // set on this line, so adding or renaming a field means changing all
                            // four.
                            _player.setPosition("门将");
                            _player.setIs_out(_joPlayer.getString("is_out"));
                            _players.add(_player);
                        }
                    }

                    // Same mapping as the gk loop above, reading the df array.
                    JSONArray _jaDF = _joResponse.getJSONArray("df");
                    for (int i=0;i<_jaDF.length();i++)
                    {
                        JSONObject _joPlayer = _jaDF.getJSONObject(i);
                        if (!_joPlayer.getString("status").equalsIgnoreCase("T"))
                        {
                            ModelPlayer _player = new ModelPlayer();
                            _player.setStrId(_joPlayer.getString("id"));
                            _player.setClub_id(_joPlayer.getString("club_id"));
                            _player.setName(_joPlayer.getString("name"));
                            _player.setValue(Float.valueOf(_joPlayer.getString("value")));
                            _player.setStatus(_joPlayer.getString("status"));
                            _player.setSelected(_joPlayer.getString("selected"));
                            _player.setNet_transfer(_joPlayer.getString("net_transfer"));
                            _player.setPrice_value(_joPlayer.getString("price_value"));
                            _player.setRecent_form(_joPlayer.getString("recent_form"));
                            _player.setNumber(_joPlayer.getString("number"));
                            _player.setTotal_points(Float.valueOf(_joPlayer.getString("total_points")));
                            _player.setPosition("后卫");
                            _player.setIs_out(_joPlayer.getString("is_out"));
                            _players.add(_player);
                        }
                    }

                    // Same mapping again for the mf array.
                    JSONArray _jaMF = _joResponse.getJSONArray("mf");
                    for (int i=0;i<_jaMF.length();i++)
                    {
                        JSONObject _joPlayer = _jaMF.getJSONObject(i);
                        if (!_joPlayer.getString("status").equalsIgnoreCase("T"))
                        {
                            ModelPlayer _player = new ModelPlayer();
                            _player.setStrId(_joPlayer.getString("id"));
                            _player.setClub_id(_joPlayer.getString("club_id"));
                            _player.setName(_joPlayer.getString("name"));
                            _player.setValue(Float.valueOf(_joPlayer.getString("value")));
                            _player.setStatus(_joPlayer.getString("status"));
                            _player.setSelected(_joPlayer.getString("selected"));
                            _player.setNet_transfer(_joPlayer.getString("net_transfer"));
                            _player.setPrice_value(_joPlayer.getString("price_value"));
                            _player.setRecent_form(_joPlayer.getString("recent_form"));
                            _player.setNumber(_joPlayer.getString("number"));
                            _player.setTotal_points(Float.valueOf(_joPlayer.getString("total_points")));
                            _player.setPosition("中场");
                            _player.setIs_out(_joPlayer.getString("is_out"));
                            _players.add(_player);
                        }
                    }

                    // Same mapping again for the fw array. After this the list holds every non-T
                    // player from the reply.
                    JSONArray _jaFW = _joResponse.getJSONArray("fw");
                    for (int i=0;i<_jaFW.length();i++)
                    {
                        JSONObject _joPlayer = _jaFW.getJSONObject(i);
                        if (!_joPlayer.getString("status").equalsIgnoreCase("T"))
                        {
                            ModelPlayer _player = new ModelPlayer();
                            _player.setStrId(_joPlayer.getString("id"));
                            _player.setClub_id(_joPlayer.getString("club_id"));
                            _player.setName(_joPlayer.getString("name"));
                            _player.setValue(Float.valueOf(_joPlayer.getString("value")));
                            _player.setStatus(_joPlayer.getString("status"));
                            _player.setSelected(_joPlayer.getString("selected"));
                            _player.setNet_transfer(_joPlayer.getString("net_transfer"));
                            _player.setPrice_value(_joPlayer.getString("price_value"));
                            _player.setRecent_form(_joPlayer.getString("recent_form"));
                            _player.setNumber(_joPlayer.getString("number"));
                            _player.setTotal_points(Float.valueOf(_joPlayer.getString("total_points")));
                            _player.setPosition("前锋");
                            _player.setIs_out(_joPlayer.getString("is_out"));
                            _players.add(_player);
                        }
                    }

                    // clearAll and the saves run only after all four arrays have been read without
                    // an exception. Players with status T were never added, so they are not
                    // written back.
                    _db.clearAll();
                    for (ModelPlayer _player : _players) {
                        _player.saveToDB();
                    }
                    // No list is passed here. The parsed players exist only in the database from
                    // this point on.
                    delegate.getPlayerInfoSuccess();

                } else {
                    // A non-200 reply without a reason field throws JSONException here. That lands
                    // in the catch below and reports the fixed message instead.
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getPlayerInfoFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing array or field is logged and reported with the same
                // fixed message used for an empty reply.
                delegate.getPlayerInfoFailed("请求失败");
            }
        } else {
            delegate.getPlayerInfoFailed("请求失败");
        }

        return true;
    }
}

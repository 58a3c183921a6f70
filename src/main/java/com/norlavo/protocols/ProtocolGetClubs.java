/*
 * Downloads the full club list and replaces the locally stored clubs with it. packageProtocol
 * sends only the app id. parseProtocol reads every club into a ModelClub, then empties the DBClub
 * table and saves each club through saveToDB. Only after that does it tell the delegate it
 * succeeded. The delegate receives no club data, so callers read the table afterwards.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelClub;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

import database.DAOHelper;
import database.DBClub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetClubs extends ProtocolBase {
    static String CMD = "api/getclubs";
    ProtocolGetClubsDelegate delegate;

    public ProtocolGetClubs setDelegate(ProtocolGetClubsDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolGetClubsDelegate {
        public void getClubsSuccess();
        public void getClubsFailed(String errorMessage);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);

                if(_joResponse.getString("code").equals("200")) {
                    // The table is looked up by name and cast. getTable must return a DBClub for
                    // this key, or the cast throws ClassCastException.
                    DBClub _db = (DBClub)DAOHelper.getInstance().getTable("DBClub");

                    // Each club needs all six string fields. One missing key throws JSONException
                    // before the table is touched, so the stored clubs stay as they were and the
                    // delegate gets the fixed failure message.
                    JSONArray _jaClubs = _joResponse.getJSONArray("clubs");
                    ArrayList<ModelClub> _clubs = new ArrayList<>();
                    for(int i = 0; i < _jaClubs.length(); i ++) {
                        JSONObject _joClub = _jaClubs.getJSONObject(i);
                        ModelClub _club = new ModelClub();

                        _club.setStrId(_joClub.getString("id"));
                        _club.setName(_joClub.getString("name"));
                        _club.setCoach(_joClub.getString("coach"));
                        _club.setInfo(_joClub.getString("info"));
                        _club.setTeamShirtImg(_joClub.getString("team_shirt_img"));
                        _club.setTeamLogoImg(_joClub.getString("team_logo_img"));

                        _clubs.add(_club);
                    }

                    //clear old data once every club has been read
                    _db.clearAll();
                    // An empty "clubs" array still clears the table and saves nothing. The table
                    // is left empty while success is reported.
                    for (ModelClub _club : _clubs) {
                        _club.saveToDB();
                    }

                    // Reached only after every club has been saved.
                    delegate.getClubsSuccess();
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getClubsFailed(_errorMessage);
                }
            } catch(JSONException e) {
                e.printStackTrace();
                delegate.getClubsFailed("请求失败");
            }
        } else {
            delegate.getClubsFailed("请求失败");
        }

        // Always returns true. Results reach the caller only through the delegate.
        return true;
    }
}

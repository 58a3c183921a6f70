/*
 * Submits a newly picked squad. packageProtocol turns the ModelTransferTeam from setNewTeam into a
 * nested "UserTeamSeln" object and adds the login credentials from UserInfo. parseProtocol reports
 * only success or the failure reason to the delegate. setNewTeam must be called before
 * packageProtocol, and setDelegate before parseProtocol.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelTransferTeam;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCreateTeam extends ProtocolBase {
    static String CMD = "api/createteam";
    ProtocolCreateTeamDelegate delegate;

    ModelTransferTeam newTeam;

    public ProtocolCreateTeam setDelegate(ProtocolCreateTeamDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ProtocolCreateTeamDelegate {
        public void createTeamSuccess();
        public void createTeamFailed(String errorMessage);
    }

    public void setNewTeam(ModelTransferTeam newTeam) {
        this.newTeam = newTeam;
    }

    @Override
    public String getUrl() {
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        JSONObject _joRequest = new JSONObject();

        try {
            // Each slot is sent as its player's id under a fixed key. There are two goalkeepers,
            // five defenders, five midfielders and three forwards, fifteen slots in all.
            JSONObject _joUserTeamSeln = new JSONObject();

            // Every slot must be filled. A null player here throws NullPointerException, which the
            // JSONException handler does not catch.
            _joUserTeamSeln.put("gk_1", newTeam.getGk1().getStrId());
            _joUserTeamSeln.put("gk_2", newTeam.getGk2().getStrId());

            _joUserTeamSeln.put("df_1", newTeam.getDf1().getStrId());
            _joUserTeamSeln.put("df_2", newTeam.getDf2().getStrId());
            _joUserTeamSeln.put("df_3", newTeam.getDf3().getStrId());
            _joUserTeamSeln.put("df_4", newTeam.getDf4().getStrId());
            _joUserTeamSeln.put("df_5", newTeam.getDf5().getStrId());

            _joUserTeamSeln.put("mf_1", newTeam.getMf1().getStrId());
            _joUserTeamSeln.put("mf_2", newTeam.getMf2().getStrId());
            _joUserTeamSeln.put("mf_3", newTeam.getMf3().getStrId());
            _joUserTeamSeln.put("mf_4", newTeam.getMf4().getStrId());
            _joUserTeamSeln.put("mf_5", newTeam.getMf5().getStrId());

            _joUserTeamSeln.put("fw_1", newTeam.getFw1().getStrId());
            _joUserTeamSeln.put("fw_2", newTeam.getFw2().getStrId());
            _joUserTeamSeln.put("fw_3", newTeam.getFw3().getStrId());

            // The team name and the remaining bank go inside the selection object, not at the top
            // level of the body.
            _joUserTeamSeln.put("name", newTeam.getTeamName());
            _joUserTeamSeln.put("bank", newTeam.getBank());

            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());
            // The selection is nested as a JSON object, so it is serialized inline in the body
            // rather than as a quoted string.
            _joRequest.put("UserTeamSeln", _joUserTeamSeln);
        } catch(JSONException e) {
            // On JSONException, the body built before the failure is still returned.
            e.printStackTrace();
        }

        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        if(strResponse != null && !strResponse.equals("")) {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);

                // A successful reply carries no data; only the code is checked.
                if(_joResponse.getString("code").equals("200")) {
                    delegate.createTeamSuccess();
                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.createTeamFailed(_errorMessage);
                }
            } catch(JSONException e) {
                e.printStackTrace();
                delegate.createTeamFailed("请求失败");
            }
        } else {
            delegate.createTeamFailed("请求失败");
        }
        // Always returns true.
        return true;
    }
}

/*
 * Submits a new fifteen-player selection after transfers and reports the server's verdict. The
 * caller sets a ModelTransferTeam whose slots hold two goalkeepers, five defenders, five
 * midfielders and three forwards. packageProtocol sends each slot's player id under UserTeamSeln,
 * with the bank and wild-card values, the free-transfer value and the UserInfo session id and
 * token. parseProtocol calls the delegate with either success or the server's reason.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelTransferTeam;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUpdateTransferTeam extends ProtocolBase{
    static String CMD="api/transferupdate";
    ProtocolUpdateTransferTeamDelegate delegate;
    /**
     * Must be set before packaging, and every slot getter must return a player, because getStrId
     * is called on each one.
     */
    ModelTransferTeam newTeam;

    public static interface ProtocolUpdateTransferTeamDelegate{
        public void updateTransferTeamSuccess();
        public void updateTransferTeamFailed(String errorMessage);
    }

    public ProtocolUpdateTransferTeam setDelegate(ProtocolUpdateTransferTeamDelegate delegate) {
        this.delegate = delegate;
        return this;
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
        JSONObject _joRequest=new JSONObject();

        try {
            JSONObject _joUserTeamSeln=new JSONObject();
            // Slot keys count from 1 within each position, so the third defender is sent as df_3.
            _joUserTeamSeln.put("gk_1",newTeam.getGk1().getStrId());
            _joUserTeamSeln.put("gk_2",newTeam.getGk2().getStrId());
            _joUserTeamSeln.put("df_1",newTeam.getDf1().getStrId());
            _joUserTeamSeln.put("df_2",newTeam.getDf2().getStrId());
            _joUserTeamSeln.put("df_3",newTeam.getDf3().getStrId());
            _joUserTeamSeln.put("df_4",newTeam.getDf4().getStrId());
            _joUserTeamSeln.put("df_5",newTeam.getDf5().getStrId());
            _joUserTeamSeln.put("mf_1",newTeam.getMf1().getStrId());
            _joUserTeamSeln.put("mf_2",newTeam.getMf2().getStrId());
            _joUserTeamSeln.put("mf_3",newTeam.getMf3().getStrId());
            _joUserTeamSeln.put("mf_4",newTeam.getMf4().getStrId());
            _joUserTeamSeln.put("mf_5",newTeam.getMf5().getStrId());
            _joUserTeamSeln.put("fw_1",newTeam.getFw1().getStrId());
            _joUserTeamSeln.put("fw_2",newTeam.getFw2().getStrId());
            _joUserTeamSeln.put("fw_3",newTeam.getFw3().getStrId());
            // bank and is_wild_card_used are put as the model returns them, while free_transfer
            // below is turned into a string.
            _joUserTeamSeln.put("bank",newTeam.getBank());
            _joUserTeamSeln.put("is_wild_card_used",newTeam.getIs_wild_card_used());

            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info",Tools.getDeviceInfo());
            _joRequest.put("app_id",Tools.getAppId());
            _joRequest.put("free_transfer",""+newTeam.getFree_transfer());
            // The selection is nested under the UserTeamSeln key, beside the session and device
            // fields.
            _joRequest.put("UserTeamSeln", _joUserTeamSeln);

        } catch (JSONException e) {
            // A JSON error stops packaging and returns what was put so far, which may lack the
            // session fields and the selection.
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
                    delegate.updateTransferTeamSuccess();
                }else{
                    String _errorMessage=_joResponse.getString("reason");
                    delegate.updateTransferTeamFailed(_errorMessage);
                }
            }catch (JSONException e){
                // Bad JSON, or a missing code or reason, ends up here and reports a fixed fallback
                // message.
                e.printStackTrace();
                delegate.updateTransferTeamFailed("转会失败");
            }
        }else{
            delegate.updateTransferTeamFailed("转会失败");
        }
        // Always returns true; the outcome is reported only through the delegate.
        return true;
    }
}

/*
 * Requests the signed-in user's squad for the transfer screen and turns the reply into one
 * ModelTransferTeam that is handed to a delegate. packageProtocol builds the request body from the
 * session id and token in the UserInfo singleton, which ProtocolLogin fills, so a login must
 * succeed before this call is useful. parseProtocol first reads the squad-level transfer fields
 * and then fifteen fixed player slots. For each slot it takes the identity, name and club from the
 * local player store through ModelPlayer.readFromDB, and only the price from the reply. Each
 * parsed reply produces one delegate callback: success with the full team, or failure with a
 * message.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelPlayer;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;
import com.norlavo.tools.Tools;
import com.norlavo.tools.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetTransferView extends ProtocolBase {
    /**
     * Path appended to the base URL inherited from ProtocolBase. It is a static, non-final field,
     * so every instance of this class shares it.
     */
    static String CMD = "api/transferview";

    /**
     * Callback pair for the outcome of parseProtocol. The failure text is either the server's
     * reason field or a fixed local message.
     */
    public interface ProtocolGetTransferViewDelegate {
        void getTransferViewFailed(String message);
        void getTransferViewSuccess(ModelTransferTeam teamInfo);
    }

    /**
     * Must be set through setDelegate before parseProtocol runs, because every branch of
     * parseProtocol calls it.
     */
    ProtocolGetTransferViewDelegate delegate;

    /**
     * Returns this so the setter can be chained at construction, e.g. new
     * ProtocolGetTransferView().setDelegate(listener).
     */
    public ProtocolGetTransferView setDelegate(ProtocolGetTransferViewDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public String getUrl() {
        // The endpoint is the inherited base URL followed by CMD. Each protocol here builds its
        // URL the same way, so changing the base moves all of them at once.
        return URL + CMD;
    }

    @Override
    public String packageProtocol() {
        // The body is a flat JSON object with four keys: the session user id and token from
        // UserInfo, the device details and the app id.
        JSONObject _joRequest = new JSONObject();
        try {
            _joRequest.put("login_user_id", UserInfo.getInstance().getUid());
            _joRequest.put("login_user_token", UserInfo.getInstance().getToken());
            _joRequest.put("device_specific_info", Tools.getDeviceInfo());
            _joRequest.put("app_id", Tools.getAppId());
        } catch (JSONException e) {
            // If a put throws, the exception is only logged and the object is still serialised, so
            // any keys added before the failing one are sent.
            e.printStackTrace();
        }
        return _joRequest.toString();
    }

    @Override
    public boolean parseProtocol(String strResponse) {
        // A null or empty reply is reported with the same fixed message that the catch below uses
        // for JSON errors.
        if (strResponse == null || strResponse.equals("")) {
            delegate.getTransferViewFailed("请求失败");
        } else {
            try {
                JSONObject _joResponse = new JSONObject(strResponse);
                // A missing code key throws JSONException and lands in the catch. The status is
                // compared as a string, so any value other than "200" takes the server-reason
                // branch.
                String _code = _joResponse.getString("code");
                if (_code.equals("200")) {
                    ModelTransferTeam _transferTeam = new ModelTransferTeam();

                    // All squad data sits under UserTeamSeln. The four fields read next are stored
                    // as strings exactly as the server sent them, with no numeric parsing.
                    JSONObject _joUserTeamSeln = _joResponse.getJSONObject("UserTeamSeln");
                    _transferTeam.setBank(_joUserTeamSeln.getString("bank"));
                    _transferTeam.setWild_card(_joUserTeamSeln.getString("wild_card"));
                    _transferTeam.setIs_wild_card_used(_joUserTeamSeln.getString("is_wild_card_used"));
                    _transferTeam.setFree_transfer(_joUserTeamSeln.getString("free_transfer"));

                    // Every slot follows the same steps: read the slot object by key, look up the
                    // player by player_id in the local store, copy id, name and club from that
                    // stored record, and take only sale_value from the reply as the price.
                    JSONObject _joPlayer = _joUserTeamSeln.getJSONObject("gk_1");
                    String _playerId = _joPlayer.getString("player_id");
                    ModelPlayer _player = new ModelPlayer();
                    // readFromDB fills this fresh ModelPlayer from local data, so the name and
                    // club set below depend on the local store holding a record for the server's
                    // player_id.
                    _player.readFromDB(_playerId);
                    ModelTransferPlayerInfo _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    // The price comes from this reply's sale_value for the slot, not from the
                    // stored player record.
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setGk1(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("gk_2");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    // A new ModelPlayer and ModelTransferPlayerInfo are created for each slot, so
                    // the object set on one slot is not overwritten when the next slot is filled.
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setGk2(_transferPlayer);

                    // Defenders occupy five slots, df_1 through df_5, mapped in order to setDf1
                    // through setDf5.
                    _joPlayer = _joUserTeamSeln.getJSONObject("df_1");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setDf1(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("df_2");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setDf2(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("df_3");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setDf3(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("df_4");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setDf4(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("df_5");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setDf5(_transferPlayer);

                    // Midfielders likewise use five slots, mf_1 through mf_5, mapped in order to
                    // setMf1 through setMf5.
                    _joPlayer = _joUserTeamSeln.getJSONObject("mf_1");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setMf1(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("mf_2");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setMf2(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("mf_3");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setMf3(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("mf_4");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setMf4(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("mf_5");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setMf5(_transferPlayer);

                    // Forwards use three slots, fw_1 through fw_3, giving 2 + 5 + 5 + 3 = 15 slots
                    // in all. A missing slot key throws before any callback, so the delegate never
                    // receives a partly filled team.
                    _joPlayer = _joUserTeamSeln.getJSONObject("fw_1");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setFw1(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("fw_2");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setFw2(_transferPlayer);

                    _joPlayer = _joUserTeamSeln.getJSONObject("fw_3");
                    _playerId = _joPlayer.getString("player_id");
                    _player = new ModelPlayer();
                    _player.readFromDB(_playerId);
                    _transferPlayer = new ModelTransferPlayerInfo();
                    _transferPlayer.setStrId(_player.getStrId());
                    _transferPlayer.setName(_player.getName());
                    _transferPlayer.setClubId(_player.getClub_id());
                    _transferPlayer.setPrice(_joPlayer.getString("sale_value"));
                    _transferTeam.setFw3(_transferPlayer);

                    // Success is reported only after all fifteen slots have parsed, passing the
                    // single team object built above.
                    delegate.getTransferViewSuccess(_transferTeam);
                } else {
                    // For a non-200 code the server's reason text is passed through unchanged. If
                    // reason is absent, getString throws and the catch reports the fixed message
                    // instead.
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getTransferViewFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON problem is logged and mapped to the same fixed failure message as an
                // empty reply. This covers malformed text, a missing key and a slot without
                // player_id.
                delegate.getTransferViewFailed("请求失败");
            }
        }

        // Returns true on every branch that completes. The actual outcome is conveyed only through
        // the delegate, not through this return value.
        return true;
    }
}

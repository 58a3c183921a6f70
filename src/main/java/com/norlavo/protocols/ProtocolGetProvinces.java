/*
 * Fetches the province list as id and name pairs and passes it to the delegate. The request body
 * carries only the app id, with no user uid or token.
 */
package com.norlavo.protocols;

import com.norlavo.models.ModelProvince;
import com.norlavo.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetProvinces extends ProtocolBase {

    public interface ProtocolGetProvincesDelegate
    {
        public void getProvincesSuccess(ArrayList<ModelProvince> arrayProvinces);
        public void getProvincesFailed(String strErrorMessage);
    }
    static String CMD = "api/getprovinces";
    ProtocolGetProvincesDelegate delegate;
    /**
     * Returns this so the setter can be chained after construction. The delegate must be set
     * before parseProtocol runs, since it is called without a null check.
     */
    public ProtocolGetProvinces setDelegate(ProtocolGetProvincesDelegate delegate)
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
        // A null or empty reply, a non-200 code and a JSON error each end in getProvincesFailed.
        // The method returns true regardless.
        if (strResponse != null && !strResponse.equals("")) {
            JSONObject _joResponse = null;
            try {
                _joResponse = new JSONObject(strResponse);
                String code = _joResponse.getString("code");
                if (code.equals("200")) {

                    ArrayList<ModelProvince> _array = new ArrayList<ModelProvince>();
                    JSONArray _jaProvinces = _joResponse.getJSONArray("provinces");
                    for (int i=0; i< _jaProvinces.length(); i++)
                    {
                        JSONObject _joProvince = _jaProvinces.getJSONObject(i);
                        ModelProvince _province = new ModelProvince();
                        // The reply's name field becomes the model's title. Provinces keep the
                        // reply order and are not stored locally.
                        _province.setStrId(_joProvince.getString("id"));
                        _province.setTitle(_joProvince.getString("name"));
                        _array.add(_province);
                    }


                    delegate.getProvincesSuccess(_array);

                } else {
                    String _errorMessage = _joResponse.getString("reason");
                    delegate.getProvincesFailed(_errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // One malformed entry fails the whole list, so the delegate never gets a partial
                // one.
                delegate.getProvincesFailed("请求失败");
            }
        } else {
            delegate.getProvincesFailed("请求失败");
        }

        return true;
    }
}

/*
 * Parses a tractor cart reply. On a "$200" type the "Text" string is parsed again as an array of
 * cart rows. Rows are read leniently: text fields go through getStringFromJsonObject, which
 * returns "" for missing, blank or "null" values and "0.0" for a lone ".". Quantity uses optInt,
 * so a row with missing keys still parses. getStatus and getData both need at least one row to
 * report success.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.TractorCartDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class SalesTractorCartParser extends BaseHandler {

    private String strResponse;
    private ArrayList<TractorCartDo> arrTractorCart;
    private Utilities utilities;

    public SalesTractorCartParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is) {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            if (jsonObj.getString("Type").startsWith("$200")) {
                arrTractorCart = new ArrayList<>();
                // JsonTags.Text.name() is the enum constant's declared name, so the key looked up
                // is "Text". The same holds for the other JsonTags keys below.
                strResponse = jsonObj.getString(JsonTags.Text.name());
                JSONArray jsonResponse = new JSONArray(strResponse);
                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject jResponse = jsonResponse.getJSONObject(i);
                    TractorCartDo tractorCartDo = new TractorCartDo();
                    tractorCartDo.setModelCode(getStringFromJsonObject(jResponse, JsonTags.ModelCode.name()));
                    tractorCartDo.setModelMstCode(getStringFromJsonObject(jResponse, JsonTags.ModelMstCode.name()));
                    tractorCartDo.setModelName(getStringFromJsonObject(jResponse, JsonTags.ModelName.name()));
                    // optInt gives 0 when Quantity is missing or cannot be read as a number,
                    // instead of throwing.
                    tractorCartDo.setQuantity(jResponse.optInt(JsonTags.Quantity.name()));
                    tractorCartDo.setSapId(getStringFromJsonObject(jResponse, JsonTags.SapId.name()));
                    tractorCartDo.setSerialNo(getStringFromJsonObject(jResponse, JsonTags.SerialNo.name()));
                    arrTractorCart.add(tractorCartDo);
                }
            } else if (jsonObj.getString("Type").startsWith("$100")) {
                strResponse = jsonObj.getString("Type");
                // Keeps the text after the first dash of Type; with no dash the whole Type string
                // is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObj.getString("Type").startsWith("$300")) {
                strResponse = jsonObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // An empty "$200" array falls through to strResponse, which then holds the Text string
        // "[]".
        if (arrTractorCart != null && arrTractorCart.size() > 0)
            return arrTractorCart;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Unlike the target parsers, an empty "$200" array gives status 0 here.
        if (arrTractorCart != null && arrTractorCart.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

    /**
     * The has() check keeps a missing key from throwing. Any value getString still rejects is
     * caught and becomes "", so one bad field never stops the row loop.
     */
    private String getStringFromJsonObject(JSONObject jobj, String strKey) {
        String strTemp = "";
        try {
            if (jobj.has(strKey)) {
                strTemp = stringValueToSave(jobj.getString(strKey));
            } else {
                strTemp = "";
            }
        } catch (JSONException e) {
            strTemp = "";
            e.printStackTrace();
        }
        return strTemp;
    }

    /**
     * Examples: null, "", "  " and "null" give ""; "." gives "0.0"; "12" stays "12". The "." check
     * ignores case, which for a single dot has no effect.
     */
    private String stringValueToSave(String strValue) {
        String stringValueToSave = "";
        if (isEmptyString(strValue)) {
            stringValueToSave = "";
        } else {
            if (strValue.equalsIgnoreCase(".")) {
                stringValueToSave = "0.0";
            } else {
                stringValueToSave = strValue;
            }
        }
        return stringValueToSave;
    }

    private boolean isEmptyString(String temp) {
        // Trims before comparing, so " null " and whitespace-only strings also count as empty.
        return (temp == null || temp.trim().equals("null") || temp.trim()
                .length() <= 0) ? true : false;
    }
}

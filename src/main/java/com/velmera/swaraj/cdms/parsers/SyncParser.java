/*
 * Parses a reply already held as a String into ProspectDO entries, each with a phone number, id,
 * code, message and optional image. The constructor does the work. Unlike the stream-based
 * parsers, success here also requires at least one entry, so an empty array gives status 0.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncParser extends BaseHandler {

    private ArrayList<ProspectDO> arrProspectDOs;
    private String strResponse;

    /**
     * The parameter shadows the field, which starts null and is set only inside the Type branches
     * below.
     */
    public SyncParser(String strResponse) {
        setInputStream(strResponse);
    }

    private void setInputStream(String strResponse) {
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);

            if (jsonObject.getString("Type").startsWith("$200")) {
                arrProspectDOs = new ArrayList<ProspectDO>();

                // On success the field holds the Text array string, so an empty array "[]" leaves
                // status 0 and getData returning "[]".
                this.strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(this.strResponse);

                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ProspectDO prospectDO = new ProspectDO();
                    prospectDO.PhNum = jsonObject1.getString("PhNum");
                    prospectDO.PropId = jsonObject1.getInt("PropId");
                    prospectDO.PropCode = jsonObject1.getString("PropCode");
                    prospectDO.Message = jsonObject1.getString("Message");

                    // Image is optional; the other four keys throw JSONException when absent and
                    // stop the loop.
                    if (jsonObject1.has("Image"))
                        prospectDO.Image = jsonObject1.getString("Image");

                    arrProspectDOs.add(prospectDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                this.strResponse = jsonObject.getString("Type");
                // Keeps the text after the first hyphen; with any other Type, or if the reply is
                // not JSON, the field stays null.
                this.strResponse = this.strResponse.substring(this.strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                this.strResponse = jsonObject.getString("Type");
                this.strResponse = this.strResponse.substring(this.strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list only when it has entries, and otherwise the String field, which may be
     * null.
     */
    @Override
    public Object getData() {
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return arrProspectDOs;
        else
            return strResponse;
    }


    @Override
    public int getStatus() {
        if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns Boolean false when the field is null or empty, and otherwise the String; after a
     * successful parse, that String is the Text array.
     */
    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

}

/*
 * Builds a list of InstallerCheckListDO entries with Id, Name and an optional Sequence from a
 * checklist response, all inside the constructor. A "$200" Type has its Text field parsed as a
 * JSON array, while "$100" and "$300" keep the Type text after the first hyphen. getStatus is 1
 * only when at least one entry was parsed, and strResponse serves as both the fallback data and
 * the error value.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallerCheckListParser extends BaseHandler {
    private String strResponse;
    private ArrayList<InstallerCheckListDO> arrProspectDOs;

    public InstallerCheckListParser(InputStream in) {
        setInputStream(in);
    }

    private void setInputStream(InputStream in) {

        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strResponse);
            JSONObject jsonObject2 = null;
            JSONArray jsonArray = null;
            if (jsonObject.getString("Type").startsWith("$200")) {
                arrProspectDOs = new ArrayList<InstallerCheckListDO>();
                // Because Text replaces strResponse, an empty array makes getData and getError
                // return the Text string rather than a message.
                strResponse = jsonObject.getString("Text");

                jsonArray = new JSONArray(strResponse);
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonObject2 = jsonArray.getJSONObject(j);

                    InstallerCheckListDO dDo = new InstallerCheckListDO();
                    dDo.Id = jsonObject2.getInt("Id");
                    dDo.Name = jsonObject2.getString("Name");
                    // A missing Sequence is skipped here, whereas InstallerParser requires it for
                    // the same type.
                    if (jsonObject2.has("Sequence")) {
                        dDo.Sequence = jsonObject2.getInt("Sequence");
                    }
                    arrProspectDOs.add(dDo);
                }

            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // Entries added before the failure remain, so a partial list still gives status 1.
            e.printStackTrace();
        }

    }

    @Override
    public Object getData() {

        if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
            return arrProspectDOs;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {

        if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {

        // Returns Boolean false, not a String, when there is nothing to report.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {

            return strResponse;
        } else {
            return false;
        }

    }
}

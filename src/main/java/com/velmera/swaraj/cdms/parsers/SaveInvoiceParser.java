/*
 * Parses the reply to an invoice save. On a "$200" type, the "Text" string holds a single JSON
 * object whose Id and Code are copied into a DistrictsDO. getData returns that object if it was
 * created and the message string otherwise. getStatus reports 1 only when the object exists.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SaveInvoiceParser extends BaseHandler {

    private String strResponse;

    private DistrictsDO districtsDO;

    public SaveInvoiceParser(InputStream is) {
        this.setInputStream(is);
    }

    private void setInputStream(InputStream is) {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            if (jsonObj.getString("Type").startsWith("$200")) {
                strResponse = jsonObj.getString("Text");
                // Text is parsed as one object here, not as an array as in the list parsers.
                JSONObject jResponse = new JSONObject(strResponse);
                // The object is assigned before Id and Code are read. If either read throws,
                // districtsDO stays non-null with default values, and getStatus still gives 1.
                districtsDO = new DistrictsDO();
                districtsDO.Id = jResponse.getInt("Id");
                districtsDO.Code = jResponse.getString("Code");
            } else if (jsonObj.getString("Type").startsWith("$100")) {
                strResponse = jsonObj.getString("Type");
                // Keeps the text after the first dash of Type; with no dash the whole Type is
                // kept.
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
        // On success the object is returned; otherwise strResponse, which may be the raw body, the
        // Text string or the message.
        return districtsDO != null ? districtsDO : strResponse;
    }

    @Override
    public int getStatus() {
        return districtsDO != null ? 1 : 0;
    }

    @Override
    public Object getError() {
        // Gives false only when strResponse is null or empty.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

}

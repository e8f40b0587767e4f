/*
 * Parses the reply to a spare-return submission. It keeps the return number from a "$200"
 * response's Text object, or the message after the dash in the Type of a "$100" or "$300"
 * response. Parsing runs in the constructor, getStatus reports 1 only when a return number was
 * read, and getData falls back to the stored message string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SpareReturnParser extends BaseHandler {

    private String strResponse;
    private String strSuccess;

    public SpareReturnParser(InputStream stream){
        setInputStream(stream);
    }

    private void setInputStream(InputStream inputStream){
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if(jsonObject.getString("Type").startsWith("$200")){
                strResponse = jsonObject.getString("Text");
                JSONObject jsonObject1 = new JSONObject(strResponse);
                // Text is itself a JSON object string; if it lacks ReturnNo, the exception leaves
                // strSuccess null while strResponse already holds that Text.
                strSuccess = jsonObject1.getString("ReturnNo");
            } else if(jsonObject.getString("Type").startsWith("$100")){
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if(jsonObject.getString("Type").startsWith("$300")){
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        if(strSuccess != null){
            return strSuccess;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if(strSuccess != null){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        // Returns Boolean false rather than a string when nothing was stored, so callers must
        // check the type of the result.
        if(strResponse != null && !strResponse.equalsIgnoreCase("")){
            return strResponse;
        }else {
            return false;
        }
    }
}

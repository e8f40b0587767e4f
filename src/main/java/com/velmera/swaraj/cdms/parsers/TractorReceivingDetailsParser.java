/*
 * Parses a tractor receiving reply into a single TractorDo holding invoice, model and engine
 * details, plus optional owner and location fields. The constructor runs setInputStream, which
 * branches on the Type status prefix; getData, getStatus and getError then read tractorDo and
 * strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TractorReceivingDetailsParser extends BaseHandler {

    /**
     * Starts as the raw body and is then replaced by the Text string on success, or by the status
     * message for $100 and $300.
     */
    private String strResponse;
    TractorDo tractorDo;

    public TractorReceivingDetailsParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        JSONObject jobj;
        try {
//            Type:”<status code>-<status message text>”
            jobj = new JSONObject(strResponse);
            // tractorDo is created before the required reads; a missing key clears it in the
            // catch below, so getStatus returns 0.
            if (jobj.getString("Type").startsWith("$200")) {
                tractorDo = new TractorDo();
                strResponse = jobj.getString(JsonTags.Text.name());
                jobj = new JSONObject(strResponse);
                // These six keys are required. TractorModel is stored in ModelNo, and TractorColor
                // is kept as sent, with no default.
                tractorDo.InvoiceDate = jobj.getString("InvoiceDate");
                tractorDo.InvoiceNumber = jobj.getString("InvoiceNumber");
                tractorDo.ModelNo = jobj.getString("TractorModel");
                tractorDo.TractorColor = jobj.getString("TractorColor");
                tractorDo.ChasisNo = jobj.getString("ChasisNo");
                tractorDo.EngineNo = jobj.getString("EngineNo");
                // The remaining keys are optional: ModelImage fills ImageUrl and ContactNo fills
                // CustomerMobileNo, and absent keys leave those fields untouched.
                if(jobj.has("ModelImage")) {
                    tractorDo.ImageUrl= jobj.getString("ModelImage");
                }
                if(jobj.has("OwnerName")) {
                    tractorDo.OwnerName= jobj.getString("OwnerName");
                }
                if(jobj.has("VillageName")) {
                    tractorDo.VillageName= jobj.getString("VillageName");
                }
                if(jobj.has("ContactNo")) {
                    tractorDo.CustomerMobileNo= jobj.getString("ContactNo");
                }
                if(jobj.has("TINNumber")) {
                    tractorDo.TINNumber= jobj.getString("TINNumber");
                }
                if(jobj.has("DistrictName")) {
                    tractorDo.DistrictName= jobj.getString("DistrictName");
                }
                if(jobj.has("MaterialCode")) {
                    tractorDo.MaterialCode= jobj.getString("MaterialCode");
                }
                if(jobj.has("HSNCode")) {
                    tractorDo.HSNCode= jobj.getString("HSNCode");
                }
            } else if (jobj.getString("Type").startsWith("$100")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                // Keeps the text after the first hyphen; with no hyphen, the whole Type string
                // stays.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jobj.getString("Type").startsWith("$300")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            tractorDo = null;
            e.printStackTrace();
        }
    }


    @Override
    public Object getData() {
        // Returns the TractorDo when the success branch finished. Otherwise it returns the status
        // message, or the raw body for an unrecognised Type, as a String.
        return tractorDo != null ? tractorDo : strResponse;
    }

    @Override
    public int getStatus() {
        return tractorDo != null ? 1 : 0;
    }

    @Override
    public Object getError() {
        // A null or empty strResponse gives Boolean false; on success, this returns the Text
        // object string.
        if (strResponse == null || strResponse.equalsIgnoreCase(""))
            return false;
        return strResponse;
    }


}

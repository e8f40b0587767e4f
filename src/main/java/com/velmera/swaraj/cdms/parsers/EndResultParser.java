/*
 * Parses a JSON response from a stream into ProspectDO entries carrying an enquiry id, a message
 * and an optional image, or into a message string otherwise. The constructor does the parsing.
 * Unlike the other parsers in this package, getData and getStatus here also treat an empty list as
 * no data.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndResultParser extends BaseHandler {

    /**
     * Has no initial value here; it is set from the stream first, then replaced by the Text string
     * or the tail of Type.
     */
    private String strResponse;
    private ArrayList<ProspectDO> arrProspectDOs;

    public EndResultParser(InputStream objPassedInputStream) {
        setInputStream(objPassedInputStream);
    }

    private void setInputStream(InputStream objPassedInputStream) {
        strResponse = getStringFromInputStream(objPassedInputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jTax = new JSONObject(strResponse);
            if (jTax.getString("Type").startsWith("$200")) {
                // Created before the Text array is parsed, so it exists even when the array yields
                // no items.
                arrProspectDOs = new ArrayList<>();
                strResponse = jTax.getString("Text");
                JSONArray jArrFinanceCompany = new JSONArray(strResponse);
                for (int incTypes = 0; incTypes < jArrFinanceCompany.length(); incTypes++) {
                    JSONObject jFinanceCompany = jArrFinanceCompany.getJSONObject(incTypes);
                    ProspectDO objFinanceCompany = new ProspectDO();
                    // EnquiryId and Message are required, and a missing one throws JSONException,
                    // which is caught and leaves only the items read so far.
                    objFinanceCompany.PropId = jFinanceCompany.getInt("EnquiryId");
                    objFinanceCompany.Message = jFinanceCompany.getString("Message");

                    if (jFinanceCompany.has("Image"))
                        objFinanceCompany.Image = jFinanceCompany.getString("Image");
                    arrProspectDOs.add(objFinanceCompany);
                }
            } else if (jTax.getString("Type").startsWith("$100")) {
                strResponse = jTax.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jTax.getString("Type").startsWith("$300")) {
                strResponse = jTax.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // Because of the size check, an empty Text array "[]" gives status 0, and getData returns
        // the string "[]" instead of an empty list.
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return arrProspectDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns strResponse whenever it is non-empty, including the Text string after a $200
        // parse; otherwise it returns Boolean false.
        if (strResponse != null
                && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }
}

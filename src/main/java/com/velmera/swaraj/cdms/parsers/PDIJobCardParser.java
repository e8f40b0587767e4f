package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a response envelope whose "Type" starts with $200, $100 or $300. On success it keeps only
 * a PDI id.
 */
public class PDIJobCardParser extends BaseHandler {

    private String strResponse = "";
    private TractorDo arrDeliveryChallanDOs;


    public PDIJobCardParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream inputStream) {
        String strInput = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strInput);
        strResponse = strInput;
        // Every exception is logged and clears any partial result. strResponse then holds either the raw
        // input or the "Text" string, whichever was assigned last.
        try {
            JSONObject jsonObject = new JSONObject(strInput);
            if (jsonObject.getString("Type").startsWith("$200")) {
                strInput = jsonObject.getString("Text");
                strResponse = strInput;
                JSONArray jsonArray = new JSONArray(strInput);
                // The shared TractorDo is created before the loop, and only for a non-empty array,
                // so an empty array gives status 0. With several entries, JobCardId
                // ends up as the last entry's PDIId.
                if (jsonArray.length() > 0)
                    arrDeliveryChallanDOs = new TractorDo();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TractorDo deliveryChallanDO = new TractorDo();
                    deliveryChallanDO.JobCardId = object.getInt("PDIId");
                    arrDeliveryChallanDOs.JobCardId = object.getInt("PDIId");
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                // $100 and $300 keep only the text after the first "-", e.g. "$100-No record"
                // becomes "No record". Without a "-", indexOf returns -1 and the whole Type string
                // is kept.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (Exception je) {
            arrDeliveryChallanDOs = null;
            LogUtils.errorLog("PDIJobCardParser", String.valueOf(je));
        }
    }

    @Override
    public Object getData() {
        if (arrDeliveryChallanDOs != null)
            return arrDeliveryChallanDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (arrDeliveryChallanDOs != null)
            return 1;
        else
            return 0;
    }

    /**
     * Returns either a String or Boolean false. After success strResponse holds the Text array
     * string, so a non-empty value does not mean failure; check getStatus instead.
     */
    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else
            return false;
    }
}

/*
 * Parses a response whose Text field, for a Type starting with $200, is a JSON array of
 * per-job-card results, each mapped to a ServiceInvoiceDO with JobCardId, InvoiceId, a numeric
 * Status and a Message. The constructor does the parsing; getters then report the public list or,
 * when it is null or empty, strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ServiceInvoiceDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoiceParser extends BaseHandler {

    private String strResponse;

    /**
     * Public and filled in place; the catch below does not clear it, so entries added before a
     * failing element stay and still make getStatus return 1.
     */
    public ArrayList<ServiceInvoiceDO> arrTractorDos;

    public ServiceInvoiceParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is) {

        strResponse = getStringFromInputStream(is);

        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject jObjResult = new JSONObject(strResponse);

            if(jObjResult.getString("Type").startsWith("$200")) {
                arrTractorDos = new ArrayList<>();

                strResponse = jObjResult.getString("Text");

                JSONArray jArrResult = new JSONArray(strResponse);

                JSONObject jObj;

                for(int i = 0; i < jArrResult.length(); i++)
                {
                    jObj = jArrResult.getJSONObject(i);

                    ServiceInvoiceDO serviceDO = new ServiceInvoiceDO();

                    serviceDO.JobCardId = jObj.getString("JobCardId");
                    serviceDO.InvoiceId = jObj.getString("InvoiceId");
                    // Status is read with getInt, so a value it cannot convert aborts the
                    // remaining elements.
                    serviceDO.Status = jObj.getInt("Status");
                    serviceDO.Message = jObj.getString("Message");

                    arrTractorDos.add(serviceDO);
                }
            }
            else if (jObjResult.getString("Type").startsWith("$100")) {
                strResponse = jObjResult.getString("Type");

                // Keeps the text after the first dash of Type, or all of it when there is no dash.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if(jObjResult.getString("Type").startsWith("$300"))
            {
                strResponse = jObjResult.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData()
    {
        if(arrTractorDos != null && arrTractorDos.size() > 0) {
            return arrTractorDos;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus()
    {
        if(arrTractorDos != null && arrTractorDos.size() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getError() {

        // Boolean false is returned when strResponse is null or empty; after the $200 path it
        // holds the Text array string.
        if(strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        }
        return false;
    }
}

/*
 * Parses a packing claim details response into a list of PackingClaimDetailsDO rows, one per entry
 * of the $200 payload, each holding claim, part, quantity and price values. $100 and $300
 * responses keep the message after the first hyphen instead. Success and the list are reported
 * only when the list holds at least one row, so an empty payload is treated like no data.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackingClaimDetailsParser extends BaseHandler {

    private String strResponse;
    /**
     * Null unless a $200 parse completed. Even a non-null list counts as no data when it is empty.
     */
    private ArrayList<PackingClaimDetailsDO> arrProspectDOs;

    public PackingClaimDetailsParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream inputStream) {
        String strInput = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strInput);
        strResponse = strInput;
        try {
            JSONObject jsonObject = new JSONObject(strInput);
            if (jsonObject.getString("Type").startsWith("$200")) {
                // Created before Text is read, so a missing Text or a non-array payload is caught
                // and the list is set back to null.
                arrProspectDOs = new ArrayList<>();
                strInput = jsonObject.getString("Text");
                strResponse = strInput;
                // Text holds the array as a JSON string, so it is parsed a second time here.
                JSONArray jsonArray = new JSONArray(strInput);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PackingClaimDetailsDO packingClaimDetailsDO = new PackingClaimDetailsDO();
                    // All ten keys are required, and ClaimId and Qty must be readable as integers.
                    // One bad row stops parsing and the whole list is discarded.
                    packingClaimDetailsDO.ClaimId = object.getInt("ClaimId");
                    packingClaimDetailsDO.ClaimNo = object.getString("ClaimNo");
                    packingClaimDetailsDO.ClaimDate = object.getString("ClaimDate");
                    packingClaimDetailsDO.ClaimPartId = object.getString("ClaimPartId");
                    packingClaimDetailsDO.PartId = object.getString("PartId");
                    packingClaimDetailsDO.PartNo = object.getString("PartNo");
                    packingClaimDetailsDO.PartDesc = object.getString("PartDesc");
                    packingClaimDetailsDO.Qty = object.getInt("Qty");
                    packingClaimDetailsDO.UnitPrice = object.getString("UnitPrice");
                    packingClaimDetailsDO.Total = object.getString("Total");
                    arrProspectDOs.add(packingClaimDetailsDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // Same trim as the $100 branch: "$300-Error" becomes "Error", and a Type with no
                // hyphen is kept whole.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException je) {
            arrProspectDOs = null;
            je.printStackTrace();
        }

    }

    @Override
    public Object getData() {
        // An empty payload array returns strResponse, which at that point holds the Text string
        // rather than a list.
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return arrProspectDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Status 1 needs at least one row; an empty array, a failed parse or a non-$200 Type all
        // give 0.
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else
            return false;
    }
}

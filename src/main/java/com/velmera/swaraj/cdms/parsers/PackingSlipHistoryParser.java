/*
 * Parses packing slip history into PackingClaimDetailsDO objects, one per slip, each carrying its
 * part lines as nested PackingClaimDetailsDO entries in arrPackingClaimDetailsDOs. The same class
 * serves both levels: slip fields on the outer objects, and claim, part, price and packing fields
 * on the inner ones. Status and data follow the size of the outer list. The catch here leaves that
 * list in place rather than clearing it.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackingSlipHistoryParser extends BaseHandler {

    private String strResponse;
    /**
     * Holds the slips added so far even if a later one failed, because the catch does not reset
     * it.
     */
    private ArrayList<PackingClaimDetailsDO> arrProspectDOs;

    public PackingSlipHistoryParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream inputStream) {
        String strInput = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strInput);
        strResponse = strInput;
        try {
            JSONObject jsonObject = new JSONObject(strInput);
            if (jsonObject.getString("Type").startsWith("$200")) {
                arrProspectDOs = new ArrayList<>();
                strInput = jsonObject.getString("Text");
                strResponse = strInput;
                JSONArray jsonArray = new JSONArray(strInput);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PackingClaimDetailsDO packingClaimDetailsDO = new PackingClaimDetailsDO();
                    // PackingSlipId, PackingSlipNo and PackingSlipDate are required on each slip.
                    // PartList is optional, and a slip without it gets no part lines.
                    packingClaimDetailsDO.PackingSlipId = object.getInt("PackingSlipId");
                    packingClaimDetailsDO.PackingSlipNo = object.getString("PackingSlipNo");
                    packingClaimDetailsDO.PackingSlipDate = object.getString("PackingSlipDate");
                    if (object.has("PartList")) {
                        JSONArray partJsonArray = object.getJSONArray("PartList");
                        for (int j = 0; j < partJsonArray.length(); j++) {
                            JSONObject partObject = partJsonArray.getJSONObject(j);
                            PackingClaimDetailsDO partpackingClaimDetailsDO = new PackingClaimDetailsDO();
                            partpackingClaimDetailsDO.ClaimNo = partObject.getString("ClaimNo");
                            partpackingClaimDetailsDO.ClaimPartId = partObject.getString("ClaimPartId");
                            partpackingClaimDetailsDO.PartId = partObject.getString("PartId");
                            partpackingClaimDetailsDO.PartNo = partObject.getString("PartNo");
                            partpackingClaimDetailsDO.PartDesc = partObject.getString("PartDesc");
                            partpackingClaimDetailsDO.Qty = partObject.getInt("Qty");
                            partpackingClaimDetailsDO.UnitPrice = partObject.getString("UnitPrice");
                            partpackingClaimDetailsDO.Total = partObject.getString("Total");
                            // The part's PackingType value is stored as PackingTypeName, and
                            // PackingNo must be readable as an integer.
                            partpackingClaimDetailsDO.PackingTypeName = partObject.getString("PackingType");
                            partpackingClaimDetailsDO.PackingNo = partObject.getInt("PackingNo");
                            packingClaimDetailsDO.arrPackingClaimDetailsDOs.add(partpackingClaimDetailsDO);
                        }
                    }
                    // A slip is added only after all its parts parse, so a JSONException inside a
                    // slip drops that slip while earlier ones remain. If the second of three slips
                    // fails, the list keeps one slip and getStatus still returns 1.
                    arrProspectDOs.add(packingClaimDetailsDO);

                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException je) {
            // strResponse keeps its last value: the Text string if the failure came after Text was
            // read, otherwise the raw response.
            je.printStackTrace();
        }

    }

    @Override
    public Object getData() {
        // A non-empty list wins even after a failure; otherwise strResponse is returned.
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return arrProspectDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Status 1 needs at least one completed slip, whether or not parsing stopped early.
        if (arrProspectDOs != null && arrProspectDOs.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // On success strResponse holds the Text payload, so this returns it too. Only a null or
        // empty string yields Boolean false.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else
            return false;
    }
}

/*
 * Parses a JSON response from a stream into delivery challan records, each with an optional list
 * of accessory lines, or into a message string when no list is built. All the work happens in the
 * constructor, and the getters only inspect the resulting list and string fields. The list exists
 * only when Type starts with $200, and getData returns either that list or strResponse, so callers
 * branch on getStatus first. A parse error prints its stack trace and stops processing of the
 * remaining items.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryParser extends BaseHandler {

    /**
     * Null unless the $200 branch runs, and its null check drives getData and getStatus.
     */
    private ArrayList<DeliveryChallanDO> arrDeliveryChallanDOs;
    /**
     * Holds the raw body at first, then the Text array string on $200, or the tail of Type after
     * the first dash on $100 or $300.
     */
    private String strResponse = "";

    public DeliveryParser(InputStream objPassedInputStream) {
        setInputStream(objPassedInputStream);
    }

    private void setInputStream(InputStream objPassedInputStream) {
        strResponse = getStringFromInputStream(objPassedInputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jDelivery = new JSONObject(strResponse);
            if (jDelivery.getString("Type").startsWith("$200")) {
                strResponse = jDelivery.getString("Text");
                JSONArray jDArr = new JSONArray(strResponse);
                // Created before any item is read, so a failure on a later item leaves the list
                // non-null with only the earlier challans, and getStatus still returns 1.
                arrDeliveryChallanDOs = new ArrayList<>();
                for (int incTypes = 0; incTypes < jDArr.length(); incTypes++) {
                    JSONObject jVal = jDArr.getJSONObject(incTypes);
                    DeliveryChallanDO objDeliveryChallanDO = new DeliveryChallanDO();
                    // Server keys map onto differently named fields: Result feeds DeliveryId and
                    // DeliveryNo feeds DeliveryCode. Every getInt and getString here throws on a
                    // missing key.
                    objDeliveryChallanDO.DeliveryId = jVal.getInt("Result");
                    objDeliveryChallanDO.SyncId = jVal.getString("SyncId");
                    objDeliveryChallanDO.Status = jVal.getInt("Status");
                    objDeliveryChallanDO.Message = jVal.getString("Message");
                    objDeliveryChallanDO.DeliveryCode = jVal.getString("DeliveryNo");
                    objDeliveryChallanDO.DeliveryDate = jVal.getString("DeliveryDate");
                    objDeliveryChallanDO.CustomerName = jVal.getString("CustomerName");
                    objDeliveryChallanDO.CustomerContactNo = jVal.getString("CustomerContactNo");
                    objDeliveryChallanDO.CustomerAddress = jVal.getString("CustomerAddress");
                    objDeliveryChallanDO.ModelNumber = jVal.getString("ModelNumber");
                    objDeliveryChallanDO.TractorColor = jVal.getString("TractorColor");
                    objDeliveryChallanDO.TractorChasisNo = jVal.getString("TractorChasisNo");
                    objDeliveryChallanDO.TractorEngineNo = jVal.getString("TractorEngineNo");
                    objDeliveryChallanDO.AadharNumber = jVal.getString("AadharNumber");
                    // PDFUrl is optional, and without it the field keeps its default.
                    if (jVal.has("PDFUrl"))
                        objDeliveryChallanDO.PDFUrl = jVal.getString("PDFUrl");
                    // Accessories are read only under the exact key Accesories; when it is absent,
                    // nothing is added to the challan's accessory list.
                    if (jVal.has("Accesories")) {
                        JSONArray jAccessList = jVal.getJSONArray("Accesories");
                        for (int i = 0; i < jAccessList.length(); i++) {
                            JSONObject jObject = jAccessList.getJSONObject(i);
                            AccessoriesDo objAccessoriesDo = new AccessoriesDo();
                            objAccessoriesDo.accessoryToolId = jObject.getInt("MaterialId");
                            objAccessoriesDo.accessoryName = jObject.getString("MaterialName");
                            objAccessoriesDo.qty = jObject.getString("Qty");
                            objAccessoriesDo.discountPrice = jObject.getString("Amount");
                            // IsMachinery arrives as a string: an empty value maps to 0 and "1" to
                            // 1. A non-numeric value throws NumberFormatException, which the outer
                            // catch handles, ending the whole parse.
                            if (jObject.has(JsonTags.IsMachinery.name()))
                                objAccessoriesDo.IsMachinery = TextUtils.isEmpty(jObject.getString(JsonTags.IsMachinery.name())) ?
                                        0 : Integer.parseInt(jObject.getString(JsonTags.IsMachinery.name()));
                            objDeliveryChallanDO.arrAccessoriesDos.add(objAccessoriesDo);
                        }
                    }

                    arrDeliveryChallanDOs.add(objDeliveryChallanDO);
                }
            } else if (jDelivery.getString("Type").startsWith("$100")) {
                strResponse = jDelivery.getString("Type");
                // For Type "$300-abc", indexOf finds the dash at 4, and the substring from 5 gives
                // "abc".
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jDelivery.getString("Type").startsWith("$300")) {
                strResponse = jDelivery.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (Exception e) {
            // Only the stack trace is printed, and the fields keep whatever values they had when
            // the exception was thrown.
            e.printStackTrace();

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
        // Returns 1 whenever the list was created, including for an empty Text array.
        if (arrDeliveryChallanDOs != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns a non-empty strResponse even after a successful $200 parse, where it holds the
        // Text string; false comes back only for null or empty.
        if (strResponse != null && !strResponse.
                equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }
}

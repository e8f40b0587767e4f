/*
 * Parses a server reply listing tractor purchase orders into TractorPurchaseOrdersDo records, each
 * carrying its product lines as TractorPurchaseProductDetails. The constructor hands the stream to
 * setInputStream, which reads the Type status prefix. For "$200" it walks the Text array; for
 * "$100" or "$300" it keeps only the message after the status code. getData, getStatus and
 * getError read the resulting list and strResponse afterwards.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.TractorPurchaseOrdersDo;
import com.velmera.swaraj.cdms.objects.TractorPurchaseProductDetails;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorPurchaseOrderDetailsParser extends BaseHandler {

    /**
     * Starts as the raw body and is then replaced by the Text string on success, or by the status
     * message; getData and getError fall back to it.
     */
    private String strResponse;
    /**
     * Null unless the Type starts with $200; getStatus returns 1 exactly when it is non-null.
     */
    ArrayList<TractorPurchaseOrdersDo> arrTractorPurchaseOrders;

    public TractorPurchaseOrderDetailsParser( InputStream inputStream ) {
        setInputStream(inputStream);
    }


    private void setInputStream( InputStream inputStream ) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        JSONObject jobj;
        try {
//            Type:”<status code>-<status message text>”
            jobj = new JSONObject(strResponse);
            // Type must be present; a missing key throws before the list is created, which leaves
            // it null.
            if (jobj.getString(JsonTags.Type.name()).startsWith("$200")) {
                arrTractorPurchaseOrders = new ArrayList<>();
                // Text is read as a string and parsed again as a JSON array of orders; an empty
                // array leaves an empty list.
                strResponse = jobj.getString(JsonTags.Text.name());
                JSONArray jCoupons = new JSONArray(strResponse);
                for (int k = 0; k < jCoupons.length(); k++) {
                    JSONObject jObjt = jCoupons.getJSONObject(k);



                    TractorPurchaseOrdersDo tractorPurchaseOrdersDo = new TractorPurchaseOrdersDo();
                    // All five order keys are required, and a missing one throws out of the loop.
                    // Key names come from JsonTags constant names; for example, SapOrderNo feeds
                    // setSAPOrderNo.
                    tractorPurchaseOrdersDo.setOrderDate(jObjt.getString(JsonTags.orderDate.name()));
                    tractorPurchaseOrdersDo.setDealerCode(jObjt.getString(JsonTags.DealerCode.name()));
                    tractorPurchaseOrdersDo.setDealerid(jObjt.getString(JsonTags.Dealerid.name()));
                    tractorPurchaseOrdersDo.setOrderId(jObjt.getString(JsonTags.orderId.name()));
                    tractorPurchaseOrdersDo.setSAPOrderNo(jObjt.getString(JsonTags.SapOrderNo.name()));


                     // Products is required even when empty. With no entries, setArrProductDetails
                     // is never called for that order.
                     JSONArray jCouponsDetails=  jObjt.getJSONArray(JsonTags.Products.name());

                     ArrayList<TractorPurchaseProductDetails> arrProductDetails=new ArrayList<>();

                     if(jCouponsDetails.length()>0) {
                         for (int i = 0; i < jCouponsDetails.length(); i++) {
                             JSONObject jObjectDetails = jCouponsDetails.getJSONObject(i);
                             TractorPurchaseProductDetails tractorPurchaseOrdersDetailsobj = new TractorPurchaseProductDetails();
                             // Each product line repeats the order id, date, dealer id and dealer
                             // code, and all ten of its keys are required. VariantDetails is
                             // stored through setVarientDetails.
                             tractorPurchaseOrdersDetailsobj.setOrderId(jObjectDetails.getString(JsonTags.orderId.name()));
                             tractorPurchaseOrdersDetailsobj.setOrderDate(jObjectDetails.getString(JsonTags.orderDate.name()));
                             tractorPurchaseOrdersDetailsobj.setVarientDetails(jObjectDetails.getString(JsonTags.VariantDetails.name()));
                             tractorPurchaseOrdersDetailsobj.setDealerid(jObjectDetails.getString(JsonTags.Dealerid.name()));
                             tractorPurchaseOrdersDetailsobj.setStatus(jObjectDetails.getString(JsonTags.Status.name()));
                             tractorPurchaseOrdersDetailsobj.setQuantity(jObjectDetails.getString(JsonTags.Quantity.name()));
                             tractorPurchaseOrdersDetailsobj.setUpdateDate(jObjectDetails.getString(JsonTags.UpdateDate.name()));
                             tractorPurchaseOrdersDetailsobj.setDealerCode(jObjectDetails.getString(JsonTags.DealerCode.name()));
                             tractorPurchaseOrdersDetailsobj.setImageName(jObjectDetails.getString(JsonTags.ImageName.name()));
                             tractorPurchaseOrdersDetailsobj.setReason(jObjectDetails.getString(JsonTags.Reason.name()));
                             arrProductDetails.add(tractorPurchaseOrdersDetailsobj);
                         }
                         tractorPurchaseOrdersDo.setArrProductDetails(arrProductDetails);
                     }
                     // Orders are appended in the same order as they appear in the Text array.
                     arrTractorPurchaseOrders.add(tractorPurchaseOrdersDo);
                }

            } else if (jobj.getString("Type").startsWith("$100")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                // "$300-Order not found" would become "Order not found"; a Type with no hyphen is
                // kept whole because indexOf returns -1.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jobj.getString("Type").startsWith("$300")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object getData() {
        // Returns the order list, which may be empty, or else strResponse as a String.
        return arrTractorPurchaseOrders != null ? arrTractorPurchaseOrders : strResponse;
    }

    @Override
    public int getStatus() {
        return arrTractorPurchaseOrders != null ? 1 : 0;
    }

    @Override
    public Object getError() {
        // A null or empty strResponse is reported as Boolean false. Otherwise the string is
        // returned, which after a successful parse is the Text array string.
        if (strResponse == null || strResponse.equalsIgnoreCase(""))
            return false;
        return strResponse;
    }


    private String getStringFromJsonObject(JSONObject jObj, String serviceJSonTag) {
        try {
            return jObj.has(serviceJSonTag) ? stringValueToSave(jObj.getString(serviceJSonTag)) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String stringValueToSave(String value) {
        return isEmptyString(value) ? "" : value.equalsIgnoreCase(".") ? "0.0" : value;
    }

    private boolean isEmptyString(String value) {
        return value == null || value.trim().equals("null") || value.trim().length() <= 0;
    }


}

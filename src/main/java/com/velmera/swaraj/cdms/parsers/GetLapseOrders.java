/*
 * Parses a lapse-orders response in the constructor into a list of orders, each carrying its
 * spare-part line items, and exposes the outcome through three getters. The Type prefix chooses
 * the path. "$200" decodes Text, a JSON array held as a string. "$100" and "$300" set isError and
 * keep the text after the first hyphen in response. Status comes from the isError flag rather than
 * from the list. The message lives in its own field, apart from the body text in strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLapseOrders extends BaseHandler {

    /**
     * Set only by the "$100" and "$300" branches, so getError returns false after a success or
     * after a JSON failure.
     */
    private String response;
    /**
     * Defaults to false, so getStatus returns 1 when Type matches none of the known prefixes.
     */
    private boolean isError;
    /**
     * Holds the raw body and then the Text payload; none of the getters read it.
     */
    private String strResponse;
    /**
     * Null unless the "$200" branch ran; getData returns it as it stands, so callers can receive
     * null or a list that is only partly filled if a later record threw.
     */
    private ArrayList<OrdersDo> arrSparesOrders;


    public GetLapseOrders(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {

        this.strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", this.strResponse);
        try {
            JSONObject jObj = new JSONObject(strResponse);
            if (jObj.getString("Type").startsWith("$200")) {
                isError = false;
                arrSparesOrders = new ArrayList<>();
                strResponse = jObj.getString("Text");
                JSONArray array = new JSONArray(strResponse);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);

                    OrdersDo object = new OrdersDo();
                    object.OrderId = mObject.getString("OrderId");
                    object.PurchaseOrderNo = mObject.getString("OrderNo");
                    object.OrderType = mObject.getString("OrderType");
                    // The single OrderType value is copied into both OrderType and OrderTypeCode;
                    // OrderNo is stored as PurchaseOrderNo and TotalLines as TotalItems.
                    object.OrderTypeCode = mObject.getString("OrderType");
                    object.OrderTypeName = mObject.getString("OrderTypeName");
                    object.OrderDate = mObject.getString("OrderDate");
                    object.TransportType = mObject.getString("TransportType");
                    object.TransportTypeName = mObject.getString("TransportTypeName");
                    object.VendorId = mObject.getString("VendorId");
                    object.VendorName = mObject.getString("VendorName");
                    object.ChasisNumber = mObject.getString("ChasisNumber");
                    object.GrandTotal = mObject.getString("GrandTotal");
                    object.TotalItems = mObject.getString("TotalLines");
                    object.TotalQty = mObject.getString("TotalQty");
                    object.SAPOrderNo = mObject.getString("SAPOrderNo");
                    // Read with getInt, so a value that cannot be read as a number throws and sets
                    // isError for the whole response.
                    object.ReceivedQty = mObject.getInt("ReceivedQty");
                    object.LapseQty = mObject.getInt("LapseQty");

                    // is_machinery is optional: "Y" in any case sets isFM true, any other value
                    // sets it false, and an absent key leaves the default.
                    if(mObject.has(JsonTags.is_machinery.name()))
                        object.isFM = mObject.getString(JsonTags.is_machinery.name()).equalsIgnoreCase("Y")?true:false;

                    // LineItems is required, unlike is_machinery; an order without it throws at
                    // this point.
                    JSONArray orderDataArray = mObject.getJSONArray("LineItems");
                    for (int j = 0; j < orderDataArray.length(); j++) {
                        JSONObject mOrderDataObject = orderDataArray.getJSONObject(j);

                        SparesDo orderObject = new SparesDo();
                        orderObject.SparePartId = mOrderDataObject.getInt("MaterialId");
                        orderObject.LapseId = mOrderDataObject.getInt("LapseId");
                        orderObject.QTY = mOrderDataObject.getInt("Qty");
                        orderObject.LapseQty = mOrderDataObject.getInt("LapseQty");
                        orderObject.Code = mOrderDataObject.getString("Code");
                        // The JSON Name goes into PartNo and VendorName into SupplierName; Stock
                        // and MOQ must be readable as integers.
                        orderObject.PartNo = mOrderDataObject.getString("Name");
                        orderObject.PartDescription = mOrderDataObject.getString("Description");
                        orderObject.NDP = mOrderDataObject.getString("NDP");
                        orderObject.MRP = mOrderDataObject.getString("MRP");
                        orderObject.SellingPrice = mOrderDataObject.getString("SellPrice");
                        orderObject.lineAmount = mOrderDataObject.getString("NetAmount");
                        orderObject.LapseAmount = mOrderDataObject.getString("LapseAmount");
                        orderObject.SupplierName = mOrderDataObject.getString("VendorName");
                        orderObject.StockUnits = mOrderDataObject.getInt("Stock");
                        orderObject.MOQ = mOrderDataObject.getInt("MOQ");

                        // Relies on OrdersDo having already created arrSparesDos.
                        object.arrSparesDos.add(orderObject);
                    }

                    arrSparesOrders.add(object);
                }
            } else if (jObj.getString("Type").startsWith("$100")) {
                isError = true;
                response = jObj.getString("Type");
                // Keeps the text after the first hyphen, so "$300-abc" becomes "abc"; with no
                // hyphen the whole Type string is kept.
                response = response.substring(response.indexOf("-") + 1);
            } else if (jObj.getString("Type").startsWith("$300")) {
                isError = true;
                response = jObj.getString("Type");
                response = response.substring(response.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // Any failure, including one partway through the loop, sets isError, while orders
            // added before the failure stay in arrSparesOrders.
            isError = true;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        return arrSparesOrders;
    }

    @Override
    public int getStatus() {
        // Depends only on isError, so an empty "$200" list still gives 1.
        if (!isError) {
            return 1;
        } else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns Boolean false when no message was stored, so callers get either a String or
        // false.
        if (response == null || response.equalsIgnoreCase("")) {
            return false;
        }
        return response;
    }
}

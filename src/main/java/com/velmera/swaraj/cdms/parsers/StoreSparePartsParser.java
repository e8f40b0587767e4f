/*
 * Builds a list of SparesDo from a server reply listing a store's spare parts, filling in the
 * values sent by the server along with several starting values for an order line. The constructor
 * does all the parsing; getStatus, getData and getError then read only arrSparesDos and
 * strResponse. On a "$200" reply, strResponse is replaced by the Text array string. On "$100" or
 * "$300", it is replaced by the message after the hyphen in Type.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the store spare parts list received from the server.
 */
public class StoreSparePartsParser extends BaseHandler {

    /**
     * Non-null only after a "$200" reply that parsed without a JSONException.
     */
    private ArrayList<SparesDo> arrSparesDos;

    private String strResponse;
    /**
     * Reused for each element of the loop, so after parsing it refers to the last part added, or
     * to a part that failed midway.
     */
    private SparesDo sparesDo;


    public StoreSparePartsParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Required keys throw if missing. This stops the loop, and the list is discarded so that
     * getStatus reports failure.
     */
    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);

            if (jsonObject.getString("Type").startsWith("$200")) {
                arrSparesDos = new ArrayList<SparesDo>();

                // From here on, a successful parse leaves the Text array string in strResponse,
                // and getError then returns it.
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);

                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    sparesDo = new SparesDo();
                    sparesDo.SparePartId = jsonObject1.getInt("SparePartId");
                    sparesDo.PartNo = jsonObject1.getString("PartNo");
                    sparesDo.SupplierName = jsonObject1.getString("SupplierName");
                    sparesDo.PartDescription = jsonObject1.getString("PartDescription");
                    sparesDo.MRP = jsonObject1.getString("MRP");
                    sparesDo.NDP = jsonObject1.getString("NDP");
                    sparesDo.SellingPrice = jsonObject1.getString("SellingPrice");
                    sparesDo.StockUnits = jsonObject1.getInt("StockUnits");
                    // Both values are fixed for every part rather than read from the reply.
                    sparesDo.State = 1;
                    sparesDo.DiscountType = 3;

                    sparesDo.HSNCode = jsonObject1.getString("HSNCode");
                    // TaxDescription is filled from the TaxPercent key, and ExMRP below repeats
                    // the MRP value.
                    sparesDo.TaxDescription = jsonObject1.getString("TaxPercent");

                    sparesDo.ExMRP = jsonObject1.getString("MRP");

                    sparesDo.MinOrderQty = jsonObject1.getInt("MinOrderQty");
                    // Default quantity is the minimum order quantity, or 1 when none is set
                    sparesDo.QTY = jsonObject1.getInt("MinOrderQty") == 0 ? 1 : jsonObject1.getInt("MinOrderQty");
                    // MOQ keeps the raw value: MinOrderQty 0 gives QTY 1 but MOQ 0, while
                    // MinOrderQty 5 gives 5 for both.
                    sparesDo.MOQ = jsonObject1.getInt("MinOrderQty");

                    // lineAmount starts as the NDP string itself, not multiplied by QTY.
                    sparesDo.lineAmount = jsonObject1.getString("NDP");
                    if (jsonObject1.has("BinNo")) {
                        sparesDo.BinNo = jsonObject1.getString("BinNo");
                    }
                    if (jsonObject1.has("BinLocation")) {
                        sparesDo.BinLocation = jsonObject1.getString("BinLocation");
                    }
                    // The key is the name of the NdpAndTax constant, and its value fills both
                    // CalculatedNDP and TaxableValue.
                    if (jsonObject1.has(JsonTags.NdpAndTax.name())) {
                        sparesDo.CalculatedNDP = jsonObject1.getString(JsonTags.NdpAndTax.name());
                        sparesDo.TaxableValue = jsonObject1.getString(JsonTags.NdpAndTax.name());
                    }
                    sparesDo.isPasswordEntered = false;
                    arrSparesDos.add(sparesDo);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // Keeps the text after the first hyphen; with no hyphen, the whole Type is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            arrSparesDos = null;
        }
    }

    /**
     * Returns the part list on success and otherwise strResponse, which may be a message, the Text
     * string or the raw body.
     */
    @Override
    public Object getData() {
        if (arrSparesDos != null)
            return arrSparesDos;
        else
            return strResponse;
    }


    @Override
    public int getStatus() {
        if (arrSparesDos != null)
            return 1;
        else
            return 0;
    }


    /**
     * Returns a String when strResponse is non-empty and Boolean false otherwise; after a
     * successful parse, that String is the Text array.
     */
    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;

    }
}

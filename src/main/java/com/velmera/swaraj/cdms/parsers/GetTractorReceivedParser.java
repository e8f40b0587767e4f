/*
 * Parses a received-tractor response into a list of TractorReceivedDO records, converting the
 * three money amounts to two-decimal strings. The constructor reads, logs and parses the stream;
 * getData, getStatus and getError then report what it left in arrTractors and strResponse. A
 * "$200" Type yields a list, even an empty one, and status 1. A "$100" or "$300" Type leaves
 * arrTractors null and puts the text after the first hyphen in strResponse. A parse failure also
 * nulls the list.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.TractorReceivedDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTractorReceivedParser extends BaseHandler {
    private String strResponse;
    /**
     * Package-private, so other classes in this package can read it directly; null means there is
     * no usable list.
     */
    ArrayList<TractorReceivedDO> arrTractors;


    public GetTractorReceivedParser(InputStream in) {
        setInputStream(in);
    }

    private void setInputStream(InputStream in) {

        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strResponse);

            JSONObject jsonObject2 = null;
            JSONArray jsonArray = null;
            if (jsonObject.getString("Type").startsWith("$200")) {

                arrTractors = new ArrayList<TractorReceivedDO>();
                strResponse = jsonObject.getString("Text");

                // "Text" is a JSON string parsed a second time. A missing key or unconvertible
                // value throws JSONException and stops the loop, and the list is discarded.
                jsonArray = new JSONArray(strResponse);
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonObject2 = jsonArray.getJSONObject(j);
                    TractorReceivedDO tractorReceivedDO = new TractorReceivedDO();
                    tractorReceivedDO.GRNId = jsonObject2.getInt("GRNId");
                    tractorReceivedDO.GRNNo = jsonObject2.getString("GRNNo");
                    tractorReceivedDO.GRNDate = jsonObject2.getString("GRNDate");
                    tractorReceivedDO.GRNType = jsonObject2.getString("GRNType");
                    tractorReceivedDO.InvoiceNo = jsonObject2.getString("InvoiceNo");

                    tractorReceivedDO.InvoiceDate = jsonObject2.getString("InvoiceDate");
                    tractorReceivedDO.Model = jsonObject2.getString("Model");
                    tractorReceivedDO.ModelImage = jsonObject2.getString("ModelImage");
                    tractorReceivedDO.Material = jsonObject2.getString("Material");

                    tractorReceivedDO.ChasisNo = jsonObject2.getString("ChasisNo");
                    tractorReceivedDO.EngineNo = jsonObject2.getString("EngineNo");

                    tractorReceivedDO.Color = jsonObject2.getString("Color");
                        tractorReceivedDO.SupplierName = jsonObject2.getString("SupplierName");
                    tractorReceivedDO.SupplierCity = jsonObject2.getString("SupplierCity");
                    tractorReceivedDO.TransportId = jsonObject2.getInt("TransportId");

                    tractorReceivedDO.TransportName = jsonObject2.getString("TransportName");
                    tractorReceivedDO.TransportGRNNo = jsonObject2.getString("TransportGRNNo");
                    tractorReceivedDO.VehicleRegNo = jsonObject2.getString("VehicleRegNo");

                    // getDouble accepts a JSON number, so 1500 in the response becomes "1500.00"
                    // through getBigDecimal.
                    tractorReceivedDO.PurchaseAmount = getBigDecimal(jsonObject2.getDouble("PurchaseAmount"));
                    tractorReceivedDO.TaxId = jsonObject2.getInt("TaxId");

                    // TaxPercent is kept as the string the server sent, unlike the amounts around
                    // it.
                    tractorReceivedDO.TaxPercent = jsonObject2.getString("TaxPercent");
                    tractorReceivedDO.TaxAmount = getBigDecimal(jsonObject2.getDouble("TaxAmount"));
                    tractorReceivedDO.TotalAmount = getBigDecimal(jsonObject2.getDouble("TotalAmount"));


                    arrTractors.add(tractorReceivedDO);
                }


            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // With no hyphen, indexOf returns -1 and the full Type string is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // Nulling the list makes getStatus report 0 and getData fall back to strResponse,
            // which holds the raw body or the Text string, whichever was assigned last.
            arrTractors = null;
            e.printStackTrace();
        }

    }

    @Override
    public Object getData() {

        if (arrTractors != null) {
            return arrTractors;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {

        // An empty list still counts as success here.
        if (arrTractors != null ) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {

        // On success strResponse holds Text, so this returns the data string too; callers need
        // getStatus to tell a message from a payload.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {

            return strResponse;
        } else {
            return false;
        }

    }

    /**
     * Takes a boxed Double; callers pass the primitive from getDouble, which is boxed
     * automatically, and get back a plain string with exactly two decimals.
     */
    public String getBigDecimal(Double d1){

        // BigDecimal.valueOf uses the double's shortest decimal form, so a half in the third
        // decimal, such as 0.125 becoming "0.13", rounds up.
        BigDecimal d= BigDecimal.valueOf(d1);
        d = d.setScale(2, RoundingMode.HALF_UP);
        // BigDecimal's string form keeps the scale, so 12.5 gives "12.50" and 0 gives "0.00".
        return String.valueOf(d);
    }
}

/*
 * Parses a spare-parts catalogue response into a list of SparesDo records. All the work happens in
 * the constructor, so the getters only read the two stored fields. A Type starting with "$200"
 * means Text holds a JSON array of parts, while "$100" and "$300" keep the message after the first
 * dash.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSparePartsParser extends BaseHandler {

    /**
     * Holds the raw body, then either the Text payload on success or the dash-trimmed Type on a
     * 100 or 300 result, so getError returns a string even after a successful parse.
     */
    private String strResponse;
    /**
     * getData returns this list whenever it is non-null, even when it is empty; otherwise callers
     * get the strResponse string.
     */
    private ArrayList<SparesDo> arrSparesDos;

    public ServiceSparePartsParser(InputStream in) {
        setInputStream(in);
    }

    private void setInputStream(InputStream in) {
        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // A Type with none of the three prefixes leaves the list null and strResponse holding
            // the raw body, so status is 0 and getError returns the body.
            if (jsonObject.getString("Type").startsWith("$200")) {
                // The list exists before the loop. If a key is missing partway through, the list
                // is discarded and status reports 0. An empty array still reports 1.
                arrSparesDos = new ArrayList<>();
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SparesDo sparesDo = new SparesDo();
                    // getInt throws not only on a missing key but also when a value cannot be
                    // converted to a number, with the same outcome.
                    sparesDo.SparePartId = jsonObj.getInt("Id");
                    sparesDo.Materialtype_Id = jsonObj.getInt("Materialtype_Id");
                    sparesDo.ModelId = jsonObj.getInt("ModelId");
                    sparesDo.ClassificationId = jsonObj.getInt("ClassificationId");
                    sparesDo.Code = jsonObj.getString("Code");
                    sparesDo.PartDescription = jsonObj.getString("Description");
                    sparesDo.Name = jsonObj.getString("Name");
                    sparesDo.IsActive = jsonObj.getString("IsActive");
                    sparesDo.SupplyLineId = jsonObj.getInt("SupplyLineId");
                    sparesDo.NDP = jsonObj.getString("NDP");
                    sparesDo.SellingPrice = jsonObj.getString("SellPrice");
                    sparesDo.MRP = jsonObj.getString("MRP");
                    sparesDo.StockUnits = jsonObj.getInt("Stock");
                    sparesDo.SupplierName = jsonObj.getString("SupplierName");
                    sparesDo.HSNCode = jsonObj.getString("HSNCode");
                    sparesDo.TaxDescription = jsonObj.getString("TaxPercent");
                    arrSparesDos.add(sparesDo);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // indexOf returns -1 when there is no dash, so adding 1 gives 0 and the whole Type
                // is kept; for "$100-abc" the result is "abc".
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

    @Override
    public Object getData() {
        if(arrSparesDos != null) {
            return arrSparesDos;
        } else {
            return strResponse;
        }

    }

    @Override
    public int getStatus() {
        if(arrSparesDos != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        if(strResponse != null && !strResponse.equalsIgnoreCase("")){
            return strResponse;
        } else {
            return false;
        }
    }
}

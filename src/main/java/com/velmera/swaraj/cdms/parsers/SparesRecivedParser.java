/*
 * Parses a goods-received response into SparesReceivedDO records keyed by GRN, each with its
 * ItemsDO lines in arrItemDOs. The work happens in the constructor: a "$200" Type leads to the
 * Text array being walked, with each record's Items array walked inside it, and "$100" or "$300"
 * store the Type text after the first dash. Success means at least one record was added, which
 * decides both getStatus and getData.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ItemsDO;
import com.velmera.swaraj.cdms.objects.SparesReceivedDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparesRecivedParser extends BaseHandler{

    private String strResponse;
    /**
     * Null unless Type starts with $200; a JSONException partway through the loop is only printed,
     * so records parsed before it remain.
     */
    private ArrayList<SparesReceivedDO> arrSparesReceivedDOs;

    public SparesRecivedParser(InputStream in){
        setInputStream(in);
    }

    private void setInputStream(InputStream in){
        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if(jsonObject.getString("Type").startsWith("$200")){
                arrSparesReceivedDOs = new ArrayList<>();
                // strResponse is overwritten with the Text payload before it is parsed, so after
                // any later failure getError returns that payload, not the raw body.
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SparesReceivedDO sparesReceivedDO = new SparesReceivedDO();
                    // The GRN fields and Supplier are required strings; a missing one ends the
                    // whole parse.
                    sparesReceivedDO.GRNId = jsonObject1.getString("GRNId");
                    sparesReceivedDO.GRNNo = jsonObject1.getString("GRNNo");
                    sparesReceivedDO.GRNDate = jsonObject1.getString("GRNDate");
                    sparesReceivedDO.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    sparesReceivedDO.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    sparesReceivedDO.Supplier = jsonObject1.getString("Supplier");

                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Items");
                    for(int j = 0; j < jsonArray1.length(); j++){
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        ItemsDO itemsDO = new ItemsDO();
                        // NDP and the ids stay strings; InvoiceQty and BalanceQty must convert
                        // through getInt.
                        itemsDO.GRNItemId = jsonObject2.getString("GRNItemId");
                        itemsDO.MaterialId = jsonObject2.getString("MaterialId");
                        itemsDO.Code = jsonObject2.getString("Code");
                        itemsDO.Name = jsonObject2.getString("Name");
                        itemsDO.NDP = jsonObject2.getString("NDP");
                        itemsDO.InvoiceQty = jsonObject2.getInt("InvoiceQty");
                        itemsDO.BalanceQty = jsonObject2.getInt("BalanceQty");

                        // Optional keys: without them, PreviousRtnQty and Stock keep the values
                        // ItemsDO gives them on construction.
                        if(jsonObject2.has("PreviousReturnQty")){
                            itemsDO.PreviousRtnQty = jsonObject2.getInt("PreviousReturnQty");
                        }

                        if(jsonObject2.has("Stock")){
                            itemsDO.Stock = jsonObject2.getInt("Stock");
                        }

                        sparesReceivedDO.arrItemDOs.add(itemsDO);
                    }

                    arrSparesReceivedDOs.add(sparesReceivedDO);
                }
            } else if(jsonObject.getString("Type").startsWith("$100")){
                strResponse = jsonObject.getString("Type");
                // For "$100-abc" this stores "abc"; with no dash, indexOf gives -1 and the whole
                // Type is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if(jsonObject.getString("Type").startsWith("$300")){
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object getData() {
        // A "$200" response with an empty array fails here and returns the Text string instead of
        // a list.
        if(arrSparesReceivedDOs != null && arrSparesReceivedDOs.size() > 0){
            return arrSparesReceivedDOs;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if(arrSparesReceivedDOs != null && arrSparesReceivedDOs.size() > 0){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        // Callers receive either a String or Boolean false.
        if(strResponse != null && !strResponse.equalsIgnoreCase("")){
            return strResponse;
        } else {
            return false;
        }
    }
}

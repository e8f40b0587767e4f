/*
 * Parses a spare-invoice response into SparesInvoicesDO headers, each holding SparesInvoiceItemsDO
 * lines in arrItemDOs. The constructor reads the stream, and a "$200" Type sends the Text array
 * through two nested loops, while "$100" or "$300" store the Type text after its first dash.
 * getStatus and getData count success only when at least one invoice was added; otherwise getData
 * and getError both return the stored string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.SparesInvoiceItemsDO;
import com.velmera.swaraj.cdms.objects.SparesInvoicesDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparesInvoiceParser extends BaseHandler {

    private String strResponse;
    /**
     * Null unless Type starts with $200; a parse failure midway keeps the invoices added so far,
     * because the catch does not clear the list.
     */
    private ArrayList<SparesInvoicesDO> arrSparesReceivedDOs;

    public SparesInvoiceParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream in) {
        // The raw body is logged before parsing, so malformed responses still appear in the log.
        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // Type must exist: a missing key throws from getString and is only printed, leaving
            // strResponse as the raw body.
            if (jsonObject.getString("Type").startsWith("$200")) {
                arrSparesReceivedDOs = new ArrayList<>();
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SparesInvoicesDO invoicesDO = new SparesInvoicesDO();
                    // InvoiceId is kept as a string, while TotalItems and TotalQty must be
                    // integers for getInt.
                    invoicesDO.InvoiceId = jsonObject1.getString("InvoiceId");
                    invoicesDO.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    invoicesDO.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    invoicesDO.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    invoicesDO.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    invoicesDO.CustomerName = jsonObject1.getString("CustomerName");
                    invoicesDO.CustomerCity = jsonObject1.getString("CustomerCity");
                    invoicesDO.CustomerVillage = jsonObject1.getString("CustomerVillage");
                    invoicesDO.JobcardNo = jsonObject1.getString("JobcardNo");
                    invoicesDO.JobcardDate = jsonObject1.getString("JobcardDate");
                    invoicesDO.ChasisNo = jsonObject1.getString("ChasisNo");
                    invoicesDO.TotalItems = jsonObject1.getInt("TotalItems");
                    invoicesDO.TotalQty = jsonObject1.getInt("TotalQty");
                    invoicesDO.GrandTotal = jsonObject1.getString("GrandTotal");

                    // Items is required on every invoice; an empty array adds an invoice with no
                    // lines, which still counts toward success.
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Items");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        SparesInvoiceItemsDO sparesReceivedItemsDO = new SparesInvoiceItemsDO();
                        // Ids, prices and amounts stay strings; only TaxId, InvoiceQty and
                        // BalanceQty are parsed as integers.
                        sparesReceivedItemsDO.InvoiceItemId = jsonObject2.getString("InvoiceItemId");
                        sparesReceivedItemsDO.MaterialId = jsonObject2.getString("MaterialId");
                        sparesReceivedItemsDO.Code = jsonObject2.getString("Code");
                        sparesReceivedItemsDO.Name = jsonObject2.getString("Name");
                        sparesReceivedItemsDO.MRP = jsonObject2.getString("MRP");
                        sparesReceivedItemsDO.SellPrice = jsonObject2.getString("SellPrice");
                        sparesReceivedItemsDO.IsDiscountFixed = jsonObject2.getString("IsDiscountFixed");
                        sparesReceivedItemsDO.DiscountValue = jsonObject2.getString("DiscountValue");
                        sparesReceivedItemsDO.DiscountAmount = jsonObject2.getString("DiscountAmount");
                        sparesReceivedItemsDO.TaxId = jsonObject2.getInt("TaxId");
                        sparesReceivedItemsDO.TaxAmount = jsonObject2.getString("TaxAmount");
                        sparesReceivedItemsDO.TaxPercent = jsonObject2.getString("TaxPercent");
                        sparesReceivedItemsDO.NetAmount = jsonObject2.getString("NetAmount");
                        sparesReceivedItemsDO.InvoiceQty = jsonObject2.getInt("InvoiceQty");
                        sparesReceivedItemsDO.BalanceQty = jsonObject2.getInt("BalanceQty");

                        // PreviousReturnQty and Stock are optional; when absent, the item keeps
                        // the values SparesInvoiceItemsDO sets on construction.
                        if(jsonObject2.has("PreviousReturnQty")){
                            sparesReceivedItemsDO.PreviousRtnQty = jsonObject2.getInt("PreviousReturnQty");
                        }

                        if(jsonObject2.has("Stock")){
                            sparesReceivedItemsDO.Stock = jsonObject2.getInt("Stock");
                        }

                        invoicesDO.arrItemDOs.add(sparesReceivedItemsDO);

                    }

                    arrSparesReceivedDOs.add(invoicesDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // A Type such as "$300-abc" leaves "abc"; without a dash the whole Type remains.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // An empty array from the server gives size 0, so callers get the Text string (for example
        // "[]") and status 0.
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
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        // Returns Boolean false only when strResponse is null or empty; after a successful parse
        // it returns the Text payload.
        if(strResponse != null && !strResponse.equalsIgnoreCase("")){
            return strResponse;
        } else {
            return false;
        }
    }

}

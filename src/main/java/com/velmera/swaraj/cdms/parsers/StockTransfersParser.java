/*
 * Turns a server reply about stock transfers into a list of StockTransfersDO, or into a message
 * string when the reply is not a success. The constructor reads the whole stream and parses it at
 * once, so the accessors only inspect the two fields it leaves behind. arrStockTransfersDO is
 * non-null only after a reply whose Type starts with "$200". strResponse holds either the raw body
 * or the message taken from a "$100" or "$300" Type. Before each transfer is stored, its dealer
 * code and location may be replaced from a SalesmanDA lookup.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DealersDO;
import com.velmera.swaraj.cdms.objects.StockTransfersDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the stock transfer list received from the server.
 */
public class StockTransfersParser extends BaseHandler {

    /**
     * Null unless the reply's Type started with "$200"; getStatus and getData both key off this
     * null check.
     */
    private ArrayList<StockTransfersDO> arrStockTransfersDO;
    /**
     * Holds the raw reply body, or only the message part of Type after a "$100" or "$300" reply;
     * it is never replaced by the Text array here, so a successful parse still leaves the full
     * body in it.
     */
    private String strResponse;


    public StockTransfersParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Runs the whole parse from the constructor; a JSONException anywhere is printed and
     * swallowed, so construction always completes and callers learn the outcome only through
     * getStatus, getData and getError.
     */
    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // Type carries a status prefix; on "$200", Text holds a JSON array encoded as a
            // string, which is why it is read with getString and then parsed again.
            if (jsonObject.getString("Type").startsWith("$200")) {
                // The list is created before the loop, so a key missing from a later element
                // throws out of the loop but leaves the list non-null, holding only the elements
                // read so far, and getStatus still reports 1.
                arrStockTransfersDO = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonObject.getString("Text"));
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    StockTransfersDO stockTransfersDO = new StockTransfersDO();

                    // These keys are required: getString or getInt throws JSONException when one
                    // is absent, ending the parse at this element.
                    stockTransfersDO.StockTransferId = jsonObject1.getInt("StockTransferId");
                    stockTransfersDO.ToDealerName = jsonObject1.getString("ToDealerName");
                    stockTransfersDO.ToDealerLocation = jsonObject1.getString("ToDealerLocation");
                    stockTransfersDO.ToDealerCode = jsonObject1.getString("ToDealerCode");
                    stockTransfersDO.ToDealerContactNo = jsonObject1.getString("ToDealerContactNo");

                    stockTransfersDO.ToDeliveryDate = jsonObject1.getString("ToDeliveryDate");
                    stockTransfersDO.DeliveryStatus = jsonObject1.getString("DeliveryStatus");
                    stockTransfersDO.TractorModel = jsonObject1.getString("TractorModel");
                    stockTransfersDO.TractorColor = jsonObject1.getString("TractorColor");
                    stockTransfersDO.TractorChasisNo = jsonObject1.getString("TractorChasisNo");
                    stockTransfersDO.TractorEngineNo = jsonObject1.getString("TractorEngineNo");
                    TextUtils.isEmpty(jsonObject1.getString("TINNo"));
                    stockTransfersDO.TINNo = jsonObject1.getString("TINNo");
                    // Optional keys are copied only when present; absent ones leave that
                    // StockTransfersDO field as the object was constructed.
                    if (jsonObject1.has("DeliveryNo")) {
                        stockTransfersDO.DeliveryNo = jsonObject1.getString("DeliveryNo");
                    }
                    if (jsonObject1.has("ModelImage")) {
                        stockTransfersDO.ModelImage = jsonObject1.getString("ModelImage");
                    }
                    if (jsonObject1.has("InvoiceNo")) {
                        stockTransfersDO.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    }
                    if (jsonObject1.has("InvoiceId")) {
                        stockTransfersDO.InvoiceId = jsonObject1.getInt("InvoiceId");
                    }
                    if (jsonObject1.has("InvoiceDate")) {
                        stockTransfersDO.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    }
                    if (jsonObject1.has("InvoiceIsPerforma")) {
                        stockTransfersDO.InvoiceIsPerforma = jsonObject1.getString("InvoiceIsPerforma");
                    }
                    if (jsonObject1.has("InvoiceTaxId")) {
                        stockTransfersDO.InvoiceTaxId = jsonObject1.getInt("InvoiceTaxId");
                    }
                    if (jsonObject1.has("InvoiceTaxAmount")) {
                        stockTransfersDO.InvoiceTaxAmount = jsonObject1.getString("InvoiceTaxAmount");
                    }
                    if (jsonObject1.has("InvoiceDiscountValue")) {
                        stockTransfersDO.InvoiceDiscountValue = jsonObject1.getString("InvoiceDiscountValue");
                    }
                    if (jsonObject1.has("InvoiceDiscount")) {
                        stockTransfersDO.InvoiceDiscount = jsonObject1.getString("InvoiceDiscount");
                    }
                    if (jsonObject1.has("InvoiceIsFixed")) {
                        stockTransfersDO.InvoiceIsFixed = jsonObject1.getString("InvoiceIsFixed");
                    }
                    if (jsonObject1.has("InvoiceNetAmount")) {
                        stockTransfersDO.InvoiceNetAmount = jsonObject1.getString("InvoiceNetAmount");
                    }
                    if (jsonObject1.has("InvoiceAadharNumber")) {
                        stockTransfersDO.InvoiceAadharNumber = jsonObject1.getString("InvoiceAadharNumber");
                    }
                    // Replace dealer code and location with the locally stored dealer details
                    if (!stockTransfersDO.ToDealerCode.equalsIgnoreCase("")) {
                        SalesmanDA salesmanDA = new SalesmanDA();
                        DealersDO dealersDO = salesmanDA.getDealerDetails(stockTransfersDO.ToDealerCode);
                        if (dealersDO != null) {
                            stockTransfersDO.ToDealerCode = dealersDO.Code;
                            stockTransfersDO.ToDealerLocation = dealersDO.DistrictName;
                        }
                    }
                    arrStockTransfersDO.add(stockTransfersDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // Keeps the text after the first hyphen, so "$100-No data" becomes "No data"; with
                // no hyphen, indexOf gives -1, the start index becomes 0 and the whole Type is
                // kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                // Handled the same as "$100"; any other Type prefix matches no branch, leaving the
                // list null and strResponse as the raw body.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the transfer list on success and otherwise the String in strResponse, so callers
     * must check getStatus or the runtime type before casting.
     */
    @Override
    public Object getData() {
        if (arrStockTransfersDO != null)
            return arrStockTransfersDO;
        else
            return strResponse;
    }


    /**
     * Returns 1 whenever the list exists, even when it is empty or was cut short by a parse error,
     * and 0 otherwise.
     */
    @Override
    public int getStatus() {
        if (arrStockTransfersDO != null) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Returns a String when strResponse is non-empty and Boolean false otherwise; because
     * strResponse is not cleared on success, this also returns the raw body after a successful
     * parse.
     */
    @Override
    public Object getError() {
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }
}

/*
 * Converts a server reply into StoreStockTransferDo records, each carrying its own list of
 * SparesDo built from a nested Parts array. Parsing happens once, in the constructor. The outer
 * Text string is parsed as an array of transfers, and each transfer's Parts array is walked and
 * appended to that transfer before the transfer is added. The accessors then report on
 * arrStockTransfersDO and strResponse: a list and status 1 after a "$200" reply, and otherwise the
 * message from Type or the raw body.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the store stock transfer list, with their parts, received from the server.
 */
public class StoreStockTransferParser extends BaseHandler {

    /**
     * Non-null only after a "$200" reply; it stays non-null and partly filled if a JSONException
     * stops the loop.
     */
    private ArrayList<StoreStockTransferDo> arrStockTransfersDO;
    /**
     * Holds the raw body, or the hyphen-stripped message for "$100" and "$300"; a successful parse
     * does not replace it.
     */
    private String strResponse;


    public StoreStockTransferParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if (jsonObject.getString("Type").startsWith("$200")) {
                arrStockTransfersDO = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(jsonObject.getString("Text"));
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    StoreStockTransferDo stockTransfersDO = new StoreStockTransferDo();
                    // TransferId is optional, while InvoiceId and the fields after it are required
                    // and throw JSONException when missing.
                    if (jsonObject1.has("TransferId")) {
                        stockTransfersDO.TransferId = jsonObject1.getInt("TransferId");

                    }
                    stockTransfersDO.InvoiceId = jsonObject1.getInt("InvoiceId");
                    stockTransfersDO.ToName = jsonObject1.getString("ToName");
                    stockTransfersDO.ToCode = jsonObject1.getString("ToCode");
                    stockTransfersDO.ToLocation = jsonObject1.getString("ToLocation");
                    stockTransfersDO.ToMobile = jsonObject1.getString("ToMobile");
                    stockTransfersDO.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    stockTransfersDO.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    stockTransfersDO.InvoiceType = jsonObject1.getString("InvoiceType");
                    stockTransfersDO.InvoiceQty = jsonObject1.getString("InvoiceQty");
                    stockTransfersDO.InvoiceAmount = jsonObject1.getString("InvoiceAmount");
                    // MarginAmount and ToGSTNo are optional, and the GST number is stored in
                    // GSTINNo.
                    if (jsonObject1.has("MarginAmount")) {
                        stockTransfersDO.MarginAmount = jsonObject1.getString("MarginAmount");
                    }
                    if (jsonObject1.has("ToGSTNo")) {
                        stockTransfersDO.GSTINNo = jsonObject1.getString("ToGSTNo");
                    }

                    // Without a Parts key, the transfer is added with its parts list as the object
                    // was created.
                    if (jsonObject1.has("Parts")) {
                        // Unlike Text, Parts is read as a real JSON array rather than a string to
                        // parse again.
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("Parts");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            // Every key of a part is required, so one bad part aborts the
                            // remaining parts and transfers, and the current transfer is then not
                            // added.
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                            SparesDo sparesDo = new SparesDo();
                            // Reply keys differ from the field names: PartId, PartDesc, HSN, Qty,
                            // Discount and NetAmount map to SparePartId, PartDescription, HSNCode,
                            // QTY, DiscountAmount and NetLineAmount.
                            sparesDo.SparePartId = jsonObject2.getInt("PartId");
                            sparesDo.PartNo = jsonObject2.getString("PartNo");
                            sparesDo.PartDescription = jsonObject2.getString("PartDesc");
                            sparesDo.HSNCode = jsonObject2.getString("HSN");
                            sparesDo.QTY = jsonObject2.getInt("Qty");

                            sparesDo.NDP = jsonObject2.getString("MRP_NDP");//Use for MRP_NDP
                            sparesDo.SellingPrice = jsonObject2.getString("SellPrice");
                            sparesDo.DiscountAmount= jsonObject2.getString("Discount");
                            sparesDo.TaxDescription = jsonObject2.getString("TaxPercent");
                            sparesDo.TaxAmount = jsonObject2.getString("TaxAmount");
                            sparesDo.NetLineAmount = jsonObject2.getString("NetAmount");
                            // Parts go into the transfer's own arrSparesDos, so parts from
                            // different transfers are kept apart.
                            stockTransfersDO.arrSparesDos.add(sparesDo);
                        }
                    }
                    // A transfer is added only after all its parts are read, so every transfer in
                    // the list carries its complete Parts array.
                    arrStockTransfersDO.add(stockTransfersDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // Keeps the text after the first hyphen; other Type prefixes leave the list null
                // and the raw body in strResponse.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the transfer list on success and otherwise the String in strResponse.
     */
    @Override
    public Object getData() {
        if (arrStockTransfersDO != null)
            return arrStockTransfersDO;
        else
            return strResponse;
    }


    /**
     * Returns 1 for any non-null list, including an empty or cut-short one.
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
     * Returns a String when strResponse is non-empty and Boolean false otherwise; after success,
     * this String is the raw body.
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

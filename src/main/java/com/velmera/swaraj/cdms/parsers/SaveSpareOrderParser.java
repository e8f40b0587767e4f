/*
 * Parses the reply to a spare parts order save. On a "$200" type it turns each entry of the "Text"
 * array into an OrdersDo. As in the sales order parser, success comes from the isError flag. Any
 * error message goes into response, so strResponse only holds the raw body or the Text string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SaveSpareOrderParser extends BaseHandler {

    // Raw body, then the Text string on "$200". No getter returns it.
    private String strResponse;
    // Set only by the "$100" and "$300" branches; otherwise it stays null.
    private String response;

    // Defaults to false, so getStatus gives 1 unless a "$100" or "$300" type was seen or the
    // body fails to parse.
    private boolean isError;

    // Null unless the "$200" branch ran. After a failing row it keeps the earlier rows, while
    // isError becomes true.
    private ArrayList<OrdersDo> arrSparesOrderResultDOs;

    public SaveSpareOrderParser(InputStream is) {
        this.setInputStream(is);
    }

    /**
     * @param is InputStream of Response
     */
    private void setInputStream(InputStream is) {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            if (jsonObj.getString("Type").startsWith("$200")) {
                isError = false;
                arrSparesOrderResultDOs = new ArrayList<OrdersDo>();
                strResponse = jsonObj.getString("Text");
                JSONArray jsonResponse = new JSONArray(strResponse);
                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject jResponse = jsonResponse.getJSONObject(i);
                    OrdersDo ordersDo = new OrdersDo();
                    // The reply's "Result" value is stored as OrderId. Every key here except the
                    // outstanding amount is required, and a missing one ends the loop.
                    ordersDo.OrderId = jResponse.getString("Result");
                    ordersDo.PurchaseOrderId  = jResponse.getString("PurchaseOrderId");
                    ordersDo.status   = jResponse.getString("Status");
                    ordersDo.Message   = jResponse.getString("Message");
                    ordersDo.SyncId   = jResponse.getString("SyncId");
                    ordersDo.PurchaseOrderNo  = jResponse.getString("PurchaseOrderNo");
                    ordersDo.OrderType  = jResponse.getString("OrderType");
                    ordersDo.OrderTypeCode  = jResponse.getString("OrderTypeCode");
                    ordersDo.OrderStatus  = jResponse.getString("OrderStatus");
                    ordersDo.DealerCode  = jResponse.getString("DealerCode");
                    // The key is the enum constant name "DealerOutstandingAmount". When it is
                    // absent, currentOutstanding keeps its default.
                    if (jResponse.has(JsonTags.DealerOutstandingAmount.name()))
                        ordersDo.currentOutstanding = jResponse.getString(JsonTags.DealerOutstandingAmount.name());
                    arrSparesOrderResultDOs.add(ordersDo);
                }
            } else if (jsonObj.getString("Type").startsWith("$100")) {
                isError = true;
                response = jsonObj.getString("Type");
                // For example, "$300-Stock locked" leaves "Stock locked"; with no dash the whole
                // Type is kept.
                response = response.substring(response.indexOf("-") + 1);
            } else if (jsonObj.getString("Type").startsWith("$300")) {
                isError = true;
                response = jsonObj.getString("Type");
                response = response.substring(response.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            isError = true;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // May be null or partial, so check getStatus before using it.
        return arrSparesOrderResultDOs;
    }

    @Override
    public int getStatus() {
        if (!isError) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        // Gives false after a parse failure, since the catch sets isError but no message.
        if (response != null && !response.equalsIgnoreCase(""))
            return response;
        else
            return false;
    }

}

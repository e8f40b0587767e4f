/*
 * Parses the reply to a sales order save. On a "$200" type it turns each entry of the "Text" array
 * into a per-order result. Success is tracked by the isError flag rather than by the list. Any
 * error message goes into a separate response field, so strResponse only ever holds the raw body
 * or the Text string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.SaleTermResultDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SalesOrderParser extends BaseHandler {

    // Raw body, then the Text string on "$200". No getter returns it.
    private String strResponse;
    // Set only by the "$100" and "$300" branches, to the text after the first dash of Type.
    // Otherwise it stays null.
    private String response;

    // Defaults to false, so getStatus reports 1 unless a "$100" or "$300" type was seen or the
    // body failed to parse.
    private boolean isError;

    // Null unless the "$200" branch ran. If a row throws, it keeps the rows read before that row,
    // while isError becomes true.
    private ArrayList<SaleTermResultDO> arrSaleTermResultDOs;


    public SalesOrderParser(InputStream is) {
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
                this.arrSaleTermResultDOs = new ArrayList<SaleTermResultDO>();
                this.strResponse = jsonObj.getString("Text");
                JSONArray jsonResponse = new JSONArray(strResponse);
                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject jResponse = jsonResponse.getJSONObject(i);
                    SaleTermResultDO termResultDO = new SaleTermResultDO();
                    termResultDO.Result = jResponse.getString("Result");
                    termResultDO.SaleOrderId = jResponse.getString("SaleOrderId");
                    termResultDO.EnquiryId = jResponse.getString("EnquiryId");
                    termResultDO.Status = jResponse.getInt("Status");
                    termResultDO.Message = jResponse.getString("Message");
                    termResultDO.SyncId = jResponse.getString("SyncId");
                    // SaleOrderCode is the one optional key. When it is absent, the field keeps
                    // whatever default SaleTermResultDO gives it.
                    if (jResponse.has("SaleOrderCode"))
                        termResultDO.SaleOrderCode = jResponse.getString("SaleOrderCode");
                    this.arrSaleTermResultDOs.add(termResultDO);
                }
            } else if (jsonObj.getString("Type").startsWith("$100")) {
                isError = true;
                response = jsonObj.getString("Type");
                // For example, "$300-Try later" leaves "Try later"; with no dash the whole Type
                // string is kept.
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
        // Returned as is, so callers may get null, or a partial list, when getStatus gives 0.
        return arrSaleTermResultDOs;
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
        // Gives false after a parse failure, because the catch sets isError but no message.
        if (response != null && !response.equalsIgnoreCase(""))
            return response;
        else
            return false;
    }

}

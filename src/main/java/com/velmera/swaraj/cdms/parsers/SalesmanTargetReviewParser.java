/*
 * Parses a salesman target review reply into target rows holding monthly and four weekly sets of
 * counts. Unlike the replies that encode rows inside a "Text" string, this one reads them from a
 * "Data" array nested directly in the top-level object. The catch discards the list, so a status
 * of 1 means every row parsed. strResponse is not reassigned on "$200", so there it keeps the raw
 * body.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SalesmanTargetReviewParser extends BaseHandler {

    // Raw body, and it stays so on "$200"; replaced by the text after the dash of Type only on
    // "$100" or "$300".
    private String strResponse;

    // Null unless the "$200" branch finished without throwing. It can be empty when "Data" has no
    // entries.
    private ArrayList<TargetsDO> arrTargetsDOs;

    public SalesmanTargetReviewParser(InputStream is) {
        this.setInputStream(is);
    }

    private void setInputStream(InputStream is) {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            // The body must be a JSON object; anything else throws here, leaving the list null and
            // strResponse as the raw body.
            JSONObject jsonObj = new JSONObject(strResponse);
            if (jsonObj.getString("Type").startsWith("$200")) {
                // The list is created before any row is read. If a row throws, the loop stops and
                // the catch below drops the list, giving a status of 0.
                this.arrTargetsDOs = new ArrayList<TargetsDO>();
                // getJSONArray throws if "Data" is absent or not an array, which also drops the
                // list and gives a status of 0.
                JSONArray jsonResponse = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonResponse.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which also drops the
                    // whole list.
                    JSONObject jResponse = jsonResponse.getJSONObject(i);
                    TargetsDO targetsDO = new TargetsDO();
                    // Every key read below is required. One missing or non-integer value in any
                    // row throws and drops all rows.
                    targetsDO.TargetMonth = jResponse.getString("TargetMonth");
                    targetsDO.EmployeeId = jResponse.getInt("EmployeeId");
                    targetsDO.Name = jResponse.getString("Name");
                    targetsDO.Phone = jResponse.getString("Phone");
                    targetsDO.City = jResponse.getString("City");
                    targetsDO.Tehsil = jResponse.getString("Tehsil");
                    targetsDO.Village = jResponse.getString("Village");
                    targetsDO.City = jResponse.getString("City");
                    targetsDO.EnquiryTarget = jResponse.getInt("EnquiryTarget");
                    targetsDO.DeliveryTarget = jResponse.getInt("DeliveryTarget");
                    targetsDO.HotPlus = jResponse.getInt("HotPlus");
                    targetsDO.Hot = jResponse.getInt("Hot");
                    targetsDO.Warm = jResponse.getInt("Warm");
                    targetsDO.Cold = jResponse.getInt("Cold");
                    targetsDO.OpenHot = jResponse.getInt("OpenHot");
                    targetsDO.Delivery = jResponse.getInt("Delivery");
                    targetsDO.Short = jResponse.getInt("Short");
                    // weekly data
                    targetsDO.W1HotPlus = jResponse.getInt("W1HotPlus");
                    targetsDO.W1Hot = jResponse.getInt("W1Hot");
                    targetsDO.W1Warm = jResponse.getInt("W1Warm");
                    targetsDO.W1Cold = jResponse.getInt("W1Cold");
                    targetsDO.W1Delivery = jResponse.getInt("W1Delivery");

                    targetsDO.W2HotPlus = jResponse.getInt("W2HotPlus");
                    targetsDO.W2Hot = jResponse.getInt("W2Hot");
                    targetsDO.W2Warm = jResponse.getInt("W2Warm");
                    targetsDO.W2Cold = jResponse.getInt("W2Cold");
                    targetsDO.W2Delivery = jResponse.getInt("W2Delivery");

                    targetsDO.W3HotPlus = jResponse.getInt("W3HotPlus");
                    targetsDO.W3Hot = jResponse.getInt("W3Hot");
                    targetsDO.W3Warm = jResponse.getInt("W3Warm");
                    targetsDO.W3Cold = jResponse.getInt("W3Cold");
                    targetsDO.W3Delivery = jResponse.getInt("W3Delivery");

                    targetsDO.W4HotPlus = jResponse.getInt("W4HotPlus");
                    targetsDO.W4Hot = jResponse.getInt("W4Hot");
                    targetsDO.W4Warm = jResponse.getInt("W4Warm");
                    targetsDO.W4Cold = jResponse.getInt("W4Cold");
                    targetsDO.W4Delivery = jResponse.getInt("W4Delivery");
                    this.arrTargetsDOs.add(targetsDO);
                }

            } else if (jsonObj.getString("Type").startsWith("$100")) {
                strResponse = jsonObj.getString("Type");
                // For example, "$100-No data" leaves "No data"; with no dash the whole Type is
                // kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObj.getString("Type").startsWith("$300")) {
                strResponse = jsonObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also discards rows read before the failing one, so a partial list is never reported
            // as success.
            this.arrTargetsDOs = null;
        }
    }

    @Override
    public Object getData() {
        // With an empty list this returns strResponse, which on "$200" is the whole raw reply
        // body.
        if (arrTargetsDOs != null && arrTargetsDOs.size() > 0)
            return arrTargetsDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Gives 1 whenever the "$200" branch completed, even with no rows.
        if (arrTargetsDOs != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // On "$200" strResponse is the non-empty raw body, so this returns a string even on
        // success; check getStatus first.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

}

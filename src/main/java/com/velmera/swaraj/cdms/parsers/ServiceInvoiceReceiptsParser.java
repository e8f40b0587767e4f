/*
 * Parses invoice receipt records from a response whose Text field, for a Type starting with $200,
 * is a JSON array, and derives each record's outstanding balance from its invoice and paid
 * amounts. Status comes from the isError flag rather than from the list, and error text lives in a
 * separate response field, so strResponse is only working storage for the raw and inner text. The
 * constructor does all parsing; getData, getStatus and getError read the resulting fields.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoiceReceiptsParser extends BaseHandler {

    private ArrayList<ServiceInvoiceReceiptsDO> arrServiceInvoiceReceiptsDOs;
    /**
     * Working text only: first the raw stream, then the Text payload; no getter returns it.
     */
    private String strResponse;
    /**
     * Message part of Type for the $100 and $300 branches; stays null otherwise, so getError
     * returns false.
     */
    private String response;
    private boolean isError;

    public ServiceInvoiceReceiptsParser(InputStream Is) {
        setInputStream(Is);
    }

    private void setInputStream(InputStream Is)
    {
        strResponse = getStringFromInputStream(Is);

        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try
        {
            JSONObject jObjResult = new JSONObject(strResponse);
            // isError starts false and is set true for "$100", "$300" or a JSONException. Any
            // other Type leaves it false, so getStatus still returns 1.
            if(jObjResult.getString("Type").startsWith("$200"))
            {
                isError = false;
                arrServiceInvoiceReceiptsDOs = new ArrayList<>();

                strResponse = jObjResult.getString("Text");

                JSONArray jArrResult = new JSONArray(strResponse);

                JSONObject jObjVal;

                for (int i = 0; i < jArrResult.length(); i++) {

                    jObjVal = jArrResult.getJSONObject(i);

                    ServiceInvoiceReceiptsDO tempServiceInvoiceReceiptsDO = new ServiceInvoiceReceiptsDO();

                    tempServiceInvoiceReceiptsDO.InvoiceId = jObjVal.getInt("InvoiceId");
                    tempServiceInvoiceReceiptsDO.InvoiceNo = jObjVal.getString("InvoiceNo");
                    tempServiceInvoiceReceiptsDO.InvoiceDate = jObjVal.getString("InvoiceDate");
                    tempServiceInvoiceReceiptsDO.JobCardId = jObjVal.getInt("JobCardId");
                    tempServiceInvoiceReceiptsDO.JobCardNo = jObjVal.getString("JobCardNo");
                    tempServiceInvoiceReceiptsDO.JobCardDate = jObjVal.getString("JobCardDate");
                    tempServiceInvoiceReceiptsDO.CustomerName = jObjVal.getString("CustomerName");
                    tempServiceInvoiceReceiptsDO.CustomerPhoneNo = jObjVal.getString("CustomerPhoneNo");
                    tempServiceInvoiceReceiptsDO.Village = jObjVal.getString("Village");
                    tempServiceInvoiceReceiptsDO.District = jObjVal.getString("District");
                    tempServiceInvoiceReceiptsDO.ChasisNo = jObjVal.getString("ChasisNo");
                    tempServiceInvoiceReceiptsDO.ModelId = jObjVal.getString("ModelId");
                    tempServiceInvoiceReceiptsDO.ModelName = jObjVal.getString("ModelName");
                    tempServiceInvoiceReceiptsDO.ModelImage = jObjVal.getString("ModelImage");
                    tempServiceInvoiceReceiptsDO.ServiceType = jObjVal.getString("ServiceType");
                    tempServiceInvoiceReceiptsDO.ServiceSubType = jObjVal.getString("ServiceSubType");
                    tempServiceInvoiceReceiptsDO.Mechanic = jObjVal.getString("Mechanic");
                    tempServiceInvoiceReceiptsDO.InvoiceAmount = jObjVal.getString("InvoiceAmount");
                    tempServiceInvoiceReceiptsDO.PaidAmount = jObjVal.getString("PaidAmount");
                    tempServiceInvoiceReceiptsDO.PayType = jObjVal.getString("PayType");

                    // BalanceAmount is set only when both amounts are non-empty, otherwise it
                    // keeps whatever ServiceInvoiceReceiptsDO starts it as. For "1500" and "500",
                    // if StringUtils.getDouble parses them as 1500.0 and 500.0, the difference
                    // 1000.0 is stored as the string "1000.0".
                    if(!tempServiceInvoiceReceiptsDO.InvoiceAmount.equalsIgnoreCase("") && !tempServiceInvoiceReceiptsDO.PaidAmount.equalsIgnoreCase("")) {
                        tempServiceInvoiceReceiptsDO.BalanceAmount = (StringUtils.getDouble(tempServiceInvoiceReceiptsDO.InvoiceAmount) - StringUtils.getDouble(tempServiceInvoiceReceiptsDO.PaidAmount)) + "";
                    }
                    arrServiceInvoiceReceiptsDOs.add(tempServiceInvoiceReceiptsDO);
                }
            }
            else if (jObjResult.getString("Type").startsWith("$100")) {
                isError = true;
                response = jObjResult.getString("Type");
                // For a Type such as "$100-No invoices" this keeps "No invoices"; without a dash
                // the whole Type is kept.
                response = response.substring(response.indexOf("-") + 1);
            }
            else if(jObjResult.getString("Type").startsWith("$300"))
            {
                isError = true;
                response = jObjResult.getString("Type");
                response = response.substring(response.indexOf("-") + 1);
            }
        }
        catch (JSONException e)
        {
            // The list is not cleared here, so getData may return entries parsed before the
            // failure while getStatus reports 0.
            isError = true;
            e.printStackTrace();
        }

    }

    @Override
    public Object getData()
    {
        // Returns the list as is: null when the $200 branch never ran, and possibly empty or
        // partly filled, so the value alone does not show whether parsing succeeded.
        return arrServiceInvoiceReceiptsDOs;
    }

    @Override
    public int getStatus() {
        // Depends only on isError, not on the list, so an empty Text array still yields 1.
        if(!isError) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getError() {
        // Reads response, not strResponse, so the Text payload from a successful parse is never
        // returned as an error.
        if(response != null && !response.equalsIgnoreCase("")) {
            return response;
        }
        return false;
    }
}

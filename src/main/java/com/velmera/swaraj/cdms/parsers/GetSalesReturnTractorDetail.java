/*
 * Parses sales-return tractor details in the constructor into a list of TractorModel objects,
 * reading keys by the names of JsonTags constants through a static import. A Type starting with
 * "$200" decodes Text, a JSON array held as a string. "$100" and "$300" keep the text after the
 * first hyphen of Type. Optional keys get fixed fallbacks, so image and invoice values are never
 * left unset.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.TractorModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.velmera.swaraj.cdms.constants.JsonTags.*;

public class GetSalesReturnTractorDetail extends BaseHandler {

    /**
     * Holds the raw body, then the Text payload or the hyphen-stripped message; getData and
     * getError both return it when no list exists.
     */
    private String strResponse;
    private ArrayList<TractorModel> arrTractors;

    public GetSalesReturnTractorDetail(InputStream inputStream) {
        setInputStream(inputStream);
    }


    private void setInputStream(InputStream inputStream) {

        this.strResponse = getStringFromInputStream(inputStream);
        try {
            JSONObject jObj = new JSONObject(strResponse);
            if (jObj.getString("Type").startsWith("$200")) {
                arrTractors = new ArrayList<>();
                strResponse = jObj.getString("Text");
                JSONArray array = new JSONArray(strResponse);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);

                    TractorModel temp = new TractorModel();
                    // Keys are the names of JsonTags constants, so renaming a constant changes
                    // which JSON key is read; the ten keys here are required.
                    temp.setChassis_no(mObject.getString(Chassis_no.name()));
                    temp.setModelName(mObject.getString(JsonTags.model_name.name()));
                    temp.setEngNo(mObject.getString(eng_no.name()));
                    temp.setColor(mObject.getString(JsonTags.color.name()));
                    temp.setCustomerName(mObject.getString(customer_name.name()));
                    temp.setPhone(mObject.getString(JsonTags.phone.name()));
                    temp.setFatherName(mObject.getString(JsonTags.father_name.name()));
                    temp.setVillage(mObject.getString(JsonTags.village.name()));
                    temp.setCustomerID(mObject.getString(customer_id.name()));
                    temp.setDeliveryDate(mObject.getString(date_delivered.name()));
                    // The presence of current_status gates five further keys, and all of them are
                    // required once it is present.
                    if (mObject.has(current_status.name())) {
                        temp.setStatus(mObject.getString(current_status.name()));
                        temp.setStatusCode(mObject.getInt(status_code.name()));
                        temp.setSalesReturnDate(mObject.getString(sales_return_date.name()));
                        temp.setRole(mObject.getString(role.name()));
                        temp.setRemarks(mObject.getString(srv_remarks.name()));
                    }

                    // Optional; when absent, TM_Status_Code keeps the TractorModel default.
                    if(mObject.has(TM_Status_Code.name()))
                        temp.setTM_Status_Code(mObject.getInt(TM_Status_Code.name()));

                    // True only for "Sale Return" in any case; an absent key, a JSON null or any
                    // other text gives false.
                    if(mObject.has(return_Type.name())){
                        if(!mObject.isNull(return_Type.name())){
                            boolean isSale = (mObject.getString(return_Type.name()).equalsIgnoreCase("Sale Return"))?true:false;
                            temp.setSaleReturn(isSale);
                        } else temp.setSaleReturn(false);
                    } else
                        temp.setSaleReturn(false);

                    // An absent or JSON-null ModelImage is stored as an empty string.
                    if(mObject.has(ModelImage.name())){
                        if(!mObject.isNull(ModelImage.name())){
                            temp.setModelImage(mObject.getString(ModelImage.name()));
                        }else temp.setModelImage("");
                    } else temp.setModelImage("");

                    if(mObject.has(invoice_id.name())) {
                        if(!mObject.isNull(invoice_id.name())) {
                            // An invoice_id of "0" is treated as no invoice and stored as "", the
                            // same as an absent or null key.
                            String invoiceID = (mObject.getString(invoice_id.name()).equalsIgnoreCase("0")) ? "" : mObject.getString(invoice_id.name());
                            temp.setInvoiceID(invoiceID);
                        }else temp.setInvoiceID("");
                    } else temp.setInvoiceID("");

                    arrTractors.add(temp);
                }
            } else if (jObj.getString("Type").startsWith("$100")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jObj.getString("Type").startsWith("$300")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // A failure partway through leaves arrTractors non-null with the rows read so far, so
            // getStatus returns 1.
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // Returns the list after any "$200" response, even an empty one; otherwise it returns the
        // message.
        if (arrTractors != null) {
            return arrTractors;
        } else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Depends only on whether the list was created.
        if (arrTractors != null) {
            return 1;
        } else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns Boolean false for a null or empty message; after success strResponse holds the
        // Text payload, so that string is returned.
        if (strResponse == null || strResponse.equalsIgnoreCase("")) {
            return false;
        }
        return strResponse;
    }
}

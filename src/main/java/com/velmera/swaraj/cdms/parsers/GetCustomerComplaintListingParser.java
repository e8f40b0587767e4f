/*
 * Parses a customer complaint listing into one CustomerComplaintModel that carries the list of
 * complaints and nine counts: open, in-progress and closed, each split by red, yellow and green.
 * On a $200 reply the constructor parses the "Text" object. Its complaint array becomes models
 * stored on the holder, and its Leads object supplies the counts. Most values pass through the
 * private helpers, which turn missing keys, "null" and blanks into "" or 0 instead of throwing.
 * The getters read only complaintModel and strResponse as left by that parse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerComplaintListingParser extends BaseHandler {

    private String strResponse;
    /**
     * Non-null only after a $200 reply in which every required key was readable; getData returns
     * it on success.
     */
    private CustomerComplaintModel complaintModel;

    public GetCustomerComplaintListingParser(InputStream inputStream) {

        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {

        strResponse = getStringFromInputStream(inputStream);

        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {

            JSONObject jsonObject = new JSONObject(strResponse);

            if (jsonObject.getString("Type").startsWith(
                    "$200")) {
                strResponse = jsonObject.getString("Text");

                JSONObject outerObject = new JSONObject(strResponse);

                // Created before anything is read; it is cleared again if a later required key
                // throws.
                complaintModel = new CustomerComplaintModel();

                // A missing or non-array key yields an empty JSONArray, so the loop is skipped and
                // setArrComplaints is never called.
                JSONArray array = getJSONArrayFromJsonObject(outerObject,
                        JsonTags.CustComplaint.name());

                ArrayList<CustomerComplaintModel> allModels = new ArrayList<>();

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = array.getJSONObject(i);

                        CustomerComplaintModel customerComplaintModel = new CustomerComplaintModel();
                        // ID, Complainthours and complaint_type_id are read directly with getInt
                        // or getLong, so a missing or non-numeric value throws and the whole
                        // result is dropped. Every other field defaults to "" when absent.
                        customerComplaintModel.setComplaintID(object.getInt(JsonTags.ID.name()));
                        customerComplaintModel.setCustomerName(getStringFromJsonObject(object, JsonTags.CustomerName.name()));
                        customerComplaintModel.setComplaintName(getStringFromJsonObject(object, JsonTags.complaint.name()));
                        customerComplaintModel.setComplaintDepartment(getStringFromJsonObject(object, JsonTags.complaint_Dept.name()));
                        customerComplaintModel.setComplaintType(getStringFromJsonObject(object, JsonTags.complaint_type.name()));
                        customerComplaintModel.setModelName(getStringFromJsonObject(object, JsonTags.Model.name()));
                        customerComplaintModel.setPurchaseDate(getStringFromJsonObject(object, JsonTags.PurchaseDate.name()));
                        customerComplaintModel.setHoursRun(getStringFromJsonObject(object, JsonTags.hoursRun.name()));
                        customerComplaintModel.setComplaintReceived(getStringFromJsonObject(object, JsonTags.ComplaintReceived.name()));
                        customerComplaintModel.setVillage(getStringFromJsonObject(object, JsonTags.Village.name()));
                        customerComplaintModel.setMobileNumber(getStringFromJsonObject(object, JsonTags.MobileNumber.name()));
                        customerComplaintModel.setComplaintNumber(getStringFromJsonObject(object, JsonTags.ComplaintNo.name()));
                        customerComplaintModel.setComplaintDateTime(getStringFromJsonObject(object, JsonTags.ComplaintDate.name()));
                        customerComplaintModel.setRemarks(getStringFromJsonObject(object, JsonTags.Remarks.name()));
                        customerComplaintModel.setComplaintResolution(getStringFromJsonObject(object, JsonTags.Resolution.name()));
                        customerComplaintModel.setComplaintStatus(getStringFromJsonObject(object, JsonTags.ComplaintStatus.name()));
                        customerComplaintModel.setColor(getStringFromJsonObject(object, JsonTags.Color.name()));
                        // Complainthours is read as a long rather than an int.
                        customerComplaintModel.setTimerHours(object.getLong(JsonTags.Complainthours.name()));
                        customerComplaintModel.setState(getStringFromJsonObject(object, JsonTags.State.name()));
                        customerComplaintModel.setDistrictName(getStringFromJsonObject(object, JsonTags.District.name()));
                        customerComplaintModel.setTehsilName(getStringFromJsonObject(object, JsonTags.Tehsil.name()));
                        customerComplaintModel.setDealerCity(getStringFromJsonObject(object, JsonTags.DealerCity.name()));
                        customerComplaintModel.setComplaintResponse(getStringFromJsonObject(object, JsonTags.ComplaintResponse.name()));
                        customerComplaintModel.setImageUrl(getStringFromJsonObject(object, JsonTags.ImageName.name()));
                        customerComplaintModel.setComplaintTypeId(object.getInt(JsonTags.complaint_type_id.name()));
                        customerComplaintModel.setTmRemarks(getStringFromJsonObject(object, JsonTags.TmCcmRemarks.name()));
                        customerComplaintModel.setResponseDateTime(getStringFromJsonObject(object, JsonTags.responseDateTime.name()));
                        customerComplaintModel.setResolutionDateTime(getStringFromJsonObject(object, JsonTags.resolutionDateTime.name()));

                        allModels.add(customerComplaintModel);

                    }

                    // The list is set only when at least one complaint was parsed.
                    complaintModel.setArrComplaints(allModels);
                }

                // Without a Leads object an empty JSONObject is used, so all nine counts come out
                // as 0.
                JSONObject innerObject = getObjectFromJsonObject(outerObject, JsonTags.Leads.name());
                complaintModel.setOpenRed(getIntFromJsonObject(innerObject, JsonTags.openRed.name()));
                complaintModel.setOpenGreen(getIntFromJsonObject(innerObject, JsonTags.openGreen.name()));
                complaintModel.setOpenYellow(getIntFromJsonObject(innerObject, JsonTags.openYellow.name()));

                complaintModel.setWIPRed(getIntFromJsonObject(innerObject, JsonTags.WIPRed.name()));
                complaintModel.setWIPYellow(getIntFromJsonObject(innerObject, JsonTags.WIPYellow.name()));
                complaintModel.setWIPGreen(getIntFromJsonObject(innerObject, JsonTags.WIPGreen.name()));

                complaintModel.setCLoseRed(getIntFromJsonObject(innerObject, JsonTags.CLoseRed.name()));
                complaintModel.setCLoseYellow(getIntFromJsonObject(innerObject, JsonTags.CLoseYellow.name()));
                complaintModel.setCLoseGreen(getIntFromJsonObject(innerObject, JsonTags.CLoseGreen.name()));

            } else if (jsonObject.getString("Type")
                    .startsWith("$100")) {

                strResponse = jsonObject.getString("Type");

                // "$100-No records" becomes "No records"; with no dash the full "Type" value is
                // kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

            } else if (jsonObject.getString("Type")
                    .startsWith("$300")) {

                strResponse = jsonObject.getString("Type");

                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            complaintModel = null;
        }
    }

    @Override
    public Object getData() {
        if (complaintModel != null)
            return complaintModel;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (complaintModel != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {

        // After a $200 reply this returns the "Text" object string, because strResponse was
        // overwritten with it.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else
            return false;
    }

    /**
     * Returns "" for an absent key and passes present values through stringValueToSave. A
     * JSONException is printed and also yields "".
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String key) {
        String value = "";
        try {
            if (jsonObject.has(key)) {
                value = stringValueToSave(jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * For example, "null" or "  " becomes "", a lone "." becomes "0.0", and "45" is returned
     * unchanged.
     */
    private String stringValueToSave(String value) {
        if (isEmptyString(value)) {
            value = "";
        } else if (value.equalsIgnoreCase(".")) {
            value = "0.0";
        }
        return value;
    }

    private boolean isEmptyString(String value) {
        // A Java null, a blank string and the literal text "null" after trimming all count as
        // empty.
        return (null == value || (value.trim()).equals("null")
                || value.trim().length() <= 0) ? true : false;
    }

    /**
     * Reads the value as a string before parsing, so both JSON numbers and quoted numbers are
     * accepted; an absent key gives 0.
     */
    public int getIntFromJsonObject(JSONObject jsonObject, String key) {
        int value = 0;
        try {
            if (jsonObject.has(key)) {
                value = Integer.parseInt(validateIntValue(jsonObject
                        .getString(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Drops any fractional part by cutting at the first dot, so "12.75" becomes "12" and "null"
     * becomes "0".
     */
    private String validateIntValue(String value) {
        if (isEmptyString(value)) {
            value = "0";
        } else if (value.contains(".")) {
            value = value.substring(0, value.indexOf("."));
        } else if (isEmptyString(value)) {
            value = "0";
        }
        return value;
    }

    public JSONArray getJSONArrayFromJsonObject(JSONObject jsonObject,
                                                String key) {
        // Starts as an empty array so callers can call length() without a null check.
        JSONArray array = new JSONArray();
        try {
            if (jsonObject.has(key)) {
                array = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public JSONObject getObjectFromJsonObject(JSONObject jsonObject, String key) {
        // Starts as an empty object, so later lookups find no keys and getIntFromJsonObject
        // returns 0.
        JSONObject object = new JSONObject();
        try {
            if (jsonObject.has(key)) {
                object = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

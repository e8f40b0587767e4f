/*
 * Reads a JSON response from a stream and turns it into a list of service job card models, or into
 * a message string when the response is not a success. All parsing happens in the constructor, so
 * getData, getStatus and getError only report fields set during construction. A "Type" starting
 * with "$200" leads to a JSON array stored as a string under Text, while "$100" and "$300" keep
 * the text after the first hyphen of Type. Status is 1 only when at least one card was parsed.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceJobCardListing_Parser extends BaseHandler {

    /**
     * Holds the raw body first, then is overwritten with the Text value on success or the trimmed
     * Type on "$100"/"$300". After a JSONException it keeps whatever value it had when parsing
     * stopped.
     */
    private String strResponse;
    /**
     * Stays null unless Type starts with "$200", and is reset to null by any JSONException.
     */
    private ArrayList<ServiceJobCardModel> arrJobCards;
    private Utilities utilities;

    public ServiceJobCardListing_Parser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is) {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        String type = "";
        try {
            JSONObject jobject = new JSONObject(strResponse);

            // A missing Type throws here, so the catch leaves strResponse holding the whole raw
            // body.
            type = jobject.getString("Type");


            if (type.startsWith("$200")) {
                arrJobCards = new ArrayList<>();

                // The card array is read as a string under Text and parsed a second time on the
                // next line.
                strResponse = jobject.getString(JsonTags.Text.name());

                JSONArray jArTems = new JSONArray(strResponse);
                for (int i = 0; i < jArTems.length(); i++) {
                    JSONObject jObj = jArTems.getJSONObject(i);

                    ServiceJobCardModel jobCardModel = new ServiceJobCardModel();
                    // getLong and getBoolean throw JSONException when a key is missing or not
                    // numeric or boolean. That ends the loop, and cards added before it are
                    // discarded.
                    jobCardModel.setJobCardId(jObj.getLong(JsonTags.JobCardId.name()));
                    jobCardModel.setJobCardNo(getStringFromJsonObject(jObj, JsonTags.JobCardNo.name()));
                    jobCardModel.setJobTypeID(jObj.getLong(JsonTags.JobType.name()));
                    jobCardModel.setServiceTypeID(jObj.getLong(JsonTags.ServiceType.name()));
                    jobCardModel.setServiceSubTypeID(jObj.getLong(JsonTags.ServiceSubType.name()));
                    jobCardModel.setServiceClassID(jObj.getLong(JsonTags.ServiceClassId.name()));
                    jobCardModel.setIsInside(getStringFromJsonObject(jObj, JsonTags.IsInside.name()));
                    jobCardModel.setBranchId(jObj.getLong(JsonTags.BranchId.name()));
                    jobCardModel.setStage(getStringFromJsonObject(jObj, JsonTags.Stage.name()));
                    jobCardModel.setCustomerId(jObj.getLong(JsonTags.CustomerId.name()));
                    jobCardModel.setCustomerName(getStringFromJsonObject(jObj, JsonTags.CustomerName.name()));
                    jobCardModel.setFatherName(getStringFromJsonObject(jObj, JsonTags.FatherName.name()));
                    jobCardModel.setDistrict(getStringFromJsonObject(jObj, JsonTags.District.name()));
                    jobCardModel.setTehsil(getStringFromJsonObject(jObj, JsonTags.Tehsil.name()));
                    jobCardModel.setVillage(getStringFromJsonObject(jObj, JsonTags.Village.name()));
                    jobCardModel.setState(getStringFromJsonObject(jObj, JsonTags.State.name()));
                    jobCardModel.setStateId(jObj.getLong(JsonTags.StateId.name()));
                    jobCardModel.setRepairAlongService(jObj.getBoolean(JsonTags.isRepairAlongService.name()));
                    // The setter runs only when Address exists, so an absent key leaves the
                    // model's own default instead of the empty string the helper would return.
                    if (jObj.has("Address")) {
                        jobCardModel.setCustomerAddress(getStringFromJsonObject(jObj, JsonTags.Address.name()));
                    }
                    jobCardModel.setDistrictId(jObj.getLong(JsonTags.DistrictId.name()));
                    jobCardModel.setTehsilId(jObj.getLong(JsonTags.TehsilId.name()));
                    jobCardModel.setVillageId(jObj.getLong(JsonTags.VillageId.name()));
                    jobCardModel.setJobCardDate(getStringFromJsonObject(jObj, JsonTags.JobCardDate.name()));
                    jobCardModel.setJobCardCloseDate(getStringFromJsonObject(jObj, JsonTags.JobCardCloseDate.name()));
                    jobCardModel.setExpectedDeliveryDate(getStringFromJsonObject(jObj, JsonTags.JobCardExDelDate.name()));
                    jobCardModel.setChasisNo(getStringFromJsonObject(jObj, JsonTags.ChasisNo.name()));
                    jobCardModel.setEngineNo(getStringFromJsonObject(jObj, JsonTags.EngineNo.name()));
                    jobCardModel.setTractorRegistrationNo(getStringFromJsonObject(jObj, JsonTags.RegistrationNo.name()));
                    jobCardModel.setModelNo(getStringFromJsonObject(jObj, JsonTags.ModelNo.name()));
                    jobCardModel.setTractorModelId(String.valueOf(new SalesmanDA().getModelIDByCode(jobCardModel.getModelNo())));
                    jobCardModel.setModelName(getStringFromJsonObject(jObj, JsonTags.ModelName.name()));
                    jobCardModel.setModelImage(getStringFromJsonObject(jObj, JsonTags.ModelImage.name()));
                    jobCardModel.setCustomerMobileNo(getStringFromJsonObject(jObj, JsonTags.CustomerPhoneNo.name()));

                    arrJobCards.add(jobCardModel);

                }
            } else if (jobject.getString("Type").startsWith("$100")) {
                strResponse = jobject.getString("Type");
                // Takes the text after the first hyphen, so "$100-abc" becomes "abc". With no
                // hyphen, indexOf gives -1 and substring(0) keeps the whole Type.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

            } else if (jobject.getString("Type").startsWith("$300")) {
                strResponse = jobject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops the cards already parsed, so getStatus reports 0 even when the failure came
            // late in the array.
            arrJobCards = null;
        }

    }

    @Override
    public Object getData() {
        // Returns the parsed list, or otherwise the string in strResponse. That string may be the
        // raw body, a message, or the Text of a "$200" response whose array was empty.
        if (arrJobCards != null && arrJobCards.size() > 0) {
            return arrJobCards;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if (arrJobCards != null && arrJobCards.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {

        // Returns a String or the Boolean false, so callers must check the type. On success
        // strResponse holds the non-empty Text value, so this is not false then and getStatus is
        // the reliable check.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }

    /**
     * Its used to get the int value from json objects.
     *
     * @param jObj - Json Object instance
     * @param key  - key of value which is to be fetched
     * @return - returns the integer value.
     */
    private int getIntFromJsonObject(JSONObject jObj, String key) {
        // Example: "12.7" becomes "12" in validateIntValue and then 12. A missing key or
        // JSONException gives 0. A non-numeric value such as "abc" reaches parseInt and throws
        // NumberFormatException, which this catch does not handle.
        try {
            if (jObj.has(key)) {
                String value = jObj.getString(key);
                value = validateIntValue(value);
                return Integer.parseInt(value);
            } else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Check given string whether it has null value or empty.<br>
     * If inputed string is empty, then it returns the value 0.<br>
     * If inputed string has '.' (dot) value, then it returns the string before '.' (dot).<br>
     *
     * @param value - Input value to be validated.
     * @return - returns valid string value.
     */
    private String validateIntValue(String value) {

        String strReturn = "0";

        if (isEmptyString(value)) {
            return strReturn;
        }


        // Cuts off at the first dot without rounding, so "-3.9" gives "-3" and ".5" gives the
        // empty string. parseInt then rejects that empty string.
        if (value.contains(".")) {
            return value.substring(0, value.indexOf("."));
        } else if (isEmptyString(value)) {
            return strReturn;
        } else {
            return value;
        }
    }

    /**
     * An absent key gives the empty string rather than null, so the model's string setters receive
     * "" for missing fields.
     */
    private String getStringFromJsonObject(JSONObject jObj, String key) {
        try {
            if (jObj.has(key)) {
                String value = jObj.getString(key);
                value = stringValueToSave(value);
                return value;
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Check given string whether it has null value or empty.<br>
     * If inputed string is empty, then it returns the default string blank.<br>
     * If inputed string is '.' (dot), then it returns the string 0.0.<br>
     *
     * @param value - Input value to be validated.
     * @return - returns valid string value.
     */
    private String stringValueToSave(String value) {
        if (isEmptyString(value)) {
            return "";
        } else if (value.equalsIgnoreCase(".")) {
            return "0.0";
        } else {
            return value;
        }

    }

    private boolean isEmptyString(String str) {
        // Trims before testing, so whitespace-only text and the literal word "null" (for example "
        // null ") both count as empty.
        if (str == null || str.trim().equals("null") || str.trim().length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

}

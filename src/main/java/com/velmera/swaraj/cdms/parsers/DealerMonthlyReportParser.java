/*
 * Parses a job-card report response into ServiceJobCardModel objects covering job, service,
 * branch, customer, location, date and tractor details. The constructor reads and parses the
 * stream once, and getData, getStatus and getError then read arrJobCards and strResponse. A Type
 * starting with $200 fills the list from the Text array, while $100 or $300 keeps the text after
 * the first hyphen of Type. Numeric ids and the repair flag are required. Text fields go through
 * getStringFromJsonObject, which turns missing or null-like values into empty strings.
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

public class DealerMonthlyReportParser extends BaseHandler {
    private String strResponse;
    private ArrayList<ServiceJobCardModel> arrJobCards;
    private Utilities utilities;

    public DealerMonthlyReportParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is) {

        strResponse = getStringFromInputStream(is);

        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {

            JSONObject joData = new JSONObject(strResponse);
            if (joData.getString("Type").startsWith("$200")) {
                // The list is created before Text is read and is never reset in the catch block,
                // so job cards added before a failing entry remain.
                arrJobCards = new ArrayList<>();
                strResponse = joData.getString(JsonTags.Text.name());

                JSONArray jaText = new JSONArray(strResponse);

                for (int i = 0; i < jaText.length(); i++) {
                    JSONObject dataObject = jaText.getJSONObject(i);
                    ServiceJobCardModel model = new ServiceJobCardModel();
                    // getLong and getBoolean throw JSONException when a key is missing or its
                    // value cannot be converted, which ends the loop at that entry.
                    model.setJobCardId(dataObject.getLong(JsonTags.JobCardId.name()));
                    model.setJobCardNo(getStringFromJsonObject(dataObject, JsonTags.JobCardNo.name()));
                    // The JobType, ServiceType and ServiceSubType keys supply the numeric ids
                    // stored as JobTypeID, ServiceTypeID and ServiceSubTypeID.
                    model.setJobTypeID(dataObject.getLong(JsonTags.JobType.name()));
                    model.setServiceTypeID(dataObject.getLong(JsonTags.ServiceType.name()));
                    model.setServiceSubTypeID(dataObject.getLong(JsonTags.ServiceSubType.name()));
                    model.setServiceClassID(dataObject.getLong(JsonTags.ServiceClassId.name()));
                    model.setIsInside(getStringFromJsonObject(dataObject, JsonTags.IsInside.name()));
                    model.setBranchId(dataObject.getLong(JsonTags.BranchId.name()));
                    model.setStage(getStringFromJsonObject(dataObject, JsonTags.Stage.name()));
                    model.setCustomerId(dataObject.getLong(JsonTags.CustomerId.name()));
                    model.setCustomerName(getStringFromJsonObject(dataObject, JsonTags.CustomerName.name()));
                    model.setFatherName(getStringFromJsonObject(dataObject, JsonTags.FatherName.name()));
                    model.setDistrict(getStringFromJsonObject(dataObject, JsonTags.District.name()));
                    model.setTehsil(getStringFromJsonObject(dataObject, JsonTags.Tehsil.name()));
                    model.setVillage(getStringFromJsonObject(dataObject, JsonTags.Village.name()));
                    model.setState(getStringFromJsonObject(dataObject, JsonTags.State.name()));
                    model.setStateId(dataObject.getLong(JsonTags.StateId.name()));
                    model.setRepairAlongService(dataObject.getBoolean(JsonTags.isRepairAlongService.name()));
                    // Address is checked with has() first, so when it is absent the customer
                    // address keeps its prior value rather than being set to an empty string.
                    if (dataObject.has(JsonTags.Address.name()))
                        model.setCustomerAddress(getStringFromJsonObject(dataObject, JsonTags.Address.name()));
                    model.setDistrictId(dataObject.getLong(JsonTags.DistrictId.name()));
                    model.setTehsilId(dataObject.getLong(JsonTags.TehsilId.name()));
                    model.setVillageId(dataObject.getLong(JsonTags.VillageId.name()));
                    model.setJobCardDate(getStringFromJsonObject(dataObject, JsonTags.JobCardDate.name()));
                    model.setJobCardCloseDate(getStringFromJsonObject(dataObject, JsonTags.JobCardCloseDate.name()));
                    model.setExpectedDeliveryDate(getStringFromJsonObject(dataObject, JsonTags.JobCardExDelDate.name()));
                    model.setChasisNo(getStringFromJsonObject(dataObject, JsonTags.ChasisNo.name()));
                    model.setEngineNo(getStringFromJsonObject(dataObject, JsonTags.EngineNo.name()));
                    model.setTractorRegistrationNo(getStringFromJsonObject(dataObject, JsonTags.RegistrationNo.name()));
                    model.setModelNo(getStringFromJsonObject(dataObject, JsonTags.ModelNo.name()));
                    // Must follow setModelNo. The model code just stored is looked up through
                    // SalesmanDA once per job card, and the returned id is stored as a string.
                    model.setTractorModelId(String.valueOf(new SalesmanDA().getModelIDByCode(model.getModelNo())));
                    model.setModelName(getStringFromJsonObject(dataObject, JsonTags.ModelName.name()));
                    model.setModelImage(getStringFromJsonObject(dataObject, JsonTags.ModelImage.name()));
                    model.setCustomerMobileNo(getStringFromJsonObject(dataObject, JsonTags.CustomerPhoneNo.name()));
                    arrJobCards.add(model);
                }
            } else if (joData.getString("Type").startsWith("$100")) {
                strResponse = joData.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (joData.getString("Type").startsWith("$300")) {
                strResponse = joData.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // Errors are only printed. strResponse keeps whatever it held, either the raw body or
            // the Text string, for getData and getError.
            e.printStackTrace();
        }
    }

    /**
     * An empty list counts as no data, so the string in strResponse is returned instead.
     */
    public Object getData() {

        if (arrJobCards != null && arrJobCards.size() > 0) {
            return arrJobCards;
        } else {
            return strResponse;
        }
    }

    /**
     * 1 only when at least one job card was parsed.
     */
    public int getStatus() {

        if (arrJobCards != null && arrJobCards.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns strResponse whatever the status; Boolean false comes back only when it is null or
     * empty.
     */
    public Object getError() {

        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }

    private int getIntFromJsonObject(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return Integer.parseInt(validateIntValue(jsonObject.getString(key)));
            } else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String validateIntValue(String intString) {

        if (isEmptyString(intString))
            return "0";

        if (intString.contains(".")) {
            // Drop the fractional part
            return intString.substring(0, intString.indexOf("."));
        } else {
            if (isEmptyString(intString)) {
                return "0";
            }
            return intString;
        }
    }

    /**
     * A JSONException from getString is printed and also yields an empty string, so callers never
     * receive null from this helper.
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return stringValueToSave(jsonObject.getString(key));
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Normalises a raw value: null, "null" or "  " become "", a lone "." becomes "0.0", and
     * anything else, such as "ABC", is returned unchanged.
     */
    private String stringValueToSave(String valueString) {
        if (isEmptyString(valueString)) {
            return "";
        } else if (valueString.equalsIgnoreCase("."))
            return "0.0";
        else {
            return valueString;
        }
    }

    /**
     * Trims before comparing, so " null " also counts as empty: the literal text null is treated
     * like a missing value.
     */
    private boolean isEmptyString(String text) {
        if (text == null || text.trim().equals("null") || text.trim().length() <= 0) {
            return true;
        }
        return false;
    }
}

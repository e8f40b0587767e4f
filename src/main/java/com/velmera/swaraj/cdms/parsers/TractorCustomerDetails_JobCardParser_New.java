/*
 * Turns a server reply for customer tractor job cards into a list of ServiceJobCardModel records,
 * each with its service history. The constructor passes the stream to setInputStream, which reads
 * the body, checks the status prefix of the Type value, and then either walks the Text array into
 * arrServiceJobCard or keeps a message in strResponse. getData, getStatus and getError only read
 * those two fields afterwards, so all parsing happens once, at construction. The private helpers
 * normalise optional string values, so absent or placeholder text becomes an empty string or 0.0.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.JobCardHistoryModel;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorCustomerDetails_JobCardParser_New extends BaseHandler {

    /**
     * Starts as the raw body and is then replaced by the Text string on the success path, or by
     * the message after the status code; getData and getError fall back to it.
     */
    private String strResponse;
    /**
     * Null until the success branch runs, and non-null only when every record was parsed without a
     * JSONException.
     */
    ArrayList<ServiceJobCardModel> arrServiceJobCard;

    /**
     * Parsing runs entirely inside the constructor, so each response needs a new instance.
     */
    public TractorCustomerDetails_JobCardParser_New(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Runs the whole parse from the constructor. A "$200" type builds arrServiceJobCard. A "$100"
     * or "$300" type leaves strResponse holding only the message text. Any other type leaves the
     * raw body and a null list. A JSONException stops parsing and leaves a null list, so records
     * added before it are dropped.
     */
    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        // The whole body is logged before any parsing, so it appears even when the JSON is
        // malformed.
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        JSONObject jobj;
        try {
//            Type:”<status code>-<status message text>”

            jobj = new JSONObject(strResponse);
            // Type is required; without it getString throws and the catch leaves a null list.
            // JsonTags.Type.name() yields the enum constant's name, which is the same key the
            // later branches spell as a literal.
            if (jobj.getString(JsonTags.Type.name()).startsWith("$200")) {

                arrServiceJobCard = new ArrayList<>();
                // strResponse is overwritten here, so a failure further on leaves getData
                // returning the Text string rather than the raw body.
                strResponse = jobj.getString(JsonTags.Text.name());
                // Text is read as a string and then parsed a second time as a JSON array of
                // customer records.
                JSONArray jCoupons = new JSONArray(strResponse);
                for (int k = 0; k < jCoupons.length(); k++) {
                    JSONObject jObjt = jCoupons.getJSONObject(k);
                    ServiceJobCardModel serviceJobCardObj = new ServiceJobCardModel();
                    // The keys from here down to DealerCode are required: getLong or getString
                    // throws when one is absent, which aborts the whole response and not only this
                    // record.
                    serviceJobCardObj.setCustomerId(jObjt.getLong(JsonTags.CustomerId.name()));
                    serviceJobCardObj.setCustomerName(jObjt.getString(JsonTags.CustomerName.name()));
                    serviceJobCardObj.setFatherName(jObjt.getString(JsonTags.FatherName.name()));
                    serviceJobCardObj.setCustomerAddress(jObjt.getString(JsonTags.CustomerAddress.name()));
                    serviceJobCardObj.setCustomerMobileNo(jObjt.getString(JsonTags.CustomerMobileNo.name()));
                    serviceJobCardObj.setAppointmentNo(jObjt.getString(JsonTags.AppointmentNo.name()));
                    serviceJobCardObj.setAppointmentDate(jObjt.getString(JsonTags.AppointmentDate.name()));
                    serviceJobCardObj.setModelNo(jObjt.getString(JsonTags.ModelNo.name()));
                    serviceJobCardObj.setModelName( jObjt.getString(JsonTags.ModelNo.name()));
                    serviceJobCardObj.setChasisNo(jObjt.getString(JsonTags.ChasisNo.name()));
                    serviceJobCardObj.setEngineNo(jObjt.getString(JsonTags.EngineNo.name()));
                    serviceJobCardObj.setTractorPurchaseDate(jObjt.getString(JsonTags.TractorPurchaseDate.name()));
                    serviceJobCardObj.setTractorRegistrationNo(jObjt.getString(JsonTags.TractorRegistrationNo.name()));
                    serviceJobCardObj.setTractorColor(jObjt.getString(JsonTags.TractorColor.name()));
                    serviceJobCardObj.setTractorModelId(jObjt.getString(JsonTags.TractorModelId.name()));
                    serviceJobCardObj.setLastServiceHours(jObjt.getString(JsonTags.LastServiceHours.name()));
                    serviceJobCardObj.setDistrict(jObjt.getString(JsonTags.District.name()));
                    serviceJobCardObj.setVillage(jObjt.getString(JsonTags.Village.name()));
                    serviceJobCardObj.setMaterialCode(jObjt.getString(JsonTags.MaterialCode.name()));
                    serviceJobCardObj.setMaterialId(jObjt.getString(JsonTags.MaterialId.name()));
                    serviceJobCardObj.setState(jObjt.getString(JsonTags.State.name()));
                    serviceJobCardObj.setTehsil(jObjt.getString(JsonTags.Tehsil.name()));
                    serviceJobCardObj.setBlock(jObjt.getString(JsonTags.Block.name()));
                    serviceJobCardObj.setPost(jObjt.getString(JsonTags.Post.name()));
                    serviceJobCardObj.setPincode(jObjt.getString(JsonTags.Pincode.name()));
                    serviceJobCardObj.setLastServiceDate(jObjt.getString(JsonTags.LastServiceDate.name()));
                    serviceJobCardObj.setLastServiceType(jObjt.getString(JsonTags.LastServiceType.name()));
                    serviceJobCardObj.setInstallHours(jObjt.getString(JsonTags.InstallHours.name()));
                    serviceJobCardObj.setBillingDate(jObjt.getString(JsonTags.BillingDate.name()));
                    serviceJobCardObj.setDealerCode(jObjt.getString(JsonTags.DealerCode.name()));
                    // The helper makes these three keys optional: a missing key, blank text or the
                    // literal text null becomes an empty string, and a lone dot becomes 0.0.
                    serviceJobCardObj.setWarrantyDate(getStringFromJsonObject(jObjt, JsonTags.WarrantyDate.name()));
                    serviceJobCardObj.setServiceBookingNo(getStringFromJsonObject(jObjt, JsonTags.ServiceBookingNo.name()));

                    serviceJobCardObj.setPDIHours(getStringFromJsonObject(jObjt, JsonTags.PDIHours.name()));

                    if (jObjt.has(JsonTags.PayableAmount.name())) 
                    {
                        // validateDoubleString turns a blank or null-text amount into 0.0. For
                        // example "null" gives "0.0", while "250" stays "250".
                        serviceJobCardObj.setPayableAmount(validateDoubleString(jObjt.getString(JsonTags.PayableAmount.name())));
                    }
                    if (jObjt.has(JsonTags.PrevServiceHours.name())) 
                    {
                        serviceJobCardObj.setPrevServiceHours(jObjt.getString(JsonTags.PrevServiceHours.name()));
                    }

                    if (jObjt.has(JsonTags.HoursDriven.name())) 
                    {
                        serviceJobCardObj.setHoursDriven(getStringFromJsonObject(jObjt, JsonTags.HoursDriven.name()));
                    }
                    if (jObjt.has(JsonTags.PrevFailureHours.name())) 
                    {
                        serviceJobCardObj.setPrevFailureHours(jObjt.getString(JsonTags.PrevFailureHours.name()));
                        // PrevFailureDate is read only when PrevFailureHours exists, and then it
                        // is required, so a record with hours but no date fails the parse.
                        serviceJobCardObj.setPrevFailureDate(jObjt.getString(JsonTags.PrevFailureDate.name()));
                    }

                    if (jObjt.has(JsonTags.ServiceDueDate.name())) 
                    {
                        // The next-due and the previous next-due fields take the same two keys, so
                        // they start out equal. ServiceDueHours goes through the helper and
                        // becomes an empty string if it is absent.
                        serviceJobCardObj.setNextDueDate(getStringFromJsonObject(jObjt, JsonTags.ServiceDueDate.name()));
                        serviceJobCardObj.setNextDueHours(getStringFromJsonObject(jObjt, JsonTags.ServiceDueHours.name()));
                        serviceJobCardObj.setPrevNextDueDate(getStringFromJsonObject(jObjt, JsonTags.ServiceDueDate.name()));
                        serviceJobCardObj.setPrevNextDueHours(getStringFromJsonObject(jObjt, JsonTags.ServiceDueHours.name()));
                    }

                    if (jObjt.has(JsonTags.StateId.name())) 
                    {
                        // StateId gates the whole id group: once it is present, DistrictId,
                        // TehsilId and VillageId must also be there as numbers, or the parse
                        // fails.
                        serviceJobCardObj.setStateId(jObjt.getLong(JsonTags.StateId.name()));
                        serviceJobCardObj.setDistrictId(jObjt.getLong(JsonTags.DistrictId.name()));
                        serviceJobCardObj.setTehsilId(jObjt.getLong(JsonTags.TehsilId.name()));
                        serviceJobCardObj.setVillageId(jObjt.getLong(JsonTags.VillageId.name()));
                    }
                    if (jObjt.has(JsonTags.FreeServicesCount.name())) 
                    {
                        // getInt and getBoolean throw when a present value cannot be read as that
                        // type, which also ends the parse.
                        serviceJobCardObj.setFreeServicesCount(jObjt.getInt(JsonTags.FreeServicesCount.name()));
                    }

                    if (jObjt.has(JsonTags.PostSeasonServiceCount.name())) 
                    {
                        serviceJobCardObj.setPostSeasonServiceCount(jObjt.getInt(JsonTags.PostSeasonServiceCount.name()));
                    }

                    if (jObjt.has(JsonTags.isFreeServices.name())) 
                    {
                        serviceJobCardObj.setFreeServices(jObjt.getBoolean(JsonTags.isFreeServices.name()));
                    }
                    if (jObjt.has(JsonTags.isPostSeason.name())) 
                    {
                        serviceJobCardObj.setPostSeason(jObjt.getBoolean(JsonTags.isPostSeason.name()));
                    }

                    if (jObjt.has(JsonTags.PostSeasonWarrantyDate.name())) 
                    {
                        serviceJobCardObj.setPostSeasonWarrantyDate(jObjt.getString(JsonTags.PostSeasonWarrantyDate.name()));
                    }
                    if (jObjt.has(JsonTags.WarrantyHours.name())) 
                    {
                        serviceJobCardObj.setWarrantyHours(jObjt.getInt(JsonTags.WarrantyHours.name()));
                    }

                    // History is required even when it is empty, and a missing key throws. When
                    // the array is empty, the model's history list is never set.
                    JSONArray jCouponsDetails = jObjt.getJSONArray(JsonTags.History.name());
                    ArrayList<JobCardHistoryModel> arrDetails = new ArrayList<>();
                    if (jCouponsDetails.length() > 0) {
                        for (int i = 0; i < jCouponsDetails.length(); i++) {
                            JSONObject jObjectDetails = jCouponsDetails.getJSONObject(i);
                            JobCardHistoryModel serviceJobCardHistory = new JobCardHistoryModel();
                            // Every history field is required, so one missing key in any entry
                            // discards the whole result.
                            serviceJobCardHistory.setJobType(jObjectDetails.getString(JsonTags.JobType.name()));
                            serviceJobCardHistory.setServiceType(jObjectDetails.getString(JsonTags.ServiceType.name()));
                            serviceJobCardHistory.setServiceSubType(jObjectDetails.getString(JsonTags.ServiceSubType.name()));
                            serviceJobCardHistory.setJobcardNo(jObjectDetails.getString(JsonTags.JobcardNo.name()));
                            serviceJobCardHistory.setServiceDate(jObjectDetails.getString(JsonTags.ServiceDate.name()));
                            serviceJobCardHistory.setServiceHours(jObjectDetails.getString(JsonTags.ServiceHours.name()));

                            serviceJobCardHistory.setInvoiceNo(jObjectDetails.getString(JsonTags.InvoiceNo.name()));
                            serviceJobCardHistory.setInvoiceDate(jObjectDetails.getString(JsonTags.InvoiceDate.name()));
                            serviceJobCardHistory.setInvoiceAmount(jObjectDetails.getString(JsonTags.InvoiceAmount.name()));
                            serviceJobCardHistory.setJobcardId(jObjectDetails.getString(JsonTags.JobcardId.name()));
                            arrDetails.add(serviceJobCardHistory);
                        }
                        serviceJobCardObj.setListJobCardHistory(arrDetails);
                    }
                    // A record is added only after its history is built.
                    arrServiceJobCard.add(serviceJobCardObj);
                }
            } else if (jobj.getString("Type").startsWith("$100")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                // The message starts after the first hyphen: "$100-No record" yields "No record".
                // With no hyphen, indexOf gives -1, so the whole Type string is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jobj.getString("Type").startsWith("$300")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                // $300 is handled the same way as $100; both leave the list null, so getStatus
                // returns 0.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // strResponse keeps whatever it held when the error occurred: the raw body, or the
            // Text string if the failure came inside the success branch.
            arrServiceJobCard = null;
        }
    }


    @Override
    public Object getData() {
        // Callers receive either the record list or a String, so they must check the type or call
        // getStatus first.
        return arrServiceJobCard != null ? arrServiceJobCard : strResponse;
    }

    @Override
    public int getStatus() {
        // Returns 1 once the "$200" branch built the list, even if the array was empty; a parse
        // that stopped partway returns 0.
        return arrServiceJobCard != null ? 1 : 0;
    }

    @Override
    public Object getError() {
        // equalsIgnoreCase against an empty string matches only the empty string. A null or empty
        // response gives Boolean false instead of a String. After a success, strResponse still
        // holds the Text string, so this returns that string rather than false.
        if (strResponse == null || strResponse.equalsIgnoreCase(""))
            return false;
        return strResponse;
    }

    private String getStringFromJsonObject(JSONObject jObj, String serviceJSonTag) {
        try {
            // Returns an empty string when the key is absent, otherwise the value cleaned by
            // stringValueToSave; the catch also falls back to an empty string.
            return jObj.has(serviceJSonTag) ? stringValueToSave(jObj.getString(serviceJSonTag)) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String stringValueToSave(String value) {
        // Checks for emptiness first, then maps a lone dot to 0.0: "  " gives "", "." gives "0.0",
        // and "12" stays "12".
        return isEmptyString(value) ? "" : value.equalsIgnoreCase(".") ? "0.0" : value;
    }

    private boolean isEmptyString(String value) {
        // Trims before both checks, so " null " and "   " both count as empty; a null reference
        // short-circuits before trim is called.
        return value == null || value.trim().equals("null") || value.trim().length() <= 0;
    }
    public String validateDoubleString(String value) {
        // String.valueOf turns a null reference into the text null, which isEmptyString treats as
        // empty, so null input returns 0.0 without a NullPointerException. Unlike
        // stringValueToSave, a lone dot is returned unchanged.
        return isEmptyString(String.valueOf(value)) ? "0.0" : value;
    }
}

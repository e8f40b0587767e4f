/*
 * Parses a follow-up list response once, in the constructor, and stores the outcome in two fields
 * that getData, getStatus and getError read afterwards. The Type string in the body chooses the
 * path. A "$200" prefix decodes the Text field, which is itself a JSON array held as a string,
 * into follow-up records, each with an optional service history. A "$100" or "$300" prefix keeps
 * only the part of Type after the first hyphen, as a message. strResponse is reused for the raw
 * body, the Text payload and the message, so what it holds depends on which branch ran.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowupsListParser extends BaseHandler {

    /**
     * Holds, in turn, the raw body, the Text payload and then either the hyphen-stripped Type
     * message or an exception message; getData and getError hand back whatever it last held.
     */
    private String strResponse;
    /**
     * Stays null unless Type starts with "$200"; only a non-empty list counts as a result in
     * getData and getStatus.
     */
    private ArrayList<ServiceFollowUpsDO> arrServiceFollowUpsDOs;

    public GetFollowupsListParser(InputStream httpResponse) {
        setInputStream(httpResponse);
    }


    private void setInputStream(InputStream inputStream) {

        this.strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", this.strResponse);
        try {
            JSONObject jObj = new JSONObject(strResponse);
            // Type is read once for each branch test; a body without Type throws JSONException and
            // goes straight to the catch.
            if (jObj.getString("Type").startsWith("$200")) {
                arrServiceFollowUpsDOs = new ArrayList<>();
                strResponse = jObj.getString("Text");
                // Text is a string that holds JSON, so it is parsed a second time into an array;
                // an empty array leaves an empty list, which the getters treat the same as no
                // list.
                JSONArray array = new JSONArray(strResponse);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);

                    ServiceFollowUpsDO object = new ServiceFollowUpsDO();
                    // Every key read with getString is required. One missing key throws, ends the
                    // loop, and the whole list is dropped.
                    object.TractorId = mObject.getString("TractorId");
                    object.CustomerName = mObject.getString("CustomerName");
                    object.VillageName = mObject.getString("VillageName");
                    object.DistrictName = mObject.getString("DistrictName");
                    object.ServiceDueDate = mObject.getString("ServiceDueDate");
                    object.MobileNo = mObject.getString("MobileNo");
                    object.ModelName = mObject.getString("ModelName");
                    object.Img = mObject.getString("Img");
                    object.PurchaseDate = mObject.getString("PurchaseDate");
                    object.LastJobCardDate = mObject.getString("LastJobCardDate");
                    object.LastJobCardHours = mObject.getString("LastJobCardHours");
                    object.ServiceDueHours = mObject.getString("ServiceDueHours");
                    object.PrevoiusJobHours = mObject.getString("PrevoiusJobHours");
                    object.LastServiceDate = mObject.getString("LastServiceDate");
                    object.ServiceDueType = mObject.getString("ServiceDueType");
                    object.LastFollowupDate = mObject.getString("LastFollowupDate");
                    object.Comments = mObject.getString("Comments");
                    object.ChasisNo = mObject.getString("ChasisNo");
                    // ServiceDueTypeId is optional; when it is absent, ServiceDueTypeID keeps
                    // whatever default ServiceFollowUpsDO gives it.
                    if(mObject.has(JsonTags.ServiceDueTypeId.name()))
                    object.ServiceDueTypeID = mObject.getString(JsonTags.ServiceDueTypeId.name());

                    //Service History
                    if (mObject.has("History")) {
                        // History is optional, but once it is present all five keys in each entry
                        // are required; ServiceDate and ServiceHours are stored as Date and Hours.
                        JSONArray mHistoryArray = mObject.getJSONArray("History");
                        for (int j = 0; j < mHistoryArray.length(); j++) {
                            JSONObject mHistoryObject = mHistoryArray.getJSONObject(j);

                            ServicesDo orderObject = new ServicesDo();
                            orderObject.JobType = mHistoryObject.getString("JobType");
                            orderObject.ServiceType = mHistoryObject.getString("ServiceType");
                            orderObject.ServiceSubType = mHistoryObject.getString("ServiceSubType");
                            orderObject.Date = mHistoryObject.getString("ServiceDate");
                            orderObject.Hours = mHistoryObject.getString("ServiceHours");

                            // Relies on ServiceFollowUpsDO having already created
                            // arrServiceHistory, since it is not created here.
                            object.arrServiceHistory.add(orderObject);
                        }
                    }

                    arrServiceFollowUpsDOs.add(object);
                }
            } else if (jObj.getString("Type").startsWith("$100")) {
                strResponse = jObj.getString("Type");
                // Keeps the text after the first hyphen, so "$100-abc" becomes "abc"; with no
                // hyphen, indexOf gives -1 and the whole Type string is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jObj.getString("Type").startsWith("$300")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The list is cleared only when the "$200" branch had already created it; a failure
            // before that point, such as a body that is not JSON, leaves strResponse holding the
            // raw body.
            if (arrServiceFollowUpsDOs != null) {
                arrServiceFollowUpsDOs = null;
                strResponse = e.getMessage();
            }
        }
    }

    @Override
    public Object getData() {
        // An empty list falls through to strResponse, which then holds the Text payload, so
        // callers get a String rather than an empty list.
        if (arrServiceFollowUpsDOs != null && arrServiceFollowUpsDOs.size() > 0) {
            return arrServiceFollowUpsDOs;
        } else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Returns 1 only for a non-empty list; an empty "$200" result, an error prefix and a parse
        // failure all give 0.
        if ((arrServiceFollowUpsDOs != null && arrServiceFollowUpsDOs.size() > 0)) {
            return 1;
        } else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns Boolean false rather than null when there is no message. After a non-empty
        // "$200" result strResponse still holds the Text payload, so this returns that string.
        if (strResponse == null || strResponse.equalsIgnoreCase("")) {
            return false;
        }
        return strResponse;
    }
}

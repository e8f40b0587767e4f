/*
 * Parses a list of non-PDI tractors in the constructor, each with its OE component items, and
 * keeps either the list or a message for the getters. A Type starting with "$200" decodes Text, a
 * JSON array held as a string, into TractorDo records. "$100" and "$300" keep the text after the
 * first hyphen of Type. Success is judged only by whether the list was created, so an empty array
 * still counts.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNonPdiListParser extends BaseHandler {
    private String strResponse;
    /**
     * Created only in the "$200" branch, before any record is read.
     */
    private ArrayList<TractorDo> arrTractorDOs;

    public GetNonPdiListParser(InputStream httpResponse) {
        setInputStream(httpResponse);
    }


    private void setInputStream(InputStream inputStream) {

        this.strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", this.strResponse);
        try {
            JSONObject jObj = new JSONObject(strResponse);
            if (jObj.getString("Type").startsWith("$200")) {
                arrTractorDOs = new ArrayList<>();
                strResponse = jObj.getString("Text");
                // Text holds JSON as a string, so it is parsed again; this throws if Text is not
                // an array.
                JSONArray array = new JSONArray(strResponse);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);

                    TractorDo object = new TractorDo();
                    object.PDIId = mObject.getString("PDIId");
                    object.ModelNo = mObject.getString("Model");
                    object.ChasisNo = mObject.getString("ChasisNo");
                    object.EngineNo = mObject.getString("EngineNo");
                    object.TractorColor = mObject.getString("Color");
                    object.PDINo = mObject.getString("PDINo");
                    object.PDIDate = mObject.getString("PDIDate");
                    // PDIHours is optional and is stored as LastServiceHours; the other keys read
                    // with getString are required.
                    if(mObject.has("PDIHours"))
                    object.LastServiceHours = mObject.getString("PDIHours");
                    object.PDIJobcardDate = mObject.getString("PDIJobcardDate");
                    object.TransportGRNNo = mObject.getString("GRNNo");
                    object.GRNdate = mObject.getString("GRNDate");
                    object.Remarks = mObject.getString("Remarks");
                    // ModelId is optional; when absent, the field keeps the TractorDo default.
                    if(mObject.has(JsonTags.ModelId.name()))
                    object.ModelId = mObject.getString(JsonTags.ModelId.name());

                    // OEItems is required for every tractor; a missing key throws and stops the
                    // parse.
                    JSONArray orderDataArray = mObject.getJSONArray("OEItems");
                    for (int j = 0; j < orderDataArray.length(); j++) {
                        JSONObject mOrderDataObject = orderDataArray.getJSONObject(j);

                        OeEditDO orderObject = new OeEditDO();
                        // OETypeId becomes GroupId and OEMakeId becomes Id, and both must be
                        // readable as integers.
                        orderObject.GroupId = mOrderDataObject.getInt("OETypeId");
                        orderObject.Id = mOrderDataObject.getInt("OEMakeId");
                        orderObject.TyreTypeId = mOrderDataObject.getString("TyreTypeId");
                        orderObject.Specification = mOrderDataObject.getString("OESpecification");
                        orderObject.SerialNumber = mOrderDataObject.getString("OESerialNo");
                        orderObject.OEMake = mOrderDataObject.getString("OEMake");
                        orderObject.OEType = mOrderDataObject.getString("OEType");

                        // Relies on TractorDo having already created arrOEDetails.
                        object.arrOEDetails.add(orderObject);
                    }

                    arrTractorDOs.add(object);
                }
            } else if (jObj.getString("Type").startsWith("$100")) {
                strResponse = jObj.getString("Type");
                // Keeps the text after the first hyphen, so "$100-abc" becomes "abc".
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jObj.getString("Type").startsWith("$300")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // A failure partway through the loop leaves arrTractorDOs non-null with the records
            // read so far, so getStatus still returns 1.
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // After a "$200" response this returns the list even when it is empty; otherwise it
        // returns the message or raw body.
        if (arrTractorDOs != null) {
            return arrTractorDOs;
        } else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (arrTractorDOs != null) {
            return 1;
        } else
            return 0;
    }

    @Override
    public Object getError() {
        // On success strResponse still holds the Text payload, so this returns that string rather
        // than false.
        if (strResponse == null || strResponse.equalsIgnoreCase("")) {
            return false;
        }
        return strResponse;
    }
}

/*
 * Reads a server reply describing one tractor into a TractorDo, including its original-equipment
 * entries and optional machinery details. setInputStream runs from the constructor. On a "$200"
 * Type it parses the Text object; on "$100" or "$300" it keeps the message after the status code.
 * getData, getStatus and getError only read the two resulting fields.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorDetailsParser extends BaseHandler {

    /**
     * Starts as the raw body and is then replaced by the Text string on success, or by the status
     * message; getError returns it unchanged and never returns false.
     */
    private String strResponse;
    private TractorDo tractorDo;

    public TractorDetailsParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Same status handling as the other parsers. tractorDo is created before any field is read, and
     * is cleared again if a required key is missing or malformed.
     */
    private void setInputStream(InputStream inputStream) {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        JSONObject jobj;
        try {
//            Type:”<status code>-<status message text>”
            jobj = new JSONObject(strResponse);
            if (jobj.getString("Type").startsWith("$200")) {
                tractorDo = new TractorDo();
                strResponse = jobj.getString(JsonTags.Text.name());
                jobj = new JSONObject(strResponse);
                // ChasisNo through MaterialCode are required; any missing key throws, and the
                // catch discards the tractor.
                tractorDo.ChasisNo = jobj.getString("ChasisNo");
                tractorDo.ModelNo = jobj.getString("ModelNo");
                tractorDo.EngineNo = jobj.getString("EngineNo");
                // Only an exactly empty colour falls back to Red; whitespace is kept as sent.
                tractorDo.TractorColor = jobj.getString("TractorColor").isEmpty() ? "Red" : jobj.getString("TractorColor");
                tractorDo.ModelId = jobj.getString("ModelId");
                tractorDo.MaterialId = jobj.getString("MaterialId");
                tractorDo.MaterialCode = jobj.getString("MaterialCode");
                // PDIDate and the receiving date are optional, and absent keys leave those fields
                // untouched.
                if(jobj.has("PDIDate"))
                    tractorDo.PDIDate = jobj.getString("PDIDate");

                if(jobj.has(JsonTags.ReceivingDate.name()))
                    tractorDo.TractorReceivedDate = jobj.getString(JsonTags.ReceivingDate.name());

                // OEDetails is required even when empty. Each entry maps OETypeId to GroupId and
                // OEMakeId to Id, both read as ints, so a non-numeric value aborts the parse.
                JSONArray jCoupons = jobj.getJSONArray("OEDetails");
                for (int k = 0; k < jCoupons.length(); k++) {
                    JSONObject jObjt = jCoupons.getJSONObject(k);
                    OeEditDO oeEditDO = new OeEditDO();
                    oeEditDO.GroupId = jObjt.getInt("OETypeId");
                    oeEditDO.Id = jObjt.getInt("OEMakeId");
                    oeEditDO.TyreTypeId = jObjt.getString("TyreTypeId");
                    oeEditDO.Specification = jObjt.getString("OESpecification");
                    oeEditDO.SerialNumber = jObjt.getString("OESerialNo");
                    oeEditDO.OEMake = jObjt.getString("OEMake");
                    tractorDo.arrOEDetails.add(oeEditDO);
                }

                // MachineryChasisNo gates this block. Once it is present, every other machinery
                // key is required, and an empty MachineryColor again becomes Red.
                if(jobj.has(JsonTags.MachineryChasisNo.name()))
                {
                    tractorDo.fmDetails.setMachinerySerialNumber(jobj.getString(JsonTags.MachineryChasisNo.name()));
                    tractorDo.fmDetails.setMachineryModelName(jobj.getString(JsonTags.MachineryModelNo.name()));
                    tractorDo.fmDetails.setMachineryColor(jobj.getString(JsonTags.MachineryColor.name()).isEmpty() ? "Red" : jobj.getString(JsonTags.MachineryColor.name()));
                    tractorDo.fmDetails.setMachineryModelID(jobj.getString(JsonTags.MachineryModelId.name()));
                    tractorDo.fmDetails.setMachineryMaterialID(jobj.getString(JsonTags.MachineryMaterialId.name()));
                    tractorDo.fmDetails.setMachineryMaterialCode(jobj.getString(JsonTags.MachineryMaterialCode.name()));
                    tractorDo.fmDetails.setMachineryPDIDate(jobj.getString(JsonTags.MachineryPDIDate.name()));
                }
            } else if (jobj.getString("Type").startsWith("$100")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                // "$100-Invalid chassis" becomes "Invalid chassis"; without a hyphen, the full
                // Type string remains.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jobj.getString("Type").startsWith("$300")) {
                // keep the message text after the status code
                strResponse = jobj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            tractorDo = null;
            e.printStackTrace();
        }
    }


    @Override
    public Object getData() {
        // Returns the tractor once the "$200" branch completed; otherwise returns the message or the raw
        // body.
        return tractorDo != null ? tractorDo : strResponse;
    }

    @Override
    public int getStatus() {
        return tractorDo != null ? 1 : 0;
    }

    @Override
    public Object getError() {
        // Unlike the other parsers here, this returns the string as is. An empty body therefore
        // yields an empty string rather than false, and a successful parse returns the Text JSON
        // string.
        return strResponse;
    }

}

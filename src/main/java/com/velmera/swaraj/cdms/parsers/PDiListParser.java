/*
 * Reads a PDI list response from a stream, logs the raw text, and builds a TractorDo for each
 * entry of the payload, with its OE items and checklist selections attached. The response is an
 * envelope whose Type prefix picks the path. $200 parses Text as the list, while $100 and $300
 * keep the message after the first hyphen. The constructor does all the work, and getData,
 * getStatus and getError only read the two fields it leaves set, so their answers depend on which
 * branch ran and whether parsing finished.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDiListParser extends BaseHandler {

    /**
     * Starts as the raw stream text. It is replaced by the Text payload on $200 or by the trimmed
     * Type message on $100 and $300, and an envelope with any other Type leaves the raw text here.
     */
    private String strResponse;
    /**
     * Non-null only after a $200 parse that completed; this alone drives getStatus and getData.
     */
    private ArrayList<TractorDo> arrTractorDOs;
    TractorDo tractorDo;

    public PDiListParser(InputStream is) {
        setInputStream(is);
    }

    @Override
    public Object getData() {
        // Returns the list when present and otherwise whatever string strResponse holds, so
        // callers check getStatus or the runtime type before casting.
        if (arrTractorDOs != null)
            return arrTractorDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (arrTractorDOs != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // On $200 success, strResponse holds the Text payload, so this returns that payload as
        // well; getStatus, not this method, tells success from failure. Only a null or empty
        // strResponse yields Boolean false.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else
            return false;
    }

    private void setInputStream(InputStream inputStream) {
        String strInput = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", strInput);
        strResponse = strInput;
        try {
            JSONObject jsonObject = new JSONObject(strInput);
            if (jsonObject.getString("Type").startsWith("$200")) {
                // The list exists before any entry is parsed. An empty array still gives status 1;
                // a JSONException partway through discards the list and gives status 0.
                arrTractorDOs = new ArrayList<>();
                strInput = jsonObject.getString("Text");
                strResponse = strInput;
                // Text carries the array as a JSON string rather than a nested array, hence this
                // second parse. A Text that is not an array throws and ends in the catch.
                JSONArray jsonArray = new JSONArray(strInput);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TractorDo tractorDo = new TractorDo();
                    // PDIId is read as a string here, while PDIJobCardParser reads the same key
                    // with getInt.
                    if (object.has("PDIId"))
                        tractorDo.PDIId = object.getString("PDIId");
                    if (object.has("TractorReceivedId"))
                        tractorDo.TractorReceivedId = object.getInt("TractorReceivedId");
                    // Unguarded reads such as this one make the key required on every entry.
                    tractorDo.TractorReceivedDate = object.getString("TractorReceivedDate");
                    tractorDo.ModelNo = object.getString("TractorModel");
                    if (object.has("ModelImage"))
                        tractorDo.ImageUrl = object.getString("ModelImage");
                    if (object.has("MaterialCode"))
                        tractorDo.MaterialCode = object.getString("MaterialCode");
                    tractorDo.ChasisNo = object.getString("ChasisNo");
                    tractorDo.TractorColor = object.getString("TractorColor");
                    tractorDo.GRNdate = object.getString("GRNdate");
                    tractorDo.TransportGRNNo = object.getString("TransportGRNNo");
                    tractorDo.isRePDI = object.getInt("isRePDI");
                    tractorDo.LastPDIDate = object.getString("LastPDIDate");
                    tractorDo.PDIDate = object.getString("PDIDate");
                    tractorDo.LastServiceHours = object.getString("ServiceHours");
                    tractorDo.Remarks = object.getString("Remarks");
                    if (object.has("InvoiceNo"))
                        tractorDo.InvoiceNumber = object.getString("InvoiceNo");
                    if (object.has("InvoiceDate"))
                        tractorDo.InvoiceDate = object.getString("InvoiceDate");
                    if (object.has("EngineNo"))
                        tractorDo.EngineNo = object.getString("EngineNo");
                    if (object.has("MechanicId"))
                        tractorDo.MechanicId1 = object.getInt("MechanicId");
                    if (object.has("BayId"))
                        tractorDo.BayNumber = object.getInt("BayId");
                    if (object.has(JsonTags.DriverName.name()))
                        tractorDo.DriverName = object.getString(JsonTags.DriverName.name());
                    // OEItems and CheckListItems are required arrays on every entry; an empty
                    // array just adds nothing.
                    JSONArray OEJsonArray = object.getJSONArray("OEItems");
                    for (int j = 0; j < OEJsonArray.length(); j++) {
                        JSONObject OEObject = OEJsonArray.getJSONObject(j);
                        OeEditDO OEdo = new OeEditDO();
                        OEdo.GroupId = OEObject.getInt("OETypeId");
                        OEdo.Id = OEObject.getInt("OEMakeId");
                        OEdo.TyreTypeId = OEObject.getString("TyreTypeId");
                        OEdo.Specification = OEObject.getString("OESpecification");
                        OEdo.SerialNumber = OEObject.getString("OESerialNo");
                        OEdo.OEMake = OEObject.getString("OEMake");
                        tractorDo.arrOEDetails.add(OEdo);
                    }
                    JSONArray arrayCheckList = object.getJSONArray("CheckListItems");
                    for (int j = 0; j < arrayCheckList.length(); j++) {
                        JSONObject obj = arrayCheckList.getJSONObject(j);
                        // A new SalesmanDA is made for each checklist item and looked up by
                        // ChecklistId. The returned DistrictsDO has its Description replaced with
                        // the item's Remarks before it is added, so an entry with three checklist
                        // items triggers three lookups.
                        SalesmanDA saleDa = new SalesmanDA();
                        DistrictsDO selectedList = saleDa.getSinglePDICheckList(obj.getInt("ChecklistId"));
                        selectedList.Description = obj.getString("Remarks");
                        tractorDo.arrCheckListIds.add(selectedList);
                    }
                    if (object.has(JsonTags.ModelId.name()))
                        tractorDo.ModelId = object.getString(JsonTags.ModelId.name());
                    // An entry is added only after all its nested items parse, so a failing entry
                    // never appears half built in the list.
                    arrTractorDOs.add(tractorDo);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // Keeps the text after the first hyphen, so "$100-No records" gives "No records".
                // Without a hyphen, indexOf returns -1, the start index becomes 0, and the whole
                // Type string is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException je) {
            // Only JSONException is caught here. Parsing stops, any partial list is discarded,
            // and strResponse keeps the last value assigned to it.
            arrTractorDOs = null;
            je.printStackTrace();
        }

    }


}

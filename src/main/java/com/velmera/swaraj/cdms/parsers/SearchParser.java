/*
 * Turns one server response stream into a SearchDo holding a date and a list of prospects, each
 * with its nested accessories. The constructor does all the work through setInputStream, so
 * getData, getStatus and getError can be read right after construction and only report the fields
 * it left behind. searchDo is non-null only when the branch for a Type starting with $200 parsed
 * every field. Otherwise strResponse carries either the message part of the Type or the raw or
 * inner text, and getData falls back to it.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.objects.SearchDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser extends BaseHandler{

    /**
     * Holds the raw stream text first, then the inner Text payload on the $200 path, or the part
     * of Type after the first dash on the $100 and $300 paths; getData and getError hand it back
     * whenever searchDo is null.
     */
    private String strResponse;

    /**
     * Stays null unless parsing completes; getStatus and getData treat null as failure.
     */
    private SearchDo searchDo;


    public SearchParser(InputStream _is)
    {
        setInputStream(_is);
    }

    private void setInputStream(InputStream _is)
    {
        strResponse = getStringFromInputStream(_is);

        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try
        {
            JSONObject jObjResult = new JSONObject(strResponse);

            // Type decides the branch; a Type matching none of the three prefixes leaves searchDo
            // null and strResponse as the raw response, so getStatus returns 0 and getData returns
            // that raw text.
            if(jObjResult.getString("Type").startsWith("$200"))
            {
                searchDo = new SearchDo();

                // Text is itself a JSON string, so it is parsed a second time; here it must be an
                // object with Date and Prospects, and strResponse is overwritten with it.
                strResponse = jObjResult.getString("Text");
                jObjResult = new JSONObject(strResponse);

                searchDo.Date = jObjResult.getString("Date");

                JSONArray jArrResult = jObjResult.getJSONArray("Prospects");

                JSONObject jObj;

                for(int i = 0; i < jArrResult.length(); i++)
                {
                    jObj = jArrResult.getJSONObject(i);

                    ProspectDO prospectDO = new ProspectDO();

                    // Every getString and getInt call here is strict: a missing key, or a value
                    // getInt cannot convert, throws JSONException, which aborts the whole response
                    // rather than skipping this one prospect.
                    prospectDO.PhNum = jObj.getString("Mobile");

                    prospectDO.PropId = jObj.getInt("ProspectId");
                    prospectDO.PropCode = jObj.getString("ProspectCode");
                    prospectDO.CustomerName = jObj.getString("CustomerName");
                    prospectDO.Status = jObj.getString("Status");
                    prospectDO.VillageId = jObj.getInt("VillageId");
                    prospectDO.Village = jObj.getString("Village");
                    prospectDO.City = jObj.getString("City");
                    prospectDO.ProspectDate = jObj.getString("ProspectDate");
                    prospectDO.ExpDeliveryDate = jObj.getString("ExpDeliveryDate");

                    prospectDO.ModelId = jObj.getInt("ModelId");
                    prospectDO.ModelName = jObj.getString("ModelName");
                    prospectDO.ModelImage = jObj.getString("ModelImage");
                    prospectDO.IsAssigned = jObj.getString("IsAssigned");
                    prospectDO.AssignedBy = jObj.getString("AssignedBy");
                    prospectDO.SalesmanId = jObj.getInt("SalesmanId");
                    prospectDO.SalesmanName = jObj.getString("SalesmanName");
                    prospectDO.WhatsappNumber = jObj.getString("WhatsappNumber");
                    prospectDO.LanguageId = jObj.getInt("LanguageId");
                    prospectDO.audioFilePath = jObj.getString("AudioFile");
                    prospectDO.CurrentStage = jObj.getString("CurrentStage");

                    prospectDO.SalesOrderId = jObj.getInt("SalesOrderId");
                    prospectDO.SalesOrderCode = jObj.getString("SalesOrderCode");
                    prospectDO.SalesOrderTime = jObj.getString("SalesOrderTime");

                    prospectDO.AllotmentId = jObj.getInt("AllotmentId");
                    prospectDO.AllotmentCode = jObj.getString("AllotmentCode");
                    prospectDO.AllotmentTime = jObj.getString("AllotmentTime");
                    prospectDO.AllotmentTractorChasisNo = jObj.getString("AllotmentTractorChasisNo");
                    prospectDO.AllotmentTractorEngineNo = jObj.getString("AllotmentTractorEngineNo");
                    prospectDO.AllotmentTractorColour = jObj.getString("AllotmentTractorColour");
                    prospectDO.AllotmentTractorModel = jObj.getString("AllotmentTractorModel");

                    prospectDO.DeliveryChallanId = jObj.getInt("DeliveryChallanId");
                    prospectDO.DeliveryChallanCode = jObj.getString("DeliveryChallanCode");
                    prospectDO.DeliveryChallanTime = jObj.getString("DeliveryChallanTime");

                    prospectDO.InvoiceId = jObj.getInt("InvoiceId");
                    prospectDO.InvoiceCode = jObj.getString("InvoiceCode");
                    prospectDO.InvoiceTime = jObj.getString("InvoiceTime");

                    JSONArray jArrAccessories = jObj.getJSONArray("Accessories");

                    JSONObject jObjAccessory;

                    // Accessories must be present but may be an empty array, in which case the
                    // loop adds nothing for this prospect.
                    for(int j = 0; j < jArrAccessories.length(); j++)
                    {
                        jObjAccessory = jArrAccessories.getJSONObject(j);

                        AccessoriesDo accessoriesDo = new AccessoriesDo();

                        accessoriesDo.accessoryToolId = jObjAccessory.getInt("MaterialId");
                        accessoriesDo.accessoryName = jObjAccessory.getString("MaterialName");
                        accessoriesDo.qty = jObjAccessory.getString("Qty");
                        accessoriesDo.mrp = jObjAccessory.getString("Amount");

                        prospectDO.arrAccessories.add(accessoriesDo);
                    }

                    searchDo.arrProspects.add(prospectDO);
                }

            }
            else if (jObjResult.getString("Type").startsWith("$100")) {
                // For a Type such as "$100-No records" this keeps "No records"; if there is no
                // dash, indexOf returns -1, the start index becomes 0 and the whole Type string is
                // kept.
                strResponse = jObjResult.getString("Type");

                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if(jObjResult.getString("Type").startsWith("$300"))
            {
                // Same trimming as the $100 branch; the two differ only in which prefix matched.
                strResponse = jObjResult.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            // Clears any partly filled SearchDo so a failure anywhere, including in a later
            // prospect, reports status 0; strResponse keeps whichever text it last held, so the
            // caller may get the inner Text payload back.
            searchDo = null;
        }

    }

    @Override
    public Object getData()
    {
        // Returns the SearchDo even when it holds zero prospects, since only null counts as
        // failure here.
        if(searchDo != null)
        {
            return searchDo;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus()
    {
        // An empty Prospects array still gives 1, because only a built searchDo is checked.
        if(searchDo != null) {
            return 1;
        }

        return 0;
    }

    @Override
    public Object getError() {

        // Returns Boolean false, not null, when there is no text; on the $200 path strResponse
        // holds the Text payload, so this returns that payload rather than false.
        if(strResponse != null && !strResponse.equalsIgnoreCase(""))
        {
            return strResponse;
        }
        return false;
    }
}

/*
 * Parses a sync response, supplied as a ready string instead of a stream, into a TransactionsDO
 * holding a date and a list of LeadsDO prospects. The constructor does all the work, and the
 * getters then only read transactionsDO and strResponse. On a "$200" Type the "Text" value is
 * itself a JSON object string, parsed a second time for "Date" and the "Prospects" array. "$100"
 * and "$300" Types keep the server message after the first dash.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionalSyncParser extends BaseHandler
{

    /**
     * Non-null only after the whole "$200" body parsed; it is the success flag for getData and
     * getStatus.
     */
    private TransactionsDO transactionsDO;
    private String strResponse;

    public TransactionalSyncParser(String strResponse) {
        setInputStream(strResponse);
    }

    private void setInputStream(String strResponse)
    {
        // Stored before parsing so that, if the body is not valid JSON, getData and getError hand
        // back the original text.
        this.strResponse = strResponse;
        LogUtils.errorLog("Response Ad Behaviour",this.strResponse);
        try
        {
            JSONObject jsonObject = new JSONObject(this.strResponse);
            if (jsonObject.getString("Type").startsWith("$200"))
            {
                // From here strResponse holds the inner "Text" JSON rather than the full body, and
                // that is what getError returns on success.
                this.strResponse = jsonObject.getString("Text");
                JSONObject jsonObjectMain = new JSONObject(this.strResponse);
                // Created before "Date" and "Prospects" are read. A missing key in any prospect
                // clears it again, and getStatus then returns 0.
                transactionsDO = new TransactionsDO();
                transactionsDO.Date = jsonObjectMain.getString("Date");
                // getJSONArray needs "Prospects" to be a real JSON array inside the inner object,
                // unlike "Text", which is read as a string.
                JSONArray jsonArray = jsonObjectMain.getJSONArray("Prospects");
                for (int i = 0;i<jsonArray.length();i++)
                {
                    JSONObject arrObjMain = jsonArray.getJSONObject(i);
                    LeadsDO leadsDO = new LeadsDO();
                    // ProspectId and SalesmanId are read with getInt and the remaining fields as
                    // strings; every key in this loop is required.
                    leadsDO.propId = arrObjMain.getInt("ProspectId");
                    leadsDO.propCode = arrObjMain.getString("ProspectCode");
                    leadsDO.customerName = arrObjMain.getString("CustomerName");
                    leadsDO.mobileNumber = arrObjMain.getString("Mobile");
                    leadsDO.leadLevel = arrObjMain.getString("Status");
                    leadsDO.village = arrObjMain.getString("Village");
                    leadsDO.city = arrObjMain.getString("City");
                    leadsDO.leadGendate = arrObjMain.getString("ProspectDate");
                    leadsDO.expDeliverydate = arrObjMain.getString("ExpDeliveryDate");
                    leadsDO.modelName = arrObjMain.getString("ModelName");
                    leadsDO.modelImage = arrObjMain.getString("ModelImage");
                    leadsDO.isAssigned = arrObjMain.getString("IsAssigned");
                    leadsDO.assignedBy = arrObjMain.getString("AssignedBy");
                    leadsDO.salesmanId = arrObjMain.getInt("SalesmanId");
                    leadsDO.salesMan = arrObjMain.getString("SalesmanName");
                    // Prospects are added in the order of the JSON array.
                    transactionsDO.arrLeadsDOs.add(leadsDO);
                }
            }
            else if (jsonObject.getString("Type").startsWith("$100"))
            {
                this.strResponse = jsonObject.getString("Type");
                // Example: "$300-Sync failed" becomes "Sync failed"; without a dash the whole Type
                // string remains.
                this.strResponse = this.strResponse.substring(this.strResponse.indexOf("-") + 1);
            }
            else if (jsonObject.getString("Type").startsWith("$300"))
            {
                this.strResponse = jsonObject.getString("Type");
                this.strResponse = this.strResponse.substring(this.strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e)
        {
            transactionsDO = null;
            e.printStackTrace();
        }

    }

    @Override
    public Object getData() {
        if(transactionsDO!=null)
        {
            return transactionsDO;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus()
    {
        if (transactionsDO!=null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns strResponse as a String when non-empty, else Boolean false, so the result is either
     * a String or a Boolean.
     */
    @Override
    public Object getError()
    {
        if (strResponse!= null && !strResponse.equalsIgnoreCase(""))
        {
            return strResponse;
        }
        else
        {
            return false;
        }
    }
}

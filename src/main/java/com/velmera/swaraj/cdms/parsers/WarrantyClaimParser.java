/*
 * Converts a warranty-claim response into a list of WarrantyClaimDO entries, each holding a claim
 * id, number, job card id and status. The constructor parses everything at once and sets isError
 * on every path, which getStatus reads; getData instead checks whether the list exists. A "$200"
 * Type carries the claims as a JSON array string in "Text". "$100" and "$300" Types keep the
 * message after the first dash.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.WarrantyClaimDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyClaimParser extends BaseHandler
{

    private String strResponse;
    /**
     * Set true for a "$100" or "$300" Type, an unknown Type, or a JSONException anywhere in
     * parsing, so getStatus then returns 0.
     */
    private boolean isError;
    private ArrayList<WarrantyClaimDO> arrWarrantyClaimDO;

    public WarrantyClaimParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream inputStream)
    {
        strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour",strResponse);
        try
        {
            JSONObject jsonObject = new JSONObject(strResponse);
            if (jsonObject.getString("Type").startsWith("$200"))
            {
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);
                // The list is created only after "Text" parses as an array. A JSONException inside
                // the loop keeps the claims added so far, so getData can return a partial list
                // while getStatus returns 0.
                arrWarrantyClaimDO = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObjectClaim = jsonArray.getJSONObject(i);
                    WarrantyClaimDO warrantyClaimDO = new WarrantyClaimDO();
                    warrantyClaimDO.ClaimId = jsonObjectClaim.getInt("ClaimId");
                    warrantyClaimDO.ClaimNo = jsonObjectClaim.getString("ClaimNo");
                    warrantyClaimDO.JobcardId = jsonObjectClaim.getString("JobcardId");
                    warrantyClaimDO.Status = jsonObjectClaim.getString("Status");
                    arrWarrantyClaimDO.add(warrantyClaimDO);
                }
                // Reached only once the loop has finished without a JSONException.
                isError = false;
            }
            else if (jsonObject.getString("Type").startsWith("$100"))
            {
                isError = true;
                strResponse = jsonObject.getString("Type");
                // Example: "$100-No claims" becomes "No claims"; with no dash the whole Type is
                // kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if (jsonObject.getString("Type").startsWith("$300"))
            {
                isError = true;
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else
            {
                // An unrecognised Type leaves strResponse as the raw body, which getData and
                // getError then return.
                isError = true;
            }

        } catch (JSONException e)
        {
            isError = true;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        if(arrWarrantyClaimDO!=null)
        {
            return arrWarrantyClaimDO;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        // The status comes from isError, not from whether a list was built; a status of 1 means the
        // claim list was parsed in full.
        if (!isError)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns strResponse when non-empty, else Boolean false, so the result is either a String or
     * a Boolean.
     */
    @Override
    public Object getError() {
        if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
        {
            return strResponse;
        }
        else
        {
            return false;
        }
    }
}

/*
 * Reads one server response and, for a Type starting with $200, parses its Text field as a JSON
 * array of checklist entries with Id, Code and Name into CheckListModel objects. All parsing
 * happens in the constructor, so the getters only read arrChecklist and strResponse afterwards. A
 * non-empty list means success; otherwise getData returns the message text. The private helpers
 * below convert loosely formatted JSON values, mapping absent, blank or "null" text to 0 or an
 * empty string.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.CheckListModel;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGetFMChecklist_Parser extends BaseHandler
{
    private String strResponse;
    /**
     * Null unless the $200 branch ran, and reset to null if any entry fails to parse.
     */
    private ArrayList<CheckListModel> arrChecklist;

    private Utilities utilities;

    public ServiceGetFMChecklist_Parser(InputStream _is)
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

            if(jObjResult.getString("Type").startsWith("$200"))
            {
                arrChecklist = new ArrayList<>();

                // Unlike the search response, Text here is a JSON array string, so it is parsed
                // directly as an array.
                strResponse = jObjResult.getString(JsonTags.Text.name());

                JSONArray jArrCheckList = new JSONArray(strResponse);
                JSONObject jObjCheckList;

                for(int i=0; i < jArrCheckList.length(); i++)
                {
                    jObjCheckList = jArrCheckList.getJSONObject(i);

                    CheckListModel tempObj = new CheckListModel();

                    // taking the params from the json response and setting them to the checklist model
                    tempObj.setID(jObjCheckList.getInt("Id"));
                    tempObj.setCode(jObjCheckList.getString("Code"));
                    tempObj.setName(jObjCheckList.getString("Name"));

                    arrChecklist.add(tempObj);
                }
            }
            else if (jObjResult.getString("Type").startsWith("$100")) {
                strResponse = jObjResult.getString("Type");

                // Keeps the text after the first dash of Type, or the whole Type if there is no
                // dash.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if(jObjResult.getString("Type").startsWith("$300"))
            {
                strResponse = jObjResult.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        }
        catch (JSONException e)
        {
            // Dropping the list makes a single bad entry fail the whole response, so getStatus
            // returns 0.
            arrChecklist = null;
            e.printStackTrace();
        }

    }

    @Override
    public Object getData()
    {
        // An empty array counts as no data, so an empty checklist returns strResponse, which then
        // holds the raw Text string.
        if(arrChecklist != null && arrChecklist.size() > 0)
        {
            return arrChecklist;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus()
    {
        if(arrChecklist != null && arrChecklist.size() > 0)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getError() {

        if(strResponse != null && !strResponse.equalsIgnoreCase(""))
        {
            return strResponse;
        }
        return false;
    }

    /**
     *
     * @param jObj json object will contain the resulted value
     * @param key based on the key we will extract the value
     * @return the value parsed as an int, or 0 if the key is missing or empty
     */
    private int getIntFromJsonObject(JSONObject jObj, String key)
    {
        try
        {
            if(jObj.has(key))
            {
                // For example "12.7" becomes "12" before Integer.parseInt, and blank or "null"
                // becomes "0"; a non-numeric string throws NumberFormatException, which this catch
                // does not cover.
                return Integer.parseInt(validateIntValue(jObj.getString(key)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    private String validateIntValue(String val) {

        if(isEmptyString(val))
        {
            return "0";
        }
        // Cuts at the first dot, dropping any fraction without rounding, so "-3.9" gives "-3".
        if(val.contains("."))
        {
            return val.substring(0, val.indexOf("."));
        }
        if(isEmptyString(val))
        {
            return "0";
        }
        return val;
    }

    private String getStringFromJsonObject(JSONObject jObj, String key)
    {
        try
        {
            if(jObj.has(key))
            {
                return stringValueToSave(jObj.getString(key));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A lone "." is saved as "0.0"; blank or "null" text saves as an empty string, and anything
     * else is returned unchanged.
     */
    private String stringValueToSave(String value) {

        if (isEmptyString(value))
        {
            return "";
        }
        else if(value.equalsIgnoreCase("."))
        {
            return "0.0";
        }
        else
        {
            return value;
        }
    }

    /**
     * Treats null, the literal text "null" with or without surrounding spaces, and whitespace-only
     * text as empty.
     */
    private boolean isEmptyString(String value) {

        if(value == null)
        {
            return true;
        }
        else if (value.trim().equals("null"))
        {
            return true;
        }
        else if (value.trim().length() <= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}

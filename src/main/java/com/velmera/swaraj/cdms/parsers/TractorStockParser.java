/*
 * Turns a stock-listing response into a list of StockTractorDO items or a server message. The
 * constructor reads the whole stream and parses it at once, so getData, getStatus and getError
 * only report fields set then. For a "$200" Type, the "Text" value is parsed as a JSON array
 * holding one object per tractor. For a "$100" or "$300" Type, the text after the first dash is
 * kept in strResponse. Whether the list field is non-null is the success signal that getStatus and
 * getData check.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.StockTractorDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorStockParser extends BaseHandler
{

    /**
     * Stays null unless a "$200" response parses without a JSONException; getData and getStatus
     * branch on it.
     */
    private ArrayList<StockTractorDO> arrTractorDos;
    /**
     * Holds the raw response body, or for "$100" and "$300" the message cut from Type; the "$200"
     * path leaves it as the raw body.
     */
    private String strResponse;

    public TractorStockParser(InputStream is) {
        setInputStream(is);
    }

    private void setInputStream(InputStream is)
    {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try
        {
            JSONObject jsonObject = new JSONObject(strResponse);
            // Type is read again in each branch. A missing Type key throws JSONException and
            // leaves the list null. A Type matching none of the three prefixes also leaves the
            // list null, with strResponse still the raw body.
            if (jsonObject.getString("Type").startsWith("$200"))
            {
                // Created before the loop. A missing key in any item throws out of the loop, and
                // the catch drops the partly filled list, so getStatus reports 0.
                arrTractorDos = new ArrayList<>();
                // "Text" holds the array as a JSON string, not as a nested array, so it is read
                // with getString and parsed a second time.
                JSONArray jsnTractorDosArray = new JSONArray(jsonObject.getString("Text"));
                for (int i = 0; i < jsnTractorDosArray.length(); i++)
                {
                    JSONObject jsnTractorObject = jsnTractorDosArray.getJSONObject(i);
                    StockTractorDO stockTractorDO = new StockTractorDO();
                    stockTractorDO.GRNNo = jsnTractorObject.getString("GRNNo");
                    stockTractorDO.GRNDate = jsnTractorObject.getString("GRNDate");
                    stockTractorDO.ModelName = jsnTractorObject.getString("ModelName");
                    stockTractorDO.ModelImage = jsnTractorObject.getString("ModelImage");
                    stockTractorDO.MaterialCode = jsnTractorObject.getString("MaterialCode");
                    stockTractorDO.MaterialDesc = jsnTractorObject.getString("MaterialDesc");
                    stockTractorDO.ChasisNo = jsnTractorObject.getString("ChasisNo");
                    stockTractorDO.EngineNo = jsnTractorObject.getString("EngineNo");
                    stockTractorDO.Color = jsnTractorObject.getString("Color");
                    stockTractorDO.Branch = jsnTractorObject.getString("Branch");
                    stockTractorDO.DCNo = jsnTractorObject.getString("DCNo");
                    stockTractorDO.DCDate = jsnTractorObject.getString("DCDate");
                    stockTractorDO.CustomerName = jsnTractorObject.getString("CustomerName");
                    stockTractorDO.FatherName = jsnTractorObject.getString("FatherName");
                    stockTractorDO.MobileNo = jsnTractorObject.getString("MobileNo");
                    stockTractorDO.District = jsnTractorObject.getString("District");
                    stockTractorDO.Village = jsnTractorObject.getString("Village");
                    stockTractorDO.Status = jsnTractorObject.getString("Status");
                    arrTractorDos.add(stockTractorDO);
                }
            }
            else if (jsonObject.getString("Type").startsWith("$100"))
            {
                // Keeps what follows the first dash, e.g. "$100-No records" gives "No records";
                // with no dash indexOf returns -1 and the whole Type is kept.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
            else if (jsonObject.getString("Type").startsWith("$300"))
            {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e)
        {
            arrTractorDos = null;
            e.printStackTrace();
        }

    }

    /**
     * Returns the list on success, otherwise the String in strResponse, which is either the raw
     * body or a server message.
     */
    @Override
    public Object getData() {
        if(arrTractorDos!=null)
        {
            return arrTractorDos;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if (arrTractorDos!=null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the message string, or Boolean false when strResponse is null or empty, so callers
     * get either a String or a Boolean. On success this is the raw body, since the "$200" branch
     * leaves strResponse untouched.
     */
    @Override
    public Object getError() {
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

/*
 * Reads an app-version check response into a VersionDO carrying version details, update flags,
 * optional feature toggles, a closure date and an isFMEnable flag. The constructor parses the
 * stream at once, so the getters only report its results. A "$200" Type has a JSON string in
 * "Text" that is parsed a second time. "$100" and "$300" Types keep the second dash-separated part
 * of Type.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.FeatureTogglingModel;
import com.velmera.swaraj.cdms.objects.VersionDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckParser extends BaseHandler
{

    private VersionDO versionDO;
    private String strResponse;

    public VersionCheckParser(InputStream is)
    {
        setInputStream(is);
    }

    private void setInputStream(InputStream is)
    {
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try
        {
            JSONObject jsonObject = new JSONObject(strResponse);
            if(jsonObject.getString("Type").startsWith("$200"))
            {
                // Created before "Text" is parsed, so a JSONException on any required field sets
                // it back to null and getStatus returns 0.
                versionDO = new VersionDO();
                strResponse = jsonObject.getString("Text");
                JSONObject jsonObject1 = new JSONObject(strResponse);
                versionDO.VersionId = jsonObject1.getString("VersionId");
                versionDO.VersionNo = jsonObject1.getString("VersionNo");
                versionDO.IsMandatory = jsonObject1.getInt("IsMandatory");
                versionDO.IsOneTime = jsonObject1.getInt("IsOneTime");
                versionDO.Title = jsonObject1.getString("Title");
                versionDO.Text = jsonObject1.getString("Text");
                // When IsPlaceOrder is present, PlaceOrderMsg must be present too. A value of "Y"
                // in either case enables spare orders, and every other value disables them. When
                // IsPlaceOrder is absent, featureModel is not set here.
                if(jsonObject1.has(JsonTags.IsPlaceOrder.name())) {
                    FeatureTogglingModel featureTogglingModel = new FeatureTogglingModel();
                    featureTogglingModel
                            .setSpareOrderEnabled(
                                    jsonObject1.getString(JsonTags.IsPlaceOrder.name())
                                            .equalsIgnoreCase("Y"));
                    featureTogglingModel
                            .setSpareOrderDisableMsg(jsonObject1.getString(JsonTags.PlaceOrderMsg.name()));
                    versionDO.featureModel = featureTogglingModel;
                }
                if(jsonObject1.has(JsonTags.ClosureDate.name())){
                    versionDO.ClosureDate = jsonObject1.getString(JsonTags.ClosureDate.name());
                }
                if(jsonObject1.has(JsonTags.isFMEnable.name())) {
                    // getBoolean accepts JSON true or false, or the strings "true" and "false" in
                    // any case; other values throw and clear versionDO.
                    versionDO.isFMEnable = jsonObject1.getBoolean(JsonTags.isFMEnable.name());
                }
            }
            else if (jsonObject.getString("Type").startsWith("$100"))
            {
                strResponse = jsonObject.getString("Type");
                // split keeps only the piece between the first and second dash, so
                // "$100-Update-now" gives "Update".
                strResponse = strResponse.split("-")[1];
            }
            else if (jsonObject.getString("Type").startsWith("$300"))
            {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.split("-")[1];
            }
        } catch (JSONException e)
        {
            versionDO = null;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        if(versionDO!=null)
        {
            return versionDO;
        }
        else
        {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if (versionDO!=null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns strResponse with no empty check, unlike the other getters; on success it is the
     * inner "Text" JSON.
     */
    @Override
    public Object getError() {
        return strResponse;
    }
}

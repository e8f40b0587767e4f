/*
 * Parses the refer-a-friend setup response in the constructor into a ReferFriendModel holding two
 * lists of id and name pairs: states and service types. A Type starting with "$200" decodes Text
 * as a JSON object with state and service arrays. Each list is headed by a placeholder entry whose
 * Id is 0. "$100" and "$300" keep the text after the first hyphen of Type as the message.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ReferFriendModel;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReferFriendServicesParser extends BaseHandler {

    private String strResponse;
    /**
     * Null unless the "$200" branch ran; it is created before the arrays are read.
     */
    private ReferFriendModel referFriendModel;

    public GetReferFriendServicesParser(InputStream httpResponse) {
        setInputStream(httpResponse);
    }


    private void setInputStream(InputStream inputStream) {

        this.strResponse = getStringFromInputStream(inputStream);
        LogUtils.errorLog("Response Ad Behaviour", this.strResponse);
        try {
            JSONObject jObj = new JSONObject(strResponse);
            if (jObj.getString("Type").startsWith("$200")) {
                referFriendModel = new ReferFriendModel();
                strResponse = jObj.getString("Text");
                JSONObject jsonObject = new JSONObject(strResponse);
                // A missing state or service key throws after referFriendModel exists, so
                // getStatus still returns 1 with the lists left unset.
                JSONArray stateArray = jsonObject.getJSONArray(JsonTags.state.name());
                ArrayList<DistrictsDO> tempStates = new ArrayList<>();
                // The placeholder heads the list, so real entries start at index 1; for example,
                // two states from the server give a list of three.
                DistrictsDO states = new DistrictsDO();
                states.Id=0;
                states.Name="Select State";
                tempStates.add(states);
                if(stateArray !=null && stateArray.length()>0) {
                    for (int i = 0; i < stateArray.length(); i++) {
                        JSONObject rsSet = stateArray.getJSONObject(i);
                        DistrictsDO temp = new DistrictsDO();
                        temp.Id = rsSet.getInt(JsonTags.id.name());
                        temp.Name = rsSet.getString(JsonTags.name.name());
                        tempStates.add(temp);
                    }
                    // Set only when the array has entries; an empty array drops the placeholder
                    // list and leaves the model's state list as it was.
                    referFriendModel.setListStates(tempStates);
                }

                // Built the same way as the states, with "Select Type" as the Id 0 placeholder.
                JSONArray serviceArray = jsonObject.getJSONArray(JsonTags.service.name());
                ArrayList<DistrictsDO> tempService = new ArrayList<>();
                DistrictsDO services = new DistrictsDO();
                services.Id=0;
                services.Name="Select Type";
                tempService.add(services);
                if(serviceArray !=null && serviceArray.length()>0) {
                    for (int i = 0; i < serviceArray.length(); i++) {
                        JSONObject rsSet = serviceArray.getJSONObject(i);
                        DistrictsDO temp = new DistrictsDO();
                        temp.Id = rsSet.getInt(JsonTags.id.name());
                        temp.Name = rsSet.getString(JsonTags.name.name());
                        tempService.add(temp);
                    }
                    // Like the states, the list is set only when the service array is non-empty.
                    referFriendModel.setListReferServices(tempService);
                }

            } else if (jObj.getString("Type").startsWith("$100")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jObj.getString("Type").startsWith("$300")) {
                strResponse = jObj.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // Returns the model whenever "$200" ran, even if neither list was set; otherwise it
        // returns the message or raw body.
        if (referFriendModel != null) {
            return referFriendModel;
        } else
            return strResponse;
    }

    @Override
    public int getStatus() {
        if (referFriendModel != null) {
            return 1;
        } else
            return 0;
    }

    @Override
    public Object getError() {
        // After success strResponse holds the Text payload, so this returns that string rather
        // than false.
        if (strResponse == null || strResponse.equalsIgnoreCase("")) {
            return false;
        }
        return strResponse;
    }
}

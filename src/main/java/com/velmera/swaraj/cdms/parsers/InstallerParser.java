/*
 * Parses an installation response whose Text field is a JSON object holding two arrays.
 * InstallList is read into InstallerDO records and CheckList into InstallerCheckListDO entries,
 * and both are collected in one InstallerDataDo. The constructor does the parsing. getData returns
 * that InstallerDataDo when present and otherwise strResponse, and getStatus follows the same null
 * test. For "$100" and "$300" Type values the text after the first hyphen becomes the message, and
 * installerDataDo stays null.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallerParser extends BaseHandler {
    private String strResponse;
    /**
     * Non-null only after a "$200" response that parsed without an exception; any other outcome
     * leaves or resets it to null.
     */
    private InstallerDataDo installerDataDo;

    public InstallerParser(InputStream in) {
        setInputStream(in);
    }

    private void setInputStream(InputStream in) {

        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strResponse);

            JSONObject jsonObject2 = null;
            JSONArray jsonArray = null;
            if (jsonObject.getString("Type").startsWith("$200")) {

                installerDataDo = new InstallerDataDo();

                strResponse = jsonObject.getString("Text");
                // Unlike the other parsers, Text here must be a JSON object, not an array; an
                // array makes this constructor throw.
                JSONObject jsonObject1 = new JSONObject(strResponse);

                // InstallList is read first. A JSONException in it skips CheckList entirely, and
                // installerDataDo is reset to null.
                JSONArray jsonArrayItem = jsonObject1.getJSONArray("InstallList");
                for (int i = 0; i < jsonArrayItem.length(); i++) {
                    jsonObject2 = jsonArrayItem.getJSONObject(i);
                    InstallerDO installerDO = new InstallerDO();
                    // InstallId, DeliveryDate, InstallDate, Customer, Phone, MaterialId and
                    // ModelImage are required, and a missing one aborts the whole parse.
                    installerDO.InstallId = jsonObject2.getInt("InstallId");
                    installerDO.DeliveryDate = jsonObject2.getString("DeliveryDate");
                    installerDO.InstallDate = jsonObject2.getString("InstallDate");
                    installerDO.Customer = jsonObject2.getString("Customer");
                    installerDO.Phone = jsonObject2.getString("Phone");
                    installerDO.MaterialId = jsonObject2.getInt("MaterialId");
                    installerDO.InstallDate = jsonObject2.getString("InstallDate");
                    installerDO.ModelImage = jsonObject2.getString("ModelImage");
                    // Each optional key below is copied only when present, so an absent key leaves
                    // the InstallerDO default.
                    if (jsonObject2.has("ModelName")) {
                        installerDO.ModelName = jsonObject2.getString("ModelName");
                    }

                    if (jsonObject2.has("Village")) {
                        installerDO.Village = jsonObject2.getString("Village");
                    }

                    if (jsonObject2.has("District")) {
                        installerDO.District = jsonObject2.getString("District");
                    }

                    if (jsonObject2.has("NPCCId")) {
                        installerDO.NPCCId = jsonObject2.getString("NPCCId");
                    }

                    if (jsonObject2.has("NPCCCode")) {
                        // The NPCCCode key lands in NpccCode, a field spelled differently from the
                        // key.
                        installerDO.NpccCode = jsonObject2.getString("NPCCCode");
                    }

                    if (jsonObject2.has("NPCCStatus")) {
                        installerDO.NPCCStatus = jsonObject2.getString("NPCCStatus");
                    }

                    if (jsonObject2.has("ChasisNo")) {
                        installerDO.ChasisNo = jsonObject2.getString("ChasisNo");
                    }

                    if (jsonObject2.has("PDIHours")) {
                        // PDIHours and IsMachinery are read with getInt, so a non-numeric value
                        // throws and discards everything parsed so far.
                        installerDO.PDIHours = jsonObject2.getInt("PDIHours");
                    }

                    if (jsonObject2.has(JsonTags.IsMachinery.name())) {
                        installerDO.IsMachinery = jsonObject2.getInt(JsonTags.IsMachinery.name());
                    }

                    installerDataDo.arrInstallerList.add(installerDO);
                }

                JSONArray jsonChecklistArray = jsonObject1.getJSONArray("CheckList");
                for (int i = 0; i < jsonChecklistArray.length(); i++) {
                    jsonObject2 = jsonChecklistArray.getJSONObject(i);
                    InstallerCheckListDO installerCheckListDO = new InstallerCheckListDO();
                    installerCheckListDO.Id = jsonObject2.getInt("Id");
                    installerCheckListDO.Name = jsonObject2.getString("Name");
                    // Sequence is mandatory here, so one checklist entry without it makes
                    // installerDataDo null.
                    installerCheckListDO.Sequence = jsonObject2.getInt("Sequence");
                    installerDataDo.arrInstallerCheckList.add(installerCheckListDO);
                }

            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // A Type with no hyphen is kept whole, since indexOf returns -1.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // With the data object gone, getData returns strResponse, which by now is the Text
            // string or the raw body.
            installerDataDo = null;
            e.printStackTrace();
        }

    }

    @Override
    public Object getData() {

        if (installerDataDo != null) {
            return installerDataDo;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {

        // Empty InstallList and CheckList arrays still give status 1.
        if (installerDataDo != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {

        // After a successful parse strResponse is the Text string, so this returns it as well;
        // only getStatus separates success from failure.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {

            return strResponse;
        } else {
            return false;
        }

    }
}

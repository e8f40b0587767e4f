/*
 * Parses an install notification held in a JSON string, rather than a stream, into an InstallerDO.
 * The constructor hands the string to BaseParser and then parses it. Eight keys are required, and
 * nine more, from "ModelName" to "Info", are copied only when present. A null input or the string
 * "0" skips parsing entirely, leaving installerDO null and isError false, so callers must check
 * getData for null as well as getError.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.InstallerDO;

import org.json.JSONObject;

public class NotificationInstallParser extends BaseParser {

    /**
     * Defaults to false, so skipped input reports no error.
     */
    private boolean isError;

    private InstallerDO installerDO;



    public NotificationInstallParser(String strJSON)
    {
        super(strJSON);

        parse(strJSON);
    }


    private void parse(String strJSON) {

        JSONObject jsnobj;
        try {

            // "0" is treated as having no notification, not as a failure.
            if(strJSON != null && !"0".equals(strJSON)){

                jsnobj = new JSONObject(strJSON);

                // The object is assigned before its required fields are read. If one is missing,
                // the catch clears it so getData returns null.
                installerDO = new InstallerDO();

                // These keys are required; a missing one or a wrong type throws into the catch.
                installerDO.InstallId = jsnobj.getInt("InstallId");
                installerDO.DeliveryDate = jsnobj.getString("DeliveryDate");
                installerDO.InstallDate = jsnobj.getString("InstallDate");
                installerDO.Customer = jsnobj.getString("Customer");
                installerDO.Phone = jsnobj.getString("Phone");
                installerDO.MaterialId = jsnobj.getInt("MaterialId");
                installerDO.InstallDate = jsnobj.getString("InstallDate");
                installerDO.ModelImage = jsnobj.getString("ModelImage");

                // Optional keys leave the matching InstallerDO field at its existing value when
                // absent.
                if (jsnobj.has("ModelName")) {
                    installerDO.ModelName = jsnobj.getString("ModelName");
                }
                if (jsnobj.has("NotificationId")) {
                    installerDO.NotificationId = jsnobj.getString("NotificationId");
                }
                if (jsnobj.has("Village")) {
                    installerDO.Village = jsnobj.getString("Village");
                }
                if (jsnobj.has("District")) {
                    installerDO.District = jsnobj.getString("District");
                }
                if (jsnobj.has("NPCCId")) {
                    installerDO.NPCCId = jsnobj.getString("NPCCId");
                }
                if (jsnobj.has("NPCCCode")) {
                    installerDO.NpccCode = jsnobj.getString("NPCCCode");
                }
                if (jsnobj.has("NPCCStatus")) {
                    installerDO.NPCCStatus = jsnobj.getString("NPCCStatus");
                }
                if (jsnobj.has("ChasisNo")) {
                    installerDO.ChasisNo = jsnobj.getString("ChasisNo");
                }
                if (jsnobj.has("Info")) {
                    installerDO.Info = jsnobj.getString("Info");
                }
                // isError is set to true only when parsing throws; getData then returns null.
                isError = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            installerDO = null;
            isError = true;
        }
    }

    public Object getData() {
        return installerDO;
    }

    /**
     * Returns a primitive boolean, unlike the Object-returning getError of the stream-based
     * parsers.
     */
    public boolean getError()
    {
        return isError;
    }

}

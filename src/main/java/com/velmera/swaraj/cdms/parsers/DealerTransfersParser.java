/*
 * Turns a JSON response read from a stream into a list of tractor transfer records, or into a
 * message string when the list isn't built. The constructor does all the parsing at once, so
 * getData, getStatus and getError only read the two fields it leaves behind. The list is non-null
 * only when the Type field starts with $200, and strResponse holds whatever text was last assigned
 * to it. Callers should check getStatus before casting getData, since getData returns either the
 * list or a String.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.TractorTransfersDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerTransfersParser extends BaseHandler {

    /**
     * Stays null unless the $200 branch runs, and its null check decides what the three getters
     * return.
     */
    private ArrayList<TractorTransfersDO> arrTractorTransfersDOs;
    /**
     * Holds the raw body first, then the Text array string on $200, or the part of Type after the
     * first dash on $100 or $300.
     */
    private String strResponse = "";

    public DealerTransfersParser(InputStream objPassedInputStream) {
        setInputStream(objPassedInputStream);
    }

    private void setInputStream(InputStream objPassedInputStream) {
        strResponse = getStringFromInputStream(objPassedInputStream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jTransferDetails = new JSONObject(strResponse);
            // Type is read again in each else-if, and a Type matching none of the three prefixes
            // leaves strResponse as the raw body, so getData returns that body.
            if (jTransferDetails.getString("Type").startsWith("$200")) {

                strResponse = jTransferDetails.getString("Text");
                JSONArray jArrTypes = new JSONArray(strResponse);
                // The list is created before the loop, so a required key missing from a later item
                // ends parsing in the catch with the list non-null and holding only the items read
                // before it.
                arrTractorTransfersDOs = new ArrayList<>();

                for (int incTypes = 0; incTypes < jArrTypes.length(); incTypes++) {
                    JSONObject jitemtransfers = jArrTypes.getJSONObject(incTypes);
                    TractorTransfersDO objTractorTransfersDO = new TractorTransfersDO();

                    // getInt and getString throw when the key is absent, so every key read here
                    // without a has check is required on every item.
                    objTractorTransfersDO.TransferId = jitemtransfers.getInt("TransferId");
                    objTractorTransfersDO.TransferNo = jitemtransfers.getString("TransferNo");
                    objTractorTransfersDO.TransferDate = jitemtransfers.getString("TransferDate");
                    objTractorTransfersDO.ModelCode = jitemtransfers.getString("ModelCode");
                    objTractorTransfersDO.ModelImage = jitemtransfers.getString("ModelImage");
                    objTractorTransfersDO.HSNCode = jitemtransfers.getString("HSNCode");
                    objTractorTransfersDO.ChasisNo = jitemtransfers.getString("ChasisNo");
                    objTractorTransfersDO.EngineNo = jitemtransfers.getString("EngineNo");
                    objTractorTransfersDO.Color = jitemtransfers.getString("Color");
                    objTractorTransfersDO.SenderName = jitemtransfers.getString("SenderName");
                    objTractorTransfersDO.SenderCode = jitemtransfers.getString("SenderCode");
                    objTractorTransfersDO.City = jitemtransfers.getString("City");
                    objTractorTransfersDO.District = jitemtransfers.getString("District");
                    objTractorTransfersDO.Village = jitemtransfers.getString("Village");
                    objTractorTransfersDO.ContactNo = jitemtransfers.getString("ContactNo");
                    objTractorTransfersDO.GSTNo = jitemtransfers.getString("GSTNo");

                    // PDIHours and PDIDate are optional and keep the object's default values when
                    // absent.
                    if (jitemtransfers.has("PDIHours"))
                        objTractorTransfersDO.PDIHours = jitemtransfers.getInt("PDIHours");
                    if (jitemtransfers.has("PDIDate"))
                        objTractorTransfersDO.PDIDate = jitemtransfers.getString("PDIDate");

                    arrTractorTransfersDOs.add(objTractorTransfersDO);
                }
            } else if (jTransferDetails.getString("Type").startsWith("$100")) {
                strResponse = jTransferDetails.getString("Type");
                // Keeps the text after the first dash, so "$100-abc" becomes "abc"; with no dash,
                // indexOf gives -1, the substring starts at 0 and the whole Type is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jTransferDetails.getString("Type").startsWith("$300")) {
                strResponse = jTransferDetails.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public Object getData() {
        if (arrTractorTransfersDOs != null)
            return arrTractorTransfersDOs;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Returns 1 whenever the list exists, even if the Text array was empty.
        if (arrTractorTransfersDOs != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // On the $200 path strResponse still holds the Text array string, so this returns that
        // string rather than false; false comes back only when strResponse is null or empty.
        if (strResponse != null && !strResponse.
                equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }
}

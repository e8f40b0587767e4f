/*
 * Turns a claim-history server response into a list of ClaimHistoryDO records, each with its
 * labour jobs, spare parts and image URLs. The constructor reads and parses the whole stream at
 * once, and getData, getStatus and getError then only read the two fields it leaves behind. When
 * Type begins with $200, the Text field is parsed as a JSON array and the list is filled. For $100
 * or $300, the part of Type after the first hyphen is kept as the message. The list is non-null
 * exactly when the $200 branch ends without an exception, and all three getters branch on that.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.ClaimHistoryDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimHistoryParser extends BaseHandler {

	// To keep local copy of the string response to return if data is empty or
	// return error
	private String strResponse = "";

	// This object will contain the parsed object
	private ArrayList<ClaimHistoryDO> arrClaimHistoryDOs;

	// Constructor to create this object from the server response stream
	public ClaimHistoryParser(InputStream is) {
		setInputStream(is);
	}

	// This function will parse the data
	private void setInputStream(InputStream is) {

		// The raw body is stored first, so a failure before Text is read leaves the unparsed body
		// as what getData and getError return.
		strResponse = getStringFromInputStream(is);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {

			JSONObject joData = new JSONObject(strResponse);

			// Only the Type prefix is checked. A Type starting with none of $200, $100 or $300
			// leaves the list null and strResponse as the raw body, so getStatus returns 0.
			if (joData.getString("Type").startsWith("$200")) {

				// Text holds the array encoded as a string, hence the second parse below.
				// Overwriting strResponse here means a later failure leaves this Text string, not
				// the whole body, as the data and error.
				strResponse = joData.getString(JsonTags.Text.name());

				JSONArray jaText = new JSONArray(strResponse);

				// The list is created before the loop. If a later entry lacks a required key, the
				// list is discarded in the catch block and getStatus returns 0.
				arrClaimHistoryDOs = new ArrayList<>();

				for (int i = 0; i < jaText.length(); i++) {
					JSONObject object = jaText.getJSONObject(i);

					ClaimHistoryDO claimHistoryDO = new ClaimHistoryDO();

					claimHistoryDO.ClaimId = object.getInt("ClaimId");
					claimHistoryDO.ClaimNo = object.getString("ClaimNo");
					claimHistoryDO.ClaimDate = object.getString("ClaimDate");
					claimHistoryDO.JobcardNo = object.getString("JobcardNo");
					claimHistoryDO.JobcardDate = object.getString("JobcardDate");

					claimHistoryDO.ChasisNo = object.getString(JsonTags.ChasisNo.name());
					claimHistoryDO.Model = object.getString("Model");

					claimHistoryDO.ModelImage = object.getString(JsonTags.ModelImage.name());

					claimHistoryDO.AWDDDate = object.getString("AWDDDate");
					claimHistoryDO.CustomerName = object.getString(JsonTags.CustomerName.name());
					claimHistoryDO.CustomerDistrict = object.getString("CustomerDistrict");
					claimHistoryDO.CustomerVillage = object.getString("CustomerVillage");
					claimHistoryDO.WarrantyTypeId = object.getInt("WarrantyTypeId");
					claimHistoryDO.WarrantyType = object.getString("WarrantyType");
					claimHistoryDO.IsShowDebitNote = object.getString("IsShowDebitNote");
					claimHistoryDO.IsShowCreditNote = object.getString("IsShowCreditNote");
					claimHistoryDO.IsShowMM = object.getString("IsShowMM");

					claimHistoryDO.FailureOperationId = object.getInt("FailureOperationId");
					claimHistoryDO.FailureOperation = object.getString("FailureOperation");

					claimHistoryDO.ComplaintDate = object.getString("ComplaintDate");
					claimHistoryDO.RepairtDate = object.getString("RepairtDate");
					claimHistoryDO.Hours = object.getString("Hours");
					claimHistoryDO.ServiceSubTypeId = object.getInt("ServiceSubTypeId");
					claimHistoryDO.ServiceSubType = object.getString("ServiceSubType");
					claimHistoryDO.GWReasonId = object.getString("GWReasonId");
					claimHistoryDO.GWReason = object.getString("GWReason");
					claimHistoryDO.GWShareId = object.getString("GWShareId");
					claimHistoryDO.GWShare = object.getString("GWShare");
					claimHistoryDO.Complaint = object.getString("Complaint");
					claimHistoryDO.Observation = object.getString("Observation");
					claimHistoryDO.Comments = object.getString("Comments");
					claimHistoryDO.Status = object.getString("Status");

					// StatusCode and the three lists below are optional. When a key is absent,
					// that field or list of the record is left untouched.
					if(object.has("StatusCode")){
						claimHistoryDO.StatusCode = object.getString("StatusCode");
					}
					if(object.has("LabourList")){
						JSONArray jsonArrayLabourList = object.getJSONArray("LabourList");
						for (int j = 0; j < jsonArrayLabourList.length(); j++) {
							JSONObject object_labour = jsonArrayLabourList.getJSONObject(j);
							JobsDo jd = new JobsDo();
							// Labour entries map onto JobsDo: LabourId becomes JobId, LabourDesc
							// the description and LabourAmt the Rate, kept as a string. Part
							// entries below map onto SparesDo the same way, with Qty read as an
							// int.
							jd.JobId = object_labour.getInt("LabourId");
							jd.JobDescription = object_labour.getString("LabourDesc");
							jd.Rate = object_labour.getString("LabourAmt");
							jd.DefectId = object_labour.getInt("DefectId");
							jd.IdentificationId = object_labour.getInt("IdentificationId");
							jd.Charges = object_labour.getString("Charges");
							claimHistoryDO.arrJobsDos.add(jd);
						}

					}
					if(object.has("PartList")){
						JSONArray jsonArrayPartList = object.getJSONArray("PartList");
						for (int k = 0; k < jsonArrayPartList.length(); k++) {
							JSONObject jsonPartList_object = jsonArrayPartList.getJSONObject(k);
							SparesDo sd = new SparesDo();
							sd.SparePartId = jsonPartList_object.getInt("PartId");
							sd.PartNo = jsonPartList_object.getString("PartNo");
							sd.PartDescription = jsonPartList_object.getString("PartDesc");
							sd.HSNCode = jsonPartList_object.getString("HSN");
							sd.TaxPercent = jsonPartList_object.getString("TaxPercent");
							sd.QTY = jsonPartList_object.getInt("Qty");
							sd.DefectId = jsonPartList_object.getInt("DefectId");
							sd.IdentificationId = jsonPartList_object.getInt("IdentificationId");
							sd.IsFoc = jsonPartList_object.getString("IsFOC");
							claimHistoryDO.arrSparesDos.add(sd);
						}
					}
					if(object.has(JsonTags.ClaimImages.name())){
						JSONArray jsonArrayClaimImages = object.getJSONArray(JsonTags.ClaimImages.name());
						for (int j = 0; j < jsonArrayClaimImages.length(); j++){
							JSONObject jsonObjectClaimImages = jsonArrayClaimImages.getJSONObject(j);
							String imageUrl = jsonObjectClaimImages.getString(JsonTags.ImageURL.name());
							claimHistoryDO.arrClaimImages.add(imageUrl);
						}
					}

					arrClaimHistoryDOs.add(claimHistoryDO);
				}
			} else if (joData.getString("Type").startsWith("$100")) {
				strResponse = joData.getString("Type");
				// Keeps the text after the first hyphen, so "$100-abc" becomes "abc". With no
				// hyphen, indexOf gives -1 and substring(0) keeps the whole Type.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}

			else if (joData.getString("Type").startsWith("$300")) {
				// Same extraction as the $100 branch. Both leave the list null, so getStatus
				// returns 0 and getData returns this message.
				strResponse = joData.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}

		} catch (Exception e) {
			// Malformed responses leave no partial list behind
			arrClaimHistoryDOs = null;
		}

	}

	/**
	 * Returns the list whenever parsing succeeded, even if Text was an empty array; otherwise it
	 * returns the message or text left in strResponse.
	 */
	public Object getData() {

		if (arrClaimHistoryDOs != null) {
			return arrClaimHistoryDOs;
		} else {
			return strResponse;
		}
	}

	/**
	 * Only null is checked, so an empty array still counts as status 1.
	 */
	public int getStatus() {

		if (arrClaimHistoryDOs != null) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns strResponse whatever the status, so after a successful parse it is the Text string.
	 * Boolean false comes back only when it is null or empty.
	 */
	public Object getError() {

		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else {
			return false;
		}
	}

}

/*
 * Reads a server response stream, logs it and, when the envelope's "Type" starts with "$200",
 * turns the JSON array held as a string under "Text" into a list of TractorDo job cards. Each card
 * carries its spares, its jobs and its complaints with their observations. For "$100" or "$300"
 * types, only the text after the first hyphen of "Type" is kept as a message. All parsing runs in
 * the constructor, and getData, getStatus and getError then read the two shared fields arrJobCards
 * and strResponse. Job lines are filled in from local lookups through ServiceManagerDA, and the
 * constructor flag picks machinery or standard operation codes.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ObservationsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCardParser extends BaseHandler {

	/**
	 * Stays null unless "Type" starts with "$200"; getData and getStatus treat null and empty
	 * alike.
	 */
	private ArrayList<TractorDo> arrJobCards;

	/**
	 * First holds the raw body. It is then replaced by the "Text" payload on success or by the
	 * message part of "Type" on an error type, so getError returns a non-empty string in all three
	 * cases.
	 */
	private String strResponse;

	// Constructor
	public JobCardParser(InputStream inputStream, boolean isMachineryType) {
		setInputStream(inputStream, isMachineryType);
	}

	private void setInputStream(InputStream inputStream, boolean isMachineryType) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject jsonObject = new JSONObject(strResponse);

			// A missing "Type" throws JSONException into the catch below, leaving arrJobCards null
			// and strResponse as the raw body.
			if (jsonObject.getString("Type").startsWith("$200")) {

				arrJobCards = new ArrayList<TractorDo>();

				strResponse = jsonObject.getString("Text");

				// The "Text" value is itself JSON text, so it is parsed a second time here.
				JSONArray jsnArr = new JSONArray(strResponse);
				// A JSONException in any card ends the loop, but cards already added stay in
				// arrJobCards, so getStatus can still return 1 with a partial list.
				for (int n = 0; n < jsnArr.length(); n++) {

					JSONObject jsonObj = jsnArr.getJSONObject(n);
					TractorDo tractorDo = new TractorDo();
					// These five keys are required; getInt and getString throw when one is absent.
					tractorDo.JobCardId = jsonObj.getInt("JobcardId");
					tractorDo.JobCardNumber = jsonObj.getString("JobcardNo");
					tractorDo.CustomerName = jsonObj.getString("CustomerName");
					tractorDo.JobCardDate = jsonObj.getString("JobcardDate");
					tractorDo.ChasisNo = jsonObj.getString("ChasisNo");
					// Gives false when the key is absent or its value cannot be read as a boolean.
					tractorDo.isPDIJObCard = getBoolFromJsonObject(jsonObj, JsonTags.isPDIJobCard.name());

					// With no close date in the card, the close date falls back to the job card
					// date read above.
					if (jsonObj.has(JsonTags.JobcardCloseDate.name())) {
						tractorDo.JobcardCloseDate = jsonObj.getString(JsonTags.JobcardCloseDate.name());
					} else {
						tractorDo.JobcardCloseDate = tractorDo.JobCardDate;
					}

					// These optional keys leave the TractorDo field at its existing value when
					// absent.
					if (jsonObj.has(JsonTags.isClaimAllowed.name()))
						tractorDo.isClaimAllowed = jsonObj.getBoolean(JsonTags.isClaimAllowed.name());
					if (jsonObj.has("isvalidChasisNo"))
						tractorDo.isValidChassis = jsonObj.getBoolean("isvalidChasisNo");

					if (jsonObj.has("Model"))
						tractorDo.ModelName = jsonObj.getString("Model");

					if (jsonObj.has("JobcardDate"))
						tractorDo.JobCardDate = jsonObj.getString("JobcardDate");

					if (jsonObj.has("MobileNo"))
						tractorDo.CustomerMobileNo = jsonObj.getString("MobileNo");

					if (jsonObj.has("AWDDDate"))
						tractorDo.AWDDDate = jsonObj.getString("AWDDDate");

					if (jsonObj.has("CustomerDistrict"))
						tractorDo.DistrictName = jsonObj.getString("CustomerDistrict");

					if (jsonObj.has("CustomerVillage"))
						tractorDo.VillageName = jsonObj.getString("CustomerVillage");

					if (jsonObj.has("FailureOperationId"))
						tractorDo.OperationFailureId = jsonObj.getInt("FailureOperationId");

					if (jsonObj.has("FailureDate"))
						tractorDo.FailureDate = jsonObj.getString("FailureDate");

					if (jsonObj.has("FailureHours"))
						tractorDo.FailureHours = jsonObj.getString("FailureHours");

					if (jsonObj.has("HoursDriven"))
						tractorDo.HoursDriven = jsonObj.getString("HoursDriven");

					if (jsonObj.has("ServiceTypeId"))
						tractorDo.ServiceTypeId = jsonObj.getInt("ServiceTypeId");

					if (jsonObj.has("ServiceSubTypeId"))
						tractorDo.ServiceSubTypeId = jsonObj.getString("ServiceSubTypeId");

					if (jsonObj.has("DefectType"))
						tractorDo.DefectType = jsonObj.getInt("DefectType");

					// Every spare key inside an entry is required, so one missing key aborts the
					// whole parse.
					if (jsonObj.has("Spares")) {
						JSONArray sparesArr = jsonObj.getJSONArray("Spares");
						for (int i = 0; i < sparesArr.length(); i++) {
							JSONObject sparesObj = sparesArr.getJSONObject(i);
							SparesDo sparesDo = new SparesDo();
							sparesDo.JobcardPartDtlId = sparesObj.getInt("JobcardPartId");
							sparesDo.SparePartId = sparesObj.getInt("SparePartId");
							sparesDo.SupplierName = sparesObj.getString("SupplierName");
							sparesDo.PartNo = sparesObj.getString("PartNo");
							sparesDo.PartDescription = sparesObj.getString("PartDescription");
							sparesDo.QTY = sparesObj.getInt("Qty");
							sparesDo.MRP = sparesObj.getString("MRP");
							// ExMRP is read from the same "MRP" key, so both prices start equal.
							sparesDo.ExMRP = sparesObj.getString("MRP");
							sparesDo.HSNCode = sparesObj.getString("HSNCode");
							sparesDo.TaxPercent = sparesObj.getString("TaxPercent");
							sparesDo.BinNo = sparesObj.getString("BinNo");
							sparesDo.BinLocation = sparesObj.getString("BinLocation");
							sparesDo.SellingPrice = sparesObj.getString("SellPrice");
							sparesDo.StockUnits = sparesObj.getInt("Stock");
							sparesDo.InvoiceAmount = sparesObj.getString(JsonTags.InvoiceAmount.name());
							tractorDo.arrSparesDos.add(sparesDo);
						}
					}

					if (jsonObj.has("Jobs")) {
						JSONArray jobsArr = jsonObj.getJSONArray("Jobs");
						for (int j = 0; j < jobsArr.length(); j++) {
							JSONObject jobsObj = jobsArr.getJSONObject(j);
							JobsDo jobsDo = new JobsDo();
							jobsDo.JobId = jobsObj.getInt("JobId");
							jobsDo.OperationCodeId = jobsObj.getInt("OperationCodeId");
							// The constructor's isMachineryType flag picks which operation-code
							// table the id is looked up in.
							ItemDO itemDO = null;
							if (!isMachineryType) {
								itemDO = new ServiceManagerDA().getSingleOperationCode(jobsObj.getInt("OperationCodeId"));
							} else {
								itemDO = new ServiceManagerDA().getSingleOperationCodeMachinery(jobsObj.getInt("OperationCodeId"));
							}

							// A job whose operation code is not found locally is not added to
							// arrJobDos, and none of its other fields are read.
							if (itemDO != null) {
								jobsDo.OperationCode = itemDO.ItemCode;
								jobsDo.OperationCodeName = itemDO.ItemName;
								jobsDo.JobDescriptionId = jobsObj.getInt("JobDescriptionId");
								ItemDO jobDescriptionDO = new ServiceManagerDA()
										.getSingleJobDescriptions(jobsObj.getInt("JobDescriptionId"));
								// A missing description becomes an empty string rather than null.
								if (jobDescriptionDO != null) {
									jobsDo.JobDescription = jobDescriptionDO.ItemName;
								} else {
									jobsDo.JobDescription = "";
								}
								jobsDo.BillT0 = jobsObj.getString("BillToId");
								jobsDo.BillAmount = jobsObj.getString("JobRate");
								jobsDo.Units = jobsObj.getString("Units");
								jobsDo.DiscountValue = jobsObj.getDouble("DiscValue");
								jobsDo.DisAmount = jobsObj.getDouble("DiscAmount");
								jobsDo.TaxDescId = jobsObj.getInt("TaxId");
								jobsDo.TaxAmount = jobsObj.getDouble("TaxAmount");
								jobsDo.NetAmount = jobsObj.getDouble("TotalAmount");
								jobsDo.TaxPercent = jobsObj.getString("TaxPercent");
								jobsDo.IsFixedRate = jobsObj.getString("IsFixed");
								jobsDo.DefaultRate = jobsObj.getDouble("DefaultRate");
								jobsDo.SACCode = jobsObj.getString("SACCode");
								jobsDo.Hours = jobsObj.getInt("Hours");
								jobsDo.DefaultBillTo = jobsObj.getInt("DefaultBillTo");

								// Any failure here is caught locally, such as a null map, a
								// missing "Id" or a non-numeric one. The job then gets "" and 0
								// instead of aborting the card. For example, an "Id" of "12" gives
								// IdentificationId 12.
								try {
									HashMap<String, String> hashMap = new ServiceManagerDA()
											.getIdentificationSWRCodeAndId();
									jobsDo.IdentificationCode = hashMap.get("Code");
									jobsDo.IdentificationId = Integer.parseInt(hashMap.get("Id"));
								} catch (Exception e) {
									e.printStackTrace();
									jobsDo.IdentificationCode = "";
									jobsDo.IdentificationId = 0;
								}

								tractorDo.arrJobDos.add(jobsDo);
							}
						}
					}

					// Each complaint may hold its own "Observations" array, which is read into
					// that complaint's list before the complaint is added to the card.
					if (jsonObj.has("Complaints")) {
						JSONArray complaintsArr = jsonObj.getJSONArray("Complaints");
						for (int i = 0; i < complaintsArr.length(); i++) {
							JSONObject complaintsObj = complaintsArr.getJSONObject(i);
							ComplaintDo complaintDo = new ComplaintDo();
							complaintDo.Id = complaintsObj.getInt("JobCardComplaintId");
							complaintDo.IsCustomerComplaint = complaintsObj.getString("IsCustomerComplaint");
							complaintDo.ComplaintGroupId = complaintsObj.getInt("ComplaintGroupId");
							// "ComplaintId" is read as a string into CustomerComplaintIds.
							complaintDo.CustomerComplaintIds = complaintsObj.getString("ComplaintId");
							complaintDo.ComplaintGroupDescription = complaintsObj.getString("ComplaintGroupName");
							complaintDo.CustomerComplaintDescription = complaintsObj.getString("ComplaintName");

							if (complaintsObj.has("Observations")) {
								JSONArray observationsArr = complaintsObj.getJSONArray("Observations");

								for (int k = 0; k < observationsArr.length(); k++) {
									JSONObject observationsObj = observationsArr.getJSONObject(k);
									ObservationsDO observationsDO = new ObservationsDO();
									observationsDO.JobCardComplaintObservationId = observationsObj
											.getInt("JobCardComplaintObservationId");
									observationsDO.ActComplaintId = observationsObj.getInt("ActComplaintId");
									observationsDO.ActComplaint = observationsObj.getString("ActComplaint");
									observationsDO.ObservationId = observationsObj.getInt("ObservationId");
									observationsDO.Observation = observationsObj.getString("Observation");
									observationsDO.Remarks = observationsObj.getString("Remarks");

									complaintDo.arrObservationsDOs.add(observationsDO);
								}
							}

							tractorDo.arrComplaints.add(complaintDo);
						}
					}

					arrJobCards.add(tractorDo);
				}
			} else if (jsonObject.getString("Type").startsWith("$100")) {
				// Keeps the text after the first hyphen: "$100-abc" has its hyphen at index 4, so
				// substring(5) gives "abc". With no hyphen, indexOf returns -1 and substring(0)
				// keeps the whole "Type".
				strResponse = jsonObject.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (jsonObject.getString("Type").startsWith("$300")) {
				strResponse = jsonObject.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the list only when it holds at least one card. Otherwise it returns strResponse; for
	 * example, a "$200" reply whose "Text" is "[]" yields the string "[]".
	 */
	public Object getData() {
		if (arrJobCards != null && arrJobCards.size() > 0)
			return arrJobCards;
		return strResponse;
	}

	/**
	 * 1 means at least one job card was parsed.
	 */
	public int getStatus() {
		if (arrJobCards != null && arrJobCards.size() > 0)
			return 1;
		return 0;
	}

	/**
	 * Returns Boolean false when strResponse is null or empty, so callers receive either a String
	 * or a Boolean.
	 */
	@Override
	public Object getError() {
		if (strResponse != null && !strResponse.equalsIgnoreCase(""))
			return strResponse;
		return false;
	}

	// get bool from json object
	public boolean getBoolFromJsonObject(JSONObject jsonObject, String key) {
		// Defaults to false, which is also returned when reading the key throws.
		boolean isTrue = false;
		try {
			if (jsonObject.has(key)) {
				isTrue = jsonObject.getBoolean(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isTrue;
	}
}

/*
 * Turns a follow-up lead response into a TransactionsDO holding one LeadsDO per array entry, with
 * any accessories attached to their lead. All parsing happens once in the constructor. It reads
 * the stream, checks the prefix of the "Type" field, and fills either transactionsDO or the
 * message in strResponse. getData, getStatus and getError only read those two fields, so they
 * reflect the single parse done at construction.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowupsParser extends BaseHandler {

	/**
	 * Holds the raw body first. After a $200 reply it holds the "Text" payload; after a $100 or
	 * $300 reply it holds the part of "Type" after its first dash.
	 */
	private String strResponse;
	/**
	 * Non-null only after a $200 reply parsed without a JSONException. An empty "Text" array still
	 * leaves an empty, non-null instance, so status is 1.
	 */
	private TransactionsDO transactionsDO;

	public FollowupsParser(InputStream inputStream) {

		setInputStream(inputStream);
	}

	/**
	 * Runs from the constructor. A JSONException is printed and swallowed. transactionsDO is
	 * reset to null on such a failure, so no partial lead list is returned and getStatus
	 * reports 0.
	 */
	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {

			JSONObject jsonObject = new JSONObject(strResponse);

			// Only the prefix is tested, so "$200" followed by any suffix takes the success path.
			// A "Type" that matches none of the three prefixes leaves strResponse as the raw body
			// and transactionsDO null.
			if (jsonObject.getString("Type").startsWith(
					"$200")) {
				strResponse = jsonObject.getString("Text");

				// "Text" is itself a JSON string that must hold an array; an object or other value
				// there throws and ends parsing.
				JSONArray jsonArray = new JSONArray(strResponse);

				transactionsDO = new TransactionsDO();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					LeadsDO leadsDO = new LeadsDO();

					// The keys from ProspectId through CurrentStage are read with getString or
					// getInt. A missing or mistyped one therefore throws and discards every lead
					// parsed so far.
					leadsDO.propId = jsonObject2.getInt("ProspectId");
					leadsDO.npccId = jsonObject2
							.getString("ProspectCode");
					leadsDO.customerName = jsonObject2
							.getString("CustomerName");
					leadsDO.mobileNumber = jsonObject2
							.getString("Mobile");
					leadsDO.leadLevel = jsonObject2.getString("Status");

					leadsDO.villageId = jsonObject2.getInt("VillageId");

					leadsDO.village = jsonObject2.getString("Village");
					leadsDO.city = jsonObject2.getString("City");
					leadsDO.leadGendate = jsonObject2
							.getString("ProspectDate");
					leadsDO.expDeliverydate = jsonObject2
							.getString("ExpDeliveryDate");
					leadsDO.model = jsonObject2.getString("ModelId");
					leadsDO.modelName = jsonObject2.getString("ModelName");
					leadsDO.modelImage = jsonObject2
							.getString("ModelImage");

					leadsDO.isAssigned = jsonObject2.getString("IsAssigned");

					leadsDO.assignedBy = jsonObject2
							.getString("AssignedBy");

					leadsDO.salesmanId = jsonObject2
							.getInt("SalesmanId");
					leadsDO.salesMan = jsonObject2
							.getString("SalesmanName");

					leadsDO.wAppMobileNum = jsonObject2
							.getString("WhatsappNumber");

					leadsDO.prefLanguage = jsonObject2
							.getString("LanguageId");

					leadsDO.audioFilePath = jsonObject2
							.getString("AudioFile");

					leadsDO.npccStatus = jsonObject2
							.getString("CurrentStage");

					// The sales order, allotment, delivery challan, invoice, amount, Aadhar, info
					// and follow-up keys are optional. Each is read only when present; otherwise
					// the LeadsDO field keeps its default.
					if (jsonObject2.has("SalesOrderId"))
						leadsDO.saleOrderId = jsonObject2
								.getInt("SalesOrderId");
					if (jsonObject2.has("SalesOrderCode"))
						leadsDO.saleOrderCode = jsonObject2
								.getString("SalesOrderCode");

					if (jsonObject2.has("SalesOrderTime"))
						leadsDO.saleOrderDate = jsonObject2
								.getString("SalesOrderTime");

					if (jsonObject2.has("AllotmentId"))
						leadsDO.allotmentId = jsonObject2
								.getInt("AllotmentId");
					if (jsonObject2.has("AllotmentCode"))
						leadsDO.allotmentCode = jsonObject2
								.getString("AllotmentCode");

					if (jsonObject2.has("AllotmentTime"))
						leadsDO.allotmentDate = jsonObject2
								.getString("AllotmentTime");

					if (jsonObject2
							.has("AllotmentTractorChasisNo"))
						leadsDO.AllotmentTractorChasisNo = jsonObject2
								.getString("AllotmentTractorChasisNo");

					if (jsonObject2
							.has("AllotmentTractorEngineNo"))
						leadsDO.AllotmentTractorEngineNo = jsonObject2
								.getString("AllotmentTractorEngineNo");

					if (jsonObject2
							.has("AllotmentTractorColour"))
						leadsDO.AllotmentTractorColour = jsonObject2
								.getString("AllotmentTractorColour");

					if (jsonObject2
							.has("AllotmentTractorModel"))
						leadsDO.AllotmentTractorModel = jsonObject2
								.getString("AllotmentTractorModel");

					if (jsonObject2.has("DeliveryChallanId"))
						leadsDO.deliveryChallanId = jsonObject2
								.getInt("DeliveryChallanId");
					if (jsonObject2
							.has("DeliveryChallanCode"))
						leadsDO.deliveryChallanCode = jsonObject2
								.getString("DeliveryChallanCode");

					if (jsonObject2.has("DeliveryChallanTime"))
						leadsDO.deliveryChallanDate = jsonObject2
								.getString("DeliveryChallanTime");

					if (jsonObject2.has("InvoiceId"))
						leadsDO.invoiceId = jsonObject2
								.getInt("InvoiceId");
					if (jsonObject2.has("InvoiceCode"))
						leadsDO.invoiceCode = jsonObject2
								.getString("InvoiceCode");

					if (jsonObject2.has("InvoiceTime"))
						leadsDO.invoiceDate = jsonObject2
								.getString("InvoiceTime");

					if (jsonObject2.has("Amount"))
						leadsDO.Amount = jsonObject2.getString("Amount");

					if (jsonObject2.has("MarginAmount"))
						leadsDO.MarginAmount = jsonObject2
								.getString("MarginAmount");

					if (jsonObject2.has("ExchangeAmount"))
						leadsDO.ExchangeAmount = jsonObject2
								.getString("ExchangeAmount");

					if (jsonObject2.has("AadharNumber"))
						leadsDO.aadharNumber = jsonObject2
								.getString("AadharNumber");

					if (jsonObject2.has("Info"))
						leadsDO.Info = jsonObject2.getString("Info");

					if (jsonObject2.has("Info"))
						leadsDO.Info = jsonObject2.getString("Info");

					if (jsonObject2.has("PaidAmount"))
						leadsDO.paidAmount = jsonObject2
								.getString("PaidAmount");

					if (jsonObject2.has("InvoiceAmount"))
						leadsDO.invoiceAmount = jsonObject2
								.getString("InvoiceAmount");

					if (jsonObject2.has("FollowupDate"))
						leadsDO.followupDate = jsonObject2
								.getString("FollowupDate");

					if (jsonObject2.has("FollowupFlag"))
						leadsDO.followupFlag = jsonObject2
								.getInt("FollowupFlag");

					// Inside each accessory all four keys are required, and the accessory's Amount
					// is stored as discountPrice.
					if (jsonObject2.has("Accessories")) {

						JSONArray arrAccessoriesArray = jsonObject2
								.getJSONArray("Accessories");

						for (int j = 0; j < arrAccessoriesArray.length(); j++) {
							JSONObject accObject = arrAccessoriesArray
									.getJSONObject(j);

							AccessoriesDo accessoriesDo = new AccessoriesDo();
							accessoriesDo.accessoryToolId = accObject
									.getInt("MaterialId");
							accessoriesDo.accessoryName = accObject
									.getString("MaterialName");
							accessoriesDo.qty = accObject.getString("Qty");
							accessoriesDo.discountPrice = accObject
									.getString("Amount");

							leadsDO.arrAccessoriesDos.add(accessoriesDo);
						}
					}

					// Leads are appended in array order, so list positions match the response.
					transactionsDO.arrLeadsDOs.add(leadsDO);
				}

			} else if (jsonObject.getString("Type")
					.startsWith("$100")) {

				strResponse = jsonObject.getString("Type");

				// Keeps the text after the first dash: "$100-No data" becomes "No data". With no
				// dash, indexOf gives -1, so the whole "Type" value is kept.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

			} else if (jsonObject.getString("Type")
					.startsWith("$300")) {

				strResponse = jsonObject.getString("Type");

				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			transactionsDO = null;
		}
	}

	@Override
	public Object getData() {
		if (transactionsDO != null)
			return transactionsDO;
		else
			return strResponse;
	}

	@Override
	public int getStatus() {
		if (transactionsDO != null)
			return 1;
		else
			return 0;
	}

	@Override
	public Object getError() {

		// Returns strResponse whenever it is non-empty, and Boolean false otherwise. After a $200
		// reply that is the raw "Text" array string.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else
			return false;
	}
}

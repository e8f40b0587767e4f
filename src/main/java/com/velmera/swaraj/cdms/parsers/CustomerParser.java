/*
 * Parses a customer-list response into CustomerDo records with ids, names, phone, location,
 * loyalty and sale fields. The constructor reads and parses the stream once, and getData,
 * getStatus and getError then read arrCustomers and strResponse. A Type starting with $200 fills
 * the list from the Text array. For $100 or $300, the part of Type after the first hyphen is kept
 * as the message. Status here needs at least one parsed customer, not just a non-null list.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.CustomerDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerParser extends BaseHandler {

	// This object will contain the parsed object
	public ArrayList<CustomerDo> arrCustomers;

	private String strResponse;

	// Constructor to create this object from the server response stream
	public CustomerParser(InputStream is) {
		setInputStream(is);
	}

	// This function will parse the data for customers
	private void setInputStream(InputStream is) {

		strResponse = getStringFromInputStream(is);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {
			JSONObject joData = new JSONObject(strResponse);

			if (joData.getString("Type").startsWith("$200")) {
				arrCustomers = new ArrayList<>();
				// Text carries the array encoded as a string, so it is parsed a second time below.
				// The Text string also becomes what getError returns.
				strResponse = joData.getString(JsonTags.Text.name());

				JSONArray jsonArray = new JSONArray(strResponse);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataObject = jsonArray.getJSONObject(i);
					CustomerDo cd = new CustomerDo();
					cd.CustomerId = dataObject.getInt("CustomerId");
					cd.CustomerTypeId = dataObject.getInt("CustomerTypeId");
					cd.LoyaltyId = dataObject.getInt("CustomerLoyaltyId");
					cd.StateId = dataObject.getInt(JsonTags.StateId.name());
					// State is optional and defaults to an empty string, while the ids read with
					// getInt around it are required.
					cd.State = dataObject.has(JsonTags.State.name()) ? dataObject.getString(JsonTags.State.name()): "";
					cd.DistrictId = dataObject.getInt(JsonTags.DistrictId.name());
					cd.TehsilId = dataObject.getInt(JsonTags.TehsilId.name());
					cd.VillageId = dataObject.getInt(JsonTags.VillageId.name());

					cd.CustomerName = dataObject.getString("CustomerName");
					cd.CustomerType = dataObject.getString("CustomerType");
					cd.Phone = dataObject.getString("Phone");
					cd.District = dataObject.getString("District");
					cd.Village = dataObject.getString("Village");
					cd.SaleAmount = dataObject.getString("SaleAmount");
					cd.CustomerLoyalty = dataObject.getString("CustomerLoyalty");
					cd.FatherName = dataObject.getString("FatherName");
					cd.SaleText = dataObject.getString("SaleText");
					cd.Tehsil = dataObject.getString("Tehsil");
					if (dataObject.has(JsonTags.GSTINNumber.name()))
						cd.GSTINNumber = dataObject.getString(JsonTags.GSTINNumber.name());
					arrCustomers.add(cd);
				}
			} else if (joData.getString("Type").startsWith("$100")) {
				strResponse = joData.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}

			else if (joData.getString("Type").startsWith("$300")) {
				strResponse = joData.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Object getData() {

		if (arrCustomers != null && arrCustomers.size() > 0) {
			return arrCustomers;
		} else {
			return strResponse;
		}
	}

	/**
	 * Requires a non-empty list, so an empty Text array gives 0 and getData returns the Text
	 * string instead.
	 */
	public int getStatus() {

		if (arrCustomers != null && arrCustomers.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public Object getError() {

		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else {
			return false;
		}
	}

}

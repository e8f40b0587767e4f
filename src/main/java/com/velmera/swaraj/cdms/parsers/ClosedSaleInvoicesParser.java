/*
 * Parses a closed-sale-invoice response into LeadsDO records holding invoice, delivery challan,
 * customer, chassis and sale order details. The constructor does all the parsing, and getData,
 * getStatus and getError then read arrClosedInvoices and strResponse. A Type starting with $200
 * fills the list from the Text array. For $100 or $300, the text after the first hyphen of Type is
 * kept as the message.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosedSaleInvoicesParser extends BaseHandler {

	private ArrayList<LeadsDO> arrClosedInvoices;
	private String strResponse;

	public ClosedSaleInvoicesParser(InputStream is) {
		setInputStream(is);
	}

	private void setInputStream(InputStream is) {

		strResponse = getStringFromInputStream(is);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {
			JSONObject joData = new JSONObject(strResponse);

			if (joData.getString("Type").startsWith("$200")) {

				// The list exists before Text is read, so a JSONException anywhere in this branch
				// relies on the catch block to reset it to null.
				arrClosedInvoices = new ArrayList<LeadsDO>();

				strResponse = joData.getString(JsonTags.Text.name());

				JSONArray ja = new JSONArray(strResponse);

				for (int i = 0; i < ja.length(); i++) {

					JSONObject jo = ja.getJSONObject(i);

					LeadsDO ldo = new LeadsDO();
					ldo.invoiceId = jo.getInt(JsonTags.InvoiceId.name());
					ldo.invoiceCode = jo.getString(JsonTags.InvoiceNo.name());
					ldo.invoiceDate = jo.getString(JsonTags.InvoiceDate.name());

					ldo.deliveryChallanId = jo.getInt(JsonTags.DeliveryChallanId.name());
					ldo.deliveryChallanCode = jo.getString(JsonTags.DeliveryChallanNo.name());
					ldo.deliveryChallanDate = jo.getString(JsonTags.DeliveryChallanDate.name());

					ldo.customerName = jo.getString(JsonTags.CustomerName.name());
					ldo.address = jo.getString(JsonTags.CustomerLocation.name());
					ldo.chassisAllotted = jo.getString(JsonTags.ChassisNo.name());
					ldo.propCode = jo.getString(JsonTags.NpccNo.name());
					ldo.saleOrderId = jo.getInt(JsonTags.SaleOrderId.name());
					ldo.saleOrderCode = jo.getString(JsonTags.SaleOrderNo.name());
					ldo.modelImage = jo.getString(JsonTags.ModelImage.name());

					// Village and City are optional; when absent, those fields keep whatever
					// LeadsDO holds by default.
					if (jo.has(JsonTags.Village.name()))
						ldo.village = jo.getString(JsonTags.Village.name());

					if (jo.has(JsonTags.City.name()))
						ldo.city = jo.getString(JsonTags.City.name());

					arrClosedInvoices.add(ldo);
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
			arrClosedInvoices = null;
		}
	}

	public Object getData() {

		if (arrClosedInvoices != null) {
			return arrClosedInvoices;
		} else {
			return strResponse;
		}
	}

	/**
	 * Status is 1 whenever the list survived parsing, including when Text was an empty array.
	 */
	public int getStatus() {

		if (arrClosedInvoices != null) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns strResponse whatever the status, which after success is the Text string. Boolean
	 * false comes back only when it is null or empty.
	 */
	public Object getError() {

		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else {
			return false;
		}
	}

}

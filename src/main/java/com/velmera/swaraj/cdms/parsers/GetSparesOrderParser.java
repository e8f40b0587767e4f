/*
 * Turns a spares-order response into a list of OrdersDo, each carrying its SparesDo line items,
 * and records whether the call succeeded. The constructor does all the work. It reads the whole
 * stream through the inherited getStringFromInputStream, logs it and parses it, so getData,
 * getStatus and getError only report fields set there. The Type prefix picks the branch: "$200"
 * means Text holds a second JSON document, an array of orders, while "$100" and "$300" carry a
 * message after the first hyphen.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSparesOrderParser extends BaseHandler {

	/**
	 * Holds the raw body first, then the inner Text string on success; nothing reads it after
	 * parsing.
	 */
	private String strResponse;
	private ArrayList<OrdersDo> arrSparesOrders;
	/**
	 * Message taken from an error Type; it stays null on success and on a JSONException, so
	 * getError then returns Boolean false instead of a String.
	 */
	private String response;
	private boolean isError;

	public GetSparesOrderParser(InputStream in) {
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
			// A Type that starts with none of the three prefixes runs no branch, leaving isError
			// false and the list null, so getStatus reports 1 while getData returns null.
			if (jsonObject.getString("Type").startsWith("$200")) {

				isError = false;
				// The list is created before the loop, so a JSONException part way through keeps
				// the orders parsed so far while isError becomes true.
				arrSparesOrders = new ArrayList<OrdersDo>();
				strResponse = jsonObject.getString("Text");

				jsonArray = new JSONArray(strResponse);
				for (int j = 0; j < jsonArray.length(); j++) {
					jsonObject2 = jsonArray.getJSONObject(j);
					OrdersDo orderObject = new OrdersDo();

					orderObject.OrderId = jsonObject2.getString("OrderId");
					orderObject.SyncId = jsonObject2.getString("SyncId");
					orderObject.PurchaseOrderNo = jsonObject2.getString("OrderNo");
					orderObject.OrderStatus = jsonObject2.getString("OrderStatus");
					orderObject.OrderType = jsonObject2.getString("OrderType");
					// OrderType fills both OrderType and OrderTypeCode, so the two hold the same
					// value.
					orderObject.OrderTypeCode = jsonObject2.getString("OrderType");
					orderObject.OrderTypeName = jsonObject2.getString("OrderTypeName");
					orderObject.OrderDate = jsonObject2.getString("OrderDate");
					orderObject.TransportType = jsonObject2.getString("TransportType");
					orderObject.TransportTypeName = jsonObject2.getString("TransportTypeName");
					orderObject.VendorId = jsonObject2.getString("VendorId");
					orderObject.VendorName = jsonObject2.getString("VendorName");
					orderObject.ChasisNumber = jsonObject2.getString("ChasisNumber");
					orderObject.GrandTotal = jsonObject2.getString("GrandTotal");
					orderObject.TotalItems = jsonObject2.getString("TotalLines");
					orderObject.TotalQty = jsonObject2.getString("TotalQty");
					orderObject.SAPOrderNo = jsonObject2.getString("SAPOrderNo");

					// isFM becomes true only for "Y" in any case; without the key it keeps the
					// OrdersDo default.
					if (jsonObject2.has(JsonTags.is_machinery.name()))
						orderObject.isFM = jsonObject2.getString(JsonTags.is_machinery.name()).equalsIgnoreCase("Y");

					JSONArray jArray = jsonObject2.getJSONArray("LineItems");
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObject = jArray.getJSONObject(i);
						SparesDo sparesDo = new SparesDo();
						sparesDo.SparePartId = jObject.getInt("MaterialId");
						sparesDo.QTY = jObject.getInt("Qty");
						sparesDo.Code = jObject.getString("Code");
						sparesDo.PartNo = jObject.getString("Name");
						sparesDo.PartDescription = jObject.getString("Description");
						sparesDo.NDP = jObject.getString("NDP");
						sparesDo.MRP = jObject.getString("MRP");
						sparesDo.lineAmount = jObject.getString("NetAmount");
						sparesDo.SupplierName = jObject.getString("VendorName");
						sparesDo.StockUnits = jObject.getInt("Stock");
						sparesDo.MOQ = jObject.getInt("MOQ");
						sparesDo.MinOrderQty = jObject.getInt("MOQ");
						if(jObject.has(JsonTags.NdpAndTax.name())) {
							sparesDo.CalculatedNDP = jObject.getString(JsonTags.NdpAndTax.name());
							sparesDo.TaxableValue = jObject.getString(JsonTags.NdpAndTax.name());
						}
						orderObject.arrSparesDos.add(sparesDo);
					}
					arrSparesOrders.add(orderObject);
				}

			} else if (jsonObject.getString("Type").startsWith("$100")) {
				isError = true;
				response = jsonObject.getString("Type");
				// With no hyphen, indexOf gives -1 and the whole Type is kept; "$100-Bad login"
				// yields "Bad login".
				response = response.substring(response.indexOf("-") + 1);
			} else if (jsonObject.getString("Type").startsWith("$300")) {
				isError = true;
				response = jsonObject.getString("Type");
				response = response.substring(response.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			isError = true;
			e.printStackTrace();
		}

	}

	@Override
	public Object getData() {
		return arrSparesOrders;
	}

	@Override
	public int getStatus() {

		if (!isError) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {

		if (response != null && !response.equalsIgnoreCase("")) {

			return response;
		} else {
			return false;
		}

	}

}

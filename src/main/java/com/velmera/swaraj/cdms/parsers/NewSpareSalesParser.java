/*
 * Parses a single spare-sale result from a response stream. On "Type" "$200", the first element of
 * the "Text" JSON array fills one SparesDo with sale and invoice fields, plus a list of part stock
 * updates from "PartsStock". Error types reduce strResponse to the message after the first hyphen
 * of "Type". getData and getStatus key off whether sparesDo survived, and getError off
 * strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSpareSalesParser extends BaseHandler {

	private String strResponse;

	/**
	 * Non-null only when the whole success branch completes without throwing.
	 */
	private SparesDo sparesDo;

	// Constructor
	public NewSpareSalesParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject jsonObject = new JSONObject(strResponse);

			if (jsonObject.getString("Type").startsWith("$200")) {
				// sparesDo exists before any field is read. If a later read throws, for example on
				// an empty array, it is cleared again so getStatus returns 0.
				sparesDo = new SparesDo();

				strResponse = jsonObject.getString("Text");

				JSONArray jsnArr = new JSONArray(strResponse);

				// Only the first array element is read; any further elements are ignored.
				JSONObject jsonObject2 = jsnArr.getJSONObject(0);
				sparesDo.SaleId = jsonObject2.getInt("SaleId");
				// "TransferId" is the only optional sale key; the rest throw when absent.
				if (jsonObject2.has("TransferId"))
					sparesDo.TransferId = jsonObject2.getInt("TransferId");
				sparesDo.InvoiceCategoryId = jsonObject2.getInt("InvoiceCategoryId");
				sparesDo.InvoiceTypeId = jsonObject2.getInt("InvoiceTypeId");
				sparesDo.CustomerId = jsonObject2.getInt("CustomerId");
				sparesDo.Customername = jsonObject2.getString("CustomerName");
				sparesDo.InvoiceNo = jsonObject2.getString("InvoiceNo");
				sparesDo.InvoiceDate = jsonObject2.getString("InvoiceDate");
				sparesDo.InvoiceAmount = jsonObject2.getString("InvoiceAmount");
				sparesDo.Message = jsonObject2.getString("Message");
				sparesDo.IsPerforma = jsonObject2.getString("IsPerforma");

				// "PartsStock" is required, and each entry becomes a SparesDo carrying only a part
				// id and its stock count.
				JSONArray spareArray = jsonObject2.getJSONArray("PartsStock");
				for (int i = 0; i < spareArray.length(); ++i) {
					JSONObject rec = spareArray.getJSONObject(i);
					SparesDo spares = new SparesDo();
					spares.SparePartId = rec.getInt("PartId");
					spares.StockUnits = rec.getInt("Stock");
					sparesDo.arrUpdateMaterials.add(spares);
				}

			} else if (jsonObject.getString("Type").startsWith("$100")) {
				// For example, "$300-abc" keeps "abc"; with no hyphen the whole "Type" is kept.
				strResponse = jsonObject.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (jsonObject.getString("Type").startsWith("$300")) {
				strResponse = jsonObject.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			// strResponse keeps whatever it held when the exception happened, such as the "Text"
			// payload or the raw body.
			sparesDo = null;
			e.printStackTrace();
		}

	}

	public Object getData() {
		if (sparesDo != null)
			return sparesDo;
		return strResponse;
	}

	public int getStatus() {
		if (sparesDo != null)
			return 1;
		return 0;
	}

	/**
	 * After a successful parse this still returns the "Text" payload, because strResponse is
	 * non-empty then.
	 */
	@Override
	public Object getError() {
		if (strResponse != null && !strResponse.equalsIgnoreCase(""))
			return strResponse;
		return false;
	}

}

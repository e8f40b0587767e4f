/*
 * Turns a purchase-return history response into a list of PurchaseReturnHistoryDO, each carrying
 * its returned items as SparesInvoiceItemsDO. The constructor does all the work: it reads the
 * stream to a string, logs it, and parses an envelope whose "Type" prefix picks the branch. After
 * that, getData, getStatus and getError only report the fields it left behind. Those three share
 * strResponse, which ends up as the raw body, the inner "Text", or the message after a
 * "$100"/"$300" code, depending on how far parsing got.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PurchaseReturnHistoryDO;
import com.velmera.swaraj.cdms.objects.SparesInvoiceItemsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReturnHistoryParser extends BaseHandler {
	/**
	 * Created only on a "$200" response; stays null for other codes or when the envelope itself
	 * fails to parse.
	 */
	private ArrayList<PurchaseReturnHistoryDO> arrSparesReceivedDOs;
	/**
	 * Holds whichever string parsing last assigned; both getData and getError read it.
	 */
	private String strResponse;

	public PurchaseReturnHistoryParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject json = new JSONObject(strResponse);
			// On "$200" the Text value is parsed a second time, as a JSON array of returns.
			if (json.getString("Type").startsWith("$200")) {
				arrSparesReceivedDOs = new ArrayList<PurchaseReturnHistoryDO>();
				strResponse = json.getString("Text");
				JSONArray jsonArrays = new JSONArray(strResponse);
				for (int i = 0; i < jsonArrays.length(); i++) {
					PurchaseReturnHistoryDO prhdo = new PurchaseReturnHistoryDO();
					JSONObject jsonChild = jsonArrays.getJSONObject(i);
					prhdo.ReturnId = jsonChild.getString("ReturnId");
					prhdo.ReturnType = jsonChild.getString("ReturnType");
					prhdo.ReturnNo = jsonChild.getString("ReturnNo");
					prhdo.ReturnDate = jsonChild.getString("ReturnDate");
					prhdo.TotalItems = jsonChild.getString("TotalItems");
					prhdo.TotalQty = jsonChild.getString("TotalQty");
					prhdo.GrandTotal = jsonChild.getString("GrandTotal");

					// Supplier through ChasisNo are optional and keep the object's defaults when
					// absent, while the seven fields above are required and a missing one throws.
					if (jsonChild.has("Supplier")) {
						prhdo.Supplier = jsonChild.getString("Supplier");
					}
					if (jsonChild.has("GRNNo")) {
						prhdo.GRNNo = jsonChild.getString("GRNNo");
					}
					if (jsonChild.has("GRNDate")) {
						prhdo.GRNDate = jsonChild.getString("GRNDate");
					}
					if (jsonChild.has("InvoiceNo")) {
						prhdo.InvoiceNo = jsonChild.getString("InvoiceNo");
					}
					if (jsonChild.has("InvoiceDate")) {
						prhdo.InvoiceDate = jsonChild.getString("InvoiceDate");
					}

					if (jsonChild.has("CustomerName")) {
						prhdo.CustomerName = jsonChild.getString("CustomerName");
					}

					if (jsonChild.has("CustomerCity")) {
						prhdo.CustomerCity = jsonChild.getString("CustomerCity");
					}

					if (jsonChild.has("CustomerVillage")) {
						prhdo.CustomerVillage = jsonChild.getString("CustomerVillage");
					}

					if (jsonChild.has("JobcardNo")) {
						prhdo.JobcardNo = jsonChild.getString("JobcardNo");
					}

					if (jsonChild.has("JobcardDate")) {
						prhdo.JobcardDate = jsonChild.getString("JobcardDate");
					}

					if (jsonChild.has("ChasisNo")) {
						prhdo.ChasisNo = jsonChild.getString("ChasisNo");
					}
					// Items is required. A JSONException here stops the loop, but returns already
					// added stay in the list because the catch below does not clear it.
					JSONArray arrayItems = jsonChild.getJSONArray("Items");
					for (int j = 0; j < arrayItems.length(); j++) {
						JSONObject jsonitems = arrayItems.getJSONObject(j);
						SparesInvoiceItemsDO siido = new SparesInvoiceItemsDO();
						// The item's ReturnItemId is stored in InvoiceItemId.
						siido.InvoiceItemId = jsonitems.getString("ReturnItemId");
						siido.MaterialId = jsonitems.getString("MaterialId");
						siido.Code = jsonitems.getString("Code");
						siido.Name = jsonitems.getString("Name");
						// NDP and MRP both land in MRP, and MRP is read second, so with both
						// present MRP wins.
						if (jsonitems.has("NDP"))
							siido.MRP = jsonitems.getString("NDP");
						if (jsonitems.has("MRP"))
							siido.MRP = jsonitems.getString("MRP");
						siido.ReturnQty = jsonitems.getInt("Qty");

						// Same order rule: InvoiceQty overrides GRNQty when both are sent.
						if (jsonitems.has("GRNQty"))
							siido.InvoiceQty = jsonitems.getInt("GRNQty");

						if (jsonitems.has("InvoiceQty"))
							siido.InvoiceQty = jsonitems.getInt("InvoiceQty");

						if (jsonitems.has("SellPrice"))
							siido.SellPrice = jsonitems.getString("SellPrice");

						if (jsonitems.has("TaxPercent"))
							siido.TaxPercent = jsonitems.getString("TaxPercent");

						if (jsonitems.has("TaxAmount"))
							siido.TaxAmount = jsonitems.getString("TaxAmount");

						siido.ReturnAmt = jsonitems.getString("NetAmount");
						prhdo.arrItemDOs.add(siido);
					}
					arrSparesReceivedDOs.add(prhdo);
				}
			} else if (json.getString("Type").startsWith("$100")) {
				strResponse = json.getString("Type");
				// Keeps the text after the first dash, e.g. "$100-abc" gives "abc"; with no dash
				// indexOf returns -1, so the whole Type is kept.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (json.getString("Type").startsWith("$300")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		// A "$200" with an empty array yields an empty list, so this falls through to strResponse,
		// which then holds the Text, e.g. "[]", and getStatus reports 0.
		if (arrSparesReceivedDOs != null && arrSparesReceivedDOs.size() > 0) {
			return arrSparesReceivedDOs;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		if (arrSparesReceivedDOs != null && arrSparesReceivedDOs.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Returns Boolean false, not a string, when nothing is held; after a successful parse this
		// still returns the Text string.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		}
		return false;
	}
}

/*
 * Parses a quick stock lookup into a list of SparesDo parts, each with per-branch stock splits,
 * GRN receipts and issues. The constructor reads and logs the stream, then branches on the
 * envelope's "Type" prefix; a "$200" Text is parsed as an array of parts. Any JSONException,
 * anywhere in the parts, discards the whole list by nulling it, so getStatus and getData see all
 * or nothing. For "$100"/"$300", strResponse becomes the message after the dash.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.GRNDo;
import com.velmera.swaraj.cdms.objects.IssuesDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.SparesSplitDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickStockParser extends BaseHandler {
	/**
	 * Non-null exactly when a "$200" response parsed without exception; getStatus and getData both
	 * key on this.
	 */
	private ArrayList<SparesDo> arrSparesDos;
	private String strResponse;
	/**
	 * Reused for each part in turn; after parsing it still refers to the last part built.
	 */
	private SparesDo sparesDo;

	public QuickStockParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject json = new JSONObject(strResponse);
			if (json.getString("Type").startsWith("$200")) {
				arrSparesDos = new ArrayList<SparesDo>();
				strResponse = json.getString("Text");
				JSONArray jsonArrays = new JSONArray(strResponse);
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject jsonDealerObject = jsonArrays.getJSONObject(i);
					sparesDo = new SparesDo();
					// SparePartId and the three stock counts are read with getInt, so a value that
					// can't be read as a number throws; the JSON TotalStock goes into StockUnits.
					sparesDo.SparePartId = jsonDealerObject.getInt("SparePartId");
					sparesDo.PartNo = jsonDealerObject.getString("PartNo");
					sparesDo.PartDescription = jsonDealerObject.getString("PartDescription");
					sparesDo.MRP = jsonDealerObject.getString("MRP");
					sparesDo.NDP = jsonDealerObject.getString("NDP");
					sparesDo.SellingPrice = jsonDealerObject.getString("SellingPrice");
					sparesDo.ShowroomStock = jsonDealerObject.getInt("ShowroomStock");
					sparesDo.StockUnits = jsonDealerObject.getInt("TotalStock");
					sparesDo.BranchStock = jsonDealerObject.getInt("BranchStock");
					sparesDo.LastEffectDate = jsonDealerObject.getString("LastEffectDate");
					sparesDo.AltPartNo = jsonDealerObject.getString("AltPartNo");
					sparesDo.BinNo = jsonDealerObject.getString("BinNo");
					sparesDo.BinLocation = jsonDealerObject.getString("BinLocation");

					// The optional keys are looked up by the JsonTags constant names, so the JSON
					// key must match the enum constant's spelling exactly. NdpAndTax is stored as
					// CalculatedNDP and Partintransit as InTransitCount.
					if (jsonDealerObject.has(JsonTags.NdpAndTax.name()))
						sparesDo.CalculatedNDP = jsonDealerObject.getString(JsonTags.NdpAndTax.name());

					if (jsonDealerObject.has(JsonTags.TaxPercent.name()))
						sparesDo.TaxPercent = jsonDealerObject.getString(JsonTags.TaxPercent.name());
					
					if (jsonDealerObject.has(JsonTags.HsnCode.name()))
						sparesDo.HSNCode = jsonDealerObject.getString(JsonTags.HsnCode.name());
					
					if (jsonDealerObject.has(JsonTags.Partintransit.name()))
						sparesDo.InTransitCount = jsonDealerObject.getString(JsonTags.Partintransit.name());

					
					
					// SpareSplit, GRNList and IssueList are all required. A missing array throws,
					// and no parts are kept.
					JSONArray jsonArraysSpareSplit = jsonDealerObject.getJSONArray("SpareSplit");
					for (int j = 0; j < jsonArraysSpareSplit.length(); j++) {
						JSONObject jsonDealerSplitObject = jsonArraysSpareSplit.getJSONObject(j);
						SparesSplitDo ssd = new SparesSplitDo();
						ssd.BranchName = jsonDealerSplitObject.getString("BranchName");
						ssd.District = jsonDealerSplitObject.getString("District");
						ssd.City = jsonDealerSplitObject.getString("City");
						// Stock is kept as a string here, unlike the int counts on the part.
						ssd.Stock = jsonDealerSplitObject.getString("Stock");
						ssd.IsShowroom = jsonDealerSplitObject.getString("IsShowroom");
						sparesDo.arrSparesSplitList.add(ssd);
					}
					
					JSONArray jsonArraysGRNList = jsonDealerObject.getJSONArray("GRNList");
					for (int j = 0; j < jsonArraysGRNList.length(); j++) {
						JSONObject jsonDealerGRNList = jsonArraysGRNList.getJSONObject(j);
						GRNDo grnd = new GRNDo();
						grnd.GRNType = jsonDealerGRNList.getString("GRNType");
						grnd.GRNNo = jsonDealerGRNList.getString("GRNNo");
						grnd.GRNDate = jsonDealerGRNList.getString("GRNDate");
						grnd.GRNQty = jsonDealerGRNList.getString("GRNQty");
						grnd.BalQty = jsonDealerGRNList.getString("BalQty");
						grnd.SellPrice = jsonDealerGRNList.getString("SellPrice");
						sparesDo.arrGrnList.add(grnd);
					}
					
					JSONArray jsonArraysIssueList = jsonDealerObject.getJSONArray("IssueList");
					for (int j = 0; j < jsonArraysIssueList.length(); j++) {
						JSONObject jsonDealerIssueList = jsonArraysIssueList.getJSONObject(j);
						IssuesDo id = new IssuesDo();
						id.InvoiceNo = jsonDealerIssueList.getString("InvoiceNo");
						id.InvoiceDate = jsonDealerIssueList.getString("InvoiceDate");
						id.InvoiceType = jsonDealerIssueList.getString("InvoiceType");
						id.InvoiceQty = jsonDealerIssueList.getString("InvoiceQty");
						sparesDo.arrIssueList.add(id);
					}
					// Added only after all three nested arrays parsed, so no half-filled part
					// enters the list.
					arrSparesDos.add(sparesDo);
				}
			} else if (json.getString("Type").startsWith("$100")) {
				strResponse = json.getString("Type");
				// Text after the first dash, e.g. "$300-abc" gives "abc"; without a dash the whole
				// Type is kept.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (json.getString("Type").startsWith("$300")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			// Clearing the list here is what makes a failed parse report status 0. getData then
			// returns strResponse: the Text if the failure came after it was read, otherwise the
			// raw body.
			arrSparesDos = null;
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		// Any "$200" response returns the list, even an empty one, with status 1. A JSONException
		// mid-parse leaves no list, with status 0.
		if (arrSparesDos != null) {
			return arrSparesDos;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		if (arrSparesDos != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// On success this still returns the Text string, since strResponse is never cleared; false
		// only when it is null or empty.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		}
		return false;
	}
}

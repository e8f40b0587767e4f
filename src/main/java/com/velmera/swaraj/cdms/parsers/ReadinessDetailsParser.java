/*
 * Parses a tractor readiness response into TractorDo records, each with optional accessories and a
 * checklist resolved through SalesmanDA. The constructor reads and logs the stream, and on a
 * "$200" Type parses Text as an array. A JSONException anywhere nulls the list, so getData and
 * getStatus report failure. "$100"/"$300" leave the message after the dash in strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadinessDetailsParser extends BaseHandler {
	/**
	 * Package-private rather than private; null until a "$200" parse succeeds.
	 */
	ArrayList<TractorDo> arrTractors;
	private String strResponse;

	public ReadinessDetailsParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject json = new JSONObject(strResponse);
			if (json.getString("Type").startsWith("$200")) {
				arrTractors = new ArrayList<TractorDo>();
				strResponse = json.getString("Text");
				JSONArray jsonArrays = new JSONArray(strResponse);
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject jsonChild = jsonArrays.getJSONObject(i);
					TractorDo td = new TractorDo();
					// JSON keys differ from field names here: Id fills AllotmentId, Img fills
					// ImageUrl, ModelName fills ModelNo and MobileNumber fills CustomerMobileNo.
					td.AllotmentId = jsonChild.getString("Id");
					td.CustomerName = jsonChild.getString("CustomerName");
					td.NPCCNo = jsonChild.getString("NPCCNo");
					td.ChasisNo = jsonChild.getString("ChasisNo");
					td.DeliveryDate = jsonChild.getString("DeliveryDate");
					td.AllotmentDate = jsonChild.getString("AllotmentDate");
					td.AllotmentTime = jsonChild.getString("AllotmentTime");
					td.ImageUrl = jsonChild.getString("Img");
					td.ModelNo = jsonChild.getString("ModelName");
					td.CustomerMobileNo = jsonChild.getString("MobileNumber");
					if (jsonChild.has("Village"))
						td.VillageName = jsonChild.getString("Village");
					if (jsonChild.has("District"))
						td.DistrictName = jsonChild.getString("District");

					if (jsonChild.has("ReadinessDate"))
						td.ReadinessDate = jsonChild.getString("ReadinessDate");

					// Accessories are optional and reuse DistrictsDO with Id, Name and Quantity;
					// Id and Quantity must read as ints.
					if (jsonChild.has("ReadinessAccessories")) {
						JSONArray jsonReadiness = jsonChild.getJSONArray("ReadinessAccessories");
						for (int j = 0; j < jsonReadiness.length(); j++) {
							JSONObject jsonReadinessAccessories = jsonReadiness.getJSONObject(j);
							DistrictsDO ddo = new DistrictsDO();
							ddo.Id = jsonReadinessAccessories.getInt("Id");
							ddo.Name = jsonReadinessAccessories.getString("Name");
							ddo.Quantity = jsonReadinessAccessories.getInt("Quantity");
							td.arrReadinessAccessories.add(ddo);
						}
					}

					// ReadinessChecklist is required, unlike the accessories, so a tractor without
					// it fails the whole parse.
					JSONArray jsonArraysCheckList = jsonChild.getJSONArray("ReadinessChecklist");
					for (int j = 0; j < jsonArraysCheckList.length(); j++) {
						JSONObject jsonCheckListIds = jsonArraysCheckList.getJSONObject(j);

						// Only the ChecklistId is taken from the JSON. The stored entry is
						// whatever getSinglePDICheckList returns for it, on a new SalesmanDA per
						// entry, so the result depends on that lookup.
						DistrictsDO fvdo = new SalesmanDA().getSinglePDICheckList(jsonCheckListIds.getInt("ChecklistId"));
						td.arrCheckListIds.add(fvdo);
					}
					arrTractors.add(td);
				}
			} else if (json.getString("Type").startsWith("$100")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (json.getString("Type").startsWith("$300")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Nulling the list makes getStatus return 0 and getData return strResponse, which by
			// then may be the Text rather than the raw body.
			arrTractors = null;
		}
	}

	@Override
	public Object getData() {
		if (arrTractors != null) {
			return arrTractors;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		if (arrTractors != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		}
		return false;
	}
}

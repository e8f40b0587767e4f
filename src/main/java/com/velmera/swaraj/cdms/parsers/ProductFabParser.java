/*
 * Parses a product response into InstModelDO models, each holding FabDo entries. The constructor
 * does all the parsing. For a "$200" Type, Text is parsed as a JSON object whose Models array
 * gives one model per element, and each model's FabList gives its FabDo entries with title,
 * description, language and URL. "$100" and "$300" keep the text after the first '-' of Type.
 * getData and getStatus test only whether the model list was created, not whether it has entries.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.FabDo;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFabParser extends BaseHandler{

	private String strResponse;
	private ArrayList<InstModelDO> arrModels;
	private InstModelDO instModelDO;

	public ProductFabParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {
			JSONObject jobj = new JSONObject(strResponse);
			if (jobj.getString("Type").startsWith("$200")) {

				arrModels = new ArrayList<InstModelDO>();
				strResponse = jobj.getString("Text");						

				JSONObject jsondobj = new JSONObject(strResponse);
				// Text must be an object here, not an array, and its Models key is required.
				JSONArray jarrFab = jsondobj.getJSONArray("Models");

				for (int count3 = 0; count3 < jarrFab.length(); count3++) {

					JSONObject jobjFub = jarrFab.getJSONObject(count3);
					InstModelDO imdo = new InstModelDO();
					imdo.ModelID = jobjFub.getString("Id");
					imdo.ModelName = jobjFub.getString("Name");
					imdo.Image = jobjFub.getString("Image");
					
					// Every model needs a FabList, and a model without one throws before it is
					// added.
					JSONArray jarrFubs = jobjFub.getJSONArray("FabList");
					for(int counter4 = 0 ;counter4<jarrFubs.length();counter4++)
					{
						JSONObject jobjRadar = jarrFubs.getJSONObject(counter4);
						
						FabDo fd = new FabDo();
						// Title, Description, Language and FabUrl are all required on each fab
						// entry.
						fd.Title = jobjRadar.getString("Title");
						fd.Description = jobjRadar.getString("Description");
						fd.Language = jobjRadar.getString("Language");
						fd.FabUrl = jobjRadar.getString("FabUrl");
						imdo.arrFabs.add(fd);
					}
					// A model is appended only after all of its fab entries parsed.
					arrModels.add(imdo);
				}
			} else if (jobj.getString("Type").startsWith("$100")) {
				// the error message follows the first '-' of the type
				strResponse = jobj.getString("Type");
				// Example: "$300-No models" yields "No models". Without a '-', the Type is kept
				// whole.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (jobj.getString("Type").startsWith("$300")) {
				strResponse = jobj.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object getData() {
		// Because this is a null test rather than a size check, an empty Models array still
		// returns an empty list.
		if (arrModels != null) {
			return arrModels;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		// 1 whenever the $200 branch created the list, even when it is empty or only partly filled
		// after a later element threw.
		if (arrModels != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Returns any non-empty strResponse, including the Text payload after a success, and
		// Boolean false otherwise.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else {
			return false;
		}
	}

}

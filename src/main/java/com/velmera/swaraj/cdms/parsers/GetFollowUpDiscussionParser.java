/*
 * Parses a follow-up discussion history into a list of HistoryDO entries, one per element of the
 * "Text" array. The constructor does the parsing. getData and getStatus treat only a non-empty
 * list as success, so a $200 reply with an empty array reports status 0 and returns the "Text"
 * string instead.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.HistoryDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowUpDiscussionParser extends BaseHandler {

	private String strResponse;
	/**
	 * Created only on a $200 reply and not cleared on a JSONException. Entries added before a
	 * failing element therefore remain and still count as success.
	 */
	private ArrayList<HistoryDO> arrProspectDOs;

	public GetFollowUpDiscussionParser(InputStream inputStream) {

		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {

			JSONObject jsonObject = new JSONObject(strResponse);

			if (jsonObject.getString("Type").startsWith(
					"$200")) {

				arrProspectDOs = new ArrayList<>();

				strResponse = jsonObject.getString("Text");

				JSONArray jsonArray = new JSONArray(strResponse);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject2 = jsonArray.getJSONObject(i);

					HistoryDO historyDO = new HistoryDO();
					// All four keys are required, so a missing one stops the loop at that element.
					historyDO.Id = jsonObject2.getInt("Id");
					historyDO.Code = jsonObject2.getString("Code");
					historyDO.FollowupDate = jsonObject2
							.getString("FollowupDate");

					historyDO.Discussion = jsonObject2
							.getString("Discussion");
					arrProspectDOs.add(historyDO);
				}

			} else if (jsonObject.getString("Type")
					.startsWith("$100")) {

				strResponse = jsonObject.getString("Type");

				// Keeps the text after the first dash of "Type" as the message that getError
				// returns.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

			} else if (jsonObject.getString("Type")
					.startsWith("$300")) {

				strResponse = jsonObject.getString("Type");

				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		if (arrProspectDOs != null && arrProspectDOs.size() > 0)
			return arrProspectDOs;
		else
			return strResponse;
	}

	@Override
	public int getStatus() {
		if (arrProspectDOs != null && arrProspectDOs.size() > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public Object getError() {

		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else
			return false;
	}
}

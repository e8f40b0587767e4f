/*
 * Parses a process LR history response into PackingClaimDetailsDO records, each carrying nested
 * claims and image URLs. The constructor reads and parses the whole stream, and a "$200" Type has
 * its Text parsed as a JSON array of LR entries. Each entry requires id, number, dispatch date and
 * case count. A single image, a ClaimList and a ProcessLRImages array are read only when present.
 * "$100" and "$300" keep the text after the first '-' of Type, and the getters pick between the
 * list and strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessLrHistoryActivity extends BaseHandler {

	/**
	 * Created empty when the $200 branch is taken. Entries parsed before a failing one remain in
	 * it.
	 */
	private ArrayList<PackingClaimDetailsDO> arrProspectDOs;
	private String strResponse;

	public ProcessLrHistoryActivity(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try {

			JSONObject jobj = new JSONObject(strResponse);
			if (jobj.getString("Type").startsWith("$200")) {
				arrProspectDOs = new ArrayList<PackingClaimDetailsDO>();
				strResponse = jobj.getString("Text");

				JSONArray jsonarrCust = new JSONArray(strResponse);

				for (int nCount = 0; nCount < jsonarrCust.length(); nCount++) {

					JSONObject jUpvs = jsonarrCust.getJSONObject(nCount);
					PackingClaimDetailsDO pDo = new PackingClaimDetailsDO();

					// These four keys are required, so a missing one throws and drops this entry
					// and every later one.
					pDo.ProcessLRId = jUpvs.getInt("ProcessLRId");
					pDo.ProcessLRNo = jUpvs.getString("ProcessLRNo");
					pDo.DispatchDate = jUpvs.getString("DispatchDate");
					pDo.NoOfCases = jUpvs.getInt("NoOfCases");
					

					// The key string comes from the JsonTags constant's name, so renaming that
					// constant changes which JSON key is read.
					if (jUpvs.has(JsonTags.ProcessLRImage.name())) {
						pDo.processLRImage = jUpvs.getString(JsonTags.ProcessLRImage.name());
					}

					// Each claim becomes its own record on the LR record's claim list. All seven
					// keys are required, so one incomplete claim throws and stops the whole parse.
					if (jUpvs.has("ClaimList")) {
						JSONArray jsonarrClaim = jUpvs.getJSONArray("ClaimList");
						for (int counter1 = 0; counter1 < jsonarrClaim.length(); counter1++) {

							JSONObject jobjClaim = jsonarrClaim.getJSONObject(counter1);

							PackingClaimDetailsDO detailsDO = new PackingClaimDetailsDO();

							detailsDO.ClaimId = jobjClaim.getInt("ClaimId");
							detailsDO.ClaimNo = jobjClaim.getString("ClaimNo");

							detailsDO.ClaimDate = jobjClaim.getString("ClaimDate");
							detailsDO.ClaimType = jobjClaim.getString("ClaimType");

							// The JSON keys LRNo, LRDate and Transporter fill LrNum, LrDate and
							// TransporterName.
							detailsDO.LrNum = jobjClaim.getString("LRNo");
							detailsDO.LrDate = jobjClaim.getString("LRDate");
							detailsDO.TransporterName = jobjClaim.getString("Transporter");

							pDo.arrPackingClaimDetailsDOs.add(detailsDO);
						}
					}
					
					if (jUpvs.has(JsonTags.ProcessLRImages.name())) {
						JSONArray jsonarrimages = jUpvs.getJSONArray(JsonTags.ProcessLRImages.name());
						for (int counter1 = 0; counter1 < jsonarrimages.length(); counter1++) {

							JSONObject imageObject = jsonarrimages.getJSONObject(counter1);
							// Each image element is an object whose ImageURL string is collected,
							// and the URLs keep the array order.
							String imageUlr = imageObject.getString(JsonTags.ImageURL.name());
							pDo.arrProcessLRImages.add(imageUlr);
						}
					}

									
					// An entry is added only after its claims and images are filled, so a failure
					// in either leaves it out.
					arrProspectDOs.add(pDo);

				}
			} else if (jobj.getString("Type").startsWith("$100")) {
				// the error message follows the first '-' of the type
				strResponse = jobj.getString("Type");
				// Example: "$300-No history" yields "No history". Without a '-', the whole Type is
				// kept.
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
		// An empty array yields the Text string instead of a list.
		if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
			return arrProspectDOs;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		// 1 only when at least one LR entry was fully parsed.
		if (arrProspectDOs != null && arrProspectDOs.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Boolean false is returned only when strResponse is null or empty.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		} else {
			return false;
		}
	}

}

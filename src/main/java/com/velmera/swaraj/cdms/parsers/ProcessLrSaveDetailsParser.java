/*
 * Parses the response to saving process LR details into PackingClaimDetailsDO records, one per
 * saved item, each with sync id, LR id and number, status and message. The constructor does the
 * parsing: a "$200" Type has its Text parsed as a JSON array. "$100" and "$300" leave strResponse
 * holding the text after the first '-' of Type. The getters then report the list if it has
 * records, and strResponse otherwise.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessLrSaveDetailsParser extends BaseHandler{

	/**
	 * Holds the raw body, then the Text payload or the extracted message. It is unchanged when
	 * parsing fails or no prefix matches.
	 */
	private String strResponse;
	private ArrayList<PackingClaimDetailsDO> arrProspectDOs;

	public ProcessLrSaveDetailsParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour",strResponse);


		try {


			JSONObject jobj = new JSONObject(strResponse);
			if (jobj.getString("Type").startsWith("$200")) {
				arrProspectDOs = new ArrayList<PackingClaimDetailsDO>();
				strResponse = jobj.getString("Text");

				JSONArray jsonarrCust = new JSONArray(strResponse);

				for (int nCount = 0; nCount < jsonarrCust.length(); nCount++) 
				{

					JSONObject jUpvs = jsonarrCust.getJSONObject(nCount);
					PackingClaimDetailsDO pDo = new PackingClaimDetailsDO();
					// All five keys are required. A missing one throws, leaving only the records
					// added so far.
					pDo.SyncId = jUpvs.getString("SyncId");
					pDo.ProcessLRId = jUpvs.getInt("ProcessLRId");
					pDo.ProcessLRNo = jUpvs.getString("ProcessLRNo");
				
					pDo.Status =jUpvs.getInt("Status");
					pDo.Message = jUpvs.getString("Message");

					arrProspectDOs.add(pDo);


				}
			}
			else if (jobj.getString("Type").startsWith("$100"))
			{
				// the error message follows the first '-' of the type
				strResponse=jobj.getString("Type");		
				// Example: "$100-Save failed" yields "Save failed". With no '-', indexOf is -1 and
				// the full Type stays.
				strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}
			else if (jobj.getString("Type").startsWith("$300"))
			{
				strResponse=jobj.getString("Type");		
				strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}

		}
		catch (JSONException e) {
			e.printStackTrace(); 
		}




	}


	@Override
	public Object getData() {
		// An empty array leads to the Text string being returned instead of the list.
		if(arrProspectDOs!=null && arrProspectDOs.size()>0)
		{
			return arrProspectDOs;
		}else
		{
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		// 1 only when the list holds at least one record.
		if(arrProspectDOs!=null && arrProspectDOs.size()>0)
		{
			return 1;
		}else
		{
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Returns Boolean false instead of null when there is no text.
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
		{
			return strResponse;
		}else
		{
			return  false;
		}
	}

}

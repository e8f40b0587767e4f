/*
 * Turns a claim search response into PackingClaimDetailsDO records holding claim id, number, date
 * and type. The constructor parses the stream once. A "$200" Type has its Text parsed as a JSON
 * array, one record per element. "$100" and "$300" reduce strResponse to the text after the first
 * '-' of Type. getData, getStatus and getError then choose between the list and strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessLRClaimSearch extends BaseHandler{

	private String strResponse;
	/**
	 * Non-null as soon as the $200 branch starts, and records added before a failing element
	 * remain in it.
	 */
	private ArrayList<PackingClaimDetailsDO> arrProspectDOs;

	public ProcessLRClaimSearch(InputStream inputStream) {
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
					
					// Every key must be present. getInt also accepts a numeric string, but a
					// missing key throws and ends the loop at that element.
					pDo.ClaimId = jUpvs.getInt("ClaimId");
					pDo.ClaimNo = jUpvs.getString("ClaimNo");
					pDo.ClaimDate = jUpvs.getString("ClaimDate");
					pDo.ClaimType = jUpvs.getString("ClaimType");
					
					arrProspectDOs.add(pDo);


				}
			}
			else if (jobj.getString("Type").startsWith("$100"))
			{
				// the error message follows the first '-' of the type
				strResponse=jobj.getString("Type");		
				// Example: "$100-No claims" yields "No claims". Without a '-', the Type is kept
				// whole.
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
		// An empty search result falls through to returning the Text string, for example "[]".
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
		// 0 covers error types, parse failures and an empty result alike, so callers cannot tell
		// these apart by status alone.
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
		// Returns any non-empty strResponse, which on the $200 branch is the Text payload, and
		// Boolean false otherwise.
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
		{
			return strResponse;
		}else
		{
			return  false;
		}
	}

}

/*
 * Parses a prospect save response into ProspectDO records. The constructor reads the stream and,
 * for a "$200" Type, parses Text as a JSON array. Each element gives phone number, prospect id,
 * code and message, plus Image and SyncId when those keys exist. "$100" and "$300" keep the text
 * after the first '-' of Type. The getters then choose between the list and strResponse.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.ProspectDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProspectParser extends BaseHandler{

	private String strResponse;
	/**
	 * Created only on the $200 branch, and records added before a failing element remain.
	 */
	private ArrayList<ProspectDO> arrProspectDOs;

	public ProspectParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour",strResponse);


		try {


			JSONObject jobj = new JSONObject(strResponse);
			if (jobj.getString("Type").startsWith("$200")) {
				arrProspectDOs = new ArrayList<ProspectDO>();
				strResponse = jobj.getString("Text");

				JSONArray jsonarrCust = new JSONArray(strResponse);

				for (int nCount = 0; nCount < jsonarrCust.length(); nCount++) 
				{

					JSONObject jUpvs = jsonarrCust.getJSONObject(nCount);
					ProspectDO pDo = new ProspectDO();
					// PhNum, PropId, PropCode and Message are required, so a missing one ends the
					// loop at that element.
					pDo.PhNum = jUpvs.getString("PhNum");
					pDo.PropId = jUpvs.getInt("PropId");
					pDo.PropCode = jUpvs.getString("PropCode");
					pDo.Message =jUpvs.getString("Message");
					// Image and SyncId are optional, and when absent those fields keep their
					// initial values.
					if(jUpvs.has("Image"))
					{
						pDo.Image = jUpvs.getString("Image");
					}
					
					if(jUpvs.has("SyncId"))
					{
						pDo.SyncId = jUpvs.getString("SyncId");
					}
					
					arrProspectDOs.add(pDo);


				}
			}
			else if (jobj.getString("Type").startsWith("$100"))
			{
				// the error message follows the first '-' of the type
				strResponse=jobj.getString("Type");		
				// Example: "$100-Duplicate prospect" yields "Duplicate prospect". With no '-', the
				// full Type stays.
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
		// An empty array leads to the Text string being returned.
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
		// 1 only when at least one prospect record was built.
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
		// Returns Boolean false when strResponse is null or empty.
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
		{
			return strResponse;
		}else
		{
			return  false;
		}
	}

}

/*
 * Parses a save response at construction into a result string plus an error flag and message. A
 * "$200" Type has its Text parsed as a JSON object, and that object's Result string becomes the
 * data. "$100" and "$300" set isError and keep the text after the first '-' of Type in response.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PdiSaveParser extends BaseHandler{

	private String strResponse;
	/**
	 * Starts false, so a Type with no known prefix still reports status 1; a parse failure reports 0.
	 */
	private boolean isError;
	/**
	 * Set only on the $100 and $300 branches, so it stays null after a success or a parse failure.
	 */
	private String response;

	public PdiSaveParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {

		strResponse = getStringFromInputStream(inputStream);

		LogUtils.errorLog("Response Ad Behaviour",strResponse);


		try {
			JSONObject jobj = new JSONObject(strResponse);
			if (jobj.getString("Type").startsWith("$200")) {
				isError=false;
				strResponse = jobj.getString("Text");				
				JSONObject jobjResult = new JSONObject(strResponse);
				// Text must itself be an object string with a Result key. If either step throws,
				// strResponse is left holding the Text value.
				strResponse = jobjResult.getString("Result");
			}
			else if (jobj.getString("Type").startsWith("$100"))
			{
				isError=true;
				// the error message follows the first '-' of the type
				response=jobj.getString("Type");		
				// Example: "$300-Not saved" yields "Not saved". With no '-', the whole Type is
				// kept.
				response=response.substring(response.indexOf("-")+1);
			}
			else if (jobj.getString("Type").startsWith("$300"))
			{
				isError=true;
				response=jobj.getString("Type");		
				response=response.substring(response.indexOf("-")+1);
			}
		}
		catch (JSONException e) {
			isError = true;
			e.printStackTrace(); 
		}


	}


	@Override
	public Object getData() {
		// Returns the Result on success and otherwise the raw body or Text, since the error
		// message is kept separately in response.
		return strResponse;
	}

	@Override
	public int getStatus() {
		if(!isError)
		{
			return 1;
		}else
		{
			return 0;
		}
	}

	@Override
	public Object getError() {
		// Returns Boolean false when no message was extracted, including after a parse failure.
		if(response!=null && !response.equalsIgnoreCase(""))
		{
			return response;
		}else
		{
			return  false;
		}
	}

}

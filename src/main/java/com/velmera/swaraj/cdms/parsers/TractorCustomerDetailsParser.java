/*
 * Turns a customer/tractor lookup reply into a list of TractorDo records, doing all the parsing in
 * the constructor as TrackOrderParser does and sharing its result rules: a non-null list means
 * success, and otherwise strResponse holds the message. On a $200 Type, the Text field is parsed
 * as a JSON array with one tractor per element. Each tractor carries customer, address and
 * last-service details plus up to four optional nested arrays: service history, parts, complaints
 * and observations. Each nested array becomes child records tagged with a jobcard id.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorCustomerDetailsParser extends BaseHandler {
	/**
	 * Raw body, then the inner Text or the extracted message, returned when arrTractors is null.
	 */
	private String strResponse;
	/**
	 * Null unless the $200 branch runs; an empty array still yields an empty list and status 1.
	 */
	ArrayList<TractorDo> arrTractors;

	public TractorCustomerDetailsParser(InputStream in) {
		setInputStream(in);
	}

	private void setInputStream(InputStream inputStream) {
		
		strResponse=getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
        
        try {
			JSONObject parentObject=new JSONObject(strResponse);
			if(parentObject.getString("Type").startsWith("$200"))
			{
				arrTractors=new ArrayList<TractorDo>();
				
				strResponse=parentObject.getString("Text");
				// Unlike the order reply, Text here is an array, not an object.
				JSONArray jResponseObject=new JSONArray(strResponse);
				for (int i = 0; i < jResponseObject.length(); i++) {
					JSONObject timeSlotObject=jResponseObject.getJSONObject(i);
					TractorDo objTractorDo=new TractorDo();
					// Every field read without has() is required; one missing key in any tractor
					// sends control to the catch block and discards the whole list, not just that
					// entry.
					objTractorDo.CustomerId=timeSlotObject.getInt("CustomerId");
					objTractorDo.CustomerName=timeSlotObject.getString("CustomerName");
					objTractorDo.FatherName=timeSlotObject.getString("FatherName");
					objTractorDo.CustomerAddress=timeSlotObject.getString("CustomerAddress");
					objTractorDo.CustomerMobileNo=timeSlotObject.getString("CustomerMobileNo");
					objTractorDo.AppointmentNo=timeSlotObject.getString("AppointmentNo");
					objTractorDo.AppointmentDate=timeSlotObject.getString("AppointmentDate");
					objTractorDo.ModelNo=timeSlotObject.getString("ModelNo");
					objTractorDo.ModelName=timeSlotObject.getString("ModelNo");
					objTractorDo.ChasisNo=timeSlotObject.getString("ChasisNo");
					objTractorDo.EngineNo=timeSlotObject.getString("EngineNo");
					objTractorDo.TractorPurchaseDate=timeSlotObject.getString("TractorPurchaseDate");
					objTractorDo.TractorRegistrationNo=timeSlotObject.getString("TractorRegistrationNo");
					objTractorDo.TractorColor=timeSlotObject.getString("TractorColor");
					objTractorDo.ModelId=timeSlotObject.getString("TractorModelId");
					objTractorDo.LastServiceHours=timeSlotObject.getString("LastServiceHours");      
					objTractorDo.DistrictName=timeSlotObject.getString("District");
	                objTractorDo.VillageName=timeSlotObject.getString("Village");
					// These two default to an empty string when absent, whereas the later optional
					// fields keep TractorDo's own defaults.
					objTractorDo.MaterialCode=timeSlotObject.has("MaterialCode")?timeSlotObject.getString("MaterialCode"):"";
					objTractorDo.MaterialId=timeSlotObject.has("MaterialId")?timeSlotObject.getString("MaterialId"):"";
					if(timeSlotObject.has("Tehsil")) {
						objTractorDo.TehsilName=timeSlotObject.getString("Tehsil");
					}
					if(timeSlotObject.has("Block")) {
						objTractorDo.Block=timeSlotObject.getString("Block");
					}
					if(timeSlotObject.has("Post")) {
						objTractorDo.Post=timeSlotObject.getString("Post");
					}
					if(timeSlotObject.has("Pincode")) {
				    objTractorDo.Pincode=timeSlotObject.getString("Pincode");
					}
					if(timeSlotObject.has("LastServiceDate")) {
				     objTractorDo.LastServiceDate=timeSlotObject.getString("LastServiceDate");
					}

					if(timeSlotObject.has("LastServiceType")) {
					   objTractorDo.LastServiceType=timeSlotObject.getString("LastServiceType");
					}

					if(timeSlotObject.has("InstallHours")) {
				    // getInt throws if the value is not numeric, which also drops the list.
				    objTractorDo.InstallHours=timeSlotObject.getInt("InstallHours");
					}
					// The enum constant's name() is used as the JSON key, so it must match the
					// reply's spelling exactly.
					if(timeSlotObject.has(JsonTags.BillingDate.name())) {
					   objTractorDo.BillingDate=timeSlotObject.getString(JsonTags.BillingDate.name());
					}
					if(timeSlotObject.has(JsonTags.DealerCode.name())) {
					   objTractorDo.DealerCode=timeSlotObject.getString(JsonTags.DealerCode.name());
					}


					// Each nested array is optional, but once present, every element must carry
					// its required keys.
					if(timeSlotObject.has("History"))
					{
						JSONArray arrHistorylist = timeSlotObject.getJSONArray("History");
						for (int j = 0; j < arrHistorylist.length(); j++) {
							JSONObject object=arrHistorylist.getJSONObject(j);
							ServicesDo servicesDo = new ServicesDo();
							servicesDo.JobType=object.getString("JobType");
							servicesDo.ServiceType=object.getString("ServiceType");
							servicesDo.ServiceSubType=object.getString("ServiceSubType");
							// JobcardNo is optional, while JobcardId is required below.
							if(object.has("JobcardNo")) {
							   servicesDo.JobcardNo=object.getString("JobcardNo");
							}
							servicesDo.Date=object.getString("ServiceDate");
							servicesDo.Hours=object.getString("ServiceHours");
							if(object.has("InvoiceNo")) {
							 servicesDo.InvoiceNo=object.getString("InvoiceNo");
							}
							if(object.has("InvoiceDate")) {
							 servicesDo.InvoiceDate=object.getString("InvoiceDate");
							}
							if(object.has("InvoiceAmount")) {
							 servicesDo.InvoiceAmount=object.getString("InvoiceAmount");
							}
							// All four child kinds store JobcardId, so history, parts, complaints
							// and observations from one tractor can be matched by jobcard.
							servicesDo.JobcardID=object.getString(JsonTags.JobcardId.name());
							objTractorDo.arrServiceHistory.add(servicesDo);
						}
					}
					
					if(timeSlotObject.has("Parts"))
					{
						JSONArray arrPartlist = timeSlotObject.getJSONArray("Parts");
						for (int j = 0; j < arrPartlist.length(); j++) {
							JSONObject object=arrPartlist.getJSONObject(j);
							SparesDo partDo = new SparesDo();
							partDo.PartNo=object.getString("PartNo");
							// Parts use the key PartDesc rather than the PartDescription used in
							// order replies.
							partDo.PartDescription=object.getString("PartDesc");
							partDo.QTY=object.getInt("Qty");
							partDo.BillTypeName=object.getString("BillType");
							partDo.BillTo=object.getString("BillTo");
							partDo.JobcardID=object.getString(JsonTags.JobcardId.name());
							objTractorDo.arrSparesDos.add(partDo);
						}
					}
					if(timeSlotObject.has("CustomerComplaints"))
					{
						JSONArray arrComplaintslist = timeSlotObject.getJSONArray("CustomerComplaints");
						for (int j = 0; j < arrComplaintslist.length(); j++) {
							JSONObject object=arrComplaintslist.getJSONObject(j);
							ComplaintDo complaintdo = new ComplaintDo();
							complaintdo.ComplaintGroupDescription=object.getString("ComplaintGroup");
							complaintdo.CustomerComplaintDescription=object.getString("ComplaintName");
							complaintdo.JobcardID=object.getString(JsonTags.JobcardId.name());
							objTractorDo.arrComplaints.add(complaintdo);
						}
					}
					// Observations reuse ComplaintDo but fill only the actual-complaint and
					// observation fields, and go to a separate list.
					if(timeSlotObject.has("ActualObservations"))
					{
						JSONArray arrComplaintslist = timeSlotObject.getJSONArray("ActualObservations");
						for (int j = 0; j < arrComplaintslist.length(); j++) {
							JSONObject object=arrComplaintslist.getJSONObject(j);
							ComplaintDo complaintdo = new ComplaintDo();
							complaintdo.ActualComplaintDescription=object.getString("ActualComplaint");
							complaintdo.ObservationDescription=object.getString("Observation");
							complaintdo.JobcardID=object.getString(JsonTags.JobcardId.name());
							objTractorDo.arrActualComplaints.add(complaintdo);
						}
					}
					arrTractors.add(objTractorDo);
				}
			}
			else if(parentObject.getString("Type").startsWith("$100"))
			{
				// Keeps the text after the first dash; with no dash the whole Type is kept.
				strResponse=parentObject.getString("Type");		
			    strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}
			else if(parentObject.getString("Type").startsWith("$300"))
			{
				// Handled the same way as $100.
				strResponse=parentObject.getString("Type");
			    strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}			

		} catch (JSONException e) {
			
			e.printStackTrace();
			// strResponse keeps whatever it held at the failure, e.g. the inner Text when a
			// tractor field was missing.
			arrTractors=null;
		}
		
	}
	

	/**
	 * Returns the list on success and a String otherwise; check getStatus before casting.
	 */
	@Override
	public Object getData() {
		
		if(arrTractors!=null)
		{
		  return arrTractors;
		}
		else
		{
			return strResponse;
		}
	}
	

	/**
	 * 1 exactly when arrTractors was built, even if it is empty.
	 */
	@Override
	public int getStatus() {
		
		if(arrTractors!=null)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns the message when non-empty, otherwise the Boolean false.
	 */
	@Override
	public Object getError() {
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
		{
		  return strResponse;
		}
		else
		{
			return false;
		}
	}

}

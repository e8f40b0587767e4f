/*
 * Turns a service job-card response into a list of TractorDo objects, or into a message string
 * when the service reports no data or an error. The constructor does all the work: it reads the
 * stream and checks the Type prefix of the envelope. For "$200" it parses the array held as text
 * in "Text" and builds each card with its complaints, checklist, fuel images, jobs, parts,
 * accessories and history. Some values come from local lookups through SalesManagerDA and
 * ServiceManagerDA rather than from the JSON. The getters only read the two fields the constructor
 * leaves behind, so they can be called in any order and any number of times.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ObservationsDO;
import com.velmera.swaraj.cdms.objects.ServicesDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setInputStream is private and called only from the constructor, so an instance holds the result
 * of exactly one response.
 */
public class ServiceJobCardsParser extends BaseHandler {

	/**
	 * Holds, in turn, the raw response, then the "Text" array string, and for "$100" or "$300" the
	 * message after the dash. Its last value is what getData and getError return when no cards
	 * were built.
	 */
	private String strResponse;
	/**
	 * Null unless Type starts with "$200", and set back to null on any JSONException. Otherwise it
	 * holds the cards in response order and may be empty.
	 */
	private ArrayList<TractorDo> arrJobCards;

	/**
	 * The flag is passed on as isMachinery and only decides which operation-code lookup each job
	 * uses.
	 */
	public ServiceJobCardsParser(InputStream mInputStream,boolean type){
		setInputStream(mInputStream,type);
	}
	private void setInputStream(InputStream mInputStream, boolean isMachinery) {
		// The whole body is read into one string first, because the org.json constructors below
		// parse complete text.
		strResponse=getStringFromInputStream(mInputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		// Any JSONException, such as a missing required key or a wrongly typed value, ends the
		// whole parse and discards the cards added before the failing one, so getStatus reports 0.
		try {
			JSONObject jsonParent=new JSONObject(strResponse);
			// Type is matched by prefix, so "$200" followed by any suffix counts as success. A
			// missing Type key throws into the catch with arrJobCards still null. A Type matching
			// none of the three prefixes leaves arrJobCards null and strResponse as the raw
			// response.
			if (jsonParent.getString("Type").startsWith("$200")) {
				arrJobCards=new ArrayList<TractorDo>();
				// "Text" carries the array as a string, so it is parsed a second time. strResponse
				// now holds that text, which getData returns if the array turns out empty, for
				// example "[]".
				strResponse=jsonParent.getString("Text");
				JSONArray jsonArrMainObjects=new JSONArray(strResponse);
				for (int i = 0; i < jsonArrMainObjects.length(); i++) {
					JSONObject jsonObjJobCard=jsonArrMainObjects.getJSONObject(i);
					TractorDo objTractorDo=new TractorDo();
					// Keys read with a bare get, as here, are required. Optional keys are guarded
					// by has and otherwise keep the TractorDo default.
					objTractorDo.JobCardId=jsonObjJobCard.getInt("JobCardId");
					objTractorDo.JobCardNumber=jsonObjJobCard.getString("JobCardNo");

					if(jsonObjJobCard.has("JobType"))
						objTractorDo.JobTypeId=jsonObjJobCard.getInt("JobType");
					if(jsonObjJobCard.has("ServiceType"))
						objTractorDo.ServiceTypeId=jsonObjJobCard.getInt("ServiceType");
					if(jsonObjJobCard.has("ServiceSubType"))
						objTractorDo.ServiceSubTypeId=jsonObjJobCard.getString("ServiceSubType");
					if(jsonObjJobCard.has("ServiceClassId"))
						objTractorDo.ServiceClassifId=jsonObjJobCard.getInt("ServiceClassId");
					if(jsonObjJobCard.has("IsInside"))
						objTractorDo.InSideWorkShop=jsonObjJobCard.getString("IsInside");
					if(jsonObjJobCard.has("BranchId"))
						objTractorDo.BranchId=jsonObjJobCard.getInt("BranchId");
					objTractorDo.Stage=jsonObjJobCard.getString("Stage");
					objTractorDo.CustomerId=jsonObjJobCard.getInt("CustomerId");
					objTractorDo.CustomerName=jsonObjJobCard.getString("CustomerName");
					if(jsonObjJobCard.has("FatherName"))
						objTractorDo.FatherName=jsonObjJobCard.getString("FatherName");
					if(jsonObjJobCard.has("District"))
						objTractorDo.DistrictName=jsonObjJobCard.getString("District");
					if(jsonObjJobCard.has("Tehsil"))
						objTractorDo.TehsilName=jsonObjJobCard.getString("Tehsil");
					if(jsonObjJobCard.has("Village"))
						objTractorDo.VillageName=jsonObjJobCard.getString("Village");
					if(jsonObjJobCard.has("Address"))
						objTractorDo.CustomerAddress=jsonObjJobCard.getString("Address");
					if(jsonObjJobCard.has("DistrictId"))
						objTractorDo.DistrictId=jsonObjJobCard.getInt("DistrictId");
					if(jsonObjJobCard.has("TehsilId"))
						objTractorDo.TehsilId=jsonObjJobCard.getInt("TehsilId");
					if(jsonObjJobCard.has("VillageId"))
						objTractorDo.VillageId=jsonObjJobCard.getInt("VillageId");

					objTractorDo.JobCardDate=jsonObjJobCard.getString("JobCardDate");
					objTractorDo.JobCardCloseDate=jsonObjJobCard.getString("JobCardCloseDate");
					objTractorDo.JobCardExDelDate=jsonObjJobCard.getString("JobCardExDelDate");
					objTractorDo.ChasisNo=jsonObjJobCard.getString("ChasisNo");
					if(jsonObjJobCard.has("EngineNo"))
						objTractorDo.EngineNo=jsonObjJobCard.getString("EngineNo");
					objTractorDo.TractorRegistrationNo=jsonObjJobCard.getString("RegistrationNo");
					// Only the model number is taken from the response. The stored ModelId is
					// whatever the local SalesManagerDA lookup returns for it.
					objTractorDo.ModelId= new SalesManagerDA().getModelId(jsonObjJobCard.getString("ModelNo"));
					objTractorDo.ModelName=jsonObjJobCard.getString("ModelName");
					objTractorDo.ImageUrl=jsonObjJobCard.getString("ModelImage");
					objTractorDo.CustomerMobileNo=jsonObjJobCard.getString("CustomerPhoneNo");

					objTractorDo.HoursDriven=jsonObjJobCard.getString("HoursDriven");
					// An absent key leaves InstallHours at whatever TractorDo defaults to. An
					// empty string or the text "null" gives 0. A decimal value is truncated to a
					// whole number. Any other non-numeric text makes Double.parseDouble throw
					// NumberFormatException, which the JSONException catch does not stop, so it
					// leaves the constructor.
					if(jsonObjJobCard.has("install_hours")) {
						if(!jsonObjJobCard.getString("install_hours").equalsIgnoreCase("") &&
								!jsonObjJobCard.getString("install_hours").equalsIgnoreCase("null"))
							objTractorDo.InstallHours = (int) Double.parseDouble(jsonObjJobCard.getString("install_hours"));
						else
							objTractorDo.InstallHours = 0;
					}
					// Optional numeric fields still go through getInt, so a present value that
					// cannot be read as an int throws and ends the whole parse.
					if(jsonObjJobCard.has("MechanicId1"))
						objTractorDo.MechanicId1=jsonObjJobCard.getInt("MechanicId1");
					if(jsonObjJobCard.has("MechanicId2"))
						objTractorDo.MechanicId2=jsonObjJobCard.getInt("MechanicId2");
					if(jsonObjJobCard.has("BayId"))
						objTractorDo.BayNumber=jsonObjJobCard.getInt("BayId");
					if(jsonObjJobCard.has("FrLh"))
						objTractorDo.FrLH=jsonObjJobCard.getString("FrLh");
					if(jsonObjJobCard.has("FrRh"))
						objTractorDo.FrRH=jsonObjJobCard.getString("FrRh");
					if(jsonObjJobCard.has("RrLh"))
						objTractorDo.RrLH=jsonObjJobCard.getString("RrLh");
					if(jsonObjJobCard.has("RrRh"))
						objTractorDo.RrRH=jsonObjJobCard.getString("RrRh");
					if(jsonObjJobCard.has("BatteryVoltage"))
						objTractorDo.Voltage=jsonObjJobCard.getString("BatteryVoltage");
					if(jsonObjJobCard.has("CellGravity1"))
						objTractorDo.CSG1=jsonObjJobCard.getString("CellGravity1");
					if(jsonObjJobCard.has("CellGravity2"))
						objTractorDo.CSG2=jsonObjJobCard.getString("CellGravity2");
					if(jsonObjJobCard.has("CellGravity3"))
						objTractorDo.CSG3=jsonObjJobCard.getString("CellGravity3");
					if(jsonObjJobCard.has("CellGravity4"))
						objTractorDo.CSG4=jsonObjJobCard.getString("CellGravity4");
					if(jsonObjJobCard.has("CellGravity5"))
						objTractorDo.CSG5=jsonObjJobCard.getString("CellGravity5");
					if(jsonObjJobCard.has("CellGravity6"))
						objTractorDo.CSG6=jsonObjJobCard.getString("CellGravity6");
					if(jsonObjJobCard.has("FailureDate"))
						objTractorDo.FailureDate=jsonObjJobCard.getString("FailureDate");
					if(jsonObjJobCard.has("FailureHours"))
						objTractorDo.FailureHours=jsonObjJobCard.getString("FailureHours");
					if(jsonObjJobCard.has("FailureOperationId"))
						objTractorDo.OperationFailureId=jsonObjJobCard.getInt("FailureOperationId");
					if(jsonObjJobCard.has("FuelLevel"))
						objTractorDo.FuelId=jsonObjJobCard.getInt("FuelLevel");
					if(jsonObjJobCard.has("EstCost"))
						objTractorDo.TotalEstimatedCost=jsonObjJobCard.getString("EstCost");
					if(jsonObjJobCard.has("StandBy"))
						objTractorDo.StandByTractor=jsonObjJobCard.getString("StandBy");
					if(jsonObjJobCard.has("DelayReasonId"))
						objTractorDo.ReasonForDelayId=jsonObjJobCard.getInt("DelayReasonId");
					if(jsonObjJobCard.has("OtherDelayReason"))
						objTractorDo.AddAnotherReason=jsonObjJobCard.getString("OtherDelayReason");
					if(jsonObjJobCard.has("AdditionalComments"))
						objTractorDo.AdditionalComments=jsonObjJobCard.getString("AdditionalComments");
					if(jsonObjJobCard.has("BroughtBy"))
						objTractorDo.BroughtByName=jsonObjJobCard.getString("BroughtBy");
					if(jsonObjJobCard.has("BroughtByPhone"))
						objTractorDo.BroughtByNumber=jsonObjJobCard.getString("BroughtByPhone");


					if(jsonObjJobCard.has("PurchaseDate"))
						objTractorDo.TractorPurchaseDate=jsonObjJobCard.getString("PurchaseDate");
					if(jsonObjJobCard.has("LastServiceDate"))
						objTractorDo.LastServiceDate=jsonObjJobCard.getString("LastServiceDate");
					if(jsonObjJobCard.has("LastServiceHours"))
						objTractorDo.LastServiceHours=jsonObjJobCard.getString("LastServiceHours");
					if(jsonObjJobCard.has("NextDueDate"))
						objTractorDo.ServiceDueDate=jsonObjJobCard.getString("NextDueDate");
					if(jsonObjJobCard.has("NextDueHours"))
						objTractorDo.ServiceDueHours=jsonObjJobCard.getString("NextDueHours");

					// Complaints is required. A card without this key throws and ends the parse,
					// unlike the later sections, which are each skipped when absent.
					JSONArray jsonArrComplaints=jsonObjJobCard.getJSONArray("Complaints");

					for(int k=0;k<jsonArrComplaints.length();k++){
						JSONObject jsonObjComplaint=jsonArrComplaints.getJSONObject(k);
						ComplaintDo objComplaintDo=new ComplaintDo();
						objComplaintDo.Id=jsonObjComplaint.getInt("JobCardComplaintId");
						// The complaint's own flag wins. When it is absent the card-level value is
						// copied, and with neither present the field keeps its default.
						if(jsonObjComplaint.has("IsCustomerComplaint"))
							objComplaintDo.IsCustomerComplaint=jsonObjComplaint.getString("IsCustomerComplaint");
						else if(jsonObjJobCard.has("IsCustomerComplaint"))
							objComplaintDo.IsCustomerComplaint=jsonObjJobCard.getString("IsCustomerComplaint");
						objComplaintDo.ComplaintGroupId=jsonObjComplaint.getInt("ComplaintGroupId");
						objComplaintDo.ComplaintGroupDescription=jsonObjComplaint.getString("ComplaintGroupName");
						objComplaintDo.CustomerComplaintIds=jsonObjComplaint.getString("ComplaintId");
						objComplaintDo.CustomerComplaintDescription=jsonObjComplaint.getString("ComplaintName");
						// Only "Y", in any case, marks a repeat. "N", empty or any other text
						// gives false, while a missing key throws.
						if(jsonObjComplaint.getString("IsRepeatComplaint").equalsIgnoreCase("Y"))
							objComplaintDo.IsRepeat=true;
						else
							objComplaintDo.IsRepeat=false;

						if(jsonObjComplaint.has("Observations")){

							JSONArray jsonArrObservations=jsonObjComplaint.getJSONArray("Observations");
							for(int l=0;l<jsonArrObservations.length();l++){
								JSONObject jsonObjObservations=jsonArrObservations.getJSONObject(l);
								ObservationsDO objObservationsDO=new ObservationsDO();
								objObservationsDO.JobCardComplaintObservationId=jsonObjObservations.getInt("JobCardComplaintObservationId");
								objObservationsDO.ActComplaintId=jsonObjObservations.getInt("ActComplaintId");
								objObservationsDO.ActComplaint=jsonObjObservations.getString("ActComplaint");
								objObservationsDO.ObservationId=jsonObjObservations.getInt("ObservationId");
								objObservationsDO.Observation=jsonObjObservations.getString("Observation");
								objObservationsDO.Remarks=jsonObjObservations.getString("Remarks");

								// These single-valued fields are overwritten on every observation,
								// so after the loop they hold the last observation's values. Every
								// observation stays in arrObservationsDOs. Without an Observations
								// key these fields keep their defaults.
								objComplaintDo.ActualComplaintIds=objObservationsDO.ActComplaintId+"";
								objComplaintDo.ActualComplaintDescription=objObservationsDO.ActComplaint+"";
								objComplaintDo.ObservationIds=objObservationsDO.ObservationId+"";
								objComplaintDo.ObservationDescription=objObservationsDO.Observation+"";
								objComplaintDo.arrObservationsDOs.add(objObservationsDO);
							}

						}
						if(jsonObjComplaint.has("Images")){

							JSONArray jsonArrImages=jsonObjComplaint.getJSONArray("Images");
							for(int l=0;l<jsonArrImages.length();l++){
								JSONObject jsonObjImg=jsonArrImages.getJSONObject(l);
								// DistrictsDO is used here only as a holder for an id and a file
								// path; the same shape is used for fuel and accessory images.
								DistrictsDO objDistrictsDO_Image=new DistrictsDO();
								objDistrictsDO_Image.Id=jsonObjImg.getInt("Id");
								objDistrictsDO_Image.FilePath=jsonObjImg.getString("ImageUrl");
								objComplaintDo.arrImgPaths.add(objDistrictsDO_Image);
							}

						}
						objTractorDo.arrComplaints.add(objComplaintDo);
					}

					if(jsonObjJobCard.has("CheckList")) {
						JSONArray jsonArrCheckListIds = jsonObjJobCard.getJSONArray("CheckList");
						for (int k = 0; k < jsonArrCheckListIds.length(); k++) {
							DistrictsDO objDistrictsDO=new DistrictsDO();
							// CheckList is an array of plain ints, not objects. Each one is
							// wrapped in a DistrictsDO that sets only Id. An element that cannot
							// be read as an int throws.
							objDistrictsDO.Id=jsonArrCheckListIds.getInt(k);
							objTractorDo.arrCheckListIds.add(objDistrictsDO);
						}
					}
					if(jsonObjJobCard.has("FuelImages")) {
						JSONArray jsonArrFuelImages = jsonObjJobCard.getJSONArray("FuelImages");
						for (int k = 0; k < jsonArrFuelImages.length(); k++) {
							JSONObject jsonObjImg = jsonArrFuelImages.getJSONObject(k);
							DistrictsDO objDistrictsDO_Image = new DistrictsDO();
							objDistrictsDO_Image.Id = jsonObjImg.getInt("Id");
							objDistrictsDO_Image.FilePath = jsonObjImg.getString("ImageUrl");
							objTractorDo.arrFuelImagePaths.add(objDistrictsDO_Image);
						}
					}


					// Each job makes up to three local lookups, each on a newly created DA object:
					// operation code, job description and sublet name. The work grows with the
					// number of jobs.
					if(jsonObjJobCard.has("Jobs")) {
						JSONArray jsonArrJobs = jsonObjJobCard.getJSONArray("Jobs");
						for (int k = 0; k < jsonArrJobs.length(); k++) {
							JSONObject jsonObjJob = jsonArrJobs.getJSONObject(k);
							JobsDo objJobsDo = new JobsDo();
							objJobsDo.JobId = jsonObjJob.getInt("JobId");
							objJobsDo.OperationCodeId = jsonObjJob.getInt("OperationCodeId");
							// The flag chooses between the machinery and non-machinery
							// operation-code lookups. Both return an ItemDO whose ItemCode and
							// ItemName fill the job.
							if(!isMachinery) {
								ItemDO objItemDO_OperationCode = new ServiceManagerDA().getSingleOperationCode(jsonObjJob.getInt("OperationCodeId"));
								objJobsDo.OperationCode = objItemDO_OperationCode.ItemCode;
								objJobsDo.OperationCodeName = objItemDO_OperationCode.ItemName;
							}
							else {
								ItemDO objItemDO_OperationCode = new ServiceManagerDA().getSingleOperationCodeMachinery(jsonObjJob.getInt("OperationCodeId"));
								objJobsDo.OperationCode = objItemDO_OperationCode.ItemCode;
								objJobsDo.OperationCodeName = objItemDO_OperationCode.ItemName;
							}
							objJobsDo.JobDescriptionId = jsonObjJob.getInt("JobDescriptionId");
							// The description text comes from a local lookup by JobDescriptionId,
							// not from the response.
							objJobsDo.JobDescription = new ServiceManagerDA().getSingleJobDescriptions(jsonObjJob.getInt("JobDescriptionId")).ItemName;
							objJobsDo.IsSublet = jsonObjJob.getString("Sublet");
							objJobsDo.SubletId = jsonObjJob.getInt("SubletId");
							// The sublet name is looked up by id in the "tbl_sublets" table
							// through SalesManagerDA.
							objJobsDo.SubletName = new SalesManagerDA().getName(jsonObjJob.getInt("SubletId"), "tbl_sublets");
							objJobsDo.IsOERelated = jsonObjJob.getString("OERelated");
							objJobsDo.IsOEItemTypeId = jsonObjJob.getInt("OEItemTypeId");
							objJobsDo.MakeId = jsonObjJob.getInt("OEMakeId");
							objJobsDo.Description = jsonObjJob.getString("OEDescription");
							objJobsDo.SerialNumber = jsonObjJob.getString("OESerialNo");
							objJobsDo.IsFixedRate = jsonObjJob.getString("IsFixedRate");
							objJobsDo.DefaultRate = jsonObjJob.getDouble("DefaultRate");
							objJobsDo.SACCode = jsonObjJob.getString("SACCode");
							objJobsDo.Hours = jsonObjJob.getInt("Hours");

							// Each job lands in exactly one list. Sublet "Y", in any case, sends
							// it to arrSubletsDos; any other value sends it to arrJobDos.
							if (objJobsDo.IsSublet.equalsIgnoreCase("Y")) {
								objTractorDo.arrSubletsDos.add(objJobsDo);
							} else {
								objTractorDo.arrJobDos.add(objJobsDo);
							}
						}
					}

					if(jsonObjJobCard.has("Parts")) {
						JSONArray jsonArrParts = jsonObjJobCard.getJSONArray("Parts");
						for (int k = 0; k < jsonArrParts.length(); k++) {
							JSONObject jsonObjPart = jsonArrParts.getJSONObject(k);
							SparesDo objSparesDo = new SparesDo();
							objSparesDo.JobcardPartDtlId = jsonObjPart.getInt("JobcardPartDtlId");
							// PartNo is the only optional part field. Every other key in a part
							// entry is required.
							if (jsonObjPart.has("PartNo"))
							objSparesDo.PartNo = jsonObjPart.getString("PartNo");
							objSparesDo.SparePartId = jsonObjPart.getInt("PartId");
							// The response's IsLocal value is stored in the field named IsState.
							objSparesDo.IsState = jsonObjPart.getString("IsLocal");
							objSparesDo.QTY = jsonObjPart.getInt("QTY");
							objSparesDo.PartDescription = jsonObjPart.getString("PartDescription");
							objSparesDo.Code = jsonObjPart.getString("PartCode");
							// Code and Name are both set from PartCode.
							objSparesDo.Name = jsonObjPart.getString("PartCode");
							objSparesDo.MRP = jsonObjPart.getString("MRP");
							objSparesDo.SellingPrice = jsonObjPart.getString("SellingPrice");
							objTractorDo.arrSparesDos.add(objSparesDo);
						}
					}

					if(jsonObjJobCard.has("Accessories")) {
						JSONArray jsonArrAccessories = jsonObjJobCard.getJSONArray("Accessories");
						for (int k = 0; k < jsonArrAccessories.length(); k++) {
							JSONObject jsonObjAccessory = jsonArrAccessories.getJSONObject(k);
							AccessoriesDo objAccessoriesDo = new AccessoriesDo();
							// JobcardAccessoryId is read as text, while MaterialId is read as an
							// int.
							objAccessoriesDo.JobcardAccessoryId = jsonObjAccessory.getString("JobcardAccessoryId");
							objAccessoriesDo.accessoryToolId = jsonObjAccessory.getInt("MaterialId");
							objAccessoriesDo.accessoryCode = jsonObjAccessory.getString("MaterialCode");
							objAccessoriesDo.accessoryName = jsonObjAccessory.getString("MaterialName");
							// No quantity is read from the response for accessories; each one is
							// recorded with "1".
							objAccessoriesDo.qty = "1";
							if(jsonObjAccessory.has("Images")) {
								JSONArray jsonArrImages = jsonObjAccessory.getJSONArray("Images");
								for (int l = 0; l < jsonArrImages.length(); l++) {
									JSONObject jsonObjImg = jsonArrImages.getJSONObject(l);
									DistrictsDO objDistrictsDO_Image = new DistrictsDO();
									objDistrictsDO_Image.Id = jsonObjImg.getInt("Id");
									objDistrictsDO_Image.FilePath = jsonObjImg.getString("ImageUrl");
									objAccessoriesDo.arrImagePaths.add(objDistrictsDO_Image);
								}
							}
							objTractorDo.arrAccessories.add(objAccessoriesDo);
						}
					}


					if(jsonObjJobCard.has("History")) {
						JSONArray jsonArrHistory = jsonObjJobCard.getJSONArray("History");
						for (int k = 0; k < jsonArrHistory.length(); k++) {
							JSONObject jsonObjServiceHistory = jsonArrHistory.getJSONObject(k);
							ServicesDo objServicesDo = new ServicesDo();
							// JobType, ServiceType and ServiceSubType are read as text here,
							// whereas the card-level JobType and ServiceType are read as ints.
							objServicesDo.JobType = jsonObjServiceHistory.getString("JobType");
							objServicesDo.ServiceType = jsonObjServiceHistory.getString("ServiceType");
							objServicesDo.ServiceSubType = jsonObjServiceHistory.getString("ServiceSubType");
							if(jsonObjServiceHistory.has("JobcardNo"))
								objServicesDo.JobcardNo = jsonObjServiceHistory.getString("JobcardNo");
							objServicesDo.Date = jsonObjServiceHistory.getString("ServiceDate");
							objServicesDo.Hours = jsonObjServiceHistory.getString("ServiceHours");
							if(jsonObjServiceHistory.has("InvoiceNo"))
								objServicesDo.InvoiceNo = jsonObjServiceHistory.getString("InvoiceNo");
							if(jsonObjServiceHistory.has("InvoiceDate"))
								objServicesDo.InvoiceDate = jsonObjServiceHistory.getString("InvoiceDate");
							if(jsonObjServiceHistory.has("InvoiceAmount"))
								objServicesDo.InvoiceAmount = jsonObjServiceHistory.getString("InvoiceAmount");
							// JobsTags.JobcardId.name() yields the enum constant's own name, so
							// the key read is "JobcardId", which differs in spelling from the
							// optional "JobcardNo" above.
							objServicesDo.JobcardID =jsonObjServiceHistory.getString(JsonTags.JobcardId.name());
							objTractorDo.arrServiceHistory.add(objServicesDo);
						}
					}
					// A card is added only after all its sections are parsed, so a failure partway
					// never leaves a half-built card in the list.
					arrJobCards.add(objTractorDo);
				}
			}
			else if (jsonParent.getString("Type").startsWith("$100")) {
				strResponse=jsonParent.getString("Type");
				// The message is the text after the first "-": a Type of "$100-abc" leaves "abc".
				// With no dash, indexOf gives -1, so the substring starts at 0 and the whole Type
				// is kept.
				strResponse=strResponse.substring(strResponse.indexOf("-")+1);

			}
			else if (jsonParent.getString("Type").startsWith("$300")) {
				// Same extraction as the "$100" branch. Neither branch creates arrJobCards, so
				// getStatus gives 0 for both.
				strResponse=jsonParent.getString("Type");
				strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Cards parsed before the failure are dropped. strResponse keeps whatever it held at
			// that point: the raw response, or the "Text" string once the "$200" branch had
			// reached it.
			arrJobCards = null;
		}

	}

	@Override
	public Object getData() {
		// Returns the list only when it has cards and otherwise returns strResponse. A caller
		// therefore gets either an ArrayList<TractorDo> or a String and should check getStatus
		// before casting.
		if(arrJobCards!=null && arrJobCards.size()>0)
			return arrJobCards;
		else
			return strResponse;
	}

	@Override
	public int getStatus() {
		// 1 only when at least one card was parsed. An empty array, an error Type and a parse
		// failure all give 0.
		if(arrJobCards!=null && arrJobCards.size()>0)
			return 1;
		else
			return 0;
	}

	@Override
	public Object getError() {
		// Returns the String in strResponse, or Boolean false when it is null or empty, so the
		// result is not always a String. After a successful parse strResponse still holds the
		// "Text" array string, so a result other than false does not by itself signal an error.
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
			return strResponse;
		else
			return false;
	}

}

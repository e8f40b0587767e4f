/*
 * Turns a JSON service-invoice response into a list of TractorDo records, each holding its jobs,
 * parts, sublets, complaints, checklist ids and mechanic ids. The constructor does all the work.
 * It reads the stream into a string and checks the status prefix of "Type". On "$200" it decodes
 * the "Text" field as a JSON array of invoices. On "$100" or "$300" it keeps only the message
 * after the first hyphen. getData, getStatus and getError then read the two fields the parse
 * leaves behind, preferring the invoice list when it is non-empty. For each job it looks up
 * operation codes, job descriptions and sublet names through ServiceManagerDA and SalesManagerDA,
 * and the machinery flag picks the operation-code lookup.
 */
package com.velmera.swaraj.cdms.parsers;

import android.util.Log;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoicesParser extends BaseHandler
{
	/**
	 * Holds different values at different stages: first the raw body, then the "Text" array string
	 * on success, or the message tail for "$100" and "$300". getData and getError return it
	 * whenever no invoices were parsed.
	 */
	private String strResponse;

	/**
	 * Stays null for any status other than "$200", and is reset to null on JSONException. A
	 * non-null but empty list is treated as failure by getStatus and getData.
	 */
	private ArrayList<TractorDo> arrInvoicesDos;


	/**
	 * All parsing happens inside the constructor, so results can be read as soon as construction
	 * returns. isMachinery only changes which operation-code lookup is used.
	 */
	public ServiceInvoicesParser(InputStream inputStream, boolean isMachinery)
	{
		setInputStream(inputStream,isMachinery);
	}

	private void setInputStream(InputStream inputStream, boolean isMachinery)
	{
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);

		try
		{
			JSONObject root = new JSONObject(strResponse);
			// If "Type" is absent, getString throws and control goes to the catch block with
			// strResponse still holding the raw body.
			String strTag = root.getString("Type");
			// Any prefix other than the three handled here leaves arrInvoicesDos null and
			// strResponse as the raw body.
			if (strTag.startsWith("$200"))
			{
				arrInvoicesDos = new ArrayList<>();

				// "Text" holds the array as a JSON-encoded string, so it is parsed a second time.
				// The value also replaces strResponse, so a "$200" response with zero invoices
				// makes getData return this text, for example "[]".
				strResponse = root.getString("Text");
				JSONArray jsonArray = new JSONArray(strResponse);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					TractorDo tractorDo = new TractorDo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);


					// Keys read with getInt or getString are required: a missing one throws
					// JSONException and aborts the whole parse. Optional keys are guarded by has()
					// or read through the defaulting helpers.
					tractorDo.InvoiceId = jsonObject.getInt("InvoiceId");
					tractorDo.InvoiceStage = jsonObject.getString("InvoiceStage");

					tractorDo.JobCardId = jsonObject.getInt("JobCardId");
					tractorDo.JobCardNumber = jsonObject.getString("JobCardNo");
					tractorDo.JobCardDate = jsonObject.getString("JobCardDate");
					tractorDo.JobCardCloseDate = jsonObject.getString("JobCardCloseDate");


					tractorDo.CustomerId = jsonObject.getInt("CustomerId");
					tractorDo.CustomerName = jsonObject.getString("CustomerName");
					tractorDo.CustomerMobileNo = jsonObject.getString("CustomerPhoneNo");
					// EngineNo is read only when FatherName is present. Without FatherName,
					// EngineNo keeps whatever default TractorDo gives it.
					if (jsonObject.has(JsonTags.FatherName.name()))
					{
						tractorDo.FatherName = getStringFromJsonObject(jsonObject, JsonTags.FatherName.name());
						tractorDo.EngineNo = getStringFromJsonObject(jsonObject, JsonTags.EngineNo.name());
					}
					if (jsonObject.has("CustomerDistrict"))
						tractorDo.DistrictName = jsonObject.getString("CustomerDistrict");
					if (jsonObject.has("CustomerTehsil"))
						tractorDo.TehsilName = jsonObject.getString("CustomerTehsil");
					if (jsonObject.has("CustomerVillage"))
						tractorDo.VillageName = jsonObject.getString("CustomerVillage");

					tractorDo.Location = jsonObject.getString("Location");

					tractorDo.ChasisNo = jsonObject.getString("ChasisNo");
					tractorDo.TractorRegistrationNo = jsonObject.getString("RegistrationNo");
					tractorDo.ModelName = jsonObject.getString("ModelName");
					tractorDo.ImageUrl = jsonObject.getString("ModelImage");
					tractorDo.DeliveryNo = jsonObject.getString("DeliveryNo");
					tractorDo.DeliveryDate = jsonObject.getString("DeliveryDate");

					if (jsonObject.has("InvoiceNo"))
                       tractorDo.InvoiceNumber = jsonObject.getString("InvoiceNo");

					tractorDo.InvoiceDate = jsonObject.getString("InvoiceDate");

					tractorDo.IsPerforma = jsonObject.getString("IsPerforma");

					tractorDo.MiscIsDiscount = jsonObject.getString("MiscIsDiscount");

					// The description is converted to a numeric SubChargeId. An empty value or the
					// literal text "null" skips the conversion and leaves SubChargeId untouched.
					if (!jsonObject.getString("MiscDescription").equalsIgnoreCase("")
							&& !jsonObject.getString("MiscDescription").equalsIgnoreCase("null"))
					{
						tractorDo.SubChargeId = StringUtils.getInt(jsonObject.getString("MiscDescription"));
					}

					tractorDo.MiscIsFixed = jsonObject.getString("MiscIsFixed");
					tractorDo.MiscValue = jsonObject.getString("MiscValue");
					tractorDo.MiscAmount = jsonObject.getString("MiscAmount");

					tractorDo.BillRegLab = jsonObject.getString("BillRegLab");
					tractorDo.BillRegParts = jsonObject.getString("BillRegParts");
					tractorDo.BillSubLab = jsonObject.getString("BillSubLab");
					tractorDo.BillSubParts = jsonObject.getString("BillSubParts");
					tractorDo.BillTaxLab = jsonObject.getString("BillTaxLab");
					tractorDo.BillTaxParts = jsonObject.getString("BillTaxParts");
					tractorDo.BillDiscLab = jsonObject.getString("BillDiscLab");
					tractorDo.BillDiscParts = jsonObject.getString("BillDiscParts");
					tractorDo.NonBillWrtyLab = jsonObject.getString("NonBillWrtyLab");
					tractorDo.NonBillWrtyParts = jsonObject.getString("NonBillWrtyParts");
					tractorDo.NonBillFreeLab = jsonObject.getString("NonBillFreeLab");
					tractorDo.NonBillFreeParts = jsonObject.getString("NonBillFreeParts");
					tractorDo.NonBillRedoLab = jsonObject.getString("NonBillRedoLab");
					tractorDo.NonBillRedoParts = jsonObject.getString("NonBillRedoParts");
					tractorDo.NonBillTaxLab = jsonObject.getString("NonBillTaxLab");
					tractorDo.NonBillTaxParts = jsonObject.getString("NonBillTaxParts");
					tractorDo.NonBillDiscLab = jsonObject.getString("NonBillDiscLab");
					tractorDo.NonBillDiscParts = jsonObject.getString("NonBillDiscParts");

					tractorDo.TotalValue = jsonObject.getString("TotalValue");
					tractorDo.FinalInvoice = jsonObject.getString("FinalInvoice");
					tractorDo.ModeOfPaymentId = jsonObject.getInt("ModeOfPaymentId");
					tractorDo.ServiceTypeId = jsonObject.getInt("ServiceTypeId");
					// These helpers return "" for a missing key, a null value or "null", so absent
					// tyre, battery and state readings never throw.
					tractorDo.TractorPurchaseDate = getStringFromJsonObject(jsonObject, "TractorPurchaseDate");
					tractorDo.FrRH = getStringFromJsonObject(jsonObject, "fr_rh_pressure");
					tractorDo.FrLH = getStringFromJsonObject(jsonObject, "fr_lh_pressure");
					tractorDo.RrRH = getStringFromJsonObject(jsonObject, "rr_rh_pressure");
					tractorDo.RrLH = getStringFromJsonObject(jsonObject, "rr_lh_pressure");
					tractorDo.CSG1 = getStringFromJsonObject(jsonObject, "cell_gravity_1");
					tractorDo.CSG2 = getStringFromJsonObject(jsonObject, "cell_gravity_2");
					tractorDo.CSG3 = getStringFromJsonObject(jsonObject, "cell_gravity_3");
					tractorDo.CSG4 = getStringFromJsonObject(jsonObject, "cell_gravity_4");
					tractorDo.CSG5 = getStringFromJsonObject(jsonObject, "cell_gravity_5");
					tractorDo.CSG6 = getStringFromJsonObject(jsonObject, "cell_gravity_6");
					tractorDo.Voltage = getStringFromJsonObject(jsonObject, JsonTags.battery_voltage.name());
					// fuel_level goes through the integer helper: "3.7" becomes 3, and a missing
					// key becomes 0.
					tractorDo.FuelId = getIntFromJsonObject(jsonObject, JsonTags.fuel_level.name());

					tractorDo.StateId = getStringFromJsonObject(jsonObject, JsonTags.StateId.name());
					tractorDo.State = getStringFromJsonObject(jsonObject, JsonTags.StateName.name());
					// When JobTypeId is absent it falls back to ServiceTypeId, which has already
					// been read above as a required key.
					if (jsonObject.has("JobTypeId"))
						tractorDo.JobTypeId = jsonObject.getInt("JobTypeId");
					else
						tractorDo.JobTypeId = jsonObject.getInt("ServiceTypeId");

					if (jsonObject.has("NextDueDate"))
						tractorDo.ServiceDueDate = jsonObject.getString("NextDueDate");
					if (jsonObject.has("NextDueHours"))
						tractorDo.ServiceDueHours = jsonObject.getString("NextDueHours");

					if (jsonObject.has("DelayReasonId"))
						tractorDo.ReasonForDelayId = jsonObject.getInt("DelayReasonId");

					if (jsonObject.has("OtherDelayReason"))
						tractorDo.AddAnotherReason = jsonObject.getString("OtherDelayReason");

					if (jsonObject.has("AdditionalComments"))
						tractorDo.AdditionalComments = jsonObject.getString("AdditionalComments");

					if (jsonObject.has("JobCardExDelDate"))
						tractorDo.JobCardExDelDate = jsonObject.getString("JobCardExDelDate");

					if (jsonObject.has("HoursDriven"))
						tractorDo.HoursDriven = jsonObject.getString("HoursDriven");

					if (jsonObject.has("Jobs"))
					{
						JSONArray jsonArrayJobsList = jsonObject.getJSONArray("Jobs");
						for (int j = 0; j < jsonArrayJobsList.length(); j++)
						{
							JobsDo jobsDo = new JobsDo();
							JSONObject jsonObjectJobsList = jsonArrayJobsList.getJSONObject(j);

							jobsDo.JobId = jsonObjectJobsList.getInt("JobId");
							jobsDo.OperationCodeId = jsonObjectJobsList.getInt("OperationCodeId");

							ItemDO itemDOoperationCode;

								// Any failure in the lookup is caught here, including the
								// NullPointerException raised when the lookup returns null. The
								// job then keeps its default OperationCode and OperationCodeName,
								// and the id is logged.
								try
								{
									if(!isMachinery)
									 itemDOoperationCode = new ServiceManagerDA().getSingleOperationCode(jsonObjectJobsList.getInt("OperationCodeId"));
									   else
									 itemDOoperationCode = new ServiceManagerDA().getSingleOperationCodeMachinery(jsonObjectJobsList.getInt("OperationCodeId"));
								   jobsDo.OperationCode = itemDOoperationCode.ItemCode;
									jobsDo.OperationCodeName = itemDOoperationCode.ItemName;

								}
								catch (Exception e)
								{
									e.printStackTrace();
									Log.d("OperationCodeId",""+jsonObjectJobsList.getInt("OperationCodeId"));
								}

							jobsDo.JobDescriptionId = jsonObjectJobsList.getInt("JobDescriptionId");

							// Unlike the operation-code lookup, a null result here is checked
							// explicitly rather than caught.
							ItemDO itemDOjobDesc = new ServiceManagerDA().getSingleJobDescriptions(jobsDo.JobDescriptionId);

							if (itemDOjobDesc != null)
							{
								jobsDo.JobDescription = itemDOjobDesc.ItemName;
							}

							jobsDo.IsSublet = jsonObjectJobsList.getString("Sublet");
							jobsDo.SubletId = jsonObjectJobsList.getInt("SubletId");
							SalesManagerDA salesManagerDA = new SalesManagerDA();
							jobsDo.SubletName = salesManagerDA.getName(jsonObjectJobsList.getInt("SubletId"), "tbl_sublets");

							jobsDo.IsOERelated = jsonObjectJobsList.getString("OERelated");
							jobsDo.IsOEItemTypeId = jsonObjectJobsList.getInt("OEItemTypeId");
							jobsDo.MakeId = jsonObjectJobsList.getInt("OEMakeId");
							jobsDo.Description = jsonObjectJobsList.getString("OEDescription");
							jobsDo.SerialNumber = jsonObjectJobsList.getString("OESerialNo");

							jobsDo.BillTypeId = jsonObjectJobsList.getInt("BillToId");
							jobsDo.Rate = jsonObjectJobsList.getString("JobRate");
							jobsDo.Units = jsonObjectJobsList.getString("Units");
							jobsDo.DiscountMode = jsonObjectJobsList.getString("IsFixed");
							jobsDo.DisAmount = jsonObjectJobsList.getDouble("DiscValue");
							jobsDo.Discount = jsonObjectJobsList.getString("DiscAmount");
							jobsDo.TaxDescId = jsonObjectJobsList.getInt("TaxId");
							jobsDo.TaxAmount = jsonObjectJobsList.getDouble("TaxAmount");
							jobsDo.NetAmount = jsonObjectJobsList.getDouble("TotalAmount");

							jobsDo.TaxPercent = jsonObjectJobsList.getString("TaxPercent");

							jobsDo.IsFixedRate = jsonObjectJobsList.getString("IsFixedRate");
							jobsDo.DefaultRate = jsonObjectJobsList.getDouble("DefaultRate");
							jobsDo.SACCode = jsonObjectJobsList.getString("SACCode");
							jobsDo.Hours = jsonObjectJobsList.getInt("Hours");
							jobsDo.DefaultBillTo = jsonObjectJobsList.getInt("DefaultBillTo");


							// A "Sublet" value of "Y" (any case) routes the job to arrSubletsDos;
							// anything else routes it to arrJobDos. Either way the same JobsDo
							// object also goes into arrAllJobs, so the bill fields set later in
							// the Sublets block show up through arrAllJobs too.
							if (jsonObjectJobsList.getString("Sublet").equalsIgnoreCase("Y"))
							{
								tractorDo.arrSubletsDos.add(jobsDo);

							} else
							{
								tractorDo.arrJobDos.add(jobsDo);

							}
							tractorDo.arrAllJobs.add(jobsDo);
						}
					}

					if (jsonObject.has("Parts"))
					{
						JSONArray jsonArrayPartsList = jsonObject.getJSONArray("Parts");
						for (int j = 0; j < jsonArrayPartsList.length(); j++)
						{
							SparesDo sparesDo = new SparesDo();
							JSONObject jsonObjectPartsList = jsonArrayPartsList.getJSONObject(j);

							sparesDo.JobcardPartDtlId = jsonObjectPartsList.getInt("JobcardPartDtlId");
							sparesDo.SparePartId = jsonObjectPartsList.getInt("PartId");
							sparesDo.IsState = jsonObjectPartsList.getString("IsLocal");
							sparesDo.QTY = jsonObjectPartsList.getInt("QTY");
							sparesDo.SellingPrice = jsonObjectPartsList.getString("SellingPrice");
							sparesDo.MRP = jsonObjectPartsList.getString("MRP");
							sparesDo.TaxDescID = jsonObjectPartsList.getInt("TaxId");
							sparesDo.TaxAmount = jsonObjectPartsList.getString("TaxAmount");
							sparesDo.PartDescription = jsonObjectPartsList.getString("PartDescription");
							sparesDo.Code = jsonObjectPartsList.getString("PartCode");
							sparesDo.Name = jsonObjectPartsList.getString("PartNo");

							sparesDo.DiscountPercentage = jsonObjectPartsList.getString("Discount");
							sparesDo.DiscountAmount = jsonObjectPartsList.getString("DiscValue");
							sparesDo.DiscountMode = jsonObjectPartsList.getString("IsFixed");
							sparesDo.TotalPrice = jsonObjectPartsList.getString("TotalAmount");
							sparesDo.BillTypeId = jsonObjectPartsList.getInt("BillToId");
							sparesDo.TaxPercent = jsonObjectPartsList.getString("TaxPercent");
							sparesDo.DefaultBillTo = jsonObjectPartsList.getInt("DefaultBillTo");
							sparesDo.HSNCode = jsonObjectPartsList.getString("HSNCode");
							sparesDo.StockUnits = getIntFromJsonObject(jsonObjectPartsList, "StockUnits");
							sparesDo.MinOrderQty = getIntFromJsonObject(jsonObjectPartsList, "MinOrderQty");
							if (jsonObjectPartsList.has("IsSwaraj"))
								sparesDo.IsSwaraj = jsonObjectPartsList.getString("IsSwaraj");

							tractorDo.arrSparesDos.add(sparesDo);

						}
					}

					// This block depends on Jobs having been parsed first, because it matches
					// entries against arrSubletsDos by JobId. The JobsDo built here only carries
					// JobcardSubletDtlId and JobId for matching. Sublet entries with no matching
					// job change nothing.
					if (jsonObject.has("Sublets"))
					{
						JSONArray jsonArraySubletsList = jsonObject.getJSONArray("Sublets");
						for (int j = 0; j < jsonArraySubletsList.length(); j++)
						{
							JobsDo jobsDo = new JobsDo();
							JSONObject jsonObjectSubletsList = jsonArraySubletsList.getJSONObject(j);

							jobsDo.JobcardSubletDtlId = jsonObjectSubletsList.getInt("JobcardSubletDtlId");
							jobsDo.JobId = jsonObjectSubletsList.getInt("JobId");


							// Every matching job is updated, not just the first. For example, a
							// sublet entry with JobId 42 writes its bill number, date, amount,
							// charge, total and bill-to id onto each sublet job whose JobId is 42.
							for (int k = 0; k < tractorDo.arrSubletsDos.size(); k++)
							{
								if (tractorDo.arrSubletsDos.get(k).JobId == jobsDo.JobId)
								{

									tractorDo.arrSubletsDos.get(k).BillNumber = jsonObjectSubletsList.getString("BillNo");
									tractorDo.arrSubletsDos.get(k).BillDate = jsonObjectSubletsList.getString("BillDate");
									tractorDo.arrSubletsDos.get(k).BillAmount = jsonObjectSubletsList.getString("BillAmount");
									tractorDo.arrSubletsDos.get(k).Charge = jsonObjectSubletsList.getString("Charge");
									tractorDo.arrSubletsDos.get(k).TotalValue = jsonObjectSubletsList.getString("TotalValue");
									tractorDo.arrSubletsDos.get(k).BillTypeId = jsonObjectSubletsList.getInt("BillToId");

                            	}
							}
						}

					}

					// The helper returns an empty array when "Complaints" is absent, so the loop
					// and the addAll below are simply skipped.
					JSONArray jsonArrayComplaints = getArrayFromJsonObject(jsonObject, JsonTags.Complaints.name());
					ArrayList<ComplaintModel> listComplaint = new ArrayList<>();
					if (jsonArrayComplaints.length() > 0)

					{

						for (int index = 0; index < jsonArrayComplaints.length(); index++)
						{
							JSONObject obj = jsonArrayComplaints.getJSONObject(index);
							ComplaintModel model = new ComplaintModel();
							model.setJobCardComplaintID(getStringFromJsonObject(obj, JsonTags.JobCardComplaintId.name()));
							// Only "Y" (any case) gives true. A missing key yields "", which gives
							// false.
							model.setCustomerComplaint(getStringFromJsonObject(obj, JsonTags.IsCustomerComplaint.name()).equalsIgnoreCase("Y") ? true : false);
							model.setAggregateID(getStringFromJsonObject(obj, JsonTags.ComplaintGroupId.name()));
							model.setAggregateName(getStringFromJsonObject(obj, JsonTags.ComplaintGroupName.name()));
							model.setRepeatComplaint(getStringFromJsonObject(obj, JsonTags.IsRepeatComplaint.name()).equalsIgnoreCase("Y") ? true : false);
							// ComplaintId and ComplaintName are required, so a complaint lacking
							// either aborts the entire parse through JSONException.
							model.setComplaintID(obj.getString(JsonTags.ComplaintId.name()));
							model.setComplaintName(obj.getString(JsonTags.ComplaintName.name()));



							if (obj.has(JsonTags.Observations.name()))
							{
								JSONArray jsonArrayObservation = obj.getJSONArray(JsonTags.Observations.name());
								if (jsonArrayObservation.length() > 0)

								{
									// Each observation overwrites the model's selected observation
									// and actual complaint. With two observations, only the second
									// remains on the complaint.
									for (int observationindex = 0; observationindex < jsonArrayObservation.length(); observationindex++)
									{
										JSONObject observation = jsonArrayObservation.getJSONObject(observationindex);
										ObservationModel model1 = new ObservationModel();
										model1.setJobCardObservationID(getStringFromJsonObject(observation, JsonTags.JobCardComplaintObservationId.name()));
										model1.setObservationName(getStringFromJsonObject(observation, JsonTags.Observation.name()));
										model1.setObservationID(getIntFromJsonObject(observation, JsonTags.ObservationId.name()));
										model1.setActualComplaintID(getStringFromJsonObject(observation, JsonTags.ActComplaintId.name()));
										model1.setRemarks(getStringFromJsonObject(observation, JsonTags.Remarks.name()));

										ActualComplaintModel model2 = new ActualComplaintModel();
										// A missing, null or empty ActComplaintId gives 0; a
										// non-numeric one throws NumberFormatException, which is
										// not a JSONException, so it propagates out of the constructor.
										model2.setActualComplaintID(getIntFromJsonObject(observation, JsonTags.ActComplaintId.name()));
										model2.setActualComplaintName(getStringFromJsonObject(observation, JsonTags.ActComplaint.name()));
										model.setSelectedActualComplaint(model2);
										model.setSelectedObservation(model1);



                                    }
								}
							}
							listComplaint.add(model);
						}
						// Complaints are added to the tractor only when the array was non-empty.
						tractorDo.arrCustomerComplaint.addAll(listComplaint);
					}

					if (jsonObject.has(JsonTags.CheckList.name()))
					{
						JSONArray jsonArrayCheckList = jsonObject.getJSONArray(JsonTags.CheckList.name());
						ArrayList<DistrictsDO> listCheckListIds = new ArrayList<>();
						for (int j = 0; j < jsonArrayCheckList.length(); j++)
						{
							JSONObject jsonObject1 = jsonArrayCheckList.getJSONObject(j);
							DistrictsDO districtsDO = new DistrictsDO();
							// Each checklist entry contributes only its gen_chklst_id, which is
							// stored in DistrictsDO.Id.
							districtsDO.Id = jsonObject1.getInt("gen_chklst_id");
							listCheckListIds.add(districtsDO);

						}
						tractorDo.arrCheckListIds.addAll(listCheckListIds);
					}
					if (jsonObject.has(JsonTags.Mechanic.name())) {
						JSONArray jsonArrayMechanics= jsonObject.getJSONArray(JsonTags.Mechanic.name());
						ArrayList<ItemDO> listMechanicsIds = new ArrayList<>();
						for (int j = 0; j < jsonArrayMechanics.length(); j++)
						{
							ItemDO itemDO= new ItemDO();
							// "Mechanic" is an array of plain integers rather than objects, so
							// each element is read directly as an int id.
							itemDO.ItemID= jsonArrayMechanics.getInt(j);
							listMechanicsIds.add(itemDO);

						}
						tractorDo.setArrMechanicListIds(listMechanicsIds);
					}


					// A tractor is added only after all its nested sections have parsed. A failure
					// midway goes to the catch block, which discards the whole list.
					arrInvoicesDos.add(tractorDo);
				}
			}
			else if (strTag.startsWith("$100"))
			{
				// For a Type such as "$100-Invalid user" this keeps "Invalid user". With no
				// hyphen, indexOf returns -1, substring(0) is taken, and the whole Type string is
				// kept.
				strResponse = root.getString("Type");

				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
			else if (strTag.startsWith("$300"))
			{
				// The "$300" case extracts the message in exactly the same way as "$100".
				strResponse = root.getString("Type");

				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		}
		catch (JSONException e)
		{
			// Any missing required key or wrong type ends the whole parse here; invoices added
			// before the failing one are discarded so the status reports failure.
			arrInvoicesDos = null;
			e.printStackTrace();
		}
	}

	@Override
	public Object getData()
	{
		// Both a null list and an empty list fall through to strResponse. Callers therefore
		// receive either an ArrayList or a String and must check which one they got.
		if ((arrInvoicesDos != null && arrInvoicesDos.size() > 0))
			return arrInvoicesDos;
		else
			return strResponse;
	}

	@Override
	public int getStatus()
	{
		// Uses the same test as getData, so a status of 1 always means getData returns the invoice
		// list.
		if ((arrInvoicesDos != null && arrInvoicesDos.size() > 0))
			return 1;
		else
			return 0;
	}

	@Override
	public Object getError()
	{
		// Returns the String when it is non-empty and Boolean false otherwise. After a successful
		// parse strResponse holds the "Text" array, so this returns non-empty text even on
		// success.
		if (strResponse != null && !strResponse.equalsIgnoreCase(""))
		{
			return this.strResponse;
		} else
		{
			return false;
		}
	}

	/**
	 * A missing key or a JSONException gives 0. Values pass through validateIntValue before
	 * parsing: "12.5" gives 12 and "null" gives 0. A value like "abc" throws
	 * NumberFormatException, which is not caught here.
	 */
	private int getIntFromJsonObject(JSONObject jsonObject, String strKey)
	{
		int iFetchedValue = 0;

		try
		{

			if (jsonObject.has(strKey))
			{
				iFetchedValue = Integer.parseInt(validateIntValue(jsonObject.getString(strKey)));
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


		return iFetchedValue;
	}

	/**
	 * Truncates at the first dot instead of rounding. "7.9" becomes "7", "-3.2" becomes "-3", and
	 * ".5" becomes "", which the second check turns into "0". Blank or "null" input also gives
	 * "0".
	 */
	private String validateIntValue(String strValue)
	{

		if (isEmptyString(strValue))
		{
			return "0";
		}

		if (strValue.contains("."))
		{

			int iStartIndex = 0;
			int iEndIndex = strValue.indexOf(".");

			// Everything after the first dot is dropped, so a value like "1.2.3" also yields "1".
			strValue = strValue.substring(iStartIndex, iEndIndex);
		}


		// This second check covers values that start with a dot, where the substring before the
		// dot is empty.
		if (isEmptyString(strValue))
		{
			return "0";
		}
		return strValue;
	}

	/**
	 * A missing key gives "". A present value is normalised by stringValueToSave, so "null" also
	 * becomes "". JSONException is only logged.
	 */
	private String getStringFromJsonObject(JSONObject jsonObject, String strKey)
	{
		String strFetchedValue = "";

		try
		{

			if (jsonObject.has(strKey))
			{
				strFetchedValue = stringValueToSave(jsonObject.getString(strKey));
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


		return strFetchedValue;
	}

	/**
	 * Returns a new empty array when the key is absent or is not an array, so callers can always
	 * loop over the result without a null check.
	 */
	private JSONArray getArrayFromJsonObject(JSONObject jsonObject, String strKey)
	{
		JSONArray jsonArray = new JSONArray();
		try
		{

			if (jsonObject.has(strKey))
			{
				jsonArray = jsonObject.getJSONArray(strKey);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


		return jsonArray;
	}


	/**
	 * Blank or "null" input gives "" and a lone "." gives "0.0". Any other value is returned
	 * unchanged and is not trimmed.
	 */
	private String stringValueToSave(String strStringValue)
	{
		if (isEmptyString(strStringValue))
		{
			return "";
		}
		else if (strStringValue.equalsIgnoreCase("."))
		{
			return "0.0";
		}
		else
		{
			return strStringValue;
		}
	}

private boolean isEmptyString(String strValue)
{

	// The value is trimmed before comparing, so "  null " counts as empty. The comparison with
	// "null" is case-sensitive, so "NULL" does not count as empty.
	if (strValue == null || strValue.trim().equals("null") || strValue.trim().length() <= 0)
	{
		return true;
	}
	else
	{
		return false;
	}
}


}

/*
 * Turns a job-card response stream into ServiceJobCardModel objects, doing all the parsing in the
 * constructor so that getData, getStatus and getError only read the two fields it leaves behind.
 * The response is a JSON object whose Type prefix picks the path: $200 parses the Text array card
 * by card, with nested complaints, jobs, parts, checklist and mechanic IDs, and history, while
 * $100 and $300 keep the message after the first hyphen. Some values are filled in from
 * data-access lookups while parsing: tractor model ID, operation code, job description and sublet
 * name. Lenient helpers turn missing or blank fields into "" or 0, whereas direct getLong,
 * getString, getInt and getJSONArray calls make a key mandatory.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.ComplaintModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.JobCardHistoryModel;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.objects.ServiceJobsModel;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results are fixed once construction ends and nothing parses again, so one instance serves
 * exactly one response.
 */
public class ServiceJobCardByID_Parser extends BaseHandler {

    /**
     * Stays null unless Type starts with $200 and the whole array parses without a JSONException;
     * getData and getStatus treat null and empty the same way.
     */
    private ArrayList<ServiceJobCardModel> arrJobCards;
    /**
     * Holds, in turn, the raw body, then the Text payload on the $200 path, or the text after the
     * first hyphen on $100 and $300; whatever it holds last is what getData and getError return
     * when no cards exist.
     */
    private String strResponse;
    private Utilities utilities;


    /**
     * isMachinery is used only during parsing, where it picks which operation-code lookup each job
     * uses.
     */
    public ServiceJobCardByID_Parser(InputStream inputStream, boolean isMachinery) {
        setInputStream(inputStream, isMachinery);
    }

    private void setInputStream(InputStream inputStream, boolean isMachinery) {

        strResponse = getStringFromInputStream(inputStream);
        // Logs the full raw body at error level before any parsing, so responses that later fail
        // to parse still show up in the log.
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject jsonObject = new JSONObject(strResponse);

            // A missing Type key throws here and lands in the catch with strResponse still holding
            // the raw body. A Type that matches none of the three prefixes leaves arrJobCards null
            // and strResponse raw, so getData returns the unparsed response.
            if (jsonObject.getString("Type").startsWith("$200")) {

                // The list is created before the array is read, so a $200 whose Text is the string
                // "[]" yields an empty list; getStatus then reports 0 and getData returns "[]".
                arrJobCards = new ArrayList<>();

                // From here on strResponse is the Text payload, not the raw body, so a failure
                // later in the loop leaves the payload as the error text.
                strResponse = jsonObject.getString(JsonTags.Text.name());
                JSONArray jsonArray = new JSONArray(strResponse);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectJobCard = jsonArray.getJSONObject(i);

                    ServiceJobCardModel objServiceJobCard = new ServiceJobCardModel();

                    // getLong and getString throw when a key is missing or not convertible. That
                    // ends the whole loop at the catch below, which discards the cards already
                    // added to arrJobCards as well.
                    objServiceJobCard.setJobCardId(jsonObjectJobCard.getLong(JsonTags.JobCardId.name()));
                    // Identifier fields read with getLong are required, while text fields go
                    // through getStringFromJsonObject and fall back to "" when absent, blank or
                    // "null".
                    objServiceJobCard.setJobCardNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.JobCardNo.name()));
                    objServiceJobCard.setJobTypeID(jsonObjectJobCard.getLong(JsonTags.JobType.name()));
                    objServiceJobCard.setServiceTypeID(jsonObjectJobCard.getLong(JsonTags.ServiceType.name()));
                    objServiceJobCard.setServiceSubTypeID(jsonObjectJobCard.getLong(JsonTags.ServiceSubType.name()));
                    objServiceJobCard.setServiceClassID(jsonObjectJobCard.getLong(JsonTags.ServiceClassId.name()));
                    objServiceJobCard.setIsInside(getStringFromJsonObject(jsonObjectJobCard, JsonTags.IsInside.name()));
                    objServiceJobCard.setBranchId(jsonObjectJobCard.getLong(JsonTags.BranchId.name()));
                    objServiceJobCard.setStage(getStringFromJsonObject(jsonObjectJobCard, JsonTags.Stage.name()));
                    objServiceJobCard.setCustomerId(jsonObjectJobCard.getLong(JsonTags.CustomerId.name()));
                    objServiceJobCard.setCustomerName(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CustomerName.name()));
                    objServiceJobCard.setFatherName(getStringFromJsonObject(jsonObjectJobCard, JsonTags.FatherName.name()));
                    objServiceJobCard.setDistrict(getStringFromJsonObject(jsonObjectJobCard, JsonTags.District.name()));
                    objServiceJobCard.setTehsil(getStringFromJsonObject(jsonObjectJobCard, JsonTags.Tehsil.name()));
                    objServiceJobCard.setVillage(getStringFromJsonObject(jsonObjectJobCard, JsonTags.Village.name()));
                    objServiceJobCard.setState(getStringFromJsonObject(jsonObjectJobCard, JsonTags.State.name()));
                    objServiceJobCard.setStateId(jsonObjectJobCard.getLong(JsonTags.StateId.name()));
                    // Unlike the per-job flag read later, the card-level isRepairAlongService is
                    // mandatory and must be a boolean or the text true or false.
                    objServiceJobCard.setRepairAlongService(jsonObjectJobCard.getBoolean(JsonTags.isRepairAlongService.name()));
                    objServiceJobCard.setWarrantyDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.WarrantyDate.name()));
                    objServiceJobCard.setServiceBookingNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ServiceBookingNo.name()));
                    objServiceJobCard.setPDIHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.PDIHours.name()));

                    // Address is optional: when the key is absent the setter is skipped and the
                    // model keeps its own default instead of receiving "".
                    if (jsonObjectJobCard.has("Address"))
                        objServiceJobCard.setCustomerAddress(getStringFromJsonObject(jsonObjectJobCard, JsonTags.Address.name()));

                    objServiceJobCard.setDistrictId(jsonObjectJobCard.getLong(JsonTags.DistrictId.name()));
                    objServiceJobCard.setTehsilId(jsonObjectJobCard.getLong(JsonTags.TehsilId.name()));
                    objServiceJobCard.setVillageId(jsonObjectJobCard.getLong(JsonTags.VillageId.name()));
                    objServiceJobCard.setJobCardDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.JobCardDate.name()));
                    objServiceJobCard.setJobCardCloseDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.JobCardCloseDate.name()));
                    objServiceJobCard.setExpectedDeliveryDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.JobCardExDelDate.name()));
                    objServiceJobCard.setChasisNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ChasisNo.name()));
                    objServiceJobCard.setEngineNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.EngineNo.name()));
                    objServiceJobCard.setTractorRegistrationNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.RegistrationNo.name()));
                    objServiceJobCard.setModelNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ModelNo.name()));

                    // The tractor model ID is not in the response; it is looked up from the model
                    // code just parsed, so ModelNo must be set before this line, and a missing
                    // ModelNo passes "" to the lookup.
                    objServiceJobCard.setTractorModelId(String.valueOf(new SalesmanDA().getModelIDByCode(objServiceJobCard.getModelNo())));
                    objServiceJobCard.setModelName(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ModelName.name()));
                    objServiceJobCard.setModelImage(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ModelImage.name()));
                    objServiceJobCard.setCustomerMobileNo(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CustomerPhoneNo.name()));
                    objServiceJobCard.setHoursDriven(getStringFromJsonObject(jsonObjectJobCard, JsonTags.HoursDriven.name()));
                    // install_hours is optional, and when present an empty or "null" value in any
                    // case is stored as "0" rather than "". For example, "" gives "0" and "250"
                    // gives "250", while "   " passes this check and the helper then turns it into
                    // "".
                    if (jsonObjectJobCard.has("install_hours")) {

                        if (!jsonObjectJobCard.getString("install_hours").equalsIgnoreCase("")
                                && !jsonObjectJobCard.getString("install_hours").equalsIgnoreCase("null")) {
                            objServiceJobCard.setInstallHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.install_hours.name()));
                        } else {
                            objServiceJobCard.setInstallHours("0");
                        }
                    }
                    objServiceJobCard.setMechanicId1(getStringFromJsonObject(jsonObjectJobCard, JsonTags.MechanicId1.name()));
                    objServiceJobCard.setMechanicId2(getStringFromJsonObject(jsonObjectJobCard, JsonTags.MechanicId2.name()));
                    objServiceJobCard.setBayId(getStringFromJsonObject(jsonObjectJobCard, JsonTags.BayId.name()));
                    objServiceJobCard.setFrLh(getIntFromJsonObject(jsonObjectJobCard, JsonTags.FrLh.name()));
                    objServiceJobCard.setFrRh(getIntFromJsonObject(jsonObjectJobCard, JsonTags.FrRh.name()));
                    objServiceJobCard.setRrLh(getIntFromJsonObject(jsonObjectJobCard, JsonTags.RrLh.name()));
                    objServiceJobCard.setRrRh(getIntFromJsonObject(jsonObjectJobCard, JsonTags.RrRh.name()));
                    objServiceJobCard.setBatteryVoltage(getStringFromJsonObject(jsonObjectJobCard, JsonTags.BatteryVoltage.name()));
                    objServiceJobCard.setCellGravity1(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity1.name()));
                    objServiceJobCard.setCellGravity2(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity2.name()));
                    objServiceJobCard.setCellGravity3(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity3.name()));
                    objServiceJobCard.setCellGravity4(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity4.name()));
                    objServiceJobCard.setCellGravity5(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity5.name()));
                    objServiceJobCard.setCellGravity6(getStringFromJsonObject(jsonObjectJobCard, JsonTags.CellGravity6.name()));
                    objServiceJobCard.setFailureDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.FailureDate.name()));
                    objServiceJobCard.setFailureHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.FailureHours.name()));
                    objServiceJobCard.setOperationFailureId(getStringFromJsonObject(jsonObjectJobCard, JsonTags.FailureOperationId.name()));
                    objServiceJobCard.setFuelLevel(getStringFromJsonObject(jsonObjectJobCard, JsonTags.FuelLevel.name()));
                    // EstCost is read strictly with getInt and then turned into text, so it is
                    // mandatory and must be numeric; an estimate of 1500 is stored as "1500".
                    objServiceJobCard.setEstimatedCost(String.valueOf(jsonObjectJobCard.getInt(JsonTags.EstCost.name())));
                    objServiceJobCard.setStandBy(getStringFromJsonObject(jsonObjectJobCard, JsonTags.StandBy.name()));
                    objServiceJobCard.setDelayReasonId(getStringFromJsonObject(jsonObjectJobCard, JsonTags.DelayReasonId.name()));
                    objServiceJobCard.setOtherDelayReason(getStringFromJsonObject(jsonObjectJobCard, JsonTags.OtherDelayReason.name()));
                    objServiceJobCard.setAdditionalComments(getStringFromJsonObject(jsonObjectJobCard, JsonTags.AdditionalComments.name()));
                    objServiceJobCard.setTractorPurchaseDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.PurchaseDate.name()));
                    objServiceJobCard.setLastServiceDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.LastServiceDate.name()));
                    objServiceJobCard.setLastServiceHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.LastServiceHours.name()));
                    objServiceJobCard.setNextDueDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ServiceDueDate.name()));
                    objServiceJobCard.setNextDueHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.ServiceDueHours.name()));
                    objServiceJobCard.setPrevNextDueDate(getStringFromJsonObject(jsonObjectJobCard, JsonTags.NextDueDate.name()));
                    objServiceJobCard.setPrevNextDueHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.NextDueHours.name()));
                    // Follows the same rule as install_hours: if the key is present but empty or
                    // "null" the value is "0", and if the key is absent the field is left unset.
                    if (jsonObjectJobCard.has(JsonTags.PrevServiceHours.name())) {
                        if (!jsonObjectJobCard.getString(JsonTags.PrevServiceHours.name()).equalsIgnoreCase("") &&
                                !jsonObjectJobCard.getString(JsonTags.PrevServiceHours.name()).equalsIgnoreCase("null")) {
                            objServiceJobCard.setPrevServiceHours(getStringFromJsonObject(jsonObjectJobCard, JsonTags.PrevServiceHours.name()));
                        } else {
                            objServiceJobCard.setPrevServiceHours("0");
                        }
                    }
                    // PrevFailureDate is read only when PrevFailureHours exists, and then it is
                    // required; both are stored raw, without the empty or "null" cleanup that
                    // getStringFromJsonObject applies.
                    if (jsonObjectJobCard.has(JsonTags.PrevFailureHours.name())) {
                        objServiceJobCard.setPrevFailureHours(jsonObjectJobCard.getString(JsonTags.PrevFailureHours.name()));
                        objServiceJobCard.setPrevFailureDate(jsonObjectJobCard.getString(JsonTags.PrevFailureDate.name()));
                    }

                    /*--Complaints---*/
                    JSONArray jsonArrayComplaint = jsonObjectJobCard.getJSONArray(JsonTags.Complaints.name());
                    // Complaints, Jobs, Parts and History must each be present as an array or
                    // getJSONArray throws; an empty array leaves the card's list unset instead of
                    // setting an empty one.
                    ArrayList<ComplaintModel> arrayComplaint = new ArrayList<>();
                    if (jsonArrayComplaint.length() > 0) {
                        for (int j = 0; j < jsonArrayComplaint.length(); j++) {
                            JSONObject jsonObjectComplaint = jsonArrayComplaint.getJSONObject(j);
                            ComplaintModel objComplaint = new ComplaintModel();
                            objComplaint.setJobCardComplaintID(getStringFromJsonObject(jsonObjectComplaint, JsonTags.JobCardComplaintId.name()));
                            // For these Y/N flags, Y in any case gives true, and N, any other text
                            // or a missing key gives false.
                            objComplaint.setCustomerComplaint(getStringFromJsonObject(jsonObjectComplaint, JsonTags.IsCustomerComplaint.name()).equalsIgnoreCase("Y"));
                            objComplaint.setAggregateID(getStringFromJsonObject(jsonObjectComplaint, JsonTags.ComplaintGroupId.name()));
                            objComplaint.setAggregateName(getStringFromJsonObject(jsonObjectComplaint, JsonTags.ComplaintGroupName.name()));
                            objComplaint.setRepeatComplaint(getStringFromJsonObject(jsonObjectComplaint, JsonTags.IsRepeatComplaint.name()).equalsIgnoreCase("Y"));
                            // ComplaintId and ComplaintName are read strictly and so are required,
                            // unlike the other complaint fields.
                            objComplaint.setComplaintID(jsonObjectComplaint.getString(JsonTags.ComplaintId.name()));
                            objComplaint.setComplaintName(jsonObjectComplaint.getString(JsonTags.ComplaintName.name()));

                            if (jsonObjectComplaint.has(JsonTags.Observations.name())) {
                                JSONArray jsonArrayObservation = jsonObjectComplaint.getJSONArray(JsonTags.Observations.name());

                                if (jsonArrayObservation.length() > 0) {
                                    for (int k = 0; k < jsonArrayObservation.length(); k++) {

                                        JSONObject jsonObjectObservation = jsonArrayObservation.getJSONObject(k);
                                        ObservationModel objObservation = new ObservationModel();

                                        // Observation fields default to "" or 0 when absent.
                                        objObservation.setJobCardObservationID(getStringFromJsonObject(jsonObjectObservation, JsonTags.JobCardComplaintObservationId.name()));
                                        objObservation.setObservationName(getStringFromJsonObject(jsonObjectObservation, JsonTags.Observation.name()));
                                        objObservation.setObservationID(getIntFromJsonObject(jsonObjectObservation, JsonTags.ObservationId.name()));
                                        objObservation.setActualComplaintID(getStringFromJsonObject(jsonObjectObservation, JsonTags.ActComplaintId.name()));
                                        objObservation.setRemarks(getStringFromJsonObject(jsonObjectObservation, JsonTags.Remarks.name()));

                                        ActualComplaintModel objActualComplaint = new ActualComplaintModel();
                                        // A missing, null or empty ActComplaintId gives 0; a
                                        // non-numeric one throws NumberFormatException, which is
                                        // not a JSONException, so it leaves the constructor.
                                        objActualComplaint.setActualComplaintID(getIntFromJsonObject(jsonObjectObservation, JsonTags.ActComplaintId.name()));
                                        objActualComplaint.setActualComplaintName(getStringFromJsonObject(jsonObjectObservation, JsonTags.ActComplaint.name()));

                                        // Both setters overwrite on every pass, so when a
                                        // complaint has several observations only the last one
                                        // stays selected on it.
                                        objComplaint.setSelectedActualComplaint(objActualComplaint);
                                        objComplaint.setSelectedObservation(objObservation);
                                    }
                                }
                            }
                            arrayComplaint.add(objComplaint);
                        }
                        objServiceJobCard.setListCustomerComplaint(arrayComplaint);
                    }

                    /*--Jobs---*/
                    JSONArray jsonArrayJobs = jsonObjectJobCard.getJSONArray(JsonTags.Jobs.name());
                    ArrayList<ServiceJobsModel> arrJobs = new ArrayList<>();
                    if (jsonArrayJobs.length() > 0) {
                        for (int j = 0; j < jsonArrayJobs.length(); j++) {

                            JSONObject jsonObjectJob = jsonArrayJobs.getJSONObject(j);
                            ServiceJobsModel objServiceJobs = new ServiceJobsModel();

                            // JobId uses the lenient reader, but OperationCodeId is read again
                            // strictly with getInt for the lookup, so it must be present and
                            // numeric.
                            objServiceJobs.setJobId(getIntFromJsonObject(jsonObjectJob, JsonTags.JobId.name()));
                            objServiceJobs.setOperationCodeID(getStringFromJsonObject(jsonObjectJob, JsonTags.OperationCodeId.name()));

                            ItemDO itemDO = null;

                            // isMachinery chooses between the machinery and standard
                            // operation-code lookups; both paths feed the same ItemCode and
                            // ItemName fields of the job.
                            if (!isMachinery) {
                                ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                                itemDO = serviceManagerDA.getSingleOperationCode(jsonObjectJob.getInt("OperationCodeId"));
                            } else {
                                ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                                itemDO = serviceManagerDA.getSingleOperationCodeMachinery(jsonObjectJob.getInt("OperationCodeId"));
                            }

                            objServiceJobs.setOperationCode(itemDO.ItemCode);
                            objServiceJobs.setOperationCodeName(itemDO.ItemName);

                            // JobDescriptionId is required; its description text is looked up by
                            // ID and left unset when the lookup returns null.
                            objServiceJobs.setJobDescriptionID(jsonObjectJob.getString(JsonTags.JobDescriptionId.name()));

                            ItemDO item = new ServiceManagerDA().getSingleJobDescriptions(jsonObjectJob.getInt(JsonTags.JobDescriptionId.name()));


                            if (item != null)
                                objServiceJobs.setJobDescription(item.ItemName);

                            // Sublet accepts Y or N in any case, and any other value skips the
                            // setter so the model default stays; the key itself is required.
                            if (jsonObjectJob.getString(JsonTags.Sublet.name()).equalsIgnoreCase("N")) {
                                objServiceJobs.setSublet(false);
                            } else if (jsonObjectJob.getString(JsonTags.Sublet.name()).equalsIgnoreCase("Y")) {
                                objServiceJobs.setSublet(true);
                            }

                            objServiceJobs.setSubletID(jsonObjectJob.getString(JsonTags.SubletId.name()));

                            new SalesManagerDA();

                            // The sublet name comes from a static lookup of the numeric SubletId
                            // in tbl_sublets, so SubletId must be a number or numeric text as well
                            // as present.
                            objServiceJobs.setSubletName(SalesManagerDA.getName(jsonObjectJob.getInt("SubletId"), "tbl_sublets"));

                            // OERelated follows the same rule as Sublet: the key is required, and
                            // a value other than Y or N leaves the flag unset.
                            if (jsonObjectJob.getString(JsonTags.OERelated.name()).equalsIgnoreCase("N"))
                                objServiceJobs.setOERelated(false);
                            else if (jsonObjectJob.getString(JsonTags.OERelated.name()).equalsIgnoreCase("Y"))
                                objServiceJobs.setOERelated(true);

                            objServiceJobs.setOEItemTypeID(getStringFromJsonObject(jsonObjectJob, JsonTags.OEItemTypeId.name()));
                            objServiceJobs.setMakeID(getStringFromJsonObject(jsonObjectJob, JsonTags.OEMakeId.name()));
                            objServiceJobs.setDescription(getStringFromJsonObject(jsonObjectJob, JsonTags.OEDescription.name()));
                            objServiceJobs.setSerialNumber(getStringFromJsonObject(jsonObjectJob, JsonTags.OESerialNo.name()));

                            // The per-job isRepairAlongService is optional and is set only when
                            // the key exists.
                            if (jsonObjectJob.has(JsonTags.isRepairAlongService.name())) {
                                objServiceJobs.setRepairAlongService(jsonObjectJob.getBoolean(JsonTags.isRepairAlongService.name()));
                            }

                            arrJobs.add(objServiceJobs);

                        }
                        objServiceJobCard.setListJobs(arrJobs);
                    }

                    /*--Parts--*/
                    JSONArray jsonArrayParts = jsonObjectJobCard.getJSONArray(JsonTags.Parts.name());
                    ArrayList<JobCardPartsModel> arrJobcardParts = new ArrayList<>();
                    if (jsonArrayParts.length() > 0) {
                        for (int j = 0; j < jsonArrayParts.length(); j++) {

                            JSONObject jsonObjectPart = jsonArrayParts.getJSONObject(j);
                            JobCardPartsModel objJobCardParts = new JobCardPartsModel();
                            // Every part field goes through the lenient helpers, so a missing key
                            // never fails the card; numeric fields such as QTY default to 0 and
                            // decimals are truncated, so "2.0" gives 2.
                            objJobCardParts.setJobcardPartDtlId(getIntFromJsonObject(jsonObjectPart, JsonTags.JobcardPartDtlId.name()));
                            objJobCardParts.setPartNo(getStringFromJsonObject(jsonObjectPart, JsonTags.PartNo.name()));
                            objJobCardParts.setSparePartId(getIntFromJsonObject(jsonObjectPart, JsonTags.PartId.name()));
                            // The IsLocal value is stored through setIsState.
                            objJobCardParts.setIsState(getStringFromJsonObject(jsonObjectPart, JsonTags.IsLocal.name()));
                            objJobCardParts.setQTY(getIntFromJsonObject(jsonObjectPart, JsonTags.QTY.name()));
                            objJobCardParts.setPartDesc(getStringFromJsonObject(jsonObjectPart, JsonTags.PartDescription.name()));
                            objJobCardParts.setCode(getStringFromJsonObject(jsonObjectPart, JsonTags.PartCode.name()));
                            // Name is filled from PartCode, the same key as Code.
                            objJobCardParts.setName(getStringFromJsonObject(jsonObjectPart, JsonTags.PartCode.name()));
                            objJobCardParts.setMRP(getStringFromJsonObject(jsonObjectPart, JsonTags.MRP.name()));
                            objJobCardParts.setSellingPrice(getStringFromJsonObject(jsonObjectPart, JsonTags.SellingPrice.name()));
                            objJobCardParts.setHSNCode(getStringFromJsonObject(jsonObjectPart, JsonTags.HSNCode.name()));
                            objJobCardParts.setStock(getStringFromJsonObject(jsonObjectPart, JsonTags.StockUnits.name()));
                            objJobCardParts.setMinOrderQty(getIntFromJsonObject(jsonObjectPart, JsonTags.MinOrderQty.name()));

                            arrJobcardParts.add(objJobCardParts);
                        }
                        objServiceJobCard.setListJobCardsParts(arrJobcardParts);
                    }

                    if (jsonObjectJobCard.has(JsonTags.CheckList.name())) {
                        /*--AddCheckList---*/
                        JSONArray jsonArrayAddCheckList = jsonObjectJobCard.getJSONArray(JsonTags.CheckList.name());
                        // CheckList is optional; each element must be an integer and becomes a
                        // DistrictsDO with only Id filled.
                        ArrayList<DistrictsDO> arrAddCheckListIds = new ArrayList<>();

                        for (int j = 0; j < jsonArrayAddCheckList.length(); j++) {
                            DistrictsDO districtsDO = new DistrictsDO();
                            districtsDO.Id = jsonArrayAddCheckList.getInt(j);
                            arrAddCheckListIds.add(districtsDO);
                        }
                        objServiceJobCard.setArrCheckListIds(arrAddCheckListIds);
                    }

                    if (jsonObjectJobCard.has(JsonTags.Mechanic.name())) {
                        /*--Mechanic---*/
                        JSONArray jsonArrayMachanic = jsonObjectJobCard.getJSONArray(JsonTags.Mechanic.name());
                        // Mechanic is optional; each element must be an integer and becomes an
                        // ItemDO with only ItemID filled.
                        ArrayList<ItemDO> arrMehanicId = new ArrayList<>();

                        for (int j = 0; j < jsonArrayMachanic.length(); j++) {
                            ItemDO itemDO = new ItemDO();
                            itemDO.ItemID = jsonArrayMachanic.getInt(j);
                            arrMehanicId.add(itemDO);
                        }
                        objServiceJobCard.setArrMechanicListIds(arrMehanicId);
                    }

                    // ----------- Job card History -------------
                    JSONArray jsonArrayJobCardHistory = jsonObjectJobCard.getJSONArray(JsonTags.History.name());
                    // Every history field is read with getString, so each of these keys is
                    // required in every history entry; one missing key ends the whole parse at the
                    // catch.
                    ArrayList<JobCardHistoryModel> arrJobCardHistory = new ArrayList<>();

                    if (jsonArrayJobCardHistory.length() > 0) {
                        for (int j = 0; j < jsonArrayJobCardHistory.length(); j++) {

                            JSONObject historyObj = jsonArrayJobCardHistory.getJSONObject(j);
                            JobCardHistoryModel jobCardHistoryModel = new JobCardHistoryModel();

                            jobCardHistoryModel.setJobType(historyObj.getString(JsonTags.JobType.name()));
                            jobCardHistoryModel.setServiceType(historyObj.getString(JsonTags.ServiceType.name()));
                            jobCardHistoryModel.setServiceSubType(historyObj.getString(JsonTags.ServiceSubType.name()));
                            jobCardHistoryModel.setJobcardNo(historyObj.getString(JsonTags.JobcardNo.name()));

                            jobCardHistoryModel.setServiceDate(historyObj.getString(JsonTags.ServiceDate.name()));
                            jobCardHistoryModel.setServiceHours(historyObj.getString(JsonTags.ServiceHours.name()));
                            jobCardHistoryModel.setInvoiceNo(historyObj.getString(JsonTags.InvoiceNo.name()));
                            jobCardHistoryModel.setInvoiceDate(historyObj.getString(JsonTags.InvoiceDate.name()));
                            jobCardHistoryModel.setInvoiceAmount(historyObj.getString(JsonTags.InvoiceAmount.name()));
                            jobCardHistoryModel.setJobcardId(historyObj.getString(JsonTags.JobcardId.name()));

                            arrJobCardHistory.add(jobCardHistoryModel);

                        }
                        objServiceJobCard.setListJobCardHistory(arrJobCardHistory);
                    }


                    // A card is added only after all of its sections have parsed.
                    arrJobCards.add(objServiceJobCard);

                }
            }
            else if (jsonObject.getString("Type").startsWith("$100")) {
                // The message is the text after the first hyphen; with no hyphen, indexOf returns
                // -1 and the whole Type string is kept. For example, "$100-abc" gives "abc".
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);

            }
            else if (jsonObject.getString("Type").startsWith("$300")) {
                // $300 is handled the same way as $100; both leave arrJobCards null, so getStatus
                // returns 0.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }


        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime exceptions raised while parsing or
            // during lookups are not handled and leave the constructor.
            e.printStackTrace();
            // strResponse is not reset, so it holds either the raw body or the Text payload,
            // depending on whether the failure came before or after the Text read.
            arrJobCards = null;
        }

    }


    @Override
    public Object getData() {

        // Callers receive either an ArrayList of ServiceJobCardModel or whatever strResponse
        // holds, so they must check the type or consult getStatus first.
        if (arrJobCards != null && arrJobCards.size() > 0)
            return arrJobCards;
        else
            return strResponse;
    }


    /**
     * 1 only when at least one card was parsed. An empty $200 array, a $100/$300 message or a
     * parse failure all give 0.
     */
    @Override
    public int getStatus() {

        if (arrJobCards != null && arrJobCards.size() > 0)
            return 1;
        else
            return 0;

    }


    @Override
    public Object getError() {

        // Returns Boolean false rather than null when strResponse is null or empty. After a
        // successful $200 parse it still returns the Text payload, so a non-false result does not
        // by itself mean an error.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

    /**
     * A missing key, blank text or "null" text gives 0; a number with a fraction keeps only the
     * digits before the dot, so "12.75" gives 12 and "-3.9" gives -3.
     */
    private int getIntFromJsonObject(JSONObject jsonObject, String strTag) {

        String tagValue = "0";
        Object objTagValue = null;

        try {
            // getString is used even for numeric values so the text can be cleaned first; if it
            // throws, the catch keeps tagValue at "0" and the result is 0.
            if (jsonObject.has(strTag))
                objTagValue = validateIntValue(jsonObject.getString(strTag));

            if (objTagValue != null)
                tagValue = objTagValue.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // parseInt sits outside the try, so a value beyond the int range, or ".5", which truncates
        // to "", throws NumberFormatException to the caller.
        return Integer.parseInt(tagValue);
    }

    /**
     * Nothing is trimmed: surrounding spaces survive, so " 7" comes back unchanged and then fails
     * in parseInt.
     */
    private String validateIntValue(String value) {

        String validatedValue = "";

        if (isEmptyString(value)) {
            validatedValue = "0";

        } else {
            if (value.contains(".")) {
                validatedValue = value.substring(0, value.indexOf("."));
            } else {
                validatedValue = (isEmptyString(value)) ? "0" : value;
            }
        }
        return validatedValue;
    }

    /**
     * Returns "" for a missing key, a JSONException, or blank or "null" text; otherwise it returns
     * the value untrimmed, with a lone "." turned into "0.0".
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String strTag) {

        Object objTagValue = null;

        try {
            if (jsonObject.has(strTag))
                objTagValue = stringValueToSave(jsonObject.getString(strTag));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // objTagValue is null only when the key is absent or getString threw, because
        // stringValueToSave never returns null.
        return objTagValue != null ? objTagValue.toString() : "";
    }

    private String stringValueToSave(String value) {

        String saveValue = "";

        if (isEmptyString(value)) {
            saveValue = "";
        } else {
            // Only a lone dot becomes "0.0"; values such as "1." or ".5" pass through unchanged.
            saveValue = (value.equalsIgnoreCase(".")) ? "0.0" : value;
        }

        return saveValue;
    }

    private boolean isEmptyString(String value) {
        boolean isEmpty;
        // The "null" test is case-sensitive, so "null" and " null " count as empty but "NULL" does
        // not, unlike the equalsIgnoreCase checks used for install_hours and PrevServiceHours.
        if (value == null
                || value.trim().equals("null")
                || value.trim().length() <= 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

}

/*
 * A mutable, serializable bean that carries one service job card between the screens and layers
 * that use it. It holds customer and address details, tractor identity, job classification ids,
 * inspection readings, failure and delay details, next-due values, and lists of jobs, history,
 * parts, complaints and observations. Reads and writes go through plain getters and setters that
 * store and return values unchanged, with no validation and no shared state between fields. The
 * one derived answer is isGeneralCheckUpJobType, which reads the job type id. No call order is
 * required.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because no serialVersionUID is declared, Java derives one from the class structure. Adding,
 * removing or retyping a field therefore changes it and stops older serialized copies from being
 * read back.
 */
public class ServiceJobCardModel implements Serializable {
    /**
     * These ids are boxed Longs that start at 0L, but their setters accept null. A getter can
     * therefore return null after a caller stores one, and isGeneralCheckUpJobType relies on
     * JobTypeID not being null.
     */
    private Long CustomerId = 0l, JobCardId = 0l, JobTypeID=0l, ServiceTypeID=0l, ServiceSubTypeID=0l, ServiceClassID=0l,BranchId = 0l;
    /**
     * Most text fields start as "" so getters return an empty string rather than null until a
     * setter stores null. TractorModelId and LastServiceHours start as "0" because they hold
     * numbers kept as text.
     */
    private String CustomerName="",FatherName="", CustomerAddress="", CustomerMobileNo="", AppointmentNo="",AppointmentDate="",
            ModelNo="",ChasisNo="",EngineNo="",TractorPurchaseDate="",TractorRegistrationNo="",TractorColor="",
            TractorModelId="0",LastServiceHours="0";

    /**
     * Location names default to "" and are kept apart from the numeric StateId, DistrictId,
     * TehsilId and VillageId below. Nothing here keeps a name and its id in step, so callers must
     * set both. InstallHours is numeric text that starts at "0".
     */
    private String State = "", District="",Tehsil="", Village="", Block ="", Post="", Pincode="",LastServiceDate="",LastServiceType="", InstallHours="0";
    /**
     * These fields and the plain String fields declared below without an initializer start as
     * null, unlike the ones above, so callers must check them before use.
     */
    private String MaterialCode,MaterialId;
    /**
     * The setters for these ids are grouped separately from their getters further down. Both pairs
     * still read and write these same fields.
     */
    private Long StateId = 0l, DistrictId = 0l, TehsilId = 0l, VillageId = 0l;
    private String BillingDate;

    private String DealerCode;

    private String JobCardNo;
    private String IsInside;
    private String Stage,Address,JobCardDate,JobCardCloseDate,ExpectedDeliveryDate;

    private String RegistrationNo = "";
    private String ModelName,ModelImage;
    /**
     * HoursDriven starts as "" while CustomerPhoneNo and BayId start as null, so an unset value
     * looks different depending on the field.
     */
    private String CustomerPhoneNo,HoursDriven="",BayId;

    /**
     * These are primitive ints, so they read 0 when unset and can never be null, unlike the String
     * readings around them.
     */
    private int FrLh=0,FrRh=0,RrLh=0,RrRh=0;

    /**
     * Battery and cell readings are kept as raw text with one field and accessor pair per cell.
     * Parsing and range checks are left to the caller, and all seven start as null.
     */
    private String BatteryVoltage;
    private String CellGravity1;
    private String CellGravity2;
    private String CellGravity3;
    private String CellGravity4;
    private String CellGravity5;
    private String CellGravity6;
    private String FailureDate;
    /**
     * FailureHours starts empty while OperationFailureId, the next field, starts as "0". Code that
     * tests for "no value" must check the form that matches each field.
     */
    private String FailureHours = "";
    private String OperationFailureId = "0";
    private String FuelLevel;
    /**
     * EstimatedCost is text that starts empty, so arithmetic needs parsing and must allow for "".
     */
    private String EstimatedCost = "";
    /**
     * StandBy is a one-character text flag that starts as "N" instead of a boolean. The class
     * never checks what is stored, so any string is accepted.
     */
    private String StandBy="N";
    private String DelayReasonId;
    private String OtherDelayReason = "";
    /**
     * Next-due values start empty, not null, so an unset due date reads as "".
     */
    private String NextDueDate = "", NextDueHours = "", AdditionalComments = "";
    /**
     * Two single mechanic ids sit beside the arrMechanicListIds list further down. Nothing in this
     * class syncs them.
     */
    private String MechanicId1,MechanicId2;
    private String PurchaseDate;
    private String WarrantyDate;
    private String ServiceBookingNo = "";
    /**
     * The prev* fields are separate slots that nothing here fills from NextDueDate, NextDueHours,
     * FailureHours or FailureDate. A caller that wants to keep the earlier value must copy it
     * before overwriting the current one.
     */
    private String prevNextDueDate = "";

    /**
     * PDIHours is numeric text that starts at "0".
     */
    private String PDIHours = "0";

    /**
     * Each count and its matching flag below are independent. Setting FreeServicesCount to 2
     * leaves isFreeServices false unless setFreeServices(true) is also called.
     */
    private int FreeServicesCount = 0;
    private int PostSeasonServiceCount = 0;
    private boolean isPostSeason =  false;

    private boolean isFreeServices = false;

    private String PostSeasonWarrantyDate = "";

    /**
     * WarrantyHours is an int starting at 0, while the other hour values in this class are
     * Strings.
     */
    private int           WarrantyHours      = 0;

    private String prevNextDueHours = "";
    private String prevServiceHours = "0";
    private String prevFailureHours = "0";
    private String prevFailureDate = "";
    /**
     * The payable amount is text starting at "0.0", so a caller summing amounts must parse it
     * first.
     */
    private String payableAmount="0.0";

    public String getPostSeasonWarrantyDate() {
        return PostSeasonWarrantyDate;
    }

    public void setPostSeasonWarrantyDate(String postSeasonWarrantyDate) {
        PostSeasonWarrantyDate = postSeasonWarrantyDate;
    }

    public int getWarrantyHours() {
        return WarrantyHours;
    }

    public void setWarrantyHours(int warrantyHours) {
        WarrantyHours = warrantyHours;
    }

    public boolean isPostSeason() {
        return isPostSeason;
    }

    public void setPostSeason(boolean postSeason) {
        isPostSeason = postSeason;
    }

    public boolean isFreeServices() {
        return isFreeServices;
    }

    public void setFreeServices(boolean freeServices) {
        isFreeServices = freeServices;
    }

    public int getFreeServicesCount() {
        return FreeServicesCount;
    }

    public void setFreeServicesCount(int freeServicesCount) {
        FreeServicesCount = freeServicesCount;
    }

    public int getPostSeasonServiceCount() {
        return PostSeasonServiceCount;
    }

    public void setPostSeasonServiceCount(int postSeasonServiceCount) {
        PostSeasonServiceCount = postSeasonServiceCount;
    }

    public String getPrevNextDueDate() {
        return prevNextDueDate;
    }

    public void setPrevNextDueDate(String prevNextDueDate) {
        this.prevNextDueDate = prevNextDueDate;
    }

    public String getPrevNextDueHours() {
        return prevNextDueHours;
    }

    public void setPrevNextDueHours(String prevNextDueHours) {
        this.prevNextDueHours = prevNextDueHours;
    }

    public String getPrevServiceHours() {
        return prevServiceHours;
    }

    public void setPrevServiceHours(String prevServiceHours) {
        this.prevServiceHours = prevServiceHours;
    }

    public String getPrevFailureHours() {
        return prevFailureHours;
    }

    public void setPrevFailureHours(String prevFailureHours) {
        this.prevFailureHours = prevFailureHours;
    }

    public String getPrevFailureDate() {
        return prevFailureDate;
    }

    public void setPrevFailureDate(String prevFailureDate) {
        this.prevFailureDate = prevFailureDate;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }


    /**
     * The getter returns the stored list itself, null until set. Changes made through the returned
     * list show up in this model.
     */
    public ArrayList<DistrictsDO> getArrCheckListIds() {
        return arrCheckListIds;
    }

    public void setArrCheckListIds(ArrayList<DistrictsDO> arrCheckListIds) {
        this.arrCheckListIds = arrCheckListIds;
    }

    /**
     * This field is public, so code can assign it directly and bypass the setter. Both routes
     * write the same reference.
     */
    public ArrayList<DistrictsDO> arrCheckListIds;
    public ArrayList<ItemDO> getArrMechanicListIds() {
        return arrMechanicListIds;
    }

    public void setArrMechanicListIds(ArrayList<ItemDO> arrMechanicListIds) {
        this.arrMechanicListIds = arrMechanicListIds;
    }

    public ArrayList<ItemDO> arrMechanicListIds;
    /**
     * jobTypeCode is public, has no accessors and starts as null. It is separate from JobTypeID,
     * and nothing here keeps the two consistent.
     */
    public String jobTypeCode;

    /**
     * These lists are null until their setters run, so callers must check for null before
     * iterating.
     */
    private ArrayList<ServiceJobsModel> listJobs;
    private ArrayList<JobCardHistoryModel> listJobCardHistory;
    private ArrayList<JobCardPartsModel> listJobCardsParts;
    private ArrayList<ComplaintModel> listCustomerComplaint;

    /**
     * Like the other list getters, this returns the same instance the setter stored, not a copy.
     */
    public ArrayList<ServiceJobsModel> getListJobs() {
        return listJobs;
    }

    public void setListJobs(ArrayList<ServiceJobsModel> listJobs) {
        this.listJobs = listJobs;
    }

    public ArrayList<JobCardHistoryModel> getListJobCardHistory() {
        return listJobCardHistory;
    }

    public void setListJobCardHistory(ArrayList<JobCardHistoryModel> listJobCardHistory) {
        this.listJobCardHistory = listJobCardHistory;
    }

    public ArrayList<JobCardPartsModel> getListJobCardsParts() {
        return listJobCardsParts;
    }

    public void setListJobCardsParts(ArrayList<JobCardPartsModel> listJobCardsParts) {
        this.listJobCardsParts = listJobCardsParts;
    }

    public ArrayList<ComplaintModel> getListCustomerComplaint() {
        return listCustomerComplaint;
    }

    public void setListCustomerComplaint(ArrayList<ComplaintModel> listCustomerComplaint) {
        this.listCustomerComplaint = listCustomerComplaint;
    }

    public ArrayList<ActualObservationModel> getListActualObservation() {
        return listActualObservation;
    }

    public void setListActualObservation(ArrayList<ActualObservationModel> listActualObservation) {
        this.listActualObservation = listActualObservation;
    }

    /**
     * The field sits below its accessors, which Java allows. Until setListActualObservation is
     * called it is null.
     */
    private ArrayList<ActualObservationModel> listActualObservation;

    /**
     * This returns 0L until set, or null if a caller stored null.
     */
    public Long getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(Long customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    /**
     * CustomerAddress is a separate field from Address further down. Writing one leaves the other
     * unchanged.
     */
    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    /**
     * CustomerMobileNo and CustomerPhoneNo are separate fields, and the first starts as "" while
     * the second starts as null.
     */
    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public String getAppointmentNo() {
        return AppointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        AppointmentNo = appointmentNo;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public String getModelNo() {
        return ModelNo;
    }

    public void setModelNo(String modelNo) {
        ModelNo = modelNo;
    }

    public String getChasisNo() {
        return ChasisNo;
    }

    public void setChasisNo(String chasisNo) {
        ChasisNo = chasisNo;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setEngineNo(String engineNo) {
        EngineNo = engineNo;
    }

    /**
     * TractorPurchaseDate starts as "" and is independent of PurchaseDate, which starts as null.
     * The same applies to TractorRegistrationNo and RegistrationNo.
     */
    public String getTractorPurchaseDate() {
        return TractorPurchaseDate;
    }

    public void setTractorPurchaseDate(String tractorPurchaseDate) {
        TractorPurchaseDate = tractorPurchaseDate;
    }

    public String getTractorRegistrationNo() {
        return TractorRegistrationNo;
    }

    public void setTractorRegistrationNo(String tractorRegistrationNo) {
        TractorRegistrationNo = tractorRegistrationNo;
    }

    public String getTractorColor() {
        return TractorColor;
    }

    public void setTractorColor(String tractorColor) {
        TractorColor = tractorColor;
    }

    public String getTractorModelId() {
        return TractorModelId;
    }

    public void setTractorModelId(String tractorModelId) {
        TractorModelId = tractorModelId;
    }

    /**
     * The last service hours are returned as text, "0" by default, so comparisons with other hour
     * values need parsing.
     */
    public String getLastServiceHours() {
        return LastServiceHours;
    }

    public void setLastServiceHours(String lastServiceHours) {
        LastServiceHours = lastServiceHours;
    }




    /**
     * Returns the state name text, which is independent of getStateId.
     */
    public String getState() {
        return State;
    }
    public void setState(String state) {
        State = state;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public String getVillage() {
        return Village;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        Post = post;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getLastServiceDate() {
        return LastServiceDate;
    }

    public void setLastServiceDate(String lastServiceDate) {
        LastServiceDate = lastServiceDate;
    }

    public String getLastServiceType() {
        return LastServiceType;
    }

    public void setLastServiceType(String lastServiceType) {
        LastServiceType = lastServiceType;
    }

    public String getInstallHours() {
        return InstallHours;
    }

    public void setInstallHours(String installHours) {
        InstallHours = installHours;
    }

    public String getMaterialCode() {
        return MaterialCode;
    }

    public void setMaterialCode(String materialCode) {
        MaterialCode = materialCode;
    }

    public String getMaterialId() {
        return MaterialId;
    }

    public void setMaterialId(String materialId) {
        MaterialId = materialId;
    }

    public String getBillingDate() {
        return BillingDate;
    }

    public void setBillingDate(String billingDate) {
        BillingDate = billingDate;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    /**
     * Setters for the location ids. Their getters appear later, after getJobCardDate, and read
     * these same fields.
     */
    public void setStateId(Long stateId) {
        StateId = stateId;
    }

    public void setDistrictId(Long districtId) {
        DistrictId = districtId;
    }

    public void setTehsilId(Long tehsilId) {
        TehsilId = tehsilId;
    }

    public void setVillageId(Long villageId) {
        VillageId = villageId;
    }

    public Long getJobCardId() {
        return JobCardId;
    }

    public void setJobCardId(Long jobCardId) {
        JobCardId = jobCardId;
    }

    public String getJobCardNo() {
        return JobCardNo;
    }

    public void setJobCardNo(String jobCardNo) {
        JobCardNo = jobCardNo;
    }

    public Long getJobTypeID() {
        return JobTypeID;
    }

    public void setJobTypeID(Long jobTypeID) {
        JobTypeID = jobTypeID;
    }

    public Long getServiceTypeID() {
        return ServiceTypeID;
    }

    public void setServiceTypeID(Long serviceTypeID) {
        ServiceTypeID = serviceTypeID;
    }

    public Long getServiceSubTypeID() {
        return ServiceSubTypeID;
    }

    public void setServiceSubTypeID(Long serviceSubTypeID) {
        ServiceSubTypeID = serviceSubTypeID;
    }

    public Long getServiceClassID() {
        return ServiceClassID;
    }

    public void setServiceClassID(Long serviceClassID) {
        ServiceClassID = serviceClassID;
    }

    /**
     * IsInside is a String flag with no default, so it reads null until set, and any text is
     * accepted.
     */
    public String getIsInside() {
        return IsInside;
    }

    public void setIsInside(String isInside) {
        IsInside = isInside;
    }

    public Long getBranchId() {
        return BranchId;
    }

    public void setBranchId(Long branchId) {
        BranchId = branchId;
    }

    /**
     * Stage starts as null, and the class puts no limit on the values it accepts.
     */
    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getJobCardDate() {
        return JobCardDate;
    }

    public void setJobCardDate(String jobCardDate) {
        JobCardDate = jobCardDate;
    }

    public Long getStateId() {
        return StateId;
    }

    public Long getDistrictId() {
        return DistrictId;
    }

    public Long getTehsilId() {
        return TehsilId;
    }

    public Long getVillageId() {
        return VillageId;
    }


    public String getJobCardCloseDate() {
        return JobCardCloseDate;
    }

    public void setJobCardCloseDate(String jobCardCloseDate) {
        JobCardCloseDate = jobCardCloseDate;
    }


    /**
     * All dates in this class are plain Strings. No format is enforced here, so reading and
     * comparing them depends on what the caller stored.
     */
    public String getExpectedDeliveryDate() {
        return ExpectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        ExpectedDeliveryDate = expectedDeliveryDate;
    }

    public String getRegistrationNo() {
        return RegistrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        RegistrationNo = registrationNo;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getModelImage() {
        return ModelImage;
    }

    public void setModelImage(String modelImage) {
        ModelImage = modelImage;
    }

    public String getCustomerPhoneNo() {
        return CustomerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        CustomerPhoneNo = customerPhoneNo;
    }

    public String getHoursDriven() {
        return HoursDriven;
    }

    public void setHoursDriven(String hoursDriven) {
        HoursDriven = hoursDriven;
    }


    public String getMechanicId1() {
        return MechanicId1;
    }

    public void setMechanicId1(String mechanicId1) {
        MechanicId1 = mechanicId1;
    }

    public String getMechanicId2() {
        return MechanicId2;
    }

    public void setMechanicId2(String mechanicId2) {
        MechanicId2 = mechanicId2;
    }

    public String getBayId() {
        return BayId;
    }

    public void setBayId(String bayId) {
        BayId = bayId;
    }

    /**
     * Reads the package-private flag declared just below, which starts false.
     */
    public boolean isRepairAlongService() {
        return isRepairAlongService;
    }

    public void setRepairAlongService(boolean repairAlongService) {
        isRepairAlongService = repairAlongService;
    }

    /**
     * This field is package-private, so classes in the same package can change it without the
     * setter.
     */
    boolean isRepairAlongService=false;
    public int getFrLh() {
        return FrLh;
    }

    public void setFrLh(int frLh) {
        FrLh = frLh;
    }

    public int getFrRh() {
        return FrRh;
    }

    public void setFrRh(int frRh) {
        FrRh = frRh;
    }

    public int getRrLh() {
        return RrLh;
    }

    public void setRrLh(int rrLh) {
        RrLh = rrLh;
    }

    public int getRrRh() {
        return RrRh;
    }

    public void setRrRh(int rrRh) {
        RrRh = rrRh;
    }

    public String getBatteryVoltage() {
        return BatteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        BatteryVoltage = batteryVoltage;
    }

    public String getCellGravity1() {
        return CellGravity1;
    }

    public void setCellGravity1(String cellGravity1) {
        CellGravity1 = cellGravity1;
    }

    public String getCellGravity2() {
        return CellGravity2;
    }

    public void setCellGravity2(String cellGravity2) {
        CellGravity2 = cellGravity2;
    }

    public String getCellGravity3() {
        return CellGravity3;
    }

    public void setCellGravity3(String cellGravity3) {
        CellGravity3 = cellGravity3;
    }

    public String getCellGravity4() {
        return CellGravity4;
    }

    public void setCellGravity4(String cellGravity4) {
        CellGravity4 = cellGravity4;
    }


    public String getCellGravity5() {
        return CellGravity5;
    }

    public void setCellGravity5(String cellGravity5) {
        CellGravity5 = cellGravity5;
    }

    public String getCellGravity6() {
        return CellGravity6;
    }

    public void setCellGravity6(String cellGravity6) {
        CellGravity6 = cellGravity6;
    }

    public String getFailureDate() {
        return FailureDate;
    }

    public void setFailureDate(String failureDate) {
        FailureDate = failureDate;
    }

    public String getFailureHours() {
        return FailureHours;
    }

    public void setFailureHours(String failureHours) {
        FailureHours = failureHours;
    }
    public String getOperationFailureId() {
        return OperationFailureId;
    }

    public void setOperationFailureId(String operationFailureId) {
        OperationFailureId = operationFailureId;
    }


    public String getFuelLevel() {
        return FuelLevel;
    }

    public void setFuelLevel(String fuelLevel) {
        FuelLevel = fuelLevel;
    }

    public String getEstimatedCost() {
        return EstimatedCost;
    }

    public void setEstimatedCost(String estimatedCost) {
        EstimatedCost = estimatedCost;
    }

    /**
     * Returns "N" until a caller stores another value.
     */
    public String getStandBy() {
        return StandBy;
    }

    public void setStandBy(String standBy) {
        StandBy = standBy;
    }

    public String getDelayReasonId() {
        return DelayReasonId;
    }

    public void setDelayReasonId(String delayReasonId) {
        DelayReasonId = delayReasonId;
    }

    public String getOtherDelayReason() {
        return OtherDelayReason;
    }

    public void setOtherDelayReason(String otherDelayReason) {
        OtherDelayReason = otherDelayReason;
    }

    public String getNextDueDate() {
        return NextDueDate;
    }

    public void setNextDueDate(String nextDueDate) {
        NextDueDate = nextDueDate;
    }

    public String getNextDueHours() {
        return NextDueHours;
    }

    public void setNextDueHours(String nextDueHours) {
        NextDueHours = nextDueHours;
    }

    public String getAdditionalComments() {
        return AdditionalComments;
    }

    public void setAdditionalComments(String additionalComments) {
        AdditionalComments = additionalComments;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }
    /**
     * WarrantyDate starts as null and is separate from PostSeasonWarrantyDate, which starts as "".
     * Each needs its own setter call.
     */
    public String getWarrantyDate() {
        return WarrantyDate;
    }

    public void setWarrantyDate(String warrantyDate) {
        WarrantyDate = warrantyDate;
    }

    public String getServiceBookingNo() {
        return ServiceBookingNo;
    }

    public void setServiceBookingNo(String serviceBookingNo) {
        ServiceBookingNo = serviceBookingNo;
    }


    public String getPDIHours() {
        return PDIHours;
    }

    /**
     * The parameter shares the field's name, so the assignment must use this. to reach the field.
     */
    public void setPDIHours(String PDIHours) {
        this.PDIHours = PDIHours;
    }

    /**
     * Returns true only when the job type id equals 4, and false for the default 0L. The
     * comparison unboxes the Long, so a null stored through setJobTypeID throws
     * NullPointerException instead of returning false.
     */
    public boolean isGeneralCheckUpJobType() {
        return getJobTypeID() == 4;
    }


}

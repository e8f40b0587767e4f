/*
 * Carries one job card as a Serializable bean: customer and address details, vehicle identifiers,
 * location ids, job and service type ids, readings taken at intake, failure and delay details,
 * next-due values, and the lists of jobs, parts, history, complaints, observations, checklist
 * entries and mechanics. All state sits in fields that callers read and write through paired get
 * and set methods, with no validation or derived values, so each setter stores exactly what it is
 * given. Defaults differ by field: some strings start empty, some start as "0", "0.0" or "N",
 * others stay null until set, and all seven lists start null.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, every non-transient field, including the lists and their
 * elements, is written when an instance is serialized, so each element type must also be
 * serializable or writing throws NotSerializableException. No serialVersionUID is declared, so the
 * JVM derives one from the class structure, and adding or removing members changes it.
 */
public class FMServiceJobCardModel implements Serializable {

    /**
     * Package-private with no initializer, so it starts false; it is read through
     * isRepairAlongService() and written through setRepairAlongService(), following the bean
     * naming for boolean properties.
     */
    boolean isRepairAlongService;

    /**
     * The FM accessors read and write FMPurchaseDate, FMRegistrationNo, FMColor and FMModelId,
     * which are stored apart from PurchaseDate, RegistrationNo and ModelNo; setting one group
     * never updates the other.
     */
    public String getFMPurchaseDate() {
        return FMPurchaseDate;
    }

    public void setFMPurchaseDate(String FMPurchaseDate) {
        this.FMPurchaseDate = FMPurchaseDate;
    }

    public String getFMRegistrationNo() {
        return FMRegistrationNo;
    }

    public void setFMRegistrationNo(String FMRegistrationNo) {
        this.FMRegistrationNo = FMRegistrationNo;
    }

    public String getFMColor() {
        return FMColor;
    }

    public void setFMColor(String FMColor) {
        this.FMColor = FMColor;
    }

    /**
     * Returns a String, not a number; it starts as "0", so Integer.parseInt on an unset value
     * gives 0, but a null or non-numeric string stored through the setter would make such parsing
     * throw.
     */
    public String getFMModelId() {
        return FMModelId;
    }

    public void setFMModelId(String FMModelId) {
        this.FMModelId = FMModelId;
    }

    /**
     * The prev pair holds earlier next-due values separately from NextDueDate and NextDueHours;
     * both pairs start empty, and nothing in this class copies values between them.
     */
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

    /**
     * prevServiceHours and prevFailureHours start as "0" while prevFailureDate starts empty, so an
     * unset hour reading parses to zero but an unset date is an empty string rather than null.
     */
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

    /**
     * The amount is kept as text starting at "0.0"; Double.parseDouble on that default yields 0.0,
     * whereas empty-string defaults such as EstimatedCost would throw NumberFormatException if
     * parsed the same way.
     */
    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public boolean isRepairAlongService() {
        return isRepairAlongService;
    }

    public void setRepairAlongService(boolean repairAlongService) {
        isRepairAlongService = repairAlongService;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show up in this
     * object; it is null until setArrCheckListIds runs, and because the field is public it can
     * also be read or replaced directly.
     */
    public ArrayList<DistrictsDO> getArrCheckListIds() {
        return arrCheckListIds;
    }

    public void setArrCheckListIds(ArrayList<DistrictsDO> arrCheckListIds) {
        this.arrCheckListIds = arrCheckListIds;
    }

    /**
     * Follows the same contract as the checklist list: null until set, shared by reference, and
     * also reachable through the public field.
     */
    public ArrayList<ItemDO> getArrMechanicListIds() {
        return arrMechanicListIds;
    }

    public void setArrMechanicListIds(ArrayList<ItemDO> arrMechanicListIds) {
        this.arrMechanicListIds = arrMechanicListIds;
    }

    /**
     * These two fields are public even though they have accessors; direct assignment and the
     * setters write the same storage.
     */
    public ArrayList<DistrictsDO> arrCheckListIds;
    public ArrayList<ItemDO> arrMechanicListIds;

    /**
     * These five lists are private with no initializers, so each getter returns null until its
     * setter has stored a list, and iterating the result before that throws NullPointerException.
     */
    private ArrayList<ServiceJobsModel> listJobs;
    private ArrayList<JobCardHistoryModel> listJobCardHistory;
    private ArrayList<JobCardPartsModel> listJobCardsParts;
    private ArrayList<ComplaintModel> listCustomerComplaint;
    private ArrayList<ActualObservationModel> listActualObservation;


    /**
     * The setter keeps the caller's list rather than copying it, so later changes made through
     * either reference are visible to both.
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
     * The identifier fields are boxed Long values that start at 0L; the setters also accept null,
     * and unboxing a null Long into a long at the call site throws NullPointerException.
     */
    private  Long CustomerId = 0l;
    private String  CustomerName = "";
    private String  FatherName = "";
    private String  CustomerAddress= "";
    private String  CustomerMobileNo= "";
    private String  AppointmentNo = "";
    private String  AppointmentDate= "";
    private String  ModelNo= "";
    private  String ChasisNo= "";
    private  String EngineNo= "";

    /**
     * Of these four, only FMModelId starts as "0"; the other three start empty.
     */
    private  String FMPurchaseDate = "";
    private  String FMRegistrationNo= "";
    private  String FMColor= "";
    private  String FMModelId= "0";

    /**
     * LastServiceHours is declared just below with a default of "0", as is InstallHours further
     * down, so an unset reading is the text "0" rather than empty.
     */
    public String getLastServiceHours() {
        return LastServiceHours;
    }

    public void setLastServiceHours(String lastServiceHours) {
        LastServiceHours = lastServiceHours;
    }

    private  String LastServiceHours= "0";

    private  String State= "";
    private  String District= "";
    private  String Tehsil= "";
    private  String Village= "";
    private  String Block= "";
    private  String Post= "";
    private  String Pincode= "";
    private  String LastServiceDate= "";
    private  String LastServiceType= "";
    private  String InstallHours= "0";
    /**
     * MaterialCode, MaterialId, BillingDate and DealerCode have no initializers, so unlike the
     * address strings above they read as null until set.
     */
    private  String MaterialCode;
    private  String MaterialId;
    private  String BillingDate;
    private  String DealerCode;

    /**
     * The four location ids are stored apart from the State, District, Tehsil and Village name
     * strings; setting an id leaves the matching name unchanged, and the reverse also holds.
     */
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

    private Long StateId = 0l;
    private Long DistrictId = 0l;
    private Long TehsilId = 0l;
    private Long VillageId = 0l;

    /**
     * JobCardId starts at 0L while JobCardNo starts null, so a card with neither set reports id 0
     * and number null.
     */
    private Long JobCardId = 0l;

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

    private String JobCardNo;

    /**
     * The job type, service type, sub-type, class and branch ids all start at 0L and are replaced
     * by whatever Long their setters receive.
     */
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

    public Long getBranchId() {
        return BranchId;
    }

    public void setBranchId(Long branchId) {
        BranchId = branchId;
    }

    private Long JobTypeID = 0l;
    private Long ServiceTypeID = 0l;
    private Long ServiceSubTypeID = 0l;
    private Long ServiceClassID = 0l;
    private Long BranchId = 0l;

    /**
     * Stage, Address, JobCardDate, JobCardCloseDate and ExpectedDeliveryDate are strings with no
     * initializer, so each is null until set; the dates are kept as text, and no format is
     * enforced here.
     */
    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    /**
     * Address is a separate field from CustomerAddress; each accessor pair touches only its own
     * field.
     */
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

    private String Stage;

    public String getJobCardCloseDate() {
        return JobCardCloseDate;
    }

    public void setJobCardCloseDate(String jobCardCloseDate) {
        JobCardCloseDate = jobCardCloseDate;
    }

    public String getExpectedDeliveryDate() {
        return ExpectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        ExpectedDeliveryDate = expectedDeliveryDate;
    }

    private String Address;
    private String JobCardDate;
    private String JobCardCloseDate;
    private String ExpectedDeliveryDate;
    /**
     * RegistrationNo starts empty, while ModelName, ModelImage and CustomerPhoneNo start null;
     * CustomerPhoneNo is stored independently of CustomerMobileNo.
     */
    private String RegistrationNo = "";
    private String ModelName;
    private String ModelImage;
    private String CustomerPhoneNo;

    public String getHoursDriven() {
        return HoursDriven;
    }

    public void setHoursDriven(String hoursDriven) {
        HoursDriven = hoursDriven;
    }

    /**
     * HoursDriven starts empty, while the mechanic, bay and IsInside strings after it have no
     * initializer and read as null until set.
     */
    private String HoursDriven = "";
    private String MechanicId1;
    private String MechanicId2;
    private String BayId;
    private String IsInside;

    /**
     * FrLh, FrRh, RrLh and RrRh are primitive ints that start at 0, so they can never be null, and
     * an unset reading cannot be told apart from a stored 0.
     */
    private int FrLh = 0;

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

    private int FrRh = 0;
    private int RrLh = 0;
    private int RrRh = 0;

    /**
     * BatteryVoltage and the six CellGravity fields are text with no initializer, so each reads
     * null until its setter runs, and nothing here checks that the values are numeric.
     */
    private String BatteryVoltage;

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

    /**
     * This single declaration creates six independent fields, each with its own getter and setter
     * above.
     */
    private String CellGravity1,CellGravity2,CellGravity3,CellGravity4,CellGravity5,CellGravity6;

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

    /**
     * The defaults here are mixed: FailureDate, FuelLevel, DelayReasonId, PurchaseDate and
     * WarrantyDate start null, OperationFailureId starts as "0", StandBy starts as "N", and the
     * rest start empty.
     */
    private String FailureDate;
    private String FailureHours = "";
    private String OperationFailureId = "0";
    private String FuelLevel;
    private String EstimatedCost = "";
    /**
     * The setter accepts any string, so nothing limits StandBy to "N" or to any other particular
     * value.
     */
    private String StandBy = "N";
    private String DelayReasonId;
    private String OtherDelayReason = "";
    private String NextDueDate = "";
    private String NextDueHours = "";
    private String AdditionalComments = "";
    private String PurchaseDate;
    private String WarrantyDate;


    /**
     * The prev fields and payableAmount are declared here with their defaults, while their
     * accessors sit near the top of the class.
     */
    private String prevNextDueDate = "";
    private String prevNextDueHours = "";
    private String prevServiceHours = "0";
    private String prevFailureHours = "0";
    private String prevFailureDate = "";
    private String payableAmount = "0.0";

    /**
     * The getters from here through getDealerCode, and the setters after them, each return or
     * assign one field directly, with no trimming, null check or format check.
     */
    public Long getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getFatherName() {
        return FatherName;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getAppointmentNo() {
        return AppointmentNo;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public String getModelNo() {
        return ModelNo;
    }

    public String getChasisNo() {
        return ChasisNo;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public String getState() {
        return State;
    }

    public String getDistrict() {
        return District;
    }

    public String getTehsil() {
        return Tehsil;
    }

    public String getVillage() {
        return Village;
    }

    public String getBlock() {
        return Block;
    }

    public String getPost() {
        return Post;
    }

    public String getPincode() {
        return Pincode;
    }

    public String getLastServiceDate() {
        return LastServiceDate;
    }

    public String getLastServiceType() {
        return LastServiceType;
    }

    public String getInstallHours() {
        return InstallHours;
    }

    public String getMaterialCode() {
        return MaterialCode;
    }

    public String getMaterialId() {
        return MaterialId;
    }

    public String getBillingDate() {
        return BillingDate;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setCustomerId(Long customerId) {
        CustomerId = customerId;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        CustomerMobileNo = customerMobileNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        AppointmentNo = appointmentNo;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public void setModelNo(String modelNo) {
        ModelNo = modelNo;
    }

    public void setChasisNo(String chasisNo) {
        ChasisNo = chasisNo;
    }

    public void setEngineNo(String engineNo) {
        EngineNo = engineNo;
    }

    public void setState(String state) {
        State = state;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setTehsil(String tehsil) {
        Tehsil = tehsil;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public void setPost(String post) {
        Post = post;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public void setLastServiceDate(String lastServiceDate) {
        LastServiceDate = lastServiceDate;
    }

    public void setLastServiceType(String lastServiceType) {
        LastServiceType = lastServiceType;
    }

    public void setInstallHours(String installHours) {
        InstallHours = installHours;
    }

    public void setMaterialCode(String materialCode) {
        MaterialCode = materialCode;
    }

    public void setMaterialId(String materialId) {
        MaterialId = materialId;
    }

    public void setBillingDate(String billingDate) {
        BillingDate = billingDate;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    /**
     * IsInside holds text, not a boolean, and reads null until set.
     */
    public String getIsInside() {
        return IsInside;
    }

    public void setIsInside(String isInside) {
        IsInside = isInside;
    }

    public String getCustomerPhoneNo() {
        return CustomerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        CustomerPhoneNo = customerPhoneNo;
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

    public String getRegistrationNo() {
        return RegistrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        RegistrationNo = registrationNo;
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
     * PurchaseDate and WarrantyDate both start null; no ordering between them, or against
     * FMPurchaseDate or any other date, is checked here.
     */
    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getWarrantyDate() {
        return WarrantyDate;
    }

    public void setWarrantyDate(String warrantyDate) {
        WarrantyDate = warrantyDate;
    }
}

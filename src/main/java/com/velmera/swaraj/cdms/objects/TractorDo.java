/*
 * Holds one tractor's service record as public mutable fields that callers read and write
 * directly. It covers chassis and model identity, customer and address, job card, PDI, invoice and
 * billing amounts, plus lists of complaints, jobs, spares, accessories and service history. Most
 * strings start as "" and ints as 0, so unset values usually read as empty rather than null. The
 * only behaviour is isGeneralCheckUpJobType, which tests JobTypeId.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class TractorDo extends BaseDO {

    /**
     * AllotmentId starts as "0" rather than "" like its neighbours, so a test for an empty string
     * will not detect an unset allotment.
     */
    public String ChasisNo = "", ModelNo = "", ModelName = "", ModelId = "",
            EngineNo = "", TractorColor = "", AllotmentId = "0", AllotmentDate = "",
            ReadinessDate = "", AllotmentTime = "", CustomerName = "", FatherName = "",
            CustomerAddress = "", CustomerMobileNo = "", AppointmentNo = "",
            AppointmentDate = "";
    public int AppointmentId = 0;
    public String TractorPurchaseDate = "", TractorRegistrationNo = "";
    public int CustomerId = 0;
    public String MaterialId = "", HSNCode = "", MaterialCode = "", JobCardExDelDate = "",
            Stage = "", BroughtByName = "", BroughtByNumber = "", JobCardDate = "",
            JobcardCloseDate = "", JobCardTime = "",
            HoursDriven = "", LastServiceHours = "", FailureDate = "", FailureHours = "",
            ServiceCouponNumber = "", BiometricsType = "", InSideWorkShop = "";

    /**
     * JobTypeId is the value isGeneralCheckUpJobType compares against.
     */
    public int JobTypeId = 0, ServiceTypeId = 0;
    public String ServiceSubTypeId = "";
    public int OperationFailureId = 0;

    public int ServiceClassifId = 0;
    public int BranchId = 0, FuelId = 0;
    public String InvoiceDate = "", InvoiceNumber = "", InvoiceAmount = "", IsPerforma = "", ImageUrl = "",
            OwnerName ="", VillageName ="", Location ="", TINNumber="" ,DistrictName = "",TehsilName = "";
    /**
     * Both image lists use DistrictsDO as their element type. Like every list here except
     * arrMechanicListIds, they start empty, so callers can add to them or iterate them without a
     * null check.
     */
    public ArrayList<DistrictsDO> arrFuelImagePaths = new ArrayList<>(),arrImgPaths = new ArrayList<>();

    public ArrayList<OeEditDO> arrOEDetails = new ArrayList<>();

    public ArrayList<ComplaintDo> arrComplaints = new ArrayList<ComplaintDo>();
    public ArrayList<ComplaintDo> arrActualComplaints = new ArrayList<ComplaintDo>();
    public ArrayList<AccessoriesDo> arrAccessories = new ArrayList<AccessoriesDo>();

    public ArrayList<DistrictsDO> arrCheckListIds = new ArrayList<>(), arrReadinessAccessories = new ArrayList<>();

    public ArrayList<JobsDo> arrJobDos = new ArrayList<>();
    public ArrayList<JobsDo> arrSubletsDos = new ArrayList<>();
    public ArrayList<JobsDo> arrAllJobs = new ArrayList<>();

    public ArrayList<SparesDo> arrSparesDos = new ArrayList<>();

    //PDI Job Card Details
    public int TractorReceivedId = 0;
    public String TractorReceivedDate = "", GRNdate = "", TransportGRNNo = "";
    public int isRePDI = 0;
    public String LastPDIDate = "", PDIDate = "", Remarks = "", NPCCNo = "",
            DeliveryDate = "", FitAcc = "";

    public String SyncId = "";
    public String TotalEstimatedCost = "", ExpectedDeliveryDate = "", ExpectedDeliveryTime = "";
    public String StandByTractor="";
    public int JobCardId = 0, InvoiceId = 0;
    public String InvoiceStage = "", JobCardNumber = "", DeliveryNo = "",
            Block = "", Post = "", LastServiceDate = "", LastServiceType = "",
            JobStartDate = "", JobStartTime = "", ServiceDueDate = "", ServiceDueHours = "",
            JobCardCloseDate = "", JobCardCloseTime = "";

    public int ReasonForDelayId = 0;
    public String AddAnotherReason = "", AdditionalComments = "";
    public int MechanicId1 = 0, MechanicId2 = 0, BayNumber = 0;

    public String FrRH = "", RrRH = "", FrLH = "", RrLH = "", Voltage = "",
            CSG1 = "", CSG2 = "", CSG3 = "", CSG4 = "", CSG5 = "", CSG6 = "";

    public int ChargeId = 0, SubChargeId = 0;
    public String MiscIsDiscount = "", MiscIsFixed = "", MiscValue = "", MiscAmount = "";

    /**
     * Billing amounts are held as text in labour and parts pairs. Any arithmetic needs parsing
     * first, and the "" default will fail a numeric parse unless it is handled.
     */
    public String BillRegLab = "", BillRegParts = "",
            BillSubLab = "", BillSubParts = "",
            BillTaxLab = "", BillTaxParts = "",
            BillDiscLab = "", BillDiscParts = "";

    /**
     * Non-billable amounts follow the same labour and parts pairing as the billable ones above and
     * share the same text-to-number concern.
     */
    public String NonBillWrtyLab = "", NonBillWrtyParts = "",
            NonBillFreeLab = "", NonBillFreeParts = "",
            NonBillRedoLab = "", NonBillRedoParts = "",
            NonBillTaxLab = "", NonBillTaxParts = "",
            NonBillDiscLab = "", NonBillDiscParts = "";

    public String TotalValue = "", FinalInvoice = "";
    public int ModeOfPaymentId = 0;

    public String StateId = "";
    public String State = "";
    public int DistrictId = 0;
    public int TehsilId = 0;
    public int VillageId = 0;
    public int BlockId = 0;
    public int PostId = 0;
    public String Pincode = "";
    //report details
    public String PDIId="";
    public String PDINo = "";
    public String PDIJobcardDate = "";
    public String ServiceStartDate = "";
    /**
     * This list has no initializer, so it is null until setArrMechanicListIds is called, and
     * callers must check for null before iterating.
     */
    public ArrayList<ItemDO> arrMechanicListIds;
    public int DefectType=0;
    public int InstallHours=0;
    public String ClaimNumber="",ClaimDate="",AWDDDate="",ClaimId="";
    public int GWReasonId=0;
    public int GWShareId=0;
    public String Complaint="",Observation="",Comments="";
    /**
     * DriverName has no initializer, so unlike the other strings it is null by default.
     */
    public String DriverName;
    //claim details
    public boolean isValidChassis = true,isClaimAllowed = true;
    public boolean isPDIJObCard = false;
    public String DealerCode ="",BillingDate="";
    public MachineryDetailsModel fmDetails = new MachineryDetailsModel();

    public ArrayList<ComplaintModel> arrCustomerComplaint = new ArrayList<>();
    public ArrayList<ServicesDo> arrServiceHistory = new ArrayList<>();

    public ArrayList<ItemDO> getArrMechanicListIds() {
        return arrMechanicListIds;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through either reference
     * are visible through both.
     */
    public void setArrMechanicListIds(ArrayList<ItemDO> arrMechanicListIds) {
        this.arrMechanicListIds = arrMechanicListIds;
    }

    /**
     * Returns true only when JobTypeId equals 4. The default of 0, or any other id, gives false.
     */
    public boolean isGeneralCheckUpJobType(){
        if(JobTypeId == 4)
            return true;
        else
            return false;
    }
}

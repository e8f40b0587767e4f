/*
 * Gathers one lead's data in a single object of public fields. The data covers customer and
 * address details, follow-up data, sale order, allotment, delivery challan and invoice records,
 * payments and taxes, exchange tractor details, installation and CC fields. There are no methods,
 * so callers read and write fields directly. Strings start empty and numbers at zero. The nested
 * objects and lists are created up front, so they are non-null on a new instance.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class LeadsDO extends BaseDO {

    public String npccId = "";
    public String salesMan = "";
    public String leadLevel = "";
    public String leadStatus = "";
    public String leadGendate = "";
    public String model = "";
    public String modelName = "";
    public String expDeliverydate = "";
    public String mobileNumber = "";
    public String wAppMobileNum = "";
    public String customerName = "";
    public String prefLanguage = "";
    public String address = "";
    public String village = "";
    /**
     * villageId and the stateId, districtId, tehsilId, blockId and postId fields below are numeric
     * ids stored apart from the matching text names. Nothing here keeps a name in step with its
     * id.
     */
    public int villageId = 0;
    public String post = "";
    public String city = "";
    public String district = "";
    public String tehsil = "";
    public String block = "";
    public String pincode = "";
    public String audioFilePath = "";

    public int propId = 0;
    public String propCode = "";

    public String modelImage = "";

    public String isAssigned = "";
    public String assignedBy = "";
    public String assignedByUser = "";
    public int    salesmanId = 0;
    public String followupDate = "";
    public String nextFollowupDate = "";
    public String fatherName = "";
    public String state = "";
    public String modeOfSales = "";

    public String npccStatus = "";
    public String aadharNumber = "";


    public int saleOrderId = 0;
    public String saleOrderCode = "";
    public String saleOrderDate = "";
    public String saleOrderAmount = "";
    public String SaleOrderPaymentDate = "";
    public int SaleOrderFinanaceSchemeId = 0;
    public String SaleOrderFinanaceLocation = "";

    public int allotmentId = 0;
    public String allotmentCode = "";
    public String allotmentDate = "";
    public String AllotmentTractorChasisNo = "";
    public String AllotmentTractorEngineNo = "";
    public String AllotmentTractorColour = "";
    public String AllotmentTractorModel = "";

    public int deliveryChallanId = 0;
    public String deliveryChallanCode = "";
    public String deliveryChallanDate = "";
    public String isTradePlate = "";

    public int invoiceId = 0;
    public String invoiceCode = "";
    public String invoiceDate = "";
    public String invoiceAmount = "";
    public String invoiceType = "";

    /**
     * Amounts here and elsewhere in the class are held as text. Arithmetic on them needs parsing
     * and must cope with the empty default.
     */
    public String totalAmount = "";
    public String balanceAmount = "";
    public String paidAmount = "";


    public String Amount = "";
    public String isPerforma = "";

    public String MarginAmount = "";
    public String ExchangeAmount = "";

    public int ExchangeBrandId = 0;
    public String ExchangeBrandName = "";
    public String PurchaseYear = "";

    /**
     * Unlike most ids in this class, exchangedTractorModelId and ModeofSaleId are strings, so
     * comparing them to int ids needs a conversion.
     */
    public String exchangedTractorModelId = "";
    public String exchangedTractorModelName = "";
    public String exchangedTractorModelOther = "";

    /**
     * ModeofPaymnetId and paymentModeId are two separate ints. Setting one leaves the other at its
     * own value.
     */
    public int ModeofPaymnetId = 0;
    public int paymentModeId = 0;
    public int TaxId= 0;
    public String ModeofPaymentName = "";
    public String TaxName= "";
    public String TaxAmount = "";

    public String ModeofSaleId = "";
    public String ModeOfSaleName = "";

    public String syncId = "";
    public String saleOrderSyncId = "";
    public String deliveryChallanSyncId = "";

    public int stateId = 0;
    public int districtId = 0;
    public int tehsilId = 0;
    public int blockId = 0;
    public int postId = 0;


    public String Info = "";
    public int followupFlag = 0;

    public long millies = 0;

    public String pdfUrl = "";

    public int InstallerId = 0;
    public String InstallerName = "";
    public String InstallDate = "";
    public int WinReasonId = 0;
    public int CommReasonId = 0;
    public int NonCommReasonId1 = 0;
    public int NonCommReasonId2 = 0;

    /**
     * Created eagerly, so callers can write into deliveryChallanDO without a null check. Assigning
     * a new object replaces it as a whole.
     */
    public DeliveryChallanDO deliveryChallanDO = new DeliveryChallanDO();
    /**
     * The accessory and image lists start empty rather than null, so a loop over them on a fresh
     * lead runs zero times.
     */
    public ArrayList<AccessoriesDo> arrAccessoriesDos = new ArrayList<>();
    public ArrayList<DistrictsDO> arrImgPaths = new ArrayList<>();

    public ArrayList<DistrictsDO> arrSOImgPaths = new ArrayList<>();
    public ArrayList<DistrictsDO> arrTractorImagePaths = new ArrayList<>();
    public ArrayList<DistrictsDO> arrDLImagePaths = new ArrayList<>();
    public ArrayList<DistrictsDO> arrAadhaarImagePaths = new ArrayList<>();


    public String notificationId = "";


    /**
     * Starts as "N" rather than empty, so a check for empty text cannot tell an untouched value
     * here.
     */
    public String CCStatus = "N";
    public String CCDate = "";
    public String CCIsAddInfoReq = "";
    public String CCAddInfo = "";
    public String CCRejectReason = "";

    public String chassisAllotted = "";


    /**
     * Also created eagerly, so fmModelDetails is non-null on a new lead until a caller replaces
     * it.
     */
    public FarmMachineryModel fmModelDetails = new FarmMachineryModel();
}

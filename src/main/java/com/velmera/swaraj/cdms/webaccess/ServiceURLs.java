/*
 * Turns a ServiceMethods constant into a full web-service address and tells callers which kind of
 * HTTP request to send for it. Each endpoint is kept as a relative path in a static string.
 * getRequestedURL reads the base address from Config, stores it in HOST_URL and in the Preferences
 * entry BASE_URL, and then appends the path picked by a switch on the constant. getRequestType
 * works separately, from the constant's ordinal, and returns MULTIPART, POST or GET from
 * AppConstants. A new constant therefore needs a case in getRequestedURL to get an address, and
 * its ordinal listed in getRequestType to be sent as anything other than GET. All state is static,
 * so every caller in the process shares it.
 */
package com.velmera.swaraj.cdms.webaccess;

import android.content.Context;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Config;

/**
 * Only static members are declared, so callers use the class name directly, for example
 * ServiceURLs.getRequestedURL(context, method), and never hold an instance.
 */
public class ServiceURLs {
    /**
     * A new Preferences object is assigned here on each getRequestedURL call, using the Context
     * passed to that call. It is used only to write the current base address, so nothing stored in
     * this field carries over between calls.
     */
    private static Preferences preferences;

    /**
     * Starts empty and is overwritten with Config's base address at the start of every
     * getRequestedURL call, before any path is appended. The field is public and not final. Code
     * that reads it directly sees whatever the last call left there, and a value assigned to it
     * from elsewhere is replaced on the next call.
     */
    public static String HOST_URL = "";
    /**
     * Each of these three base addresses ends in a slash, so joining one with a path that has no
     * leading slash, such as Account/VersionCheck, puts exactly one separator between them.
     */
    public static String HOST_URL_LOCAL = "http://staging.example/MobileAPI/API/CDMS/";
    public static String HOST_URL_QA = "https://qa.example/MobileAPIQA/API/CDMS/";
    public static String HOST_URL_LIVE = "https://live.example/MobileAPI/API/CDMS/";


    /**
     * Every path below is relative to the base address, and getRequestedURL joins the two by plain
     * string concatenation with no separator added. This one is returned for
     * WS_UPDATE_USER_ACTIVE.
     */
    public static String UserActiveUpdate = "Sync/UserActiveUpdate";
    /**
     * Returned for WS_VERSION_CHECK. If Config supplied the QA base above, the address would be
     * that base followed directly by Account/VersionCheck.
     */
    public static String VersionCheck = "Account/VersionCheck";
    /**
     * Returned for WS_UPDATE_RCNM_DEALER.
     */
    public static String UpdateRCNMDealer = "Account/UpdateRCNMDealer";
    /**
     * Returned for WS_GET_TRACTOR_PURCHASE_ORDERS. The product, cart and variant paths that follow
     * are each read by exactly one case in getRequestedURL.
     */
    public static String getTractorPurchaseOrders = "TractorPurchase/MyOrders";

    public static String getSwarajProducts = "TractorPurchase/GetProducts";

    public static String getSwarajProductModels = "TractorPurchase/GetProductModels";

    public static String getSwarajProductModelVariants = "TractorPurchase/GetModelVariants";

    /**
     * Returned for WS_GET_SWARAJ_ADD_TO_CART; the constant's name says get, but this path is the
     * one that adds to the cart.
     */
    public static String addToCart = "TractorPurchase/AddToCart";

    public static String getCartList = "TractorPurchase/GetTractorCart";

    /**
     * Returned for WS_SUBMIT_CART_ORDER.
     */
    public static String submitCartOrder = "TractorPurchase/SubmitOrder";

    public static String getAllVariants = "TractorPurchase/AllVariants";

    /**
     * Returned for WS_DELETE_CART_ITEM.
     */
    public static String deleteCartItem = "TractorPurchase/DeleteItem";


    /**
     * Returned for WS_TRANSACTIONS.
     */
    public static String Transactions = "Sync/Transactions";


    /*------------------------- Spare Parts -----------------------------*/


    public static String GetSparePart = "Spares/GetSparePart";
    /**
     * Returned for WS_GET_SPARESALES. GetSparePart, just above, is read by two cases,
     * WS_GET_SPAREPART and WS_GET_EDIT_SPAREPART, so both resolve to the same address.
     */
    public static String GetSparesSales = "Spares/GetSparesSales";
    /**
     * Returned for WS_SAVE_NEWSPARESALE.
     */
    public static String SaveSparesSales = "Spares/SaveSparesSales";
    /**
     * Listed with the spare paths but returned for WS_GET_SALES_RECEIPT_PDF; its email
     * counterpart, SendSaleReceiptEmail, is returned for WS_SEND_SALES_RECEIPT_EMAIL.
     */
    public static String GetSaleReceiptPDF = "Receipt/GetSaleReceiptPDF";
    /**
     * Returned for WS_GET_SPAREORDER_PDF; SendSpareOrderEmail on the next line is returned for
     * WS_GET_SPAREORDER_EMAIL.
     */
    public static String GetSpareOrderPDF = "Spares/GetSpareOrderPDF";
    public static String SendSpareOrderEmail = "Spares/SendSpareOrderEmail";
    /**
     * Returned for WS_GET_SPAREINVOICE_EMAIL, and the PDF path below it for
     * WS_GET_SPAREINVOICE_PDF.
     */
    public static String SendSpareInvoiceEmail = "Spares/SendSpareInvoiceEmail";
    public static String GetSpareInvoicePDF = "Spares/GetSpareInvoicePDF";


    // -------------------- Warranty ------------------
    public static String GetWarrantyClaimPDF = "Service/GetWarrantyClaimPDF";

    /**
     * Returned for WS_GET_SALES_ORDERPDF; the email path on the next line is returned for
     * WS_SEND_SALE_ORDEREMAIL.
     */
    public static String GetSaleOrderPDF = "sales/GetSaleOrderPDF";
    public static String SendSaleOrderEmail = "sales/SendSaleOrderEmail";
    /**
     * The warranty claim and warranty tax invoice paths each come as a PDF and an email pair. Each
     * one is reached from its own WS_GET_WARRANTY_ or WS_SEND_WARRANTY_ constant.
     */
    public static String GetWarrantyTaxInvoicePDF = "Service/GetWarrantyTaxInvoicePDF";
    public static String SendWarrantyClaimEmail = "Service/SendWarrantyClaimEmail";
    public static String SendWarrantyTaxInvoiceEmail = "Service/SendWarrantyTaxInvoiceEmail";

    /**
     * Returned for WS_GET_MACHINERY_DETAILS_SERVICE_JC. The next two lines are returned for
     * WS_GET_TRACTOR_MACHINERY_DETAILS and WS_GET_MACHINERY_DETAILS.
     */
    public static String GET_MACHINERY_DETAILS_SERVICE_JC = "Service/GetMachineryCustomerDetailsNew";
    public static String GET_TRACTOR_MACHINERY_DETAILS = "sales/GetTractorDetailsNew";
    public static String GET_MACHINERY_DETAILS = "sales/GetFMDetailsNew";
    public static String SendSaleReceiptEmail = "Receipt/SendSaleReceiptEmail";
    /**
     * Returned for WS_SAVE_SALES_ORDER, even though the path ends in New and the field name does
     * not.
     */
    public static String SaveSalesOrder = "sales/SaveSalesOrderNew";
    /**
     * Returned for WS_SAVE_SALES_ORDER_ATTACHMENT.
     */
    public static String SaveSalesOrderAttachment = "Sales/SaveSalesOrderAttachment";
    /**
     * The three spare-order paths starting here are returned for WS_GET_SPAREORDERS,
     * WS_SAVE_SPAREORDERS and WS_DELETE_SPAREORDER.
     */
    public static String GetSpareOrders = "Spares/GetSpareOrders";
    public static String SaveSpareOrder = "Spares/SaveSpareOrder";
    public static String DeleteSpareOrder = "Spares/DeleteSpareOrder";
    /**
     * Returned for WS_GET_TRACTORDETAILS.
     */
    public static String GetTractorDetails = "sales/GetTractorDetails";
    public static String SaveAllotment = "sales/SaveAllotment";
    /**
     * WS_SAVE_ALLOTMENT resolves to this path, Sales/SaveAllotmentWithOENew, and not to the
     * SaveAllotment field just above it.
     */
    public static String SaveAllotmentWithOE = "Sales/SaveAllotmentWithOENew";
    /**
     * Returned for WS_SAVE_ALLOTMENT_ATTACHMENT.
     */
    public static String SaveAllotmentAttachment = "Sales/SaveAllotmentAttachment";
    /**
     * WS_SAVE_STOCKTRANSFER resolves to this path, not to SaveStockTransfer further down.
     */
    public static String SaveStockTransferWithOE = "Sales/SaveStockTransferWithOE";
    /**
     * Returned for WS_SAVE_DELIVERY_CHALLAN; the attachment path on the next line is returned for
     * WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT.
     */
    public static String SaveDeliveryChallan = "Sales/SaveDeliveryChallanNew";
    public static String SaveDeliveryChallanAttachment = "Sales/SaveDeliveryChallanAttachment";
    /**
     * Returned for WS_SAVE_INVOICE.
     */
    public static String SaveInvoice = "sales/SaveInvoice2New";
    /**
     * Returned for WS_GET_SALESMAN_ENQUIRIES.
     */
    public static String GetSalesManEnquiries = "Sync/GetSalesManEnquiries";

    /**
     * Shared by two constants: both WS_NEW_PROSPECT and WS_NEW_PROSPECTS resolve to this address.
     */
    public static String NewProspect = "Presales/NewProspect";
    /**
     * Returned for WS_SAVE_PROSPECT. The employee photo, end result and follow-up discussion paths
     * below are returned for WS_EMP_PHOTO, WS_END_PROSPECTS and WS_SCHEDULE_FOLLOWUP.
     */
    public static String SaveProspectAttachment = "Presales/SaveProspectAttachment";
    public static String SaveEmployeePhoto = "Presales/SaveEmployeePhoto";
    public static String SaveEndResult = "Presales/SaveEndResult";
    public static String SaveFollowupDiscussion = "Presales/SaveFollowupDiscussion";
    /**
     * Returned for WS_GET_FOLLOWUP_DISCUSSION.
     */
    public static String GetFollowupDiscussions = "Presales/GetFollowupDiscussions";
    /**
     * Shared by WS_GET_MASTERS and WS_GET_MULTI_ROLE_MASTERS; the path sent is Sync/Masters_New.
     */
    public static String GetMasters = "Sync/Masters_New";

    /**
     * These installer paths serve the WS_GET_INSTALLER_LIST, WS_GET_INST_CHECK_LIST,
     * WS_SAVE_INSTALLATION, WS_SAVE_INSTALLATION_ATTACHMENT and WS_UPDATE_INSTALLDATE cases. The
     * WS_FM_ installer cases use the paths ending in New at the end of the class instead.
     */
    public static String GetInstallList = "Installer/GetInstallListNew";
    public static String GetCheckListByMaterial = "Installer/GetCheckListByMaterial";
    public static String SaveInstallation = "Installer/SaveInstallation";
    public static String SaveInstallationFile = "Installer/SaveInstallationFile";
    public static String UpdateInstallDate = "Installer/UpdateInstallDate";

    /**
     * Returned for WS_DELETE_FILE. DeleteJocardFile on the next line is returned for
     * WS_DELETE_JOBCARD_IMAGE_FILE.
     */
    public static String DeleteFile = "Sales/DeleteFile";
    public static String DeleteJocardFile = "Service/DeleteJocardFile";

    /**
     * Returned for WS_SEARCH. GetLocations below is returned for WS_GET_STATES_LOCATIONS.
     */
    public static String Search = "Sync/Search";
    public static String GetLocations = "Sync/GetLocations";

    /**
     * Returned for WS_VERIFY_OTP.
     */
    public static String ValidateOTP = "Account/ValidateOTP";
    /**
     * Returned for WS_GET_OTP. The next line, Account/GetOTPNew, is a separate endpoint reached
     * only through WS_GET_OPT_WITH_DLRS.
     */
    public static String GetOTP = "Account/GetOTP";
    public static String GET_OPT_WITH_DLRS = "Account/GetOTPNew";
    /**
     * Returned for WS_TRACTORPAST_SERVICEHISTORY.
     */
    public static String GetTractorPastServiceHist = "Service/GetTractorPastServiceHist";
    /**
     * Returned for WS_GET_UPDATE_DEVICE_KEY.
     */
    public static String UpdateDeviceKey = "Account/UpdateDeviceKey";


    /**
     * Returned for WS_SAVE_RECEIPT, with GetReceipts for WS_GET_RECEIPT. Credit-bill receipts are
     * split: the next line-but-one is fetched through WS_GET_SPARE_RECEIPT, and saveSpareReceipt
     * at the end of the class saves them through WS_SPARE_SAVE_RECEIPT.
     */
    public static String SaveReceipt = "Receipt/SaveReceipt";
    public static String GetReceipts = "Receipt/GetReceipts";
    public static String GetCreditBillReceipts = "Receipt/GetCreditBillReceipts";

    /**
     * Returned for WS_GET_SERVICEJOBCARDS. The listing, New and ById variants further down each
     * have their own constant.
     */
    public static String GetServiceJobCards = "Service/GetServiceJobCards";

    /**
     * Returned for WS_SAVE_TRACTOR_RECEIVING_DETAILS; the receiving-details path below is returned
     * for WS_GET_TRACTOR_RECEIVING_DETAILS.
     */
    public static String SaveTractorReceiving = "Service/SaveTractorReceiving";
    public static String GetTractorReceivingDetails = "Service/GetTractorReceivingDetails";
    /**
     * The three machinery receiving paths starting here are returned for
     * WS_GET_FM_RECEIVING_DETAILS, WS_SAVE_FM_RECEIVING and WS_GET_FM_RECEIVING_LIST.
     */
    public static String GET_FM_RECEIVING_DETAILS = "Service/GetMachineryReceivingDetails";
    public static String SAVE_FM_RECEIVING = "Service/SaveMachineryReceiving";
    public static String GET_FM_RECEIVING_LIST = "Service/TractorReceivedMachinery";

    /**
     * Returned for WS_GET_PDILIST, and GET_FM_PDI_LIST for WS_GET_FM_PDI_LIST.
     */
    public static String GetPDIList = "Service/GetPDIList";
    public static String GET_FM_PDI_LIST = "Service/GetMachineryPDIList";
    /**
     * Returned for WS_SAVE_PDI_JOB_CARD, and the FM variant below for WS_SAVE_FM_PDI_JOB_CARD.
     */
    public static String SavePDIJobcard = "Service/SavePDIJobcard";
    public static String SAVE_FM_PDI_JOB_CARD = "Service/SaveMachineryPDIJobcard";

    /**
     * Returned for WS_SAVE_PDI_JOB_CARD_ATTACHMENT, with the FM attachment path below returned for
     * WS_SAVE_FM_PDI_JOB_CARD_ATTACHMENT.
     */
    public static String SavePDIJobcardAttachment = "service/SaveJobcardPdiAttachments";
    public static String SAVE_FM_PDI_JOB_CARD_ATTACHMENT = "Service/SaveMachineryJobcardPdiAttachments";

    /**
     * Returned for WS_GET_FM_PDI_CHECKLIST_BY_ID; the constant's name and the field's name differ
     * in their last word.
     */
    public static String GET_FM_PDI_CHECKLIST_BY_MACHINERY = "Service/GetMachineryPDIChecklistList";

    /**
     * Returned for WS_GET_NON_PDI_LIST. The two service PDI save paths below are returned for
     * WS_SAVE_SERVICEPDI and WS_SAVE_FM_SERVICE_PDI.
     */
    public static String GetNonPDIList = "Service/GetNonPDIList";
    public static String SaveServicePDI = "Service/SaveServicePDI";
    public static String SAVE_FM_SERVICE_PDI = "Service/SaveMachineryServicePDI";

    /**
     * The readiness list and save paths, each with an FM variant, map one to one onto
     * WS_GET_READINESS_LIST, WS_GET_FM_READINESS_LIST, WS_SAVE_SERVICE_READINESS and
     * WS_SAVE_FM_SERVICE_READINESS.
     */
    public static String GetReadinessList = "Service/GetReadinessList";
    public static String GET_FM_READINESS_LIST = "Service/GetFMReadinessList";
    public static String SaveServiceReadiness = "Service/SaveServiceReadiness";
    public static String SAVE_FM_SERVICE_READINESS = "Service/SaveFMServiceReadiness";

    /**
     * Returned for WS_GET_SERVICEJOBCARDS_BYID; the machinery variant is returned for
     * WS_GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID.
     */
    public static String GetServiceJobCardsByID = "Service/GetServiceJobCardsById";
    public static String GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID = "Service/GetServiceJobCardsByIdMachinery";


    /**
     * Returned for WS_GET_SERVICEJOBCARDS_New.
     */
    public static String GetServiceJobCardsNew = "Service/GetServiceJobCardsNew";

    /**
     * Returned for WS_GET_SERVICEJOBCARDS_LISTING; the machinery listing on the next line is
     * returned for WS_GET_MACHINERY_SERVICE_JOB_CARDS.
     */
    public static String GetServiceJobCardsListing = "Service/GetServiceJobCardsList";
    public static String GET_MACHINERY_SERVICE_JOB_CARDS = "Service/GetServiceJobCardsListMachinery";
    /**
     * Returned for WS_SAVE_SERVICE_JOBCARDSTAGE1. The New variant is returned for
     * WS_SAVE_OPEN_SERVICE_JOBCARD, and the machinery one for WS_SAVE_OPEN_JOB_CARD_MACHINERY.
     */
    public static String SaveServiceJobCardStage1 = "Service/SaveServiceJobCardStage1";
    public static String SAVE_OPEN_JOB_CARD = "Service/SaveServiceJobCardStage1New";
    public static String SAVE_OPEN_JOB_CARD_MACHINERY = "Service/SaveServiceJobCardStage1NewMachinery";
    /**
     * The stage-one complaint and accessory paths are returned for
     * WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT and WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY.
     */
    public static String AddServiceJobCardStage1Complaint = "Service/AddServiceJobCardStage1Complaint";
    public static String AddServiceJobCardStage1Accessory = "Service/AddServiceJobCardStage1Accessory";
    /**
     * WS_SAVE_SERVICE_JOBCARDSTAGE2 resolves to this path, Service/SaveJobcardStage2, and not to
     * SaveServiceJobCardStage2 on the next line.
     */
    public static String SaveJobcardStage2 = "Service/SaveJobcardStage2";
    public static String SaveServiceJobCardStage2 = "Service/SaveServiceJobCardStage2";
    /**
     * Returned for WS_SAVE_STAGE2_JOBCARD_IMAGES, so image uploads for stage two go to the
     * stage-two complaint path.
     */
    public static String AddServiceJobCardStage2Complaint = "service/AddServiceJobCardStage2Complaint";
    /**
     * Returned for WS_SAVE_SERVICE_JOBCARDCLOSE. The New path is returned for
     * WS_SAVE_SERVICE_JOBCARDCLOSE_NEW and the machinery path for
     * WS_SAVE_CLOSE_JOB_CARD_MACHINERY.
     */
    public static String SaveJobcardClose = "Service/SaveJobcardClose";
    public static String CLOSE_JOB_CARD_NEW = "Service/SaveJobcardCloseNew";
    public static String SAVE_CLOSE_JOB_CARD_MACHINERY = "Service/SaveJobcardCloseNewMachinery";

    /**
     * Returned for WS_GET_SPARESTOCK, even though the path sits under Service rather than Spares.
     */
    public static String GetSparesStock = "Service/GetSparesStock";
    public static String CloseServiceJobCardStage2 = "Service/CloseServiceJobCardStage2";
    /**
     * Returned for WS_GET_SERVICE_INVOICES; the two machinery invoice paths below are returned for
     * WS_SAVE_SERVICE_INVOICE_MACHINERY and WS_GET_MACHINERY_SERVICE_INVOICES.
     */
    public static String GetServiceInvoices = "Service/GetServiceInvoices";
    public static String SAVE_SERVICE_INVOICE_MACHINERY = "Service/SaveServiceInvoiceMachinery";
    public static String GET_MACHINERY_SERVICE_INVOICES = "Service/GetServiceInvoicesMachinery";
    /**
     * Adding and deleting jobs at invoice each come in a plain and a machinery version. They map
     * onto WS_ADD_NEW_JOB_AT_INVOICE, WS_DELETE_JOB_AT_INVOICE,
     * WS_ADD_NEW_JOB_AT_INVOICE_MACHINERY and WS_DELETE_FM_JOB_AT_INVOICE.
     */
    public static String ADD_NEW_JOB_AT_INVOICE = "service/SaveJobcardJobsAtInvoiceNew";
    public static String DELETE_JOB_AT_INVOICE = "service/DeleteJobsAtInvoice";
    public static String ADD_NEW_JOB_AT_INVOICE_MACHINERY = "Service/SaveJobcardJobsAtInvoiceNewMachinery";
    public static String DELETE_FM_SERVICE_INVOICE_JOB = "Service/DeleteJobsAtInvoiceMachinery";
    /**
     * Returned for WS_GET_FM_SERVICE_INVOICE_PDF.
     */
    public static String GET_FM_SERVICE_INVOICE_PDF = "Service/GetJobcardInvoicePDFMachinery";

    /**
     * Returned for WS_SAVE_MACHINERY_CUSTOMER. The path lives under presales, unlike
     * SAVE_FM_NEW_CUSTOMER further down, which lives under Service and is returned for
     * WS_NEW_FM_CUSTOMER.
     */
    public static String SAVE_MACHINERY_CUSTOMER = "presales/NewProspectFM";
    public static String SaveServiceInvoice = "Service/SaveServiceInvoice";
    /**
     * Returned for WS_UPDATE_NOTIFICATION_READ.
     */
    public static String UpdateNotificationRead = "Sync/UpdateNotificationRead";
    /**
     * Returned for WS_GET_PDI_PDF, and the FM PDI PDF for WS_GET_FM_PDI_PDF.
     */
    public static String GetPDIPDF = "Service/GetPDIPDF";
    public static String GET_FM_PDI_PDF = "Service/GetMachineryPDIPDF";
    /**
     * Returned for WS_SEND_JOBCARD_RECEIPT_EMAIL; GetJobcardPDF below is returned for
     * WS_GET_JOBCARD_PDF.
     */
    public static String SendJobcardEmail = "Service/SendJobcardEmail";
    public static String GetJobcardPDF = "Service/GetJobcardPDF";
    /**
     * Returned for WS_SERVICE_INVOICE_RECEIPTS, and the FM collections path for
     * WS_GET_FM_SERVICE_COLLECTIONS.
     */
    public static String GetServiceInvoiceReceipts = "Service/GetServiceInvoiceReceipts";
    public static String GET_FM_SERVICE_COLLECTIONS = "Service/GetFMServiceInvoiceReceipts";
    /**
     * Returned for WS_SEND_INVOICE_EMAIL, with the invoice PDF for WS_GET_INVOICE_PDF and its FM
     * version for WS_GET_FM_INVOICE_PDF.
     */
    public static String SendInvoiceEmail = "sales/SendInvoiceEmail";
    public static String GetInvoicePDF = "sales/GetInvoicePDF";
    public static String GET_FM_INVOICE_PDF = "Sales/GetInvoicePDFFM";
    /**
     * Returned for WS_GET_JOBCARD_INVOICE_PDF.
     */
    public static String GetJobcardInvoicePDF = "Service/GetJobcardInvoicePDF";
    /**
     * Returned for WS_GET_EMPLOYEE_TARGET_STATS. The date-range variant is returned for
     * WS_TARGET_REVIEW, and the save path for WS_SAVE_EMPLOYEE_TARGET.
     */
    public static String GetEmployeeTargetStatistics = "Presales/GetEmployeeTargetStatistics";
    public static String GET_TARGET_REVIEW = "Presales/GetEmployeeTargetStatisticsDateRangeWise";
    public static String SaveEmployeeTarget = "Presales/SaveEmployeeTarget";
    /**
     * The delivery challan PDF and email paths, with their FM variants, are returned for
     * WS_GET_DELIVERY_CHALLAN_PDF, WS_SEND_DELIVERY_CHALLAN_EMAIL, WS_GET_FM_DELIVERY_CHALLAN_PDF
     * and WS_SEND_FM_DELIVERY_CHALLAN_EMAIL.
     */
    public static String GetDeliveryChallanPDF = "Sales/GetDeliveryChallanPDF";
    public static String SendDeliveryChallanEmail = "Sales/SendDeliveryChallanEmail";
    public static String GET_FM_DELIVERY_CHALLAN_PDF = "Sales/GetDeliveryChallanPDFFM";
    public static String SEND_FM_DELIVERY_CHALLAN_EMAIL = "Sales/SendDeliveryChallanEmailFM";
    /**
     * Returned for WS_SEND_FM_INVOICE_PDF_EMAIL. This is a different endpoint from
     * SendFMInvoiceEmail below, which WS_SEND_FM_INVOICE_EMAIL reaches under Service.
     */
    public static String SEND_FM_INVOICE_PDF_EMAIL = "Sales/SendInvoiceEmailFM";
    /**
     * Returned for WS_ADD_SERVICE_FOLLOWUPS; GetFollowupsList below is returned for
     * WS_GET_FOLLOWUPS_LIST.
     */
    public static String SaveFollowup = "Service/SaveFollowup";
    /**
     * This path and the next differ only by a final s. WS_GET_TRACTORCUSTOMER_DETAILS_OEM gets
     * Service/GetTractorCustomerDetail and WS_GET_TRACTORCUSTOMER_DETAILS gets
     * Service/GetTractorCustomerDetails.
     */
    public static String GetTractorCustomerDetailsOEM = "Service/GetTractorCustomerDetail";
    public static String GetTractorCustomerDetails = "Service/GetTractorCustomerDetails";
    /**
     * Returned for WS_SAVE_FM_SALES_ORDER, and the leads path on the next line for
     * WS_GET_FM_LEADS.
     */
    public static String SAVE_FM_SALES_ORDER = "sales/SaveSalesOrderFM";
    public static String GET_FM_LEADS = "sales/getMachineryLeads";
    /**
     * Returned for WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD.
     */
    public static String GetTractorCustomerDetailsNew = "Service/GetTractorCustomerDetailsNew";
    public static String GetFollowupsList = "Service/GetFollowupsList";
    /**
     * Returned for WS_NEW_TRACTOR_CUSTOMER.
     */
    public static String NewTractorCustomer = "Service/NewTractorCustomer";
    public static String SAVE_FM_NEW_CUSTOMER = "Service/NewFMCustomer";
    /**
     * Returned for WS_GET_FM_SERVICE_HISTORY. The path is the customer-details endpoint, not a
     * path named history.
     */
    public static String GET_FM_SERVICE_HISTORY = "Service/GetFMCustomerDetails";
    /**
     * Returned for WS_GET_REGIONAL_LANG; WarrantyHelp below is returned for WS_GET_WARRANTY_HELP.
     */
    public static String GetRegionalLang = "Service/GETRegionalLang";
    /**
     * Returned for WS_GET_FM_CUSTOMER_COMPLAINT_LISTING.
     */
    public static String GET_FM_CUSTOMER_COMPLAINT_LISTING = "CCLeads/GetFMComplaints";

    /**
     * Returned for WS_SAVE_WARRANTY_CLAIM, and the machinery variant for
     * WS_SAVE_FM_WARRANTY_CLAIM.
     */
    public static String SaveWarrantyClaim = "Service/SaveWarrantyClaim";
    public static String SAVE_FM_WARRANTY_CLAIM = "Service/SaveWarrantyClaimMachinery";

    /**
     * Returned for WS_GET_CLIAM_HISTORY and, for the machinery variant, WS_GET_FM_CLIAM_HISTORY;
     * the constants keep that spelling.
     */
    public static String WarrantyClaimHistory = "Service/WarrantyClaimHistory";
    public static String GET_FM_CLAIM_HISTORY = "Service/WarrantyClaimHistoryMachinery";
    public static String WarrantyHelp = "Service/GETWarrantyHelp";

    /**
     * Returned for WS_SEND_PDI_RECEIPT_EMAIL, and the machinery PDI email for
     * WS_SEND_FM_PDI_RECEIPT_EMAIL.
     */
    public static String SendPDIEmail = "Service/SendPDIEmail";
    public static String SEND_FM_PDI_RECEIPT_EMAIL = "Service/SendMachineryPDIEmail";
    /**
     * Returned for WS_SEND_JOBCARD_INVOICE_EMAIL.
     */
    public static String SendJobcardInvoiceEmail = "Service/SendJobcardInvoiceEmail";
    public static String SendFMInvoiceEmail = "Service/SendJobcardInvoiceEmailMachinery";
    /**
     * Returned for WS_GET_PRODUCTFAB. GetQuickStockSpares below is returned for
     * WS_GET_QUICK_STOCK.
     */
    public static String ProductFab = "Sync/ProductFab";
    public static String GetQuickStockSpares = "Spares/GetQuickStockSpares";

    /**
     * Returned for WS_GET_TRACTOR_STOCK.
     */
    public static String TractorQuickStock = "Service/TractorQuickStock";

    /**
     * Returned for WS_SAVE_PROCESS_LR_DETAILS, with the email path for WS_SEND_PROCESS_LR_EMAIL
     * and SlipPDF for WS_GET_SLIP_PDF.
     */
    public static String SaveProcessLR = "Service/SaveProcessLR";
    public static String SEND_PROCESS_LR_EMAIL = "service/SendProcessLREmail";
    public static String SlipPDF = "Service/ProcessLRPDF";
    /**
     * Returned for WS_SAVE_FM_CLAIM_PHOTOS; the non-FM claim photo path further down is returned
     * for WS_SAVE_CLAIM_PHOTOS.
     */
    public static String SAVE_FM_WARRANTY_CLAIM_PHOTOS = "Service/FM_SaveWarrantyClaimFile";

    /**
     * The claim-search paths are returned for WS_GET_PACKING_CLAIM_DETAILS and
     * WS_GET_LR_CLAIM_SEARCH.
     */
    public static String PackingSlipClaimSearch = "Service/PackingSlipClaimSearch";
    public static String ProcessLRClaimSearch = "Service/ProcessLRClaimSearch";

    /**
     * The history paths are returned for WS_GET_PACKING_HISTORY_DETAILS and
     * WS_GET_PROCESS_HISTORY_DETAILS.
     */
    public static String PackingSlipHistory = "Service/PackingSlipHistory";
    public static String ProcessLRHistory = "Service/ProcessLRHistory";

    /**
     * Returned for WS_SAVE_PACKING_CLAIM_DETAILS.
     */
    public static String SavePackingSlip = "Service/SavePackingSlip";

    /**
     * Returned for WS_ORDER_TRACK.
     */
    public static String OrderTrack = "Spares/OrderTrack";

    /**
     * Returned for WS_SPARE_RETURN_INVOICE_PDF and, on the next line,
     * WS_EMAIL_SPARE_RETURN_INVOICE_PDF.
     */
    public static String GET_SPARE_RETURN_INVOICE_PDF = "Spares/GetSpareReturnInvoicePDF";
    public static String EMAIL_SPARE_RETURN_INVOICE_PDF = "Spares/SendSpareReturnInvoiceEmail";
    /**
     * Returned for WS_GET_BACK_ORDERS.
     */
    public static String GetBackOrders = "Spares/GetBackOrders";

    /**
     * Four stock-transfer list paths exist under different prefixes. This one is returned for
     * WS_GET_STOCKTRANSFERS, the Service one for WS_GET_DEALER_TRANSFER_DETAILS, and the Service
     * FM one for WS_GET_FM_DEALER_TRANSFER_DETAILS. WS_GET_FM_STOCK_TRANSFERS reads the Sales FM
     * path further down.
     */
    public static String GetStockTransfers = "Sales/GetStockTransfers";
    public static String SrvGetStockTransfers = "Service/GetStockTransfers";
    public static String GET_FM_STOCK_TRANSFER_DETAILS = "Service/GetStockTransfersFM";

    /**
     * Returned for WS_SEARCH_FM_JOBCARD, and SearchJobcard for WS_SEARCH_JOBCARD.
     */
    public static String SEARCH_FM_JOBCARD = "Spares/SearchJobcardMachinery";
    public static String SearchJobcard = "Spares/SearchJobcard";

    /**
     * Reached through WS_UPDATE_REFERENCE_NUMBER, so that constant validates an appointment on the
     * server.
     */
    public static String VALIDATE_APPOINTMENT_NUMBER = "Service/ValidateAppointment";

    /**
     * Returned for WS_GET_FM_NON_PDI_LIST.
     */
    public static String GET_FM_NON_PDI_LIST = "Service/GetMachineryNonPDIList";


    /**
     * Returned for WS_SEND_STOCK_TRANSFER_EMAIL.
     */
    public static String SendStockTransferEmail = "Sales/SendStockTransferEmail";

    /**
     * The stock transfer invoice PDF and email paths, plain and FM, map onto
     * WS_GET_FM_STOCK_TRANSFER_INVOICE_PDF, WS_GET_STOCK_TRANSFER_INVOICE_PDF,
     * WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL and WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL.
     */
    public static String GET_FM_STOCK_TRANSFER_INVOICE_PDF = "Sales/GetStockTransferInvoicePDFFM";
    public static String GetStockTransferInvoicePDF = "Sales/GetStockTransferInvoicePDF";
    public static String SendStockTransferInvoiceEmail = "Sales/SendStockTransferInvoiceEmail";
    public static String SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL = "Sales/SendStockTransferInvoiceEmailFM";

    /**
     * Returned for WS_GET_FM_STOCK_TRANSFER_PDF, with GetStockTransferPDF for
     * WS_GET_STOCK_TRANSFER_PDF and the FM email for WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL.
     */
    public static String GET_FM_STOCK_TRANSFER_PDF = "Sales/GetStockTransferPDFFM";
    public static String GetStockTransferPDF = "Sales/GetStockTransferPDF";
    public static String SEND_FM_STOCK_TRANSFER_PDF_EMAIL = "Sales/SendStockTransferEmailFM";
    /**
     * Returned for WS_GET_FM_RETURN_INVOICE_PDF. The next line is an email path even though its
     * name ends in PDF_EMAIL, and it is returned for WS_GET_FM_RETURN_INVOICE_PDF_EMAIL.
     */
    public static String GET_FM_RETURN_INVOICE_PDF = "sales/GetReturnInvoicePDFFM";
    public static String GET_FM_RETURN_INVOICE_PDF_EMAIL = "sales/SendReturnInvoiceEmailFM";
    /**
     * Returned for WS_GET_RETURN_INVOICE, and SendReturnInvoiceEmail for
     * WS_SEND_RETURN_INVOICE_EMAIL.
     */
    public static String GetReturnInvoicePDF = "sales/GetReturnInvoicePDF";
    public static String SendReturnInvoiceEmail = "sales/SendReturnInvoiceEmail";

    /**
     * The spares stock transfer email and PDF are returned for WS_SEND_STOCK_TRANSFER_SPARES_EMAIL
     * and WS_GET_STOCK_TRANSFER_SPARES_PDF.
     */
    public static String SendStockTransferSparesEmail = "Spares/SendStockTransferEmail";

    public static String GetStockTransferSparesPDF = "Spares/GetStockTransferPDF";

    /**
     * The New variants here and two lines down are returned for
     * WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL and WS_GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF.
     */
    public static String SEND_STOCK_TRANSFER_RECEIVING_EMAIL = "Spares/SendStockTransferEmailNew";

    public static String GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF = "Spares/GetStockTransferPDFNew";

    /**
     * Returned for WS_GET_STORE_STOCKTRANSFERS. The New list further down is returned for
     * WS_GET_STORE_SPARE_STOCK_TRANSFERS.
     */
    public static String GetStoreStockTransfers = "Spares/GetStockTransfers";

    /**
     * Returned for WS_SAVE_SPARE_RECEIVING_DETAILS.
     */
    public static String SAVE_SPARE_RECEIVING_DETAILS = "Service/SaveSpareReceiving";

    /**
     * Returned for WS_SAVE_CUSTOMER, and SearchCustomer for WS_SEARCH_CUSTOMER.
     */
    public static String SaveCustomer = "Spares/SaveCustomer";

    public static String SearchCustomer = "Spares/SearchCustomer";

    public static String GET_STORE_SPARE_STOCK_TRANSFERS = "Spares/GetStockTransfersNew";

    /**
     * Returned for WS_SAVE_SPARE_STOCK_TRANSFER_BTOB. The path sent is the sales save endpoint
     * ending in New.
     */
    public static String SAVE_SPARE_STOCK_TRANSFER_BTOB = "Spares/SaveSparesSalesNew";

    /**
     * Returned for WS_GET_SPARES_RECEIVED. The return-history paths are returned for
     * WS_PURCHASE_RETURNS_HISTORY and WS_SPARES_RETURNS_HISTORY.
     */
    public static String SearchSparesReceived = "Spares/SearchSparesReceived";
    public static String PurchaseReturns = "Spares/PurchaseReturns";
    public static String SaleReturns = "Spares/SaleReturns";
    /**
     * Returned for WS_SAVE_SPARE_RETURN_WALKIN, and SavePurchaseReturn for
     * WS_SAVE_PURCHASE_RETURN.
     */
    public static String SaveSaleReturn = "Spares/SaveSaleReturn";

    public static String SavePurchaseReturn = "Spares/SavePurchaseReturn";

    /**
     * Returned for WS_GET_LAPSEORDERS.
     */
    public static String GetLapseOrders = "Spares/GetLapseOrders";

    /**
     * Returned for WS_CANCEL_FM_ALLOTMENT, with the next line returned for WS_CANCEL_ALLOTMENT.
     */
    public static String CANCEL_FM_ALLOTMENT = "sales/CancelSavedAllotmentFM";
    public static String CANCEL_ALLOTMENT = "sales/CancelSavedAllotmentNew";

    /**
     * Returned for WS_REFER_FRIEND; the reference-services path is returned for
     * WS_REFER_FRIEND_SERVICES.
     */
    public static String REFER_A_FRIEND = "CCLeads/AddNewDigitalLead";

    public static String GET_REFER_FRIEND_SERVICES = "/CCLeads/GetReferenceServices";
    /**
     * Returned for WS_GET_CUSTOMER_COMPLAINT_LISTING. The two save paths below are returned for
     * WS_SAVE_CUSTOMER_COMPLAINT and WS_SAVE_FM_CUSTOMER_COMPLAINT.
     */
    public static String GET_CUSTOMER_COMPLAINT_LISTING = "/CCLeads/GetComplaints";
    public static String SAVE_CUSTOMER_COMPLAINT = "/CCLeads/SaveComplaints";
    public static String SAVE_FM_CUSTOMER_COMPLAINT = "CCLeads/SaveFMComplaints";
    /**
     * The customer connect and competitor paths are each reached through one matching WS_SAVE_ or
     * WS_GET_ constant whose name also carries the word CUSTOMER_CONNECT.
     */
    public static String SAVE_CUSTOMER_CONNECT_COMPETITORS_RECORDS = "/CustomerConnectCompetitor/SaveCustomerConnectCompetitor";
    public static String  GET_CUSTOMER_CONNECT_COMPETITORS_RECORDS = "/CustomerConnectCompetitor/GetCustomerConnectCompetitor";
    public static String GET_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS = "/CustomerConnectCompetitor/GetCustomerConnectCompetitorList";
    public static String GET_CUSTOMER_CONNECT_RECORDS = "/CustomerConnect/GetCustomerConnect";
    public static String SAVE_CUSTOMER_CONNECT_RECORDS = "/CustomerConnect/SaveCustomerConnect";

    /**
     * Returned for WS_SAVE_FM_DELIVERY_CHALLAN.
     */
    public static String SAVE_FM_DELIVERY_CHALLAN = "sales/SaveDeliveryChallanFM";

    /**
     * Returned for WS_SAVE_MACHINERY_ALLOTMENT.
     */
    public static String SAVE_MACHINERY_ALLOTMENT = "sales/SaveAllotmentFM";

    /**
     * Returned for WS_GET_FM_TRANSACTIONS, and the invoice save on the next line for
     * WS_SAVE_FM_DELIVERY_INVOICE.
     */
    public static String GET_FM_TRANSACTIONS = "sales/GetFMTransactions";
    public static String SAVE_FM_DELIVERY_INVOICE = "sales/SaveInvoice2FM";

    /**
     * Returned for WS_GET_FM_INVOICES, and the sale order PDF for WS_GET_FM_SALE_ORDER_PDF.
     */
    public static String GET_FM_INVOICES = "sales/GetFMInvoices";

    public static String GET_FM_SALE_ORDER_PDF = "sales/GetSaleOrderFMPDF";

    /**
     * The list, search and submit steps of a machinery sales return map onto WS_GET_FM_RETURNED,
     * WS_SEARCH_FM_FOR_RETURN and WS_SUBMIT_FM_FOR_RETURN.
     */
    public static String GET_RETURNED_MACHINERY = "SalesReturn/FMForReturnList";
    public static String SALES_RETURN_GET_FM_DETAILS = "SalesReturn/GetFMForReturn";
    public static String SALES_RETURN_SUBMIT_FM_RETURN = "SalesReturn/SaveFMForReturn";

    /**
     * Returned for WS_GET_FM_SALE_COLLECTIONS.
     */
    public static String GET_FM_SALE_COLLECTIONS = "Sales/GetInvoicesCollection";
    public static String GET_FM_STOCK_TRANSFERS = "Sales/GetStockTransfersFM";
    /**
     * Returned for WS_SAVE_FM_STOCK_TRANSFER, and the next line for
     * WS_SAVE_FM_STOCKTRANSFER_INVOICE. The plain GenerateInvoiceStockTransfer is returned for
     * WS_SAVE_STOCKTRANSFER_INVOICE.
     */
    public static String SAVE_FM_STOCK_TRANSFER = "Sales/SaveStockTransferWithOEFM";
    public static String SAVE_FM_STOCKTRANSFER_INVOICE = "Sales/GenerateInvoiceStockTransferFM";
    public static String GenerateInvoiceStockTransfer = "Sales/GenerateInvoiceStockTransfer";
    /**
     * The receipt save and list are returned for WS_SAVE_FM_COLLECTIONS_RECEIPTS and
     * WS_GET_FM_COLLECTIONS_RECEIPTS. The sale order email is returned for
     * WS_SEND_FM_SALE_ORDER_PDF_EMAIL.
     */
    public static String SAVE_FM_COLLECTIONS_RECEIPTS = "Receipt/SaveReceiptFM";
    public static String GET_FM_COLLECTIONS_RECEIPTS = "Receipt/GetReceiptsFM";
    public static String SEND_FM_SALE_ORDER_PDF_EMAIL = "sales/SendSaleOrderEmailFM";
    /**
     * This field is private, so code outside the class reaches it only as part of the address
     * returned for WS_UPDATE_CUSTOMER_DETAILS.
     */
    private static String UPDATE_SCUSTOMER_DETAILS = "Service/UpdateCustomerJobCard";

    /**
     * Private as well, and returned only for WS_SAVE_PROCESS_LR_ATTACHMENT.
     */
    private static String SaveProcessLRFile = "Service/SaveProcessLRFile";

    /**
     * Returned for WS_SAVE_CLAIM_PHOTOS.
     */
    public static String SAVE_WARRANTY_CLAIM_PHOTOS = "Service/SaveWarrantyClaimFile";
    /**
     * The tractor sales-return paths follow the same list, search and submit order as the
     * machinery ones. They are returned for WS_GET_TRACTOR_RETURNED, WS_SEARCH_TRACTOR_FOR_RETURN
     * and WS_SUBMIT_TRACTOR_FOR_RETURN.
     */
    public static String GET_RETURNED_TRACTORS = "SalesReturn/ChasisForReturnList";
    public static String SALES_RETURN_GET_TRACTOR_DETAILS = "SalesReturn/GetChasisForReturn";
    public static String SALES_RETURN_SUBMIT_TRACTOR_RETURN = "SalesReturn/SaveChasisForReturn";

    /**
     * Private, and returned only for WS_GET_CLOSED_SALE_INVOICES.
     */
    private static String GET_CLOSED_SALE_INVOICE = "Sales/GetClosedSaleInvoices";

    /**
     * Returned for WS_GET_DEALER_ELIGIBLE_FOR_IRN.
     */
    public static String GetDealerEligibleForIRNNumber = "Service/DealerEligibilityCheck";

    /**
     * The listing, save and PDF paths are returned for WS_GET_OEM_COMPLAINTS_LISTING,
     * WS_SAVE_OEM_COMPLAINT and WS_GET_OEM_PDF.
     */
    public static String getOEMComplaint = "OEM/GetOEMComplaint";

    public static String saveOemComplaint = "OEM/SaveOEMComplaint";

    public static String GetOEMPDF = "OEM/GetOEMPDF";
    /**
     * Returned for WS_GET_MY_LEADS, and the Excel download for WS_GET_MY_LEAD_EXCEL_FILE.
     */
    public static String GetMYLEADS = "Sync/MyLeads";
    public static String GetMYLEADS_EXCEL_FILE = "Sync/MyLeadsExcelDownload";

    /**
     * Returned for WS_GET_DEALER_MONTHLY_REPORT_DETAILS.
     */
    public static String getDealerMonthlyReport = "Service/ServiceMonthlyReport";


    public static String SaveStockTransfer = "Sales/SaveStockTransfer";


    /**
     * Returns AppConstants.MULTIPART, POST or GET based only on the constant's position in
     * ServiceMethods, not on its name or address. Inserting, removing or reordering constants
     * before a listed position moves which method each number matches, so this switch must be
     * updated to match. A null argument throws NullPointerException from ordinal() before any case
     * is tested. A constant at position 203 gets MULTIPART, one at 1 gets POST, and one at 0 gets
     * GET.
     */
    public static int getRequestType(ServiceMethods serviceMethods) {

        // The request type is chosen by the position of the method in ServiceMethods.
        switch (serviceMethods.ordinal()) {
            // Only these two positions are sent as multipart. Neither appears in the POST list
            // below, so their neighbours decide nothing: 247 and 249 are POST, while 204 falls to
            // GET.
            case 203:
            case 248:
                return AppConstants.MULTIPART;

            // A switch matches on value, not on the order the labels are written, so 2 before 1
            // and 9 before 8 change nothing. Only membership in this list matters. Gaps in the run
            // fall through to GET; for example 13, 18 and 22 are not listed.
            case 2:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 31:
            case 19:
            case 20:
            case 23:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            // 49 is absent between 48 and 50, so a constant at position 49 is sent as GET.
            case 48:
            case 47:
            case 50:
            case 51:
            case 29:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 62:
            case 63:
            case 65:
            case 64:
            case 61:
            case 60:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 86:
            case 87:
            case 88:
            case 76:
            case 91:
            case 92:
            case 94:
            case 93:
            case 96:
            case 95:
            case 101:
            case 97:
            case 98:
            case 99:
            case 100:
            case 104:
            case 105:
            // 89 sits here among the 100s but still yields POST; 85 and 90 are absent and yield
            // GET.
            case 89:
            case 106:
            case 113:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 114:
            case 115:
            case 117:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 133:
            case 134:
            case 135:
            case 136:
            case 138:
            case 137:
            case 139:
            case 140:
            case 141:
            case 142:
            // 21 and 24 are written this late in the list but are matched like any other label,
            // giving POST.
            case 21:
            case 24:
            case 143:
            // 257 is written between 143 and 144 yet counts as POST. The 256 and 258 beside it are
            // not listed anywhere and yield GET.
            case 257:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            // 160 is skipped here, so position 160 gets GET; 161 and onward are POST.
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 172:
            case 178:
            case 180:
            case 181:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            // The jump from 188 to 198 leaves 189 through 197 out of the list, so those nine
            // positions are sent as GET.
            case 198:
            case 199:
            case 200:
            case 201:
            case 202:
            // 252 appears out of order here. Its neighbours 250 and 251 are not listed and yield
            // GET.
            case 252:
            case 206:
            case 205:
            case 207:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
            case 215:
            case 216:
            // 227 is written before 217 but matched the same way. 228 and 232 stay out of the list
            // and yield GET.
            case 227:
            case 217:
            case 218:
            case 220:
            case 219:
            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 226:
            case 233:
            case 229:
            case 230:
            case 231:
            case 236:
            case 235:
            case 234:
            case 237:
            case 238:
            case 240:
            case 239:
            case 243:
            case 241:
            case 242:
            case 244:
            case 246:
            case 245:
            case 247:
            case 249:
            case 253:
            case 254:
            case 255:
            // 259 to 261 are the highest POST positions; any ordinal above 261 reaches the default
            // and is sent as GET.
            case 259:
            case 260:
            case 261:
                return AppConstants.POST;

            // Every ordinal not named above lands here: 0, 13, 18, 22, 49, 85, 90, 102, 103, 116,
            // 118, 132, 160, 179, 182, 189 to 197, 204, 228, 232, 250, 251, 256, 258, and all
            // values above 261.
            default:
                return AppConstants.GET;
        }
    }

    /**
     * Builds the address as the current base from Config followed by the relative path chosen for
     * the constant. Every non-null result therefore starts with that base. Each call also rewrites
     * HOST_URL, the static preferences field and the BASE_URL preference, before the switch is
     * reached. Constants with no case return null, so callers must check for null before making
     * the request. For example, if Config's base were HOST_URL_QA, WS_VERIFY_OTP would give that
     * base with Account/ValidateOTP appended.
     */
    public static String getRequestedURL(Context context, ServiceMethods serviceMethods) {

        // The Context given by the caller is used only to build this Preferences object, which
        // then writes the base address.
        preferences = new Preferences(context);

        // The base is read again on every call, so a change to Config's base address shows up in
        // the next address built, and HOST_URL follows it.
        HOST_URL = Config.getInstance().getBaseUrl();
        // The write happens before the switch. It therefore also runs for constants that end up
        // returning null, and for a null argument, which then throws NullPointerException at the
        // switch.
        preferences.saveStringInPreference(Preferences.BASE_URL,HOST_URL);
        // Cases are matched by constant name, so unlike getRequestType this switch is not affected
        // when ServiceMethods is reordered.
        switch (serviceMethods) {
            case WS_VERIFY_OTP:
                return HOST_URL + ValidateOTP;

            // Two constants deliberately fall through to the same path, so both produce an
            // identical address.
            case WS_NEW_PROSPECT:
            case WS_NEW_PROSPECTS:
                return HOST_URL + NewProspect;

            case WS_SAVE_PROSPECT:
                return HOST_URL + SaveProspectAttachment;

            case WS_TRANSACTIONS:
                return HOST_URL + Transactions;
            case WS_GET_OTP:
                return HOST_URL + GetOTP;

            // Both master-data constants resolve to Sync/Masters_New.
            case WS_GET_MASTERS:
            case WS_GET_MULTI_ROLE_MASTERS:
                return HOST_URL + GetMasters;

            case WS_EMP_PHOTO:
                return HOST_URL + SaveEmployeePhoto;

            case WS_END_PROSPECTS:
                return HOST_URL + SaveEndResult;

            case WS_SCHEDULE_FOLLOWUP:
                return HOST_URL + SaveFollowupDiscussion;


            /*------------------------ Sales ---------------------------*/

            case WS_VERSION_CHECK:
                return HOST_URL + VersionCheck;

            // In this and most following cases the constant name and the field name differ. The
            // mapping is fixed here and nowhere else in the class, so changing a field's path
            // changes the address for every case that reads it.
            case WS_SAVE_SALES_ORDER:
                return HOST_URL + SaveSalesOrder;

            case WS_UPDATE_RCNM_DEALER:
                return HOST_URL + UpdateRCNMDealer;

            case WS_GET_SALES_RECEIPT_PDF:
                return HOST_URL + GetSaleReceiptPDF;

            case WS_GET_SALES_ORDERPDF:
                return HOST_URL + GetSaleOrderPDF;

            case WS_SEND_SALE_ORDEREMAIL:
                return HOST_URL + SendSaleOrderEmail;

            case WS_SAVE_SALES_ORDER_ATTACHMENT:
                return HOST_URL + SaveSalesOrderAttachment;

            case WS_GET_TRACTORDETAILS:
                return HOST_URL + GetTractorDetails;

            // Reads SaveAllotmentWithOE, so the allotment save goes to the WithOENew endpoint.
            case WS_SAVE_ALLOTMENT:
                return HOST_URL + SaveAllotmentWithOE;

            // Reads SaveStockTransferWithOE rather than the SaveStockTransfer field.
            case WS_SAVE_STOCKTRANSFER:
                return HOST_URL + SaveStockTransferWithOE;

            case WS_SAVE_DELIVERY_CHALLAN:
                return HOST_URL + SaveDeliveryChallan;

            case WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT:
                return HOST_URL + SaveDeliveryChallanAttachment;

            case WS_DELETE_FILE:
                return HOST_URL + DeleteFile;

            case WS_GET_DELIVERY_CHALLAN_PDF:
                return HOST_URL + GetDeliveryChallanPDF;

            case WS_SEND_DELIVERY_CHALLAN_EMAIL:
                return HOST_URL + SendDeliveryChallanEmail;

            case WS_GET_STOCKTRANSFERS:
                return HOST_URL + GetStockTransfers;

            case WS_SAVE_INVOICE:
                return HOST_URL + SaveInvoice;

            case WS_GET_INVOICE_PDF:
                return HOST_URL + GetInvoicePDF;

            case WS_SEND_INVOICE_EMAIL:
                return HOST_URL + SendInvoiceEmail;

            case WS_GET_FOLLOWUP_DISCUSSION:
                return HOST_URL + GetFollowupDiscussions;

            case WS_SEARCH:
                return HOST_URL + Search;

            case WS_GET_SALESMAN_ENQUIRIES:
                return HOST_URL + GetSalesManEnquiries;

            case WS_GET_EMPLOYEE_TARGET_STATS:
                return HOST_URL + GetEmployeeTargetStatistics;

            case WS_TARGET_REVIEW:
                return HOST_URL + GET_TARGET_REVIEW;

            case WS_SAVE_EMPLOYEE_TARGET:
                return HOST_URL + SaveEmployeeTarget;

            case WS_SAVE_ALLOTMENT_ATTACHMENT:
                return HOST_URL + SaveAllotmentAttachment;

            case WS_GET_STOCK_TRANSFER_PDF:
                return HOST_URL + GetStockTransferPDF;

            case WS_SEND_STOCK_TRANSFER_EMAIL:
                return HOST_URL + SendStockTransferEmail;

            case WS_GET_STOCK_TRANSFER_INVOICE_PDF:
                return HOST_URL + GetStockTransferInvoicePDF;

            case WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL:
                return HOST_URL + SendStockTransferInvoiceEmail;

            case WS_GET_WARRANTY_CLAIM_PDF:
                return HOST_URL + GetWarrantyClaimPDF;

            case WS_GET_WARRANTY_TAX_INVOICE_PDF:
                return HOST_URL + GetWarrantyTaxInvoicePDF;

            case WS_SEND_WARRANTY_CLAIM_EMAIL:
                return HOST_URL + SendWarrantyClaimEmail;

            case WS_SEND_WARRANTY_TAX_INVOICE_EMAIL:
                return HOST_URL + SendWarrantyTaxInvoiceEmail;

            /*------------------------ Spare Parts ---------------------------*/
            case WS_GET_SPAREPART:
                return HOST_URL + GetSparePart;

            case WS_GET_SPARESALES:
                return HOST_URL + GetSparesSales;

            case WS_SAVE_NEWSPARESALE:
                return HOST_URL + SaveSparesSales;

            case WS_GET_SPARESTOCK:
                return HOST_URL + GetSparesStock;

            case WS_GET_SPAREORDERS:
                return HOST_URL + GetSpareOrders;

            case WS_SAVE_SPAREORDERS:
                return HOST_URL + SaveSpareOrder;

            case WS_DELETE_SPAREORDER:
                return HOST_URL + DeleteSpareOrder;

            case WS_GET_SPAREORDER_PDF:
                return HOST_URL + GetSpareOrderPDF;

            case WS_GET_SPAREORDER_EMAIL:
                return HOST_URL + SendSpareOrderEmail;

            case WS_GET_SPAREINVOICE_EMAIL:
                return HOST_URL + SendSpareInvoiceEmail;

            case WS_GET_SPAREINVOICE_PDF:
                return HOST_URL + GetSpareInvoicePDF;

            case WS_GET_LAPSEORDERS:
                return HOST_URL + GetLapseOrders;

            case WS_GET_SPARES_RECEIVED:
                return HOST_URL + SearchSparesReceived;

            case WS_SAVE_PURCHASE_RETURN:
                return HOST_URL + SavePurchaseReturn;

            // SearchInvoices is declared after both methods, which still works because static
            // fields are initialised when the class loads, before any method can be called.
            case WS_GET_SPARES_INVOICES:
                return HOST_URL + SearchInvoices;

            case WS_SAVE_SPARE_RETURN_WALKIN:
                return HOST_URL + SaveSaleReturn;

            case WS_PURCHASE_RETURNS_HISTORY:
                return HOST_URL + PurchaseReturns;

            case WS_SPARES_RETURNS_HISTORY:
                return HOST_URL + SaleReturns;

            case WS_GET_STOCK_TRANSFER_SPARES_PDF:
                return HOST_URL + GetStockTransferSparesPDF;

            case WS_SEND_STOCK_TRANSFER_SPARES_EMAIL:
                return HOST_URL + SendStockTransferSparesEmail;

            // Same field as WS_GET_SPAREPART, so the edit and view constants produce the same
            // address.
            case WS_GET_EDIT_SPAREPART:
                return HOST_URL + GetSparePart;

            /*------------------------ Installation ---------------------------*/

            case WS_GET_INSTALLER_LIST:
                return HOST_URL + GetInstallList;

            case WS_GET_INST_CHECK_LIST:
                return HOST_URL + GetCheckListByMaterial;

            case WS_SAVE_INSTALLATION:
                return HOST_URL + SaveInstallation;

            case WS_SAVE_INSTALLATION_ATTACHMENT:
                return HOST_URL + SaveInstallationFile;

            case WS_UPDATE_INSTALLDATE:
                return HOST_URL + UpdateInstallDate;

            /*------------------------ Receipt ---------------------------*/
            case WS_SAVE_RECEIPT:
                return HOST_URL + SaveReceipt;

            case WS_GET_RECEIPT:
                return HOST_URL + GetReceipts;

            /*------------------------ Service -------------------------*/

            case WS_GET_TRACTORCUSTOMER_DETAILS_OEM:
                return HOST_URL + GetTractorCustomerDetailsOEM;

            case WS_GET_TRACTORCUSTOMER_DETAILS:
                return HOST_URL + GetTractorCustomerDetails;

            case WS_SAVE_TRACTOR_RECEIVING_DETAILS:
                return HOST_URL + SaveTractorReceiving;

            case WS_TRACTORPAST_SERVICEHISTORY:
                return HOST_URL + GetTractorPastServiceHist;

            case WS_GET_TRACTOR_RECEIVING_DETAILS:
                return HOST_URL + GetTractorReceivingDetails;

            case WS_GET_FM_RECEIVING_LIST:
                return HOST_URL + GET_FM_RECEIVING_LIST;

            case WS_GET_FM_RECEIVING_DETAILS:
                return HOST_URL + GET_FM_RECEIVING_DETAILS;

            case WS_GET_PDILIST:
                return HOST_URL + GetPDIList;

            case WS_GET_READINESS_LIST:
                return HOST_URL + GetReadinessList;

            case WS_SAVE_SERVICEPDI:
                return HOST_URL + SaveServicePDI;

            case WS_SAVE_FM_SERVICE_PDI:
                return HOST_URL + SAVE_FM_SERVICE_PDI;

            case WS_SAVE_SERVICE_READINESS:
                return HOST_URL + SaveServiceReadiness;

            case WS_SAVE_PDI_JOB_CARD_ATTACHMENT:
                return HOST_URL + SavePDIJobcardAttachment;

            case WS_SAVE_FM_PDI_JOB_CARD_ATTACHMENT:
                return HOST_URL + SAVE_FM_PDI_JOB_CARD_ATTACHMENT;

            case WS_GET_PDI_PDF:
                return HOST_URL + GetPDIPDF;

            case WS_GET_FM_PDI_PDF:
                return HOST_URL + GET_FM_PDI_PDF;


            case WS_SAVE_SERVICE_JOBCARDSTAGE1:
                return HOST_URL + SaveServiceJobCardStage1;

            case WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT:
                return HOST_URL + AddServiceJobCardStage1Complaint;

            case WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY:
                return HOST_URL + AddServiceJobCardStage1Accessory;


            case WS_GET_FOLLOWUPS_LIST:
                return HOST_URL + GetFollowupsList;

            case WS_ADD_SERVICE_FOLLOWUPS:
                return HOST_URL + SaveFollowup;

            // Reads SaveJobcardStage2, the Service/SaveJobcardStage2 path, not
            // SaveServiceJobCardStage2.
            case WS_SAVE_SERVICE_JOBCARDSTAGE2:
                return HOST_URL + SaveJobcardStage2;

            // Image uploads for stage two use the stage-two complaint path.
            case WS_SAVE_STAGE2_JOBCARD_IMAGES:
                return HOST_URL + AddServiceJobCardStage2Complaint;

            case WS_SAVE_SERVICE_JOBCARDCLOSE:
                return HOST_URL + SaveJobcardClose;

            case WS_GET_SERVICE_INVOICES:
                return HOST_URL + GetServiceInvoices;

            case WS_GET_SERVICEJOBCARDS:
                return HOST_URL + GetServiceJobCards;

            case WS_SAVE_SERVICE_INVOICE:
                return HOST_URL + SaveServiceInvoice;

            case WS_SAVE_SERVICE_JOBCARDCLOSE_NEW:
                return HOST_URL + CLOSE_JOB_CARD_NEW;

            case WS_UPDATE_NOTIFICATION_READ:
                return HOST_URL + UpdateNotificationRead;

            case WS_SEND_SALES_RECEIPT_EMAIL:
                return HOST_URL + SendSaleReceiptEmail;

            case WS_SERVICE_INVOICE_RECEIPTS:
                return HOST_URL + GetServiceInvoiceReceipts;

            case WS_SEND_JOBCARD_INVOICE_EMAIL:
                return HOST_URL + SendJobcardInvoiceEmail;

            case WS_GET_JOBCARD_INVOICE_PDF:
                return HOST_URL + GetJobcardInvoicePDF;

            case WS_SEND_PDI_RECEIPT_EMAIL:
                return HOST_URL + SendPDIEmail;

            case WS_SEND_FM_PDI_RECEIPT_EMAIL:
                return HOST_URL + SEND_FM_PDI_RECEIPT_EMAIL;

            case WS_GET_FM_SERVICE_COLLECTIONS:
                return HOST_URL + GET_FM_SERVICE_COLLECTIONS;
            case WS_SEND_JOBCARD_RECEIPT_EMAIL:
                return HOST_URL + SendJobcardEmail;
            case WS_GET_QUICK_STOCK:
                return HOST_URL + GetQuickStockSpares;
            case WS_GET_STORE_STOCKTRANSFERS:
                return HOST_URL + GetStoreStockTransfers;

            case WS_SEARCH_JOBCARD:
                return HOST_URL + SearchJobcard;
            case WS_SEARCH_FM_JOBCARD:
                return HOST_URL + SEARCH_FM_JOBCARD;

            case WS_SAVE_CUSTOMER:
                return HOST_URL + SaveCustomer;

            /*------------------------ Receipt ---------------------------*/

            case WS_SPARE_SAVE_RECEIPT:
                return HOST_URL + saveSpareReceipt;

            // The spare receipt list is read from the credit-bill receipts endpoint.
            case WS_GET_SPARE_RECEIPT:
                return HOST_URL + GetCreditBillReceipts;

            case WS_UPDATE_USER_ACTIVE:
                return HOST_URL + UserActiveUpdate;

            case WS_GET_PRODUCTFAB:
                return HOST_URL + ProductFab;
            case WS_DELETE_JOBCARD_IMAGE_FILE:
                return HOST_URL + DeleteJocardFile;

            case WS_ORDER_TRACK:
                return HOST_URL + OrderTrack;

            case WS_SAVE_PACKING_CLAIM_DETAILS:
                return HOST_URL + SavePackingSlip;

            case WS_GET_PACKING_CLAIM_DETAILS:
                return HOST_URL + PackingSlipClaimSearch;

            case WS_GET_LR_CLAIM_SEARCH:
                return HOST_URL + ProcessLRClaimSearch;

            case WS_GET_PACKING_HISTORY_DETAILS:
                return HOST_URL + PackingSlipHistory;

            case WS_GET_PROCESS_HISTORY_DETAILS:
                return HOST_URL + ProcessLRHistory;

            case WS_SAVE_PROCESS_LR_DETAILS:
                return HOST_URL + SaveProcessLR;

            case WS_SEND_PROCESS_LR_EMAIL:
                return HOST_URL + SEND_PROCESS_LR_EMAIL;


            case WS_GET_STATES_LOCATIONS:
                return HOST_URL + GetLocations;

            case WS_GET_TRACTOR_STOCK:
                return HOST_URL + TractorQuickStock;

            // TractorReceived is one of the fields declared after the methods.
            case WS_GET_TRACTOR_RECEIVED_DETAILS:
                return HOST_URL + TractorReceived;

            case WS_SAVE_WARRANTY_CLAIM:
                return HOST_URL + SaveWarrantyClaim;

            case WS_SAVE_FM_WARRANTY_CLAIM:
                return HOST_URL + SAVE_FM_WARRANTY_CLAIM;

            case WS_GET_CLIAM_HISTORY:
                return HOST_URL + WarrantyClaimHistory;

            case WS_GET_FM_CLIAM_HISTORY:
                return HOST_URL + GET_FM_CLAIM_HISTORY;

            case WS_ADD_NEW_JOB_AT_INVOICE:
                return HOST_URL + ADD_NEW_JOB_AT_INVOICE;

            case WS_DELETE_JOB_AT_INVOICE:
                return HOST_URL + DELETE_JOB_AT_INVOICE;

            case WS_SAVE_FM_SERVICE_READINESS:
                return HOST_URL + SAVE_FM_SERVICE_READINESS;

            case WS_NEW_FM_CUSTOMER:
                return HOST_URL + SAVE_FM_NEW_CUSTOMER;

            case WS_GET_FM_READINESS_LIST:
                return HOST_URL + GET_FM_READINESS_LIST;

            case WS_GET_FM_TRANSACTIONS:
                return HOST_URL + GET_FM_TRANSACTIONS;

            case WS_GET_MACHINERY_DETAILS:
                return HOST_URL + GET_MACHINERY_DETAILS;

            case WS_GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF:
                return HOST_URL + GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF;

            case WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL:
                return HOST_URL + SEND_STOCK_TRANSFER_RECEIVING_EMAIL;

            case WS_SEND_FM_INVOICE_EMAIL:
                return HOST_URL + SendFMInvoiceEmail;

            case WS_GET_MACHINERY_SERVICE_JOB_CARDS:
                return HOST_URL + GET_MACHINERY_SERVICE_JOB_CARDS;

            // Returns the private UPDATE_SCUSTOMER_DETAILS path; this case is the only way to
            // obtain it.
            case WS_UPDATE_CUSTOMER_DETAILS:
                return HOST_URL + UPDATE_SCUSTOMER_DETAILS;

            case WS_GET_FM_STOCK_TRANSFERS:
                return HOST_URL + GET_FM_STOCK_TRANSFERS;

            case WS_SAVE_FM_STOCK_TRANSFER:
                return HOST_URL + SAVE_FM_STOCK_TRANSFER;

            case WS_SAVE_FM_STOCKTRANSFER_INVOICE:
                return HOST_URL + SAVE_FM_STOCKTRANSFER_INVOICE;

            case WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL:
                return HOST_URL + SEND_FM_STOCK_TRANSFER_PDF_EMAIL;

            case WS_GET_FM_STOCK_TRANSFER_PDF:
                return HOST_URL + GET_FM_STOCK_TRANSFER_PDF;

            case WS_GET_FM_STOCK_TRANSFER_INVOICE_PDF:
                return HOST_URL + GET_FM_STOCK_TRANSFER_INVOICE_PDF;

            case WS_SAVE_FM_SALES_ORDER:
                return HOST_URL + SAVE_FM_SALES_ORDER;

            case WS_SAVE_FM_DELIVERY_CHALLAN:
                return HOST_URL + SAVE_FM_DELIVERY_CHALLAN;

            case WS_GET_FM_SALE_COLLECTIONS:
                return HOST_URL + GET_FM_SALE_COLLECTIONS;

            case WS_GET_FM_INVOICES:
                return HOST_URL + GET_FM_INVOICES;

            case WS_GET_FM_SALE_ORDER_PDF:
                return HOST_URL + GET_FM_SALE_ORDER_PDF;

            case WS_GET_FM_DELIVERY_CHALLAN_PDF:
                return HOST_URL + GET_FM_DELIVERY_CHALLAN_PDF;

            case WS_GET_FM_INVOICE_PDF:
                return HOST_URL + GET_FM_INVOICE_PDF;

            case WS_SEND_FM_SALE_ORDER_PDF_EMAIL:
                return HOST_URL + SEND_FM_SALE_ORDER_PDF_EMAIL;

            case WS_SEND_FM_DELIVERY_CHALLAN_EMAIL:
                return HOST_URL + SEND_FM_DELIVERY_CHALLAN_EMAIL;

            case WS_SAVE_FM_COLLECTIONS_RECEIPTS:
                return HOST_URL + SAVE_FM_COLLECTIONS_RECEIPTS;

            case WS_GET_FM_COLLECTIONS_RECEIPTS:
                return HOST_URL + GET_FM_COLLECTIONS_RECEIPTS;

            case WS_SEND_FM_INVOICE_PDF_EMAIL:
                return HOST_URL + SEND_FM_INVOICE_PDF_EMAIL;

            // A constant named for updating a reference number resolves to the appointment
            // validation path, Service/ValidateAppointment.
            case WS_UPDATE_REFERENCE_NUMBER:
                return HOST_URL + VALIDATE_APPOINTMENT_NUMBER;

            case WS_GET_FM_LEADS:
                return HOST_URL + GET_FM_LEADS;

            case WS_GET_MY_LEADS:
                return HOST_URL + GetMYLEADS;

            case WS_SAVE_MACHINERY_ALLOTMENT:
                return HOST_URL + SAVE_MACHINERY_ALLOTMENT;

            case WS_GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID:
                return HOST_URL + GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID;

            case WS_SAVE_OPEN_JOB_CARD_MACHINERY:
                return HOST_URL + SAVE_OPEN_JOB_CARD_MACHINERY;

            case WS_GET_MACHINERY_SERVICE_INVOICES:
                return HOST_URL + GET_MACHINERY_SERVICE_INVOICES;

            case WS_ADD_NEW_JOB_AT_INVOICE_MACHINERY:
                return HOST_URL + ADD_NEW_JOB_AT_INVOICE_MACHINERY;

            case WS_DELETE_FM_JOB_AT_INVOICE:
                return HOST_URL + DELETE_FM_SERVICE_INVOICE_JOB;


            case WS_SAVE_SERVICE_INVOICE_MACHINERY:
                return HOST_URL + SAVE_SERVICE_INVOICE_MACHINERY;

            case WS_GET_FM_SERVICE_INVOICE_PDF:
                return HOST_URL + GET_FM_SERVICE_INVOICE_PDF;

            case WS_GET_TRACTOR_MACHINERY_DETAILS:
                return HOST_URL + GET_TRACTOR_MACHINERY_DETAILS;

            // The three FM installation cases here use the Installer paths ending in New, declared
            // at the end of the class. They do not use the plain installation paths.
            case WS_FM_UPDATE_INSTALLATION_DATE:
                return HOST_URL + FM_UPDATE_INSTALLATION_DATE;

            case WS_SAVE_FM_INSTALLATION:
                return HOST_URL + FM_SAVE_INSTALLATION;

            case WS_FM_SAVE_INSTALLATION_ATTACHMENT:
                return HOST_URL + FM_SAVE_INSTALLATION_FILE;


            case WS_GET_MY_LEAD_EXCEL_FILE:
                return HOST_URL + GetMYLEADS_EXCEL_FILE;

            case WS_GET_SLIP_PDF:
                return HOST_URL + SlipPDF;

            case WS_GET_FM_RETURN_INVOICE_PDF:
                return HOST_URL + GET_FM_RETURN_INVOICE_PDF;

            case WS_SEND_RETURN_INVOICE_EMAIL:
                return HOST_URL + SendReturnInvoiceEmail;

            case WS_GET_FM_RETURN_INVOICE_PDF_EMAIL:
                return HOST_URL + GET_FM_RETURN_INVOICE_PDF_EMAIL;

            case WS_GET_BACK_ORDERS:
                return HOST_URL + GetBackOrders;

            case WS_GET_DEALER_MONTHLY_REPORT_DETAILS:
                return HOST_URL + getDealerMonthlyReport;

            case WS_SAVE_STOCKTRANSFER_INVOICE:
                return HOST_URL + GenerateInvoiceStockTransfer;

            case WS_SEARCH_CUSTOMER:
                return HOST_URL + SearchCustomer;

            case WS_NEW_TRACTOR_CUSTOMER:
                return HOST_URL + NewTractorCustomer;

            case WS_GET_NON_PDI_LIST:
                return HOST_URL + GetNonPDIList;

            case WS_SAVE_PDI_JOB_CARD:
                return HOST_URL + SavePDIJobcard;

            case WS_GET_DEALER_TRANSFER_DETAILS:
                return HOST_URL + SrvGetStockTransfers;

            // Reads addNoShowTractorRemarks, which resolves to Service/SaveNoshowFollowup.
            case WS_ADD_NO_SHOW_TRACTOR_REMARKS:
                return HOST_URL + addNoShowTractorRemarks;

            // Reads getCreditBillSparesSales, declared after the methods, which resolves to
            // Spares/GetCreditBillSparesSales.
            case WS_GET_SPARESALES_CR_BILL:
                return HOST_URL + getCreditBillSparesSales;

            case WS_GET_OPT_WITH_DLRS:
                return HOST_URL + GET_OPT_WITH_DLRS;

            case WS_GET_TRACTOR_RETURNED:
                return HOST_URL + GET_RETURNED_TRACTORS;

            case WS_SEARCH_TRACTOR_FOR_RETURN:
                return HOST_URL + SALES_RETURN_GET_TRACTOR_DETAILS;

            case WS_SUBMIT_TRACTOR_FOR_RETURN:
                return HOST_URL + SALES_RETURN_SUBMIT_TRACTOR_RETURN;

            case WS_GET_RETURN_INVOICE:
                return HOST_URL + GetReturnInvoicePDF;

            case WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD:
                return HOST_URL + GetTractorCustomerDetailsNew;

            case WS_GET_SERVICEJOBCARDS_New:
                return HOST_URL + GetServiceJobCardsNew;

            case WS_SAVE_OPEN_SERVICE_JOBCARD:
                return HOST_URL + SAVE_OPEN_JOB_CARD;

            case WS_GET_SERVICEJOBCARDS_LISTING:
                return HOST_URL + GetServiceJobCardsListing;

            case WS_GET_SERVICEJOBCARDS_BYID:
                return HOST_URL + GetServiceJobCardsByID;

            case WS_CANCEL_ALLOTMENT:
                return HOST_URL + CANCEL_ALLOTMENT;

            case WS_SPARE_RETURN_INVOICE_PDF:
                return HOST_URL + GET_SPARE_RETURN_INVOICE_PDF;

            case WS_EMAIL_SPARE_RETURN_INVOICE_PDF:
                return HOST_URL + EMAIL_SPARE_RETURN_INVOICE_PDF;

            case WS_SAVE_FM_RECEIVING:
                return HOST_URL + SAVE_FM_RECEIVING;

            case WS_GET_FM_PDI_LIST:
                return HOST_URL + GET_FM_PDI_LIST;

            case WS_GET_FM_NON_PDI_LIST:
                return HOST_URL + GET_FM_NON_PDI_LIST;

            case WS_SAVE_FM_PDI_JOB_CARD:
                return HOST_URL + SAVE_FM_PDI_JOB_CARD;

            case WS_GET_FM_PDI_CHECKLIST_BY_ID:
                return HOST_URL + GET_FM_PDI_CHECKLIST_BY_MACHINERY;

            case WS_GET_MACHINERY_DETAILS_SERVICE_JC:
                return HOST_URL + GET_MACHINERY_DETAILS_SERVICE_JC;

            case WS_SAVE_CLOSE_JOB_CARD_MACHINERY:
                return HOST_URL + SAVE_CLOSE_JOB_CARD_MACHINERY;

            case WS_REFER_FRIEND:
                return HOST_URL + REFER_A_FRIEND;

            case WS_SAVE_SPARE_STOCK_TRANSFER_BTOB:
                return HOST_URL + SAVE_SPARE_STOCK_TRANSFER_BTOB;

            case WS_GET_STORE_SPARE_STOCK_TRANSFERS:
                return HOST_URL + GET_STORE_SPARE_STOCK_TRANSFERS;

            case WS_SAVE_SPARE_RECEIVING_DETAILS:
                return HOST_URL + SAVE_SPARE_RECEIVING_DETAILS;

            case WS_REFER_FRIEND_SERVICES:
                return HOST_URL + GET_REFER_FRIEND_SERVICES;

            case WS_GET_CUSTOMER_COMPLAINT_LISTING:
                return HOST_URL + GET_CUSTOMER_COMPLAINT_LISTING;

            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS:
                return HOST_URL + SAVE_CUSTOMER_CONNECT_COMPETITORS_RECORDS;

            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_RECORDS:
                return HOST_URL + SAVE_CUSTOMER_CONNECT_RECORDS;

            case WS_SAVE_MACHINERY_CUSTOMER:
                return HOST_URL + SAVE_MACHINERY_CUSTOMER;

            case WS_CANCEL_FM_ALLOTMENT:
                return HOST_URL + CANCEL_FM_ALLOTMENT;

            case WS_SAVE_FM_DELIVERY_INVOICE:
                return HOST_URL + SAVE_FM_DELIVERY_INVOICE;

            case WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL:
                return HOST_URL + SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL;

            case WS_GET_FM_SERVICE_HISTORY:
                return HOST_URL + GET_FM_SERVICE_HISTORY;

            case WS_GET_FM_RETURNED:
                return HOST_URL + GET_RETURNED_MACHINERY;

            case WS_SEARCH_FM_FOR_RETURN:
                return HOST_URL + SALES_RETURN_GET_FM_DETAILS;

            case WS_SUBMIT_FM_FOR_RETURN:
                return HOST_URL + SALES_RETURN_SUBMIT_FM_RETURN;

            case WS_GET_FM_DEALER_TRANSFER_DETAILS:
                return HOST_URL + GET_FM_STOCK_TRANSFER_DETAILS;

            // SaveProcessLRFile is private, so this case is the only way to obtain its address.
            case WS_SAVE_PROCESS_LR_ATTACHMENT:
                return HOST_URL + SaveProcessLRFile;

            case WS_SAVE_CLAIM_PHOTOS:
                return HOST_URL + SAVE_WARRANTY_CLAIM_PHOTOS;

            case WS_GET_FM_CUSTOMER_COMPLAINT_LISTING:
                return HOST_URL + GET_FM_CUSTOMER_COMPLAINT_LISTING;

            // GET_CLOSED_SALE_INVOICE is private and is reached only through this case.
            case WS_GET_CLOSED_SALE_INVOICES:
                return HOST_URL + GET_CLOSED_SALE_INVOICE;

            case WS_GET_DEALER_ELIGIBLE_FOR_IRN:
                return HOST_URL + GetDealerEligibleForIRNNumber;

            case WS_GET_OEM_COMPLAINTS_LISTING:
                return HOST_URL + getOEMComplaint;

            case WS_SAVE_OEM_COMPLAINT:
                return HOST_URL + saveOemComplaint;

            case WS_GET_SWARAJ_PRODUCTS:
                return HOST_URL + getSwarajProducts;

            case WS_GET_SWARAJ_PRODUCT_MODELS:
                return HOST_URL + getSwarajProductModels;

            case WS_GET_SWARAJ_PRODUCT_MODEL_VARIANTS:
                return HOST_URL + getSwarajProductModelVariants;

            case WS_GET_SWARAJ_ADD_TO_CART:
                return HOST_URL + addToCart;

            case WS_GET_CART_LISTING:
                return HOST_URL + getCartList;

            case WS_SUBMIT_CART_ORDER:
                return HOST_URL + submitCartOrder;

            case WS_GET_ALL_VARIANTS:
                return HOST_URL + getAllVariants;

            case WS_DELETE_CART_ITEM:
                return HOST_URL + deleteCartItem;

            case WS_GET_TRACTOR_PURCHASE_ORDERS:
                return HOST_URL + getTractorPurchaseOrders;

            case WS_GET_SWARAJ_CUSTOMER_CONNECT_RECORDS:
                return HOST_URL + GET_CUSTOMER_CONNECT_RECORDS;

            case WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS:
                return HOST_URL + GET_CUSTOMER_CONNECT_COMPETITORS_RECORDS;

            case WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS:
                return HOST_URL + GET_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS;

            case WS_SAVE_FM_CLAIM_PHOTOS:
                return HOST_URL + SAVE_FM_WARRANTY_CLAIM_PHOTOS;

            case WS_SAVE_CUSTOMER_COMPLAINT:
                return HOST_URL + SAVE_CUSTOMER_COMPLAINT;

            case WS_SAVE_FM_CUSTOMER_COMPLAINT:
                return HOST_URL + SAVE_FM_CUSTOMER_COMPLAINT;

            case WS_GET_REGIONAL_LANG:
                return HOST_URL + GetRegionalLang;

            case WS_GET_WARRANTY_HELP:
                return HOST_URL + WarrantyHelp;

            case WS_GET_UPDATE_DEVICE_KEY:
                return HOST_URL + UpdateDeviceKey;

            case WS_GET_JOBCARD_PDF:
                return HOST_URL + GetJobcardPDF;

            case WS_GET_OEM_PDF:
                return HOST_URL + GetOEMPDF;

            // Any constant without a case above returns null here, after HOST_URL and the
            // preference have already been updated. getRequestType may still report POST or
            // MULTIPART for the same constant.
            default:
                return null;
        }
    }

    /**
     * The fields from here down are declared after the methods but are static initialisers, so
     * they are set when the class initialises, before any outside call to getRequestedURL.
     */
    public static String SearchInvoices = "Spares/SearchInvoices";

    /**
     * WS_SCHEDULE_FOLLOWUP resolves to SaveFollowupDiscussion, not to this
     * ScheduleProspectFollowUp path.
     */
    public static String ScheduleFollowup = "Presales/ScheduleProspectFollowUp";

    /**
     * Returned for WS_GET_SPARESALES_CR_BILL.
     */
    public static String getCreditBillSparesSales = "Spares/GetCreditBillSparesSales";
    /**
     * Returned for WS_ADD_NO_SHOW_TRACTOR_REMARKS.
     */
    public static String addNoShowTractorRemarks = "Service/SaveNoshowFollowup";

    /**
     * Returned for WS_GET_TRACTOR_RECEIVED_DETAILS. It differs from GET_FM_RECEIVING_LIST, which
     * adds Machinery to the same path.
     */
    public static String TractorReceived = "Service/TractorReceived";

    /**
     * Returned for WS_FM_UPDATE_INSTALLATION_DATE.
     */
    public static String FM_UPDATE_INSTALLATION_DATE = "Installer/UpdateInstallDateNew";

    /**
     * Returned for WS_SAVE_FM_INSTALLATION.
     */
    public static String FM_SAVE_INSTALLATION = "Installer/SaveInstallationNew";

    /**
     * Returned for WS_FM_SAVE_INSTALLATION_ATTACHMENT.
     */
    public static String FM_SAVE_INSTALLATION_FILE = "Installer/SaveInstallationFileNew";

    /**
     * Returned for WS_SPARE_SAVE_RECEIPT. Spare receipts are saved through the credit-bill receipt
     * endpoint, which is paired with GetCreditBillReceipts for reading them back.
     */
    public static String saveSpareReceipt = "Receipt/SaveCreditBillReceipt";

}

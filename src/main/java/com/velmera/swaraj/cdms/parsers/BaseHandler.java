/*
 * Turns a web-service response stream into an object that callers query for status, data and
 * error. The static getParser picks a concrete handler subclass by matching the requested
 * ServiceMethods value and passes it the raw stream. Callers then read results through the three
 * abstract accessors that each subclass supplies. Subclasses inherit the shared currentElement and
 * currentValue fields and a helper that reads the whole stream, writes it to the info log and
 * returns it as text. A service with no matching case yields null, so callers must check the
 * returned handler before using it.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends the SAX DefaultHandler, so subclasses can override its parsing callbacks. The abstract
 * accessors fix the result shape that callers of getParser rely on, whichever subclass was chosen.
 */
public abstract class BaseHandler extends DefaultHandler {

	/**
	 * Public, boxed flag that starts as false. This class never reads or changes it after
	 * initialization, so its meaning is set entirely by the subclasses that use it.
	 */
	public Boolean currentElement = false;
	/**
	 * Starts empty rather than null, so appending to it or comparing it works before any value has
	 * been stored. Like currentElement, it is not touched again anywhere in this class.
	 */
	public String currentValue = "";

	/**
	 * Status code of the parsed response. Which values occur and what they mean is defined by each
	 * subclass, not here.
	 */
	public abstract int getStatus();

	/**
	 * Data and error come back as plain Object, so callers must cast them to whatever type the
	 * subclass chosen for that service actually produces.
	 */
	public abstract Object getData();
	public abstract Object getError();

	/**
	 * Factory keyed on the service that was called, passing the same stream straight to the chosen
	 * subclass constructor. Because the method declares JSONException, every caller must handle
	 * it. Example: WS_GET_MASTERS and WS_GET_MULTI_ROLE_MASTERS both fall through to the same
	 * return, so both produce a MastersParser.
	 */
	public static BaseHandler getParser(ServiceMethods service, InputStream xml) throws JSONException {
		// Stacked case labels share one return. To route another service to an existing parser,
		// add another label above that return. Order between case groups does not matter because
		// every group ends in a return.
		switch (service) {
			case WS_GET_MASTERS :
            case WS_GET_MULTI_ROLE_MASTERS :
				return new MastersParser(xml);

			case WS_SAVE_SALES_ORDER :
            case WS_SAVE_FM_SALES_ORDER :
				return new SalesOrderParser(xml);

			case WS_SAVE_INVOICE :
			case WS_SAVE_FM_DELIVERY_INVOICE :
				return new SaveInvoiceParser(xml);

			case WS_GET_TRACTOR_STOCK:
				return new TractorStockParser(xml);

			// Both prospect services and the machinery customer save are read by the same
			// ProspectParser type.
			case WS_NEW_PROSPECTS:
			case WS_NEW_PROSPECT:
            case WS_SAVE_MACHINERY_CUSTOMER:
				return new ProspectParser(xml);

			case WS_TRANSACTIONS:
				return new TransactionsParser(xml);

			case WS_END_PROSPECTS:
				return new EndResultParser(xml);

			// The tractor details lookup, the tractor-machinery details lookup and the machinery
			// details lookup all share TractorDetailsParser.
			case WS_GET_TRACTORDETAILS:
            case WS_GET_TRACTOR_MACHINERY_DETAILS:
            case WS_GET_MACHINERY_DETAILS:
                return new TractorDetailsParser(xml);

			case WS_SAVE_DELIVERY_CHALLAN:
            case WS_SAVE_FM_DELIVERY_CHALLAN:
				return new DeliveryParser(xml);

			case WS_GET_STOCKTRANSFERS :
            case WS_GET_FM_STOCK_TRANSFERS :
                return new StockTransfersParser(xml);

			// Many save, send, delete and PDF services below are routed to GeneralParser. Each has
			// its own case even when it returns the same type, so any one of them can be given a
			// different parser without affecting the others.
			case WS_SAVE_ALLOTMENT:
				return new GeneralParser(xml);

			case WS_CANCEL_ALLOTMENT:
				return new GeneralParser(xml);

            case WS_CANCEL_FM_ALLOTMENT:
                return new GeneralParser(xml);

            case WS_GET_INSTALLER_LIST:
				return new InstallerParser(xml);

            case WS_GET_INST_CHECK_LIST:
				return new InstallerCheckListParser(xml);

            case WS_SAVE_INSTALLATION :
                return new GeneralParser(xml);

            case WS_GET_FOLLOWUP_DISCUSSION:
                return new GetFollowUpDiscussionParser(xml);

            case WS_SCHEDULE_FOLLOWUP:
                return new GeneralParser(xml);

            case WS_SEARCH:
                return new SearchParser(xml);

            case WS_SAVE_STOCKTRANSFER:
				return new GeneralParser(xml);

            case WS_SAVE_RECEIPT:
				return new GeneralParser(xml);

            case WS_SPARE_SAVE_RECEIPT:
                return new GeneralParser(xml);

            case WS_GET_RECEIPT:
            case WS_GET_SPARE_RECEIPT:
            case WS_GET_FM_COLLECTIONS_RECEIPTS:
				return new ReceiptsParser(xml);

            case WS_GET_SPAREPART:
            case WS_GET_EDIT_SPAREPART:
				return new StoreSparePartsParser(xml);

            case WS_SAVE_NEWSPARESALE:
            case WS_SAVE_SPARE_STOCK_TRANSFER_BTOB:
				return new NewSpareSalesParser(xml);

            case WS_GET_SPARESALES:
            case WS_GET_SPARESALES_CR_BILL:
				return new SpareSalesParser(xml);

            case WS_GET_SALESMAN_ENQUIRIES:
				return new FollowupsParser(xml);

            case WS_SAVE_STOCKTRANSFER_INVOICE:
				return new GeneralParser(xml);

            // ServiceJobCardsParser is created only here, always with false as its second
            // argument.
            case WS_GET_SERVICEJOBCARDS:
				return new ServiceJobCardsParser(xml, false);

            case WS_GET_TRACTORCUSTOMER_DETAILS:
            case WS_GET_FM_SERVICE_HISTORY:
				return new TractorCustomerDetailsParser(xml);

            case WS_SAVE_SERVICEPDI:
            case WS_SAVE_FM_SERVICE_PDI:
				return new PdiSaveParser(xml);

            case WS_SAVE_EMPLOYEE_TARGET:
				return new GeneralParser(xml);

            case WS_GET_EMPLOYEE_TARGET_STATS:
				return new SalesManAssignReviewTargetParser(xml);

            case WS_TARGET_REVIEW:
				return new SalesmanTargetReviewParser(xml);

            case WS_GET_TRACTOR_RECEIVING_DETAILS:
            case WS_GET_FM_RECEIVING_DETAILS:
				return new TractorReceivingDetailsParser(xml);

            case WS_GET_PDILIST:
            case WS_GET_FM_PDI_LIST:
				return new PDiListParser(xml);

            case WS_GET_READINESS_LIST:
            case WS_GET_FM_READINESS_LIST:
				return new ReadinessDetailsParser(xml);

            case WS_SAVE_SERVICE_READINESS:
				return new GeneralParser(xml);

            case WS_SAVE_TRACTOR_RECEIVING_DETAILS:
				return new GeneralParser(xml);

            case WS_VERSION_CHECK:
				return new VersionCheckParser(xml);

            case WS_SAVE_SPAREORDERS:
				return new SaveSpareOrderParser(xml);

            case WS_DELETE_SPAREORDER:
				return new GeneralParser(xml);

            case WS_GET_SPAREORDERS:
				return new GetSparesOrderParser(xml);

            case WS_GET_FOLLOWUPS_LIST:
				return new GetFollowupsListParser(xml);

            case WS_GET_SPARESTOCK:
				return new ServiceSparePartsParser(xml);

            // ServiceInvoicesParser is built with false for WS_GET_SERVICE_INVOICES and with true
            // for WS_GET_MACHINERY_SERVICE_INVOICES just below. The flag is the only difference
            // between the two cases.
            case WS_GET_SERVICE_INVOICES:
				return new ServiceInvoicesParser(xml, false);

            case WS_GET_MACHINERY_SERVICE_INVOICES:
                return new ServiceInvoicesParser(xml, true);

            case WS_SAVE_SERVICE_INVOICE:
            case WS_SAVE_SERVICE_INVOICE_MACHINERY:
				return new ServiceInvoiceParser(xml);

            case WS_SERVICE_INVOICE_RECEIPTS:
            case WS_GET_FM_SERVICE_COLLECTIONS:
				return new ServiceInvoiceReceiptsParser(xml);

            case WS_UPDATE_INSTALLDATE:
				return new GeneralParser(xml);

            case WS_SAVE_SERVICE_JOBCARDSTAGE1:
				return new GeneralParser(xml);

            case WS_SAVE_OPEN_SERVICE_JOBCARD:
				return new GeneralParser(xml);

            case WS_SAVE_SERVICE_JOBCARDSTAGE2:
				return new GeneralParser(xml);

            case WS_SAVE_SERVICE_JOBCARDCLOSE:
				return new GeneralParser(xml);

            case WS_SEARCH_CUSTOMER:
				return new CustomerParser(xml);

            // JobCardParser gets false for the plain job-card search and true for
            // WS_SEARCH_FM_JOBCARD directly below.
            case WS_SEARCH_JOBCARD:
				return new JobCardParser(xml, false);

            case WS_SEARCH_FM_JOBCARD:
                return new JobCardParser(xml, true);

            case WS_GET_QUICK_STOCK:
				return new QuickStockParser(xml);

            case WS_GET_STORE_STOCKTRANSFERS:
            case WS_GET_STORE_SPARE_STOCK_TRANSFERS:
				return new StoreStockTransferParser(xml);

            case WS_ORDER_TRACK:
				return new TrackOrderParser(xml);

            case WS_SAVE_CUSTOMER:
				return new GeneralParser(xml);

            case WS_NEW_TRACTOR_CUSTOMER:
				return new GeneralParser(xml);

            case WS_SEND_PDI_RECEIPT_EMAIL:
				return new GeneralParser(xml);

            case WS_GET_PRODUCTFAB:
				return new ProductFabParser(xml);

            case WS_GET_SPAREORDER_EMAIL:
				return new GeneralParser(xml);

            case WS_GET_SPAREINVOICE_EMAIL:
				return new GeneralParser(xml);

            case WS_SEND_JOBCARD_INVOICE_EMAIL:
				return new GeneralParser(xml);

            case WS_SEND_JOBCARD_RECEIPT_EMAIL:
				return new GeneralParser(xml);

            case WS_DELETE_JOBCARD_IMAGE_FILE:
				return new GeneralParser(xml);

            case WS_GET_NON_PDI_LIST:
            case WS_GET_FM_NON_PDI_LIST:
				return new GetNonPdiListParser(xml);

            case WS_SEND_STOCK_TRANSFER_EMAIL:
				return new GeneralParser(xml);

            case WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL:
				return new GeneralParser(xml);

            case WS_SEND_STOCK_TRANSFER_SPARES_EMAIL:
				return new GeneralParser(xml);

            case WS_GET_DEALER_TRANSFER_DETAILS:
            case WS_GET_FM_DEALER_TRANSFER_DETAILS:
				return new DealerTransfersParser(xml);

			case WS_GET_SPARES_RECEIVED:
				return new SparesRecivedParser(xml);

			case WS_PURCHASE_RETURNS_HISTORY:
			case WS_SPARES_RETURNS_HISTORY:
				return new PurchaseReturnHistoryParser(xml);

			case WS_GET_SPARES_INVOICES:
				return new SparesInvoiceParser(xml);

			case WS_SAVE_PURCHASE_RETURN:
				return new PurchaseReturnParser(xml);

			// Lapse orders and back orders share the GetLapseOrders type, so both responses go
			// through the same handler.
			case WS_GET_LAPSEORDERS:
            case WS_GET_BACK_ORDERS:
				return new GetLapseOrders(xml);

			case WS_SAVE_WARRANTY_CLAIM:
            case WS_SAVE_FM_WARRANTY_CLAIM:
				return new WarrantyClaimParser(xml);

			case WS_GET_CLIAM_HISTORY:
            case WS_GET_FM_CLIAM_HISTORY:
                return new ClaimHistoryParser(xml);

			case WS_SEND_WARRANTY_CLAIM_EMAIL:
				return new GeneralParser(xml);

			case WS_SEND_WARRANTY_TAX_INVOICE_EMAIL:
				return new GeneralParser(xml);


			case WS_UPDATE_USER_ACTIVE:
				return new GeneralParser(xml);

			case WS_ADD_NO_SHOW_TRACTOR_REMARKS:
				return new GeneralParser(xml);

			case WS_GET_TRACTOR_RECEIVED_DETAILS:
            case WS_GET_FM_RECEIVING_LIST:
				return new GetTractorReceivedParser(xml);

			case WS_GET_PACKING_CLAIM_DETAILS:
				return new PackingClaimDetailsParser(xml);

			case WS_SAVE_PACKING_CLAIM_DETAILS:
				return new PackingSlipSaveParser(xml);

			case WS_GET_LR_CLAIM_SEARCH:
				return new ProcessLRClaimSearch(xml);

			case WS_SAVE_PROCESS_LR_DETAILS:
				return new ProcessLrSaveDetailsParser(xml);

			case WS_GET_PACKING_HISTORY_DETAILS:
				return new PackingSlipHistoryParser(xml);

			case WS_GET_PROCESS_HISTORY_DETAILS:
				return new ProcessLrHistoryActivity(xml);

			case WS_SEND_PROCESS_LR_EMAIL:
				return new GeneralParser(xml);

            case WS_GET_STATES_LOCATIONS:
                return new GetStateLocationParser(xml);

            case WS_GET_OTP:
                return new GeneralParser(xml);

            case WS_VERIFY_OTP:
                return new ValidateParser(xml);

            // Three customer-detail lookups (job card, OEM and machinery service job card) share
            // one parser type.
            case WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD:
            case WS_GET_TRACTORCUSTOMER_DETAILS_OEM:
            case WS_GET_MACHINERY_DETAILS_SERVICE_JC:
                return new TractorCustomerDetails_JobCardParser_New(xml);

            case WS_REFER_FRIEND:
                return new GeneralParser(xml);

            case WS_SAVE_SPARE_RECEIVING_DETAILS:
                return new GeneralParser(xml);

            case WS_SAVE_PDI_JOB_CARD:
            case WS_SAVE_FM_PDI_JOB_CARD:
                return new PDIJobCardParser(xml);

            case WS_GET_SWARAJ_PRODUCTS:
                return new GeneralParser(xml);

            case WS_GET_SWARAJ_PRODUCT_MODELS:
                return new GeneralParser(xml);

            case WS_GET_SWARAJ_PRODUCT_MODEL_VARIANTS:
                return new GeneralParser(xml);

            case WS_GET_SWARAJ_ADD_TO_CART:
                return new GeneralParser(xml);

            case WS_SUBMIT_CART_ORDER:
                return new GeneralParser(xml);

            case WS_DELETE_CART_ITEM:
                return new GeneralParser(xml);

            case WS_GET_ALL_VARIANTS:
                return new GeneralParser(xml);

            case WS_DELETE_FILE:
                return new GeneralParser(xml);

            case WS_SAVE_SERVICE_JOBCARDCLOSE_NEW:
                return new GeneralParser(xml);

            case WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_CUSTOMER_COMPLAINT:
                return new GeneralParser(xml);

            // Both customer-connect record lookups use GeneralParser, while the matching save
            // services further down use CustomerConnectParser instead.
            case WS_GET_SWARAJ_CUSTOMER_CONNECT_RECORDS:
            case WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS:
                return new GeneralParser(xml);

            case WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS:
                return new GeneralParser(xml);

            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_RECORDS:
            case WS_SAVE_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS:
                return new CustomerConnectParser(xml);

            case WS_UPDATE_NOTIFICATION_READ:
                return new GeneralParser(xml);

            case WS_UPDATE_REFERENCE_NUMBER:
                return new GeneralParser(xml);

            case WS_SEND_SALES_RECEIPT_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_MACHINERY_ALLOTMENT:
                return new GeneralParser(xml);

            case WS_SEND_SALE_ORDEREMAIL:
                return new GeneralParser(xml);

            case WS_SEND_DELIVERY_CHALLAN_EMAIL:
                return new GeneralParser(xml);

            case WS_GET_DELIVERY_CHALLAN_PDF:
                return new GeneralParser(xml);

            case WS_SEND_FM_DELIVERY_CHALLAN_EMAIL:
                return new GeneralParser(xml);

            case WS_GET_FM_DELIVERY_CHALLAN_PDF:
                return new GeneralParser(xml);

            case WS_GET_INVOICE_PDF:
                return new GeneralParser(xml);

            case WS_SEND_FM_INVOICE_PDF_EMAIL:
                return new GeneralParser(xml);

            case WS_GET_FM_INVOICE_PDF:
                return new GeneralParser(xml);

            case WS_SEND_FM_SALE_ORDER_PDF_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_FM_COLLECTIONS_RECEIPTS:
                return new GeneralParser(xml);

            case WS_SAVE_FM_STOCK_TRANSFER:
                return new GeneralParser(xml);

            case WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_FM_STOCKTRANSFER_INVOICE:
                return new GeneralParser(xml);

            case WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_FM_SERVICE_READINESS:
                return new GeneralParser(xml);

            case WS_UPDATE_CUSTOMER_DETAILS:
                return new GeneralParser(xml);

            case WS_NEW_FM_CUSTOMER:
                return new GeneralParser(xml);

            case WS_SUBMIT_FM_FOR_RETURN:
                return new GeneralParser(xml);

            case WS_GET_FM_RETURN_INVOICE_PDF:
                return new GeneralParser(xml);

            case WS_GET_FM_RETURN_INVOICE_PDF_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_SPARE_RETURN_WALKIN:
                return new GeneralParser(xml);

            case WS_EMAIL_SPARE_RETURN_INVOICE_PDF:
                return new GeneralParser(xml);

            case WS_SPARE_RETURN_INVOICE_PDF:
                return new GeneralParser(xml);

            case WS_GET_DEALER_MONTHLY_REPORT_DETAILS:
                return new GeneralParser(xml);

            case WS_SAVE_FM_RECEIVING:
                return new GeneralParser(xml);

            case WS_SEND_FM_PDI_RECEIPT_EMAIL:
                return new GeneralParser(xml);

            case WS_SAVE_OPEN_JOB_CARD_MACHINERY:
                return new GeneralParser(xml);

            case WS_GET_FM_PDI_CHECKLIST_BY_ID:
                return new ServiceGetFMChecklist_Parser(xml);

            case WS_SAVE_CLOSE_JOB_CARD_MACHINERY:
                return new GeneralParser(xml);

            case WS_ADD_SERVICE_FOLLOWUPS:
                return new GeneralParser(xml);

            case WS_DELETE_FM_JOB_AT_INVOICE:
                return new GeneralParser(xml);

            case WS_SEND_FM_INVOICE_EMAIL:
                return new GeneralParser(xml);

            case WS_SEND_INVOICE_EMAIL:
                return new GeneralParser(xml);

            case WS_FM_UPDATE_INSTALLATION_DATE:
                return new GeneralParser(xml);

            case WS_SAVE_FM_INSTALLATION:
                return new GeneralParser(xml);

            case WS_SEND_RETURN_INVOICE_EMAIL:
                return new GeneralParser(xml);

            case WS_REFER_FRIEND_SERVICES:
                return new GetReferFriendServicesParser(xml);

            // Both job-at-invoice services create the same parser type. The second argument is
            // false here and true for the machinery variant right below.
            case WS_ADD_NEW_JOB_AT_INVOICE:
                return new AddNewJobAtInvoiceParser(xml, false);

            case WS_ADD_NEW_JOB_AT_INVOICE_MACHINERY:
                return new AddNewJobAtInvoiceParser(xml, true);

            case WS_GET_MACHINERY_SERVICE_JOB_CARDS:
            case WS_GET_SERVICEJOBCARDS_LISTING:
                return new ServiceJobCardListing_Parser(xml);

            // ServiceJobCardByID_Parser is created in three cases. It gets false for
            // WS_GET_SERVICEJOBCARDS_BYID and WS_GET_SERVICEJOBCARDS_New, and true for the
            // machinery job-card details lookup.
            case WS_GET_SERVICEJOBCARDS_BYID:
                return new ServiceJobCardByID_Parser(xml, false);

            case WS_GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID:
                return new ServiceJobCardByID_Parser(xml, true);

            case WS_GET_SERVICEJOBCARDS_New:
                return new ServiceJobCardByID_Parser(xml, false);

            case WS_GET_OPT_WITH_DLRS:
                return new GeneralParser(xml);

            case WS_SUBMIT_TRACTOR_FOR_RETURN:
                return new GeneralParser(xml);

            case WS_GET_CART_LISTING:
                return new SalesTractorCartParser(xml);

            case WS_GET_TRACTOR_PURCHASE_ORDERS:
                return new TractorPurchaseOrderDetailsParser(xml);

            // The return-search services and the returned-list services sit in two separate case
            // groups, but both groups create the same GetSalesReturnTractorDetail type.
            case WS_SEARCH_TRACTOR_FOR_RETURN:
            case WS_SEARCH_FM_FOR_RETURN:
                return new GetSalesReturnTractorDetail(xml);

            case WS_GET_TRACTOR_RETURNED:
            case WS_GET_FM_RETURNED:
                return new GetSalesReturnTractorDetail(xml);

            case WS_GET_OEM_COMPLAINTS_LISTING:
                return new GeneralParser(xml);

            case WS_GET_MY_LEADS:
                return new GeneralParser(xml);

            case WS_GET_FM_LEADS:
                return new FMLeadParser(xml);

            case WS_GET_FM_TRANSACTIONS:
                return new FMAllSaleOrdersParser(xml);

            case WS_GET_FM_INVOICES:
                return new FMSaleInvoiceParser(xml);

            case WS_GET_FM_SALE_COLLECTIONS:
                return new FMSaleCollectionParser(xml);

            case WS_GET_MY_LEAD_EXCEL_FILE:
                return new GeneralParser(xml);

            case WS_UPDATE_RCNM_DEALER:
                return new GeneralParser(xml);

            case WS_DELETE_JOB_AT_INVOICE:
                return new GeneralParser(xml);

            case WS_GET_DEALER_ELIGIBLE_FOR_IRN:
                return new GeneralParser(xml);

            case WS_GET_CUSTOMER_COMPLAINT_LISTING:
            case WS_GET_FM_CUSTOMER_COMPLAINT_LISTING:
                return new GetCustomerComplaintListingParser(xml);

            case WS_SAVE_FM_CUSTOMER_COMPLAINT:
                return new GeneralParser(xml);

            case WS_GET_CLOSED_SALE_INVOICES:
                return new ClosedSaleInvoicesParser(xml);

            // Any ServiceMethods value not listed above returns null instead of throwing. A caller
            // that calls getStatus, getData or getError without a null check fails for such a
            // service.
            default:
                return null;
		}
	}

	/**
	 * Reads the whole stream into one string, logs it, and returns it. A null stream, or one that
	 * fails while being read, returns an empty string and nothing is logged.
	 */
	protected String getStringFromInputStream(InputStream inputStream) {
		// A null stream skips reading and logging and falls through to the empty-string return at
		// the end of the method.
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			BufferedReader br = null;
			try {

				// The InputStreamReader is built without a charset, so bytes are decoded with the
				// platform default charset.
				br = new BufferedReader(new InputStreamReader(inputStream));
				// readLine strips line terminators, and the loop appends lines with no separator.
				// For example, "<a>" on one line and "</a>" on the next become "<a></a>", so
				// content that depends on newlines loses them.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

			} catch (IOException e) {
				// On a read failure, any text collected so far is discarded and an empty string is
				// returned. The finally block still runs before the return and closes the reader.
				e.printStackTrace();
				return "";
			} finally {

				// br is null only if constructing the readers threw, and in that case there is
				// nothing to close.
				if (br != null) {
					// Closing the BufferedReader also closes the wrapped InputStreamReader and the
					// caller's stream, so that stream cannot be read again after this method
					// returns.
					try {
						br.close();
					} catch (IOException e) {
						// A failure while closing is only printed; the text already read is still
						// logged and returned.
						e.printStackTrace();
					}
				}

			}
			// The full body is written to the info log under a fixed tag on every successful read,
			// so large responses produce equally large log entries.
			LogUtils.infoLog("SwarajServiceLog",sb.toString());
			return sb.toString();
		}
		return "";
	}
}

/*
 * Sends the app's web requests. Apart from the constructor and deleteTransactions, each public
 * method creates a fresh BaseWA from the shared context and this object, builds a JSON body with
 * BuildJsonRequest or takes one ready-made from the caller, and returns whatever
 * BaseWA.startDataDownload reports for the chosen ServiceMethods endpoint. Most calls that go
 * through a builder read the branch id from preferences under the key BRANCH_ID at call time,
 * falling back to 0. So a branch stored later is picked up on the next request without rebuilding
 * this object. The master syncs also read a stored sync time and an updates flag. Methods can be
 * called in any order, except that getTransactions runs deleteTransactions before it sends
 * anything.
 */
package com.velmera.swaraj.cdms.bussinesslayer;

import android.content.Context;
import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.AddFollowUpDO;
import com.velmera.swaraj.cdms.objects.CloseLeadsDO;
import com.velmera.swaraj.cdms.objects.CustomerDo;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.objects.InstallerDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.SalesOrderDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.SparesInvoicesDO;
import com.velmera.swaraj.cdms.objects.SparesReceivedDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.webaccess.BaseWA;
import com.velmera.swaraj.cdms.webaccess.BuildJsonRequest;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;

import java.io.File;
import java.util.ArrayList;

/**
 * Gets mContext from BaseBL and passes itself to each BaseWA it creates; the DataListener given to
 * the constructor goes to BaseBL, not to BaseWA.
 */
public class CommonBL extends BaseBL {

	private String text = "";
	/**
	 * Read on every request rather than cached in fields, so BRANCH_ID, the updates flag and the
	 * role code are taken fresh each time a method runs.
	 */
	private Preferences preferences;

	/**
	 * BaseBL receives the context and listener first; the Preferences wrapper is then built from
	 * the same context that the request methods later read as mContext.
	 */
	public CommonBL(Context context, DataListener dataListener) {
		super(context, dataListener);
		preferences = new Preferences(context);
	}

	/**
	 * Requests a one-time password for a mobile number; the body holds only what
	 * BuildJsonRequest.getOtp puts in it, with no branch id or user id.
	 */
	public boolean getOtp(String mobileNumber) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_OTP,
				BuildJsonRequest.getOtp(mobileNumber));
	}

	/**
	 * Builds exactly the same getOtp body as getOtp and differs only in the endpoint,
	 * WS_GET_OPT_WITH_DLRS, so the two methods must change together if the body changes.
	 */
	public boolean getOtpWithDLRs(String mobileNumber) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_OPT_WITH_DLRS,
				BuildJsonRequest.getOtp(mobileNumber));
	}

	/**
	 * Links a device key to a user id through WS_GET_UPDATE_DEVICE_KEY; no branch id is read, and
	 * the boolean from startDataDownload is returned with no retry here.
	 */
	public boolean getUpdateDeviceKey(int userId, String deviceKey) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_UPDATE_DEVICE_KEY,
				BuildJsonRequest.getUpdateKeyRequest(userId, deviceKey));
	}

	/**
	 * Puts the mobile number, the device key and the entered OTP into one body for WS_VERIFY_OTP;
	 * no user, company or branch values are part of this request.
	 */
	public boolean verifyOtp(String mobileNo, String deviceKey, String otp) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_VERIFY_OTP,
				BuildJsonRequest.verifyOtp(mobileNo, deviceKey, otp));
	}

	/**
	 * Master-data sync for one user, company and year; the body carries a sync time, an updates
	 * flag and the branch id on top of those three ids.
	 */
	public boolean getMasters(String storedSyncTime, int userId, int companyId, int year) {
		// TextUtils.isEmpty treats null and "" alike, so a missing stored sync time is replaced by
		// SalesmanDA's default and the builder always gets a concrete value.
		String syncTime = TextUtils.isEmpty(storedSyncTime) ? new SalesmanDA()
				.getDefaultSyncTime() : storedSyncTime;
		// The updates flag is stored as an int and read as 0 when it was never saved; it goes to
		// the builder as its last argument.
		int isAjax = preferences.getIntFromPreference(	Preferences.GET_UPDATES_BIT, 0);
		BaseWA baseWA = new BaseWA(mContext, this);
		// The branch id is read only now, after the sync time and flag, and becomes 0 when no
		// BRANCH_ID entry exists.
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MASTERS,
				BuildJsonRequest.getMasters(syncTime, userId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0),isAjax));
	}

	/**
	 * Uses the same sync-time fallback, updates flag and seven-argument getMasters builder as
	 * getMasters, but posts to WS_GET_MULTI_ROLE_MASTERS; a change to either body has to be
	 * mirrored in the other.
	 */
	public boolean getMultiRoleMasters(String storedSyncTime, int userId, int companyId, int year) {
		// Same rule as in getMasters: a null or empty stored time is swapped for SalesmanDA's
		// default.
		String syncTime = TextUtils.isEmpty(storedSyncTime) ? new SalesmanDA()
				.getDefaultSyncTime() : storedSyncTime;
		int isAjax = preferences.getIntFromPreference(	Preferences.GET_UPDATES_BIT, 0);
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MULTI_ROLE_MASTERS,
				BuildJsonRequest.getMasters(syncTime, userId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0),isAjax));
	}

	/**
	 * Transaction sync: unlike the master calls it uses syncTime exactly as passed, with no
	 * empty-value fallback and no updates flag, through the six-argument getMasters builder.
	 */
	public boolean getTransactions(String syncTime, int userId, int companyId,
			int year) {
		// Local deletion happens first and regardless of how the request that follows turns out,
		// so stored salesman transactions are gone even when startDataDownload returns false.
		deleteTransactions();
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_TRANSACTIONS,
				BuildJsonRequest.getMasters(syncTime, userId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Clears locally stored transactions only when the stored role code matches AppConstants.SMN,
	 * ignoring case; any other role leaves local data untouched.
	 */
	public void deleteTransactions() {
		// A missing role falls back to the default before equalsIgnoreCase runs, so the comparison
		// never sees null.
		if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "")
				.equalsIgnoreCase(AppConstants.SMN)) {
			new SalesmanDA().deleteTranstactions();
		}
	}

	/**
	 * Posts one lead together with the caller's session id and mobile number and the stored branch
	 * id; newFMProspect builds this exact body for its own endpoint.
	 */
	public boolean newProspect(LeadsDO leadsDO, int userId, int companyId,
			int year, String sessionId, String mobileNumber) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_NEW_PROSPECT,
				BuildJsonRequest.postNewProspect(leadsDO, userId, companyId,
						year, sessionId, mobileNumber, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Batch form of newProspect: a whole list of leads goes to WS_NEW_PROSPECTS in one request,
	 * without session id or mobile number.
	 */
	public boolean newProspects(ArrayList<LeadsDO> leadsDOs, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_NEW_PROSPECTS,
				BuildJsonRequest.postNewProspects(leadsDOs, userId, companyId,
						year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Closes one lead by passing fourteen separate outcome fields, then the branch id, to
	 * postEndResult's builder in signature order; several are ints next to each other, so swapped
	 * arguments still compile.
	 */
	public boolean postEndResult(int LeadQOHId, int userId, int companyId,
			int year, String nextAction, String nextFollowupDate,
			String remarks, int invoiceId, int paymentId, int paymentAmount,
			String deleveryDate, int makeId, int modelId, int cancellationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_END_PROSPECTS,
				BuildJsonRequest.postEndResult(LeadQOHId, userId, companyId,
						year, nextAction, nextFollowupDate, remarks, invoiceId,
						paymentId, paymentAmount, deleveryDate, makeId,
						modelId, cancellationId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * List overload of postEndResult; it shares WS_END_PROSPECTS with the field-by-field form, and
	 * Java picks it whenever an ArrayList of CloseLeadsDO is the first argument.
	 */
	public boolean postEndResult(ArrayList<CloseLeadsDO> closeLeadsDOs,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_END_PROSPECTS,
				BuildJsonRequest.postEndResult(closeLeadsDOs, userId, companyId,
						year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * First of three scheduleFollowUp overloads that all post to WS_SCHEDULE_FOLLOWUP; this one
	 * sends the lead id with a modified-on string and a sales type id.
	 */
	public boolean scheduleFollowUp(int LeadRId, int userId, String modifiedOn,
			int salesTypeId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SCHEDULE_FOLLOWUP,
				BuildJsonRequest.scheduleFollowUp(LeadRId, userId, modifiedOn,
						salesTypeId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Second overload, picked by the run of Strings after the lead id: sends next follow-up date,
	 * action, location and remarks for one lead.
	 */
	public boolean scheduleFollowUp(int LeadRId, String nextFollowUpDate,
			String nextAction, String location, String remarks, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SCHEDULE_FOLLOWUP,
				BuildJsonRequest.scheduleFollowUp(LeadRId, nextFollowUpDate,
						nextAction, location, remarks, userId, companyId, year
						, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Batch overload: a list of pending follow-ups goes to the same endpoint in one body instead
	 * of one request per follow-up.
	 */
	public boolean scheduleFollowUp(ArrayList<AddFollowUpDO> addFollowUpDOs,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SCHEDULE_FOLLOWUP,
				BuildJsonRequest.scheduleFollowUp(addFollowUpDOs, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Sends the list of sales terms together with the lead they belong to, so both are saved by
	 * one WS_SAVE_SALES_ORDER request.
	 */
	public boolean saveSalesOrder(ArrayList<SalesTermDO> saleTermDOs,
			LeadsDO leadsDO, int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_SALES_ORDER,
				BuildJsonRequest.saveSalesorder(saleTermDOs, leadsDO, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Asks for the sales order mail by order id and make id; this body has no year, unlike most
	 * requests in this class.
	 */
	public boolean sendSalesOrderEmail(String salesOrderId, int makeID,
			int userId, int companyId) {

		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_SALE_ORDEREMAIL,
				BuildJsonRequest.sendSaleOrderEmail(salesOrderId, makeID,
						userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Shares WS_SAVE_SALES_ORDER with saveSalesOrder, but its body comes from
	 * saveOfflineSalesorder and a list of SalesOrderDO, so several stored orders are uploaded in
	 * one request.
	 */
	public boolean saveOfflineSalesOrder(ArrayList<SalesOrderDO> offlineSaleOrders,int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_SALES_ORDER,
				BuildJsonRequest.saveOfflineSalesorder(offlineSaleOrders,userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Looks up a tractor by numeric id and OE number; SaveAllotment's short overload reuses this
	 * builder.
	 */
	public boolean GetTractorDetails(int tractorID, String oeNumber,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_TRACTORDETAILS,
				BuildJsonRequest.GetTractorDetails(tractorID, oeNumber, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Posts to WS_SAVE_ALLOTMENT with a body built by GetTractorDetails, passing salesOrderId in
	 * the slot that builder names tractorID, so this body has the same shape as a tractor lookup.
	 */
	public boolean SaveAllotment(int salesOrderId, String oeNumber,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_ALLOTMENT,
				BuildJsonRequest.GetTractorDetails(salesOrderId, oeNumber,
						userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Full allotment save: order id, invoice number, allottee, chassis, engine, colour,
	 * accessories text and edited OE rows go to saveAllotmnet, with the branch id placed just
	 * before the date.
	 */
	public boolean SaveAllotment(int SalesOrderId, String invoiceNumber,
			int allottedTo, String rcnmChassisNo, String engineNumber,
			String colour, String Axcesssories,
			ArrayList<OeEditDO> oeEditDOs, int allottedBy, int companyId,
			int year, String date) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_ALLOTMENT,
				BuildJsonRequest
						.saveAllotmnet(SalesOrderId, invoiceNumber, allottedTo,rcnmChassisNo,
								engineNumber, colour, Axcesssories, oeEditDOs,
								allottedBy, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0),date));
	}

	/**
	 * Sends a list of delivery challans in one request; saveDeliveryChallanWithFMNew sends an
	 * identical body to the identical endpoint.
	 */
	public boolean saveDeliveryChallan(
			ArrayList<DeliveryChallanDO> deliveryChallans, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_DELIVERY_CHALLAN,
				BuildJsonRequest.saveDeliveryChallan(deliveryChallans, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Builds its body with sendDeliveryChallanEmail, the same builder the email method uses, so
	 * fetching the PDF and mailing it differ only in the endpoint constant.
	 */
	public boolean getDeliveryChallanPDF(String deliveryChallanId, int userId,
			int companyId, int year) {

		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_DELIVERY_CHALLAN_PDF,
				BuildJsonRequest.sendDeliveryChallanEmail(deliveryChallanId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Sends vehicle identifiers, remarks, the by-id and by/to dates and the edited OE rows;
	 * saveFMStockTransfer passes the same arguments to the same builder for the FM endpoint.
	 */
	public boolean saveStockTransfer(String oeNumber, String engineNumber,
			String chasisNumber, String colour, String remarks, String bByID, String bByDate,
			String bToDate, ArrayList<OeEditDO> oeEditDOs,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_STOCKTRANSFER,
				BuildJsonRequest.saveNewStockTransfer(oeNumber, engineNumber,
						chasisNumber, colour, remarks,bByID,bByDate,bToDate,
						oeEditDOs, userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Lists stock transfers filtered by a transfer-type string and a sale-value-type string;
	 * getFMStockTransfer sends this body to its own endpoint.
	 */
	public boolean getStockTransfer(String stTransType, String salevalType,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_STOCKTRANSFERS,
				BuildJsonRequest.getStockTransfer(stTransType, salevalType,
						userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Forwards every invoice field in signature order to BuildJsonRequest.SaveInvoice, with the
	 * branch id placed between del_Note and EQstatus; SaveFMInvoice builds the same body for
	 * WS_SAVE_FM_DELIVERY_INVOICE.
	 */
	public boolean SaveInvoice( String salOrd, String crId, String cName,
							   String hPur, String leadno, String invdate,
							   String invno, String executive, String remarks, String creType,
							   String oe, String chno,
							   String enno, String cl, int amtPaid, String buNam, int bApay,
							   int bAfline, int bAgrnt, String insInvNo, int AddId, int upId, int userId,
							   ArrayList<AccessoriesDo> accessoriesDo, AccessoriesDo axDo,
							   AccessoriesDo oReDo, String del_Note, boolean EQstatus) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_INVOICE,
				BuildJsonRequest.SaveInvoice(salOrd, crId, cName, hPur, leadno, invdate, invno, executive, remarks, creType, oe, chno, enno,
						cl, amtPaid,buNam,bApay,bAfline,bAgrnt,insInvNo,AddId,upId,userId,
						accessoriesDo,axDo,oReDo,del_Note, preferences.getIntFromPreference("BRANCH_ID", 0),EQstatus));
	}

	/**
	 * Fetches installers for a profile, company and year; updateUserActive reuses this builder
	 * with different values in its slots.
	 */
	public boolean getInstallerList(int profileId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_INSTALLER_LIST,
		BuildJsonRequest.getInstallerList(profileId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Requests the installation checklist for a lookup key and profile through
	 * WS_GET_INST_CHECK_LIST.
	 */
	public boolean getCheckList(int configLookupKey, int profileId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_INST_CHECK_LIST,
				BuildJsonRequest.getCheckList(configLookupKey, profileId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Installer rows and their checklist answers travel in one body, so they are saved by one
	 * request; saveFMInstallation sends the same body to the FM endpoint.
	 */
	public boolean saveInstallation(ArrayList<InstallerDO> installerDOs,
			ArrayList<InstallerCheckListDO> checkListDOs, int profileId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_INSTALLATION,
				BuildJsonRequest.saveInstallation(installerDOs, checkListDOs,
						profileId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Free-text search by user, company, year and branch; searchCustomer calls doSearch with the
	 * same argument types but puts a stage type id where this one puts the user id.
	 */
	public boolean search(String searchText, int userId, int companyId,
			int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEARCH,
				BuildJsonRequest.doSearch(searchText, userId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Requests the discussion history of one lead from WS_GET_FOLLOWUP_DISCUSSION.
	 */
	public boolean getFollowUpDicision(int leadsId, int userId, int companyId,
			int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FOLLOWUP_DISCUSSION,
				BuildJsonRequest.getFollowUpDiscussion(leadsId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Sales receipt save: the ids arrive as strings while user type, user type id and branch-login
	 * id are ints; the stored BRANCH_ID is added next to branchLoginId, and the signature goes
	 * last.
	 */
	public boolean saveReceipt(String userId, String companyId, String orgId,
			String invoiceNumber, String receiptNumber, String paymentDate,
			String receiptRemarks, ArrayList<PaymentsDO> paymentsDOs, int userType,
							   int userTypeId,int branchLoginId, String signature) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_RECEIPT,
				BuildJsonRequest.savereceipt(userId, companyId, orgId,
						invoiceNumber, receiptNumber, paymentDate,
						receiptRemarks, paymentsDOs, userType,userTypeId,branchLoginId,
						preferences.getIntFromPreference("BRANCH_ID", 0),signature));
	}

	/**
	 * Builds the same savereceipt body as the sales saveReceipt and only changes the endpoint to
	 * WS_SPARE_SAVE_RECEIPT.
	 */
	public boolean saveSpareReceipt(String userId, String companyId, String orgId,
								   String invoiceNumber, String receiptNumber, String paymentDate,
								   String receiptRemarks, ArrayList<PaymentsDO> paymentsDOs, int userType,
								   int userTypeId,int branchLoginId, String signature) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SPARE_SAVE_RECEIPT,
				BuildJsonRequest.savereceipt(userId, companyId, orgId,
						invoiceNumber, receiptNumber, paymentDate,
						receiptRemarks, paymentsDOs, userType,userTypeId,branchLoginId,
						preferences.getIntFromPreference("BRANCH_ID", 0),signature));
	}

	/**
	 * Overload picked when a job card id string sits between remarks and the payments list; it
	 * builds its body with saveServicereceipt but posts to WS_SAVE_RECEIPT, the same endpoint as
	 * the sales overload.
	 */
	public boolean saveReceipt(String userId, String companyId, String orgId,
			String invoiceNumber, String receiptNumber, String paymentDate,
			String receiptRemarks,String jobCardIdno,
			ArrayList<PaymentsDO> paymentsDOs, int userType, int userTypeId,int branchLoginId,
			String signature) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_RECEIPT,
				BuildJsonRequest.saveServicereceipt(userId, companyId, invoiceNumber, orgId,
						receiptNumber, paymentDate, receiptRemarks,
						jobCardIdno, paymentsDOs, userType,userTypeId,branchLoginId,
						preferences.getIntFromPreference("BRANCH_ID", 0),signature));
	}

	/**
	 * Sends organisation, user type, user and company as strings and the user and company again as
	 * ints, plus year; getSpareReceipt and getFMReceipt send this body to their own endpoints.
	 */
	public boolean getReceipt(String orgId, String userType, String userId,
			String CompanyId, int user, int company, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_RECEIPT,
				BuildJsonRequest.getreceipt(orgId, userType, userId, CompanyId,
						user, company, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same getreceipt body as getReceipt, aimed at WS_GET_SPARE_RECEIPT.
	 */
	public boolean getSpareReceipt(String orgId, String userType, String userId,
								  String CompanyId, int user, int company, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SPARE_RECEIPT,
				BuildJsonRequest.getreceipt(orgId, userType, userId, CompanyId,
						user, company, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Lists service invoice receipts by branch type and branch-specific id; the stored branch id
	 * is added after the caller's user id.
	 */
	public boolean getServiceCollections(String orgId, String userType,
			int branchTypeId, int brspId, int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SERVICE_INVOICE_RECEIPTS,
				BuildJsonRequest.getServicereceipt(orgId, userType,
						branchTypeId, brspId, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Five-argument spare part lookup; getEditSparePart builds this same body for
	 * WS_GET_EDIT_SPAREPART.
	 */
	public boolean getSparePart(String payScheme, String parity, int lOId,
			int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);

		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SPAREPART,
				BuildJsonRequest.getSparePart(payScheme, parity, lOId, userId,
						organizationId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Adds a wsStatus flag after the branch id but keeps the same endpoint as the shorter
	 * overload, so only the body tells the two calls apart.
	 */
	public boolean getSparePart(String payScheme, String parity, int lOId,
								int userId, int organizationId, boolean wsStatus) {
		BaseWA baseWA = new BaseWA(mContext, this);

		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SPAREPART,
				BuildJsonRequest.getSparePart(payScheme, parity, lOId, userId,
						organizationId, preferences.getIntFromPreference("BRANCH_ID", 0), wsStatus));
	}

	/**
	 * Paged spare sales listing: the top and pageNumber strings, date range and search text are
	 * passed on unchanged, followed by location, user, year and branch.
	 */
	public boolean getSpareSales(String top, String pageNumber, String stringDate,
			String endDate, String searchText, int lOId, int userId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SPARESALES,
				BuildJsonRequest.getSpareSales(top, pageNumber,stringDate,endDate,searchText,lOId,userId,
						year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Takes the same arguments as getSpareSales but uses the getSpareSalesCrBilled builder and the
	 * WS_GET_SPARESALES_CR_BILL endpoint.
	 */
	public boolean getSpareSalesCrBilled(String top, String pageNumber, String stringDate,
							   String endDate, String searchText, int lOId, int userId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SPARESALES_CR_BILL,
				BuildJsonRequest.getSpareSalesCrBilled(top, pageNumber,stringDate,endDate,searchText,lOId,userId,
						year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Forwards twenty-five sale fields; the builder expects the branch id between userId and year
	 * rather than at the end, and since both are ints a swapped order would compile and send wrong
	 * values.
	 */
	public boolean saveNewSpareSale(int crID, int oeID, int loID,
			int partyTypeID, String invoiceNumber, String invoiceDate,
			String dueDate, int lostReasononHold,
			ArrayList<SparesDo> sparesDOs, String podocNumber,
			String podocDate, int gainedReason, String remarks,
			int overAllTotal, int overAllSubTotal, double overAllItemPrice,
			int enquiryId, int paymentId, int userId, int year, int sparesPOStatusTypeId,
			double otherCharges,double actuAlotherCharges,String chrgesname,int reasonId) {
			
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_NEWSPARESALE,
				BuildJsonRequest.saveNewSpareSales(crID, oeID, loID,
						partyTypeID, invoiceNumber, invoiceDate, dueDate,
						lostReasononHold, sparesDOs, podocNumber, podocDate,
						gainedReason, remarks, overAllTotal, overAllSubTotal,
						overAllItemPrice, enquiryId, paymentId, userId, preferences.getIntFromPreference("BRANCH_ID", 0), year, sparesPOStatusTypeId,
						otherCharges,actuAlotherCharges,chrgesname,reasonId));
	}

	/**
	 * Lists enquiries in a date range for one enquiry type; the endpoint used is
	 * WS_GET_SALESMAN_ENQUIRIES.
	 */
	public boolean getFollowups(String fromDate, String endDate, int userId, int year, int enquiryType) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SALESMAN_ENQUIRIES,
				BuildJsonRequest.getFollowoupsList(fromDate, endDate, userId,
						 year, enquiryType, preferences.getIntFromPreference("BRANCH_ID", 0)));
	} 

	/**
	 * Sends both addresses, driver and vehicle, invoice number and date, remarks, IRN number and a
	 * goods-received status; saveFMStockTransferInvoice reuses this builder unchanged.
	 */
	public boolean saveStockTransferInvoice(int salesOrderId, int stockTransferOEId, String orgAddress,
			String custAddress, int userId, String driverName,
			String vehicalNumber, String invoiceNumber, String invoiceDate,
			String remarks, String irnNo,int goodsReceivedStatusID, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA
				.startDataDownload(
						ServiceMethods.WS_SAVE_STOCKTRANSFER_INVOICE,
						BuildJsonRequest.saveStockTransferInvoice(salesOrderId,
								stockTransferOEId, orgAddress, custAddress,
								userId, driverName, vehicalNumber,
								invoiceNumber, invoiceDate, remarks, irnNo,goodsReceivedStatusID,
								companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Job card list by card-type string through getServiceJobCards; the two methods that follow
	 * take the same arguments but each has its own builder and endpoint.
	 */
	public boolean getServiceJobCards(String serviceCardTypeId, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SERVICEJOBCARDS,
				BuildJsonRequest.getServiceJobCards(serviceCardTypeId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same parameters as getServiceJobCards, sent through getServiceJobCards_New to
	 * WS_GET_SERVICEJOBCARDS_New.
	 */
	public boolean getServiceJobCards_New(String serviceCardTypeId, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SERVICEJOBCARDS_New,
				BuildJsonRequest.getServiceJobCards_New(serviceCardTypeId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Listing variant; getMachineryServiceJobCardsListing sends this same
	 * getServiceJobCards_Listing body to the machinery endpoint.
	 */
	public boolean getServiceJobCardsListing(String serviceCardTypeId, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SERVICEJOBCARDS_LISTING,
				BuildJsonRequest.getServiceJobCards_Listing(serviceCardTypeId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Needs both the job card id string and an int job id; getFMServiceJobCardById sends the same
	 * body to the machinery details endpoint.
	 */
	public boolean getServiceJobCardById(String JobCardId, int userId,
			int companyId, int year, int jobId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_SERVICEJOBCARDS_BYID,
				BuildJsonRequest.getServiceJobCards_ByID(JobCardId, userId,
						companyId, year, jobId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Job card search by tractor id, job card number or registration number within a from/to
	 * range; in the builder the branch id comes before the two dates.
	 */
	public boolean getSearchJobCards(String TractorID, String JobcardNumber,
			String RegistrationNumber, int userId, int serviceJobStgTypeId, int companyId,
			int year, String fromDate, String toDate) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEARCH_JOBCARD,
				BuildJsonRequest.getSearchJobCards(TractorID, JobcardNumber,
						RegistrationNumber, userId,serviceJobStgTypeId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0), fromDate,toDate));
	}

	/**
	 * Tractor and customer lookup by tractor id and source id; getFMServiceHistory sends this same
	 * getTractorCustomerDetails body to a different endpoint.
	 */
	public boolean getTractorCustomerDetails(String TractorId,
			String TractorSourceId, int userId, int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_TRACTORCUSTOMER_DETAILS,
				BuildJsonRequest.getTractorCustomerDetails(TractorId,
						TractorSourceId, userId,serviceJobStgTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Uses the getTractorCustomerDetails_JobCard builder; getTractorCustomerDetails_OEM and
	 * getMachineryDetailsForServiceJC send the same body to other endpoints.
	 */
	public boolean getTractorCustomerDetails_JOBCARD(String TractorId,
			String TractorSourceId, int userId, int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_TRACTORCUSTOMER_DETAILS_JOBCARD,
				BuildJsonRequest.getTractorCustomerDetails_JobCard(TractorId,
						TractorSourceId, userId,serviceJobStgTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same body as the job card variant above, sent to WS_GET_TRACTORCUSTOMER_DETAILS_OEM.
	 */
	public boolean getTractorCustomerDetails_OEM(String TractorId,
			String TractorSourceId, int userId, int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_TRACTORCUSTOMER_DETAILS_OEM,
				BuildJsonRequest.getTractorCustomerDetails_JobCard(TractorId,
						TractorSourceId, userId,serviceJobStgTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Target statistics for a user, with year, month type and years type in the body before
	 * company and branch.
	 */
	public boolean getSalesmanTargetsStats(int userId, int year, int monthType,
			int yearsType, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_EMPLOYEE_TARGET_STATS,
				BuildJsonRequest.getTargetsList(userId, year, monthType, yearsType,
						companyId,  preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Assigns a monthly target; the assigned user and group ids are strings while month, year and
	 * the assignee type are ints.
	 */
	public boolean saveAssignTarget(int userId, String assaignUserId,
			String assignGroupId, int assigneuserTypeId, int month, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_EMPLOYEE_TARGET,
				BuildJsonRequest.saveAssignTarget(userId, assaignUserId,
						assignGroupId, assigneuserTypeId, month, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a delivery challan; getDeliveryChallanPDF and sendFMDeliveryChallanEmail build the
	 * same body.
	 */
	public boolean sendDeliveryChallanEmail(String deliveryChallanId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_DELIVERY_CHALLAN_EMAIL,
				BuildJsonRequest.sendDeliveryChallanEmail(deliveryChallanId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a sales invoice by order id; sendReturnInvoiceEmail and sendFMInvoiceEmail reuse this
	 * builder with their own endpoints.
	 */
	public boolean sendInvoiceEmail(String salesOrderId, int passedUserId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_INVOICE_EMAIL,
				BuildJsonRequest.sendInvoiceEmail(salesOrderId, passedUserId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same sendInvoiceEmail body as sendInvoiceEmail; only WS_SEND_RETURN_INVOICE_EMAIL marks it
	 * as a return invoice.
	 */
	public boolean sendReturnInvoiceEmail(String salesOrderId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_RETURN_INVOICE_EMAIL,
				BuildJsonRequest.sendInvoiceEmail(salesOrderId, passedUserId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a sales receipt by receipt id through sendReceiptEmail.
	 */
	public boolean SendSaleReceiptEmail( String receiptId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_SALES_RECEIPT_EMAIL,
				BuildJsonRequest.sendReceiptEmail(receiptId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Mails a PDI record by id; SendFMPdiEmail sends the same body to the FM endpoint.
	 */
	public boolean SendPdiEmail( String pdiId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_PDI_RECEIPT_EMAIL,
				BuildJsonRequest.sendPdiEmail(pdiId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Mails a job card PDF, identified by customer id and job card id together.
	 */
	public boolean SendJobCardPdfEmail( String customerId, String jobCardId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_JOBCARD_RECEIPT_EMAIL,
				BuildJsonRequest.sendJobCardPdfEmail(customerId,jobCardId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Takes the same arguments as SendJobCardPdfEmail but uses the invoice builder and endpoint;
	 * SendFMInvoicePdfEmail reuses this builder.
	 */
	public boolean SendJobCardInvoicePdfEmail( String customerId, String jobCardId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_JOBCARD_INVOICE_EMAIL,
				BuildJsonRequest.sendJobCardInvoicePdfEmail(customerId,jobCardId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Deletes an uploaded image by customer id and file name, with a DistrictsDO included in the
	 * body.
	 */
	public boolean deleteFile(String rCNMCustomerId, String imageName, DistrictsDO districtsDO, int passedUserId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_FILE,
				BuildJsonRequest.deleteFile(rCNMCustomerId,imageName,districtsDO, passedUserId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same deleteFile body as the method above, sent to WS_DELETE_JOBCARD_IMAGE_FILE.
	 */
	public boolean deleteJobCardImageFile(String rCNMCustomerId, String imageName, DistrictsDO districtsDO, int passedUserId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_JOBCARD_IMAGE_FILE,
				BuildJsonRequest.deleteFile(rCNMCustomerId,imageName,districtsDO, passedUserId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Overload with a type string instead of a DistrictsDO; Java tells the two apart by the third
	 * argument's type, and this one also posts to WS_DELETE_JOBCARD_IMAGE_FILE.
	 */
	public boolean deleteFile(String rCNMCustomerId, String imageName,String type, int passedUserId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_JOBCARD_IMAGE_FILE,
				BuildJsonRequest.deleteFile(rCNMCustomerId,imageName,type, passedUserId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	
	
	/**
	 * Marks notifications read for a user in a company and organisation.
	 */
	public boolean updateNotificationRead(int userId, int companyId, int organizationId,
			int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_UPDATE_NOTIFICATION_READ,
				BuildJsonRequest.updateNotificationRead("" + userId, companyId, organizationId,
						year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Reuses getInstallerList's builder for WS_UPDATE_USER_ACTIVE, putting companyId, year and
	 * userId into its three leading slots in that order.
	 */
	public boolean updateUserActive(int companyId, int year,
						 int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA
				.startDataDownload(ServiceMethods.WS_UPDATE_USER_ACTIVE,
						BuildJsonRequest
								.getInstallerList(companyId, year, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Sends the available version name and code strings, this build's name and int code, company,
	 * year, branch and device key in one body.
	 */
	public boolean versionCheck(String versionName_Available, String versionCode_Available, String versionName, int versionCode,int companyId,int year,String deviceKey) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_VERSION_CHECK,BuildJsonRequest.getVersionCheck(versionName_Available,versionCode_Available,versionName, versionCode,companyId, year,preferences.getIntFromPreference("BRANCH_ID", 0),deviceKey));
	}

	// Purchse Order 
	public boolean getTractorReceivingDetails(String tractorID, String tractorLoc, int userID,int companyID,  int year) {
		// Five-argument receiving lookup for WS_GET_TRACTOR_RECEIVING_DETAILS;
		// getFMReceivingDetails sends this same body to the FM endpoint.
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_RECEIVING_DETAILS,BuildJsonRequest.getTractorReceivingDetails(tractorID, tractorLoc, userID, companyID, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Goods-receipt save: IRN, vehicle, driver, status, remarks, chassis and engine numbers, stock
	 * location and hypothecation text go in one body; saveFMReceivingDetails reuses this builder.
	 */
	public boolean saveTractorReceivingDetails( String purchaseDocNumber, int refID,String irnNumber, String vehNumber, String driverName,
			int grStatusID,String grRemarks, String chNumber, String engNumber, int stockLocID,String location, String hypothication, int userId, int companyID,  int year) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_TRACTOR_RECEIVING_DETAILS,BuildJsonRequest.saveTractorReceiving(purchaseDocNumber, refID, irnNumber, vehNumber, driverName, grStatusID, grRemarks, chNumber, engNumber, stockLocID, location, hypothication, userId, companyID, year,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Dealer transfer lookup by tractor id and an int type; getFMDealerReceivingDetails sends the
	 * same body to the FM endpoint.
	 */
	public boolean getTractorDealerReceivingDetails(String tractorID, int flType,  int userID, int companyID) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_DEALER_TRANSFER_DETAILS,BuildJsonRequest.getTractorDealerReceivingDetails(tractorID, flType, userID, companyID, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Seven-argument overload with isSubmit, sent to WS_GET_TRACTOR_RECEIVED_DETAILS;
	 * getFMReceivingListing builds the same body for the FM list.
	 */
	public boolean getTractorReceivingDetails(String tractorID, String tractorLoc, String dealercd ,
			int userID, int companyID, int year, boolean isSubmit) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_RECEIVED_DETAILS,BuildJsonRequest.getTractorReceivingDetails(tractorID, tractorLoc, dealercd, userID, companyID, year, preferences.getIntFromPreference("BRANCH_ID", 0),isSubmit));
	}
	
	/**
	 * Shorthand for the overload above with isSubmit fixed to false; both go to the same endpoint,
	 * so a call with (id, loc, dealer, u, c, y) matches passing false explicitly.
	 */
	public boolean getTractorReceivingDetails(String tractorID, String tractorLOC,
			String dealerCD, int userId, int companyID, int year) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_RECEIVED_DETAILS,BuildJsonRequest.getTractorReceivingDetails(tractorID, tractorLOC, dealerCD, userId, companyID, year, preferences.getIntFromPreference("BRANCH_ID", 0),false));
	}

	/**
	 * PDI list lookup by tractor id, search text and serial number; getServiceFMPDIList sends this
	 * body to WS_GET_FM_PDI_LIST.
	 */
	public boolean getServicePDIList(String TractorId,String SerachText,
			String SerialNumber, int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_PDILIST,
				BuildJsonRequest.getPDIList(TractorId,SerachText,
						SerialNumber,serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Builds its body with getReadinessList but posts to WS_GET_NON_PDI_LIST; getFMPDINotOKList
	 * does the same for the FM endpoint.
	 */
	public boolean getServicePDIJobsList(String fromDate, String toDate,		
			int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_NON_PDI_LIST,
				BuildJsonRequest.getReadinessList(fromDate, toDate, serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Saves one tractor's PDI from a TractorDo; saveFMServicePDI sends the identical body.
	 */
	public boolean saveServicePDI(TractorDo tractorDo,int serviceJobStgTypeId,int userid, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICEPDI,
		BuildJsonRequest.saveServicePDI(tractorDo, serviceJobStgTypeId,userid, organizeID, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}
	
	/**
	 * Calls the same getPDIList builder as getServicePDIList, but fills its three String slots
	 * with from-date, to-date and search text instead of tractor id, search text and serial
	 * number.
	 */
	public boolean getServiceReadinessList(String fromDate, String toDate, String txtSearch,
			int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_READINESS_LIST,
				BuildJsonRequest.getPDIList(fromDate, toDate, txtSearch, serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Saves readiness for one TractorDo; saveFMReadiness posts this same body to the FM endpoint.
	 */
	public boolean saveServiceReadinessList(TractorDo tractorDo,int serviceJobStgTypeId,int userId, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_READINESS,BuildJsonRequest.saveServiceReadiness(tractorDo, serviceJobStgTypeId,userId, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Stage-one job card save for a list of tractors in one request.
	 */
	public boolean saveServiceJobcardStage1(ArrayList<TractorDo> tractorDoList,int serviceJobStgTypeId,int userId, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1,BuildJsonRequest.saveServiceJobcardStage1(tractorDoList, serviceJobStgTypeId,userId, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Posts to WS_UPDATE_RCNM_DEALER through updateRcnmDealer, linking a sales order doc id to an
	 * assigned location id.
	 */
	public boolean saveRcnmDealer(int salesOrderDocIDs, int assignedLOID, int userID) {
					BaseWA baseWA = new BaseWA(mContext, this);
					return baseWA.startDataDownload(ServiceMethods.WS_UPDATE_RCNM_DEALER,BuildJsonRequest.updateRcnmDealer(salesOrderDocIDs, assignedLOID, userID,preferences.getIntFromPreference("BRANCH_ID", 0)));
				}

	/**
	 * Spare order save with MaterialsDO rows and transfer status and time strings; it shares
	 * WS_SAVE_SPAREORDERS with saveNewSpareOrderNew.
	 */
	public boolean saveNewSpareOrder(int isManual,String poDcoNum, String poDcoDate,
                                     String requestedDate, String remarks,String fromTranLocAdd,
                                     String toTranLocAdd, int orderStatusId, String kkmsTransferStatus,
                                     String kkmsTransferDateTime, ArrayList<MaterialsDO> materialDOs,
                                     String transporterId, int mailSelected, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SPAREORDERS,BuildJsonRequest.saveNewSpareOrder(isManual,poDcoNum, poDcoDate, requestedDate, remarks,
				fromTranLocAdd, toTranLocAdd, orderStatusId, kkmsTransferStatus,kkmsTransferDateTime, materialDOs, transporterId, mailSelected, userId, companyId,
				preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Second body shape for WS_SAVE_SPAREORDERS: customer PO, finance and transaction codes with
	 * SparesDo rows, and a validation flag placed after the branch id.
	 */
	public boolean saveNewSpareOrderNew(int isManual, String poDcoNum, String poDcoDate,
                                        String requestedDate, String remarks, String fromTranLocAdd,
                                        String toTranLocAdd, String custPOId, String custFinId,
                                        String custTranCode, ArrayList<SparesDo> sparesDo,
                                        String transporterId, int mailSelected, int userId, int companyId, boolean validation) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SPAREORDERS,BuildJsonRequest.saveNewSpareOrderNew(isManual,poDcoNum, poDcoDate, requestedDate, remarks,
			fromTranLocAdd, toTranLocAdd, custPOId, custFinId,custTranCode, sparesDo, transporterId, mailSelected, userId, companyId,
			preferences.getIntFromPreference("BRANCH_ID", 0), validation));
}

/**
 * Paged spare order list by date range, search text, filter and an order reason id; page number is
 * passed as a string.
 */
public boolean getSparesMyOrders(String startDate, String endDate,
                                 String searchText, String filter, String pageNumber, int orderReasonID,
                                 int userId, int companyId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREORDERS,BuildJsonRequest.getMySpareOrders(startDate, endDate, searchText, filter, pageNumber, orderReasonID,userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

	/**
	 * Adds isAPI after the branch id; same endpoint as the overload without it.
	 */
	public boolean getSparesMyOrders(String startDate, String endDate,
									 String searchText, String filter, String pageNumber, int orderReasonID,
									 int userId, int companyId, boolean isAPI) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREORDERS,BuildJsonRequest.getMySpareOrders(startDate, endDate, searchText, filter, pageNumber, orderReasonID,userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0),isAPI));
	}

	/**
	 * Sends exactly the same request as the isAPI overload of getSparesMyOrders, to the same
	 * endpoint.
	 */
	public boolean getSparesMyOrdersCopyPOOrder(String startDate, String endDate,
									 String searchText, String filter, String pageNumber, int orderReasonID,
									 int userId, int companyId, boolean isAPI) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREORDERS,BuildJsonRequest.getMySpareOrders(startDate, endDate, searchText, filter, pageNumber, orderReasonID,userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0),isAPI));
	}

/**
 * Service follow-up list by date range, search text and a page index string for one module type
 * and location.
 */
public boolean getServiceFollowUps(String fromDt, String toDt, String SearchText,
                                   String pageIndex, int serviceModuleType, int currentLocID, int userId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_FOLLOWUPS_LIST,BuildJsonRequest.getServiceFollowUps(fromDt, toDt, SearchText, pageIndex, serviceModuleType, currentLocID, userId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Adds a follow-up to a job card with next date, action, remarks and the customer and sales
 * reference strings.
 */
public boolean addServiceFollowUps(String sJobCardID, String sNextFollowDt, String sActionName,
                                   String sRemarks, String sCustEng, String sSalesRef, int userId,
                                   int serviceJobStgTypeId, int companyId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_ADD_SERVICE_FOLLOWUPS,BuildJsonRequest.addServiceFollowUps(sJobCardID, sNextFollowDt, sActionName,sRemarks, sCustEng,
			sSalesRef, userId,serviceJobStgTypeId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));

}
	/**
	 * Records an action and remarks for a tractor that did not show up, with a billed flag passed
	 * as a string.
	 */
	public boolean addRemarksToNoShowTractors(String sJobCardID, String sActionName,
			String sRemarks, String sBilledFlag, int userId,
			int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_ADD_NO_SHOW_TRACTOR_REMARKS,BuildJsonRequest.addNoShowTractorRemarks(sJobCardID, sActionName, sRemarks, sBilledFlag,
				userId,serviceJobStgTypeId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));	
	}

/**
 * Spare stock for a dealer within a service stage type.
 */
public boolean getServiceSpareStock(int serviceJobStgTypeId, int dealerID,
                                    int userId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_SPARESTOCK,BuildJsonRequest.getServiceSparesStock(serviceJobStgTypeId, dealerID, userId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Stage-two job card save for a list of tractors; the stage type id travels with the list.
 */
public boolean saveServiceJobcardStage2(ArrayList<TractorDo> tractorDO,
                                        int serviceJobStgTypeId, int userId, int organizeID) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE2,BuildJsonRequest.saveServiceJobcardStage2(tractorDO, serviceJobStgTypeId,userId, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

/**
 * Job card close built by saveServiceJobcardClose; saveServiceJobCardClose takes raw JSON for a
 * different close endpoint.
 */
public boolean saveServiceJobcardClose(ArrayList<TractorDo> tractorDO,
                                       int serviceJobStgTypeId, int userId, int organizeID) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_JOBCARDCLOSE,BuildJsonRequest.saveServiceJobcardClose(tractorDO, serviceJobStgTypeId,userId,organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

/**
 * Service invoices in a date range for a job card id and stage; getFMServiceInvoices reuses this
 * builder.
 */
public boolean getServiceInvoices(String fromDt, String toDt,
                                  int serviceJobCardId, int serviceJobStg, int userId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_SERVICE_INVOICES,BuildJsonRequest.getServiceInvoices(fromDt, toDt, serviceJobCardId, serviceJobStg, userId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Saves a service invoice from a list of tractors; saveFMServiceInvoice sends this same body to
 * the machinery endpoint.
 */
public boolean saveServiceInvoice(ArrayList<TractorDo> tractorDO,
                                  int serviceJobStg, int userId, int organizeID) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_INVOICE,BuildJsonRequest.saveServiceInvoice(tractorDO, serviceJobStg, userId, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Deletes a spare order by order id string and location id.
 */
public boolean deleteSpareOrder(String salesOrderId, int locationId,
                                int userId, int companyId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_DELETE_SPAREORDER,BuildJsonRequest.deleteSpareOrder(salesOrderId, locationId, userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}
// / Service
	public boolean updateInstallationDate(int loId,String invoiceNum, String date, int spID, int organizeId,int year) {
		// Sets an installation date for an invoice at a location; updateFMInstallationDate reuses
		// this builder.
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_UPDATE_INSTALLDATE,
				BuildJsonRequest.updateInstallation(loId,invoiceNum, date,spID, organizeId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Customer search through doSearch with a stage type id in the slot that search() fills with
	 * the user id.
	 */
	public boolean searchCustomer(String searchText,int serviceJobStgTypeId,  int userID,int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEARCH_CUSTOMER,
				BuildJsonRequest.doSearch(searchText, serviceJobStgTypeId,userID,companyId,
						preferences.getIntFromPreference("BRANCH_ID", 0)));

	}
	/**
	 * Saves a customer record from a CustomerDo within a stage type.
	 */
	public boolean SaveCustomer(CustomerDo customerDo,int serviceJobStgTypeId, int userID, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_CUSTOMER,BuildJsonRequest.SaveCustomer(customerDo, serviceJobStgTypeId, userID, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Shares WS_SEARCH_JOBCARD with getSearchJobCards but sends a smaller doJobcardSearch body
	 * with a single date string.
	 */
	public boolean SearchJobcard(String searchText,String fromdate, int serviceJobStgTypeId,  int userID,int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEARCH_JOBCARD,
				BuildJsonRequest.doJobcardSearch(searchText,fromdate, serviceJobStgTypeId,userID,companyId,
						preferences.getIntFromPreference("BRANCH_ID", 0)));

	}
	
	/**
	 * Paged stock search where page size and current page are ints, not strings as in some other
	 * listings here.
	 */
	public boolean GetQuickStockSpares(int userId, String searchText,
									   int pageSize, int currentPage, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_QUICK_STOCK,BuildJsonRequest.searchStock(userId, searchText, pageSize, currentPage, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}


	// ORDER TRACKING

	public boolean getOrderTracking(String invoiceNumber, int userID, int companyId, int year) {
		// Tracks an order by invoice number for the user, company and year.
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_ORDER_TRACK,BuildJsonRequest.getOrderTracking(invoiceNumber,userID, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Creates a tractor customer from a TractorDo; the _New variant below posts to the same
	 * endpoint with a ServiceJobCardModel.
	 */
	public boolean saveTractorCustomer(TractorDo tCustomerDo, String TractorDate, int serviceJobStage, int userId, int organisationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_NEW_TRACTOR_CUSTOMER,BuildJsonRequest.saveTractorCustomer(tCustomerDo,TractorDate,serviceJobStage,userId,organisationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Same endpoint as saveTractorCustomer, but built from a ServiceJobCardModel;
	 * saveFMCustomer_New reuses this builder.
	 */
	public boolean saveTractorCustomer_New(ServiceJobCardModel serviceJobCardModel, String TractorDate, int serviceJobStage, int userId, int organisationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_NEW_TRACTOR_CUSTOMER,BuildJsonRequest.saveTractorCustomer_New(serviceJobCardModel,TractorDate,serviceJobStage,userId,organisationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Store stock transfers filtered by business, search term, date range, status and user type.
	 */
	public boolean getStoreStockTransfers(int userId, String business,
                                          String searchTerm, String fromDate, String toDate, int status,
                                          int userTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_STORE_STOCKTRANSFERS,BuildJsonRequest.getStoreStockTransfers(userId, business, searchTerm, fromDate, toDate, status, userTypeId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));
			}

	/**
	 * Fetches a spare order PDF; SendSpareOrderEmail sends this exact body to the email endpoint.
	 */
	public boolean GetSpareOrderPDF(int salesOrdID, int isManual, int userID,
			int organizeID) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREORDER_PDF,BuildJsonRequest.GetSpareOrderPDF(salesOrdID, isManual, userID, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same GetSpareOrderPDF body as the PDF fetch; only WS_GET_SPAREORDER_EMAIL differs.
	 */
	public boolean SendSpareOrderEmail(int salesOrdID, int isManual,
			int userID, int organizeID) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREORDER_EMAIL,BuildJsonRequest.GetSpareOrderPDF(salesOrdID, isManual, userID, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Fetches a spare invoice PDF; SendSpareInvoiceEmail reuses this body.
	 */
	public boolean GetSpareInvoicePDF(int salesOrdID, int isManual, int userID,
			int organizeID) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREINVOICE_PDF,BuildJsonRequest.GetSpareInvoicePDF(salesOrdID, isManual, userID, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same GetSpareInvoicePDF body, sent to WS_GET_SPAREINVOICE_EMAIL.
	 */
	public boolean SendSpareInvoiceEmail(int salesOrdID, int isManual,int userID, int organizeID) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPAREINVOICE_EMAIL,BuildJsonRequest.GetSpareInvoicePDF(salesOrdID, isManual, userID, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Looks up a product by FAB number.
	 */
	public boolean ProductFab(String fabNumber, int userID, int companyId,
								 int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_PRODUCTFAB,BuildJsonRequest.GetProductFab(fabNumber, userID, companyId, year,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Sends an empty body string, so no user, company or branch values are part of this request.
	 */
	public boolean WarrantyHelp() {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_WARRANTY_HELP,"");
	}

	/**
	 * PDI job card save for a list of tractors with a status type id; saveFMPDIJobCard sends the
	 * same body.
	 */
	public boolean savePDIJobCard(ArrayList<TractorDo> tractorDoList, int salesServiceStatusTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_PDI_JOB_CARD,BuildJsonRequest.savePDIJobcard(tractorDoList, salesServiceStatusTypeId, userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Received spares in a date range; the int parameter named searchText is passed on as an int.
	 */
	public boolean getSparesReceived(String fromDate, String endDate, int userId, int companyId, int searchText) {
				BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SPARES_RECEIVED,BuildJsonRequest.getSparesReceived(fromDate, endDate, userId, companyId, searchText, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Saves a purchase return from one SparesReceivedDO; its last int is named searchText and is
	 * forwarded unchanged.
	 */
	public boolean savePurchaseReturns(SparesReceivedDO sparesReceivedDO, int userId, int companyId, int searchText) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_PURCHASE_RETURN,BuildJsonRequest.savePurchaseReturns(sparesReceivedDO, userId, companyId, searchText,preferences.getIntFromPreference("BRANCH_ID", 0)));
}
	
/**
 * Spares invoices by date range and manual flag; the company id is the first argument here, not
 * the last.
 */
public boolean getSparesInvoices(int companyID, String startDate, String endDate,int isManual,int searchText, int userId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_SPARES_INVOICES,BuildJsonRequest.getSparesInvoices(companyID, startDate, endDate, isManual,searchText, userId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Saves a walk-in spares return from one SparesInvoicesDO with the manual flag.
 */
public boolean saveSparesReturns(SparesInvoicesDO sparesInvoice,int userId, int companyId, int isManual) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SPARE_RETURN_WALKIN,BuildJsonRequest.saveSparesReturns(sparesInvoice, userId, companyId,isManual, preferences.getIntFromPreference("BRANCH_ID", 0)));
}
	
	/**
	 * Purchase return history in a date range with an int filter.
	 */
	public boolean getPurchaseReturns(String fromDate, String endDate, int userId, int companyId, int filterBy) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_PURCHASE_RETURNS_HISTORY,BuildJsonRequest.getPurchaseReturns(fromDate, endDate, userId, companyId, filterBy, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Both COMPANY_ID and companyId are forwarded, with COMPANY_ID first, followed by the date
	 * range, user, company and status.
	 */
	public boolean getSpareReturnsHistory(int COMPANY_ID, String startDate,String endDate, int userId, int companyId, int status) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SPARES_RETURNS_HISTORY,BuildJsonRequest.getSpareReturns(COMPANY_ID, startDate, endDate, userId, companyId, status,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Lapse orders in a date range with isAPI after branch; getBackOrders sends this same body to
	 * WS_GET_BACK_ORDERS.
	 */
	public boolean getLapseOrders(String startDate, String endDate, int userId,
			int companyId, int year, boolean isAPI) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_LAPSEORDERS,BuildJsonRequest.getLapseOrders(startDate, endDate, userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0),isAPI));
	}

	/**
	 * Saves a warranty claim from a TractorDo for a module and stage; saveFMWarrantyClaim reuses
	 * the builder.
	 */
	public boolean saveWarrantyClaim(int moduleId,TractorDo tDO, int userId, int stageID,int orgId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_WARRANTY_CLAIM,BuildJsonRequest.saveWarrantyClaim(moduleId,tDO, userId, stageID,orgId,preferences.getIntFromPreference("BRANCH_ID", 0)));
		}

	/**
	 * Claim history filtered by stage, search text, dates, follow-up flag string and status, with
	 * a page number string; getFMWarrantyClaimHistory shares the body.
	 */
	public boolean getWarrantyClaimHistory(int warStage,String searchText, String fromDate,
										   String toDate, String isFollowup, String pageNumber, int userId, int warrentyStatus, int organizationId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		    return baseWA.startDataDownload(ServiceMethods.WS_GET_CLIAM_HISTORY,BuildJsonRequest.getWarrantyCliamHistory(warStage,searchText, fromDate, toDate, isFollowup, pageNumber, userId, warrentyStatus, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a stock transfer; sendStockTransferSparesEmail, sendStockTransferSparesReceivingEmail
	 * and sendFMStockTransferEmail reuse this builder.
	 */
	public boolean sendStockTransferEmail(String stockTransferDocNumber, int isManual,
										  int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_STOCK_TRANSFER_EMAIL,BuildJsonRequest.sendStockTransferEmail(stockTransferDocNumber,isManual,userId, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a stock transfer invoice by doc ids and transfer invoice number; the FM version reuses
	 * this builder.
	 */
	public boolean sendStockTransferInvoiceEmail(String salesOrdDocIDs, String TranInvNo, int isManual,
												 int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_STOCK_TRANSFER_INVOICE_EMAIL,BuildJsonRequest.sendStockTransferInvoiceEmail(salesOrdDocIDs,TranInvNo, isManual,userId, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Same sendStockTransferEmail body, sent to WS_SEND_STOCK_TRANSFER_SPARES_EMAIL.
	 */
	public boolean sendStockTransferSparesEmail(String stockTransferDocNumber, int isManual,
												int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_STOCK_TRANSFER_SPARES_EMAIL,BuildJsonRequest.sendStockTransferEmail(stockTransferDocNumber,isManual,userId, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}


	/**
	 * Builds the same getSparePart body as the five-argument getSparePart, aimed at
	 * WS_GET_EDIT_SPAREPART.
	 */
	public boolean getEditSparePart(String payScheme, String parity, int lOId, int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);

		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_EDIT_SPAREPART,
				BuildJsonRequest.getSparePart(payScheme, parity, lOId, userId,
						organizationId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Tractor stock in a date range with search text, user, organisation and user type ids.
	 */
	public boolean getTractorStockList(String fromDate, String Todate, String searchText, int userID, int orgID, int uTID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_TRACTOR_STOCK,
				BuildJsonRequest.getTractorStockList(fromDate, Todate, searchText, userID, orgID, uTID, preferences.getIntFromPreference("BRANCH_ID", 0)));
		
	}

	/**
	 * Packing claim details in a date range for user, user type and company.
	 */
	public boolean getClaimDetails(String fromDate, String toDate, int userId, int userTypeId, int companyId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_PACKING_CLAIM_DETAILS,BuildJsonRequest.getClaimDetails(fromDate, toDate, userId, userTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Saves packing slip details: date, remarks, ids as strings and the claim rows, with branch
	 * added last.
	 */
	public boolean savePackingSlipDetails(String sDate, String sRemarks, int userId, String dId, String cId, ArrayList<PackingClaimDetailsDO> packingClaimDetailsDOs, int userType, int userTypeId,int companyID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_PACKING_CLAIM_DETAILS,BuildJsonRequest.savePackingSlipDetails(sDate,sRemarks, userId, dId, cId, packingClaimDetailsDOs, userType, userTypeId, companyID, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Looks up an LR claim by the given number string.
	 */
	public boolean getLRClaimSearch(String emsNumber, int userId, int userTypeId,
			int companyId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_LR_CLAIM_SEARCH,BuildJsonRequest.getLRClaimSearch(emsNumber, userId, userTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
		}
	
	/**
	 * The claim rows are the third parameter here but reach saveProcessLrDetails after memoDate;
	 * the other arguments keep their order.
	 */
	public boolean saveLRDetails(String lrNumber,String sLrCopy, ArrayList<PackingClaimDetailsDO> cDetailsDOs, String location, String state, 
			String dRemarks, String memoNumber, String memoDate, int categoryTypeId, int userTypeId, int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_PROCESS_LR_DETAILS,BuildJsonRequest.saveProcessLrDetails(lrNumber,sLrCopy, location, state, dRemarks, memoNumber, memoDate, cDetailsDOs, categoryTypeId, userTypeId, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * History of packing slips by category, user type and user; getProcessLRHistoryDetails sends
	 * the same body.
	 */
	public boolean getPackingSlipHistoryDetails(int categoryTypeId, int userTypeId, int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_PACKING_HISTORY_DETAILS,BuildJsonRequest.getPackingSlipHistoryDetails(categoryTypeId, userTypeId, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same getPackingSlipHistoryDetails body, sent to WS_GET_PROCESS_HISTORY_DETAILS.
	 */
	public boolean getProcessLRHistoryDetails(int categoryTypeId, int userTypeId, int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_PROCESS_HISTORY_DETAILS,BuildJsonRequest.getPackingSlipHistoryDetails(categoryTypeId, userTypeId, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Paged state and location list; page size is a string while current page is an int.
	 */
	public boolean getStateLocations(String searchText, String pageSize,
									 int currentPage, int status, int userTypeId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_STATES_LOCATIONS,BuildJsonRequest.getStateLocations(searchText, pageSize, currentPage, status, userTypeId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Mails a warranty claim with an isReject flag and module id.
	 */
	public boolean sendWarrantyClaimEmail(String warId, int isReject,
			int userId, int moduleId, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_WARRANTY_CLAIM_EMAIL,BuildJsonRequest.sendWarrantyClaimEmail(warId,isReject,userId, moduleId,organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same arguments as the claim email, but uses sendWarrantyInvoiceClaimEmail and the tax
	 * invoice endpoint.
	 */
	public boolean sendWarrantyTaxInvoiceEmail(String warId, int isReject,
			int userId, int moduleId, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_WARRANTY_TAX_INVOICE_EMAIL,BuildJsonRequest.sendWarrantyInvoiceClaimEmail(warId,isReject,userId, moduleId,organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * The stored branch id is inserted between the caller's branchloginid and the userid string;
	 * searchForFMReturn reuses the builder.
	 */
	public boolean searchForTractorReturn(String warId,int COMPANY_ID,int programid,int organization,int branchloginid,String userid) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEARCH_TRACTOR_FOR_RETURN,BuildJsonRequest.getRequestForSearchForTractorReturn(warId, COMPANY_ID, programid, organization, branchloginid, preferences.getIntFromPreference("BRANCH_ID", 0),userid));
	}
	
	/**
	 * Submits a return with invoice, debit note, vail and delivery date strings and an isSend flag
	 * after branch; submitFMReturnRequest reuses it.
	 */
	public boolean submitTractorReturnRequest( String invNO, String dbNot, String vailNo, String deleDate,int Programid,int orgid,  int userid,boolean isSend) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SUBMIT_TRACTOR_FOR_RETURN,BuildJsonRequest.submitTractorReturnRequest(invNO, dbNot, vailNo, deleDate, Programid, orgid, userid, preferences.getIntFromPreference("BRANCH_ID", 0),isSend));
	}

	/**
	 * Returned sales by invoice number and date string; getFMReturnedSales sends the same body.
	 */
	public boolean getReturnedSales(String InvNo, String Date, int SalesTypeID, int dealerID, int userID) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_RETURNED,BuildJsonRequest.getReturnedSales(InvNo, Date, SalesTypeID, dealerID, userID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Sends the caller's JSON string as the request body; no builder runs and no branch id is
	 * added.
	 */
	public boolean saveOpenJobCard(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_OPEN_SERVICE_JOBCARD,inputJson);
	}
	/**
	 * Raw JSON close for WS_SAVE_SERVICE_JOBCARDCLOSE_NEW, separate from the builder-based
	 * saveServiceJobcardClose.
	 */
	public boolean saveServiceJobCardClose(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_JOBCARDCLOSE_NEW,inputJson);
	}
	
	/**
	 * Raw JSON for adding a job at invoice time; nothing is added to the string here.
	 */
	public boolean saveNewJob(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_ADD_NEW_JOB_AT_INVOICE,inputJson);
	}
	/**
	 * Raw JSON for deleting a job at invoice time, the counterpart of saveNewJob.
	 */
	public boolean deleteNewJob(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_JOB_AT_INVOICE,inputJson);
	}

	/**
	 * Mails a processed LR with an isReject flag, user and organisation ids, and the stored
	 * branch.
	 */
	public boolean sendProcessLRPdfEmail(int lrID, int isReject,
            int userId, int organizeId) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_SEND_PROCESS_LR_EMAIL,BuildJsonRequest.sendProcessLREmail(lrID,isReject,userId,organizeId,preferences.getIntFromPreference("BRANCH_ID", 0)));
}

/**
 * Cancels an allotment using a caller-built JSON string; deallocateFMAllotment does the same for
 * FM.
 */
public boolean deallocateAllotment(String inputJson) {
	BaseWA baseWA = new BaseWA(mContext,this);
	return baseWA.startDataDownload(ServiceMethods.WS_CANCEL_ALLOTMENT,inputJson);
}
/**
 * Raw JSON request to email a spare return invoice PDF.
 */
public boolean sendSpareReturnEmail(String inputJson) {
	BaseWA baseWA = new BaseWA(mContext,this);
	return baseWA.startDataDownload(ServiceMethods.WS_EMAIL_SPARE_RETURN_INVOICE_PDF,inputJson);
}

	/**
	 * Reuses the getLapseOrders builder with identical arguments, differing from getLapseOrders
	 * only in WS_GET_BACK_ORDERS.
	 */
	public boolean getBackOrders(String startDate, String endDate, int userId,
								 int companyId, int year, boolean isAPI) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_BACK_ORDERS,BuildJsonRequest.getLapseOrders(startDate, endDate, userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0),isAPI));
	}

	/**
	 * Raw JSON request for the dealer monthly report details.
	 */
	public boolean getMonthlyReport(String inputJson) {
	BaseWA baseWA = new BaseWA(mContext, this);
	return baseWA.startDataDownload(ServiceMethods.WS_GET_DEALER_MONTHLY_REPORT_DETAILS,inputJson);
}
	//FM
	public boolean getFMReceivingListing(String tractorID, String tractorLoc, String dealercd ,
								   int userID, int companyID, int year, boolean isSubmit) {
		// Same seven-argument receiving body as the isSubmit overload of
		// getTractorReceivingDetails, sent to the FM receiving list.
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_RECEIVING_LIST,BuildJsonRequest.getTractorReceivingDetails(tractorID, tractorLoc, dealercd, userID, companyID, year, preferences.getIntFromPreference("BRANCH_ID", 0),isSubmit));
	}
	
	/**
	 * Five-argument receiving body shared with the tractor lookup, sent to
	 * WS_GET_FM_RECEIVING_DETAILS.
	 */
	public boolean getFMReceivingDetails(String tractorID, String tractorLOC, int userId, int companyID, int year) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_RECEIVING_DETAILS,BuildJsonRequest.getTractorReceivingDetails(tractorID, tractorLOC, userId, companyID, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same saveTractorReceiving body and argument order as saveTractorReceivingDetails, posted to
	 * WS_SAVE_FM_RECEIVING.
	 */
	public boolean saveFMReceivingDetails( String purchaseDocNumber, int refID,String irnNumber, String vehNumber, String driverName,
			int grStatusID,String grRemarks, String chNumber, String engNumber, int stockLocID,String location, String hypothication, int userId, int companyID,  int year) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_RECEIVING,BuildJsonRequest.saveTractorReceiving(purchaseDocNumber, refID, irnNumber, vehNumber, driverName, grStatusID, grRemarks, chNumber, engNumber, stockLocID, location, hypothication, userId, companyID, year,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * FM PDI list using the getPDIList builder, with tractor id, search text and serial number in
	 * its String slots.
	 */
	public boolean getServiceFMPDIList(String TractorId,String SerachText,
			String SerialNumber, int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_PDI_LIST,
				BuildJsonRequest.getPDIList(TractorId,SerachText,
						SerialNumber,serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Readiness-list body sent to WS_GET_FM_NON_PDI_LIST, mirroring getServicePDIJobsList.
	 */
	public boolean getFMPDINotOKList(String fromDate, String toDate,		
			int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_NON_PDI_LIST,
				BuildJsonRequest.getReadinessList(fromDate, toDate, serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same saveServicePDI body as saveServicePDI, sent to WS_SAVE_FM_SERVICE_PDI.
	 */
	public boolean saveFMServicePDI(TractorDo tractorDo,int serviceJobStgTypeId,int userid, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_SERVICE_PDI,
		BuildJsonRequest.saveServicePDI(tractorDo, serviceJobStgTypeId,userid, organizeID, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}
	
	/**
	 * Same savePDIJobcard body as savePDIJobCard, sent to WS_SAVE_FM_PDI_JOB_CARD.
	 */
	public boolean saveFMPDIJobCard(ArrayList<TractorDo> tractorDoList, int salesServiceStatusTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_PDI_JOB_CARD,BuildJsonRequest.savePDIJobcard(tractorDoList, salesServiceStatusTypeId, userId, companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Same sendPdiEmail body as SendPdiEmail, sent to the FM PDI email endpoint.
	 */
	public boolean SendFMPdiEmail( String pdiId,
			int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_FM_PDI_RECEIPT_EMAIL,
				BuildJsonRequest.sendPdiEmail(pdiId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Raw JSON lookup of an FM PDI checklist by id.
	 */
	public boolean getFMChecklistByID(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_PDI_CHECKLIST_BY_ID,inputJson);
	}

	/**
	 * Raw JSON lookup of tractor details including machinery.
	 */
	public boolean GetTractorDetailsIncludingMachinery(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_MACHINERY_DETAILS,inputJson);
	}
	
	/**
	 * Machinery details for a service job card using the job card variant of the tractor customer
	 * builder.
	 */
	public boolean getMachineryDetailsForServiceJC(String TractorId,
			String TractorSourceId, int userId, int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_MACHINERY_DETAILS_SERVICE_JC,
				BuildJsonRequest.getTractorCustomerDetails_JobCard(TractorId,
						TractorSourceId, userId,serviceJobStgTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same listing body as getServiceJobCardsListing, sent to WS_GET_MACHINERY_SERVICE_JOB_CARDS.
	 */
	public boolean getMachineryServiceJobCardsListing(String serviceCardTypeId, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_MACHINERY_SERVICE_JOB_CARDS,
				BuildJsonRequest.getServiceJobCards_Listing(serviceCardTypeId, userId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same by-id body as getServiceJobCardById, including the int job id, sent to the machinery
	 * details endpoint.
	 */
	public boolean getFMServiceJobCardById(String JobCardId, int userId,
			int companyId, int year, int jobId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_MACHINERY_SERVICE_JC_DETAILS_BY_ID,
				BuildJsonRequest.getServiceJobCards_ByID(JobCardId, userId,
						companyId, year, jobId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Raw JSON open of a machinery job card.
	 */
	public boolean saveOpenFMJobCard(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_OPEN_JOB_CARD_MACHINERY,inputJson);
	}
	/**
	 * Same getServiceInvoices body as getServiceInvoices, sent to
	 * WS_GET_MACHINERY_SERVICE_INVOICES.
	 */
	public boolean getFMServiceInvoices(String fromDt, String toDt,
            int serviceJobCardId, int serviceJobStg, int userId) {
					BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MACHINERY_SERVICE_INVOICES,BuildJsonRequest.getServiceInvoices(fromDt, toDt, serviceJobCardId, serviceJobStg, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
					}
					
	/**
	 * Same saveServiceInvoice body as saveServiceInvoice, sent to
	 * WS_SAVE_SERVICE_INVOICE_MACHINERY.
	 */
	public boolean saveFMServiceInvoice(ArrayList<TractorDo> tractorDO,
            int serviceJobStg, int userId, int organizeID) {
				BaseWA baseWA = new BaseWA(mContext, this);
				return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SERVICE_INVOICE_MACHINERY,BuildJsonRequest.saveServiceInvoice(tractorDO, serviceJobStg, userId, organizeID, preferences.getIntFromPreference("BRANCH_ID", 0)));
				}
				
	/**
	 * Raw JSON for adding a machinery job at invoice time.
	 */
	public boolean saveFMNewJob(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_ADD_NEW_JOB_AT_INVOICE_MACHINERY,inputJson);
	}
	
	/**
	 * Raw JSON for deleting an FM job at invoice time, the counterpart of saveFMNewJob.
	 */
	public boolean deleteFMNewJob(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_FM_JOB_AT_INVOICE,inputJson);
	}
	
	/**
	 * Raw JSON close of a machinery job card.
	 */
	public boolean saveFMServiceJobCardClose(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_CLOSE_JOB_CARD_MACHINERY,inputJson);
	}
	
	/**
	 * Uses the sendJobCardInvoicePdfEmail builder shared with SendJobCardInvoicePdfEmail, posting
	 * to WS_SEND_FM_INVOICE_EMAIL.
	 */
	public boolean SendFMInvoicePdfEmail( String customerId, String jobCardId,
            int passedUserId, int companyId, int year) {
				BaseWA baseWA = new BaseWA(mContext, this);
				return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_FM_INVOICE_EMAIL,
				BuildJsonRequest.sendJobCardInvoicePdfEmail(customerId,jobCardId,
				passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
				}
				//FM Chassis/Delivery	
				public boolean saveDeliveryChallanWithFMNew(ArrayList<DeliveryChallanDO> deliveryChallans, int userId,
		int companyId, int year) {
		// Sends exactly what saveDeliveryChallan sends, to the same WS_SAVE_DELIVERY_CHALLAN
		// endpoint, not an FM-specific one.
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_DELIVERY_CHALLAN,
		BuildJsonRequest.saveDeliveryChallan(deliveryChallans, userId,
		companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
		}
		
	/**
	 * Same updateInstallation body as updateInstallationDate, sent to
	 * WS_FM_UPDATE_INSTALLATION_DATE.
	 */
	public boolean updateFMInstallationDate(int loId,String invoiceNum, String date, int spID, int organizeId,int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_FM_UPDATE_INSTALLATION_DATE,
				BuildJsonRequest.updateInstallation(loId,invoiceNum, date,spID, organizeId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	/**
	 * Same installer and checklist body as saveInstallation, sent to WS_SAVE_FM_INSTALLATION.
	 */
	public boolean saveFMInstallation(ArrayList<InstallerDO> installerDOs,
			ArrayList<InstallerCheckListDO> checkListDOs, int profileId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_FM_INSTALLATION,
				BuildJsonRequest.saveInstallation(installerDOs, checkListDOs,
						profileId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same getSearchJobCards body, with branch ahead of the dates, sent to WS_SEARCH_FM_JOBCARD.
	 */
	public boolean getSearchFMJobCards(String TractorID, String JobcardNumber,
			String RegistrationNumber, int userId, int serviceJobStgTypeId, int companyId,
			int year, String fromDate, String toDate) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEARCH_FM_JOBCARD,
				BuildJsonRequest.getSearchJobCards(TractorID, JobcardNumber,
						RegistrationNumber, userId,serviceJobStgTypeId, companyId, year,
						preferences.getIntFromPreference("BRANCH_ID", 0), fromDate,toDate));
	}


/**
 * Same saveWarrantyClaim body as saveWarrantyClaim, sent to WS_SAVE_FM_WARRANTY_CLAIM.
 */
public boolean saveFMWarrantyClaim(int moduleId,TractorDo tDO, int userId, int stageID,int orgId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_WARRANTY_CLAIM,BuildJsonRequest.saveWarrantyClaim(moduleId,tDO, userId, stageID,orgId,preferences.getIntFromPreference("BRANCH_ID", 0)));
		}
		
		/**
		 * Same claim history body as getWarrantyClaimHistory, sent to WS_GET_FM_CLIAM_HISTORY.
		 */
		public boolean getFMWarrantyClaimHistory(int warStage,String searchText, String fromDate,
										   String toDate, String isFollowup, String pageNumber, int userId, int warrentyStatus, int organizationId) {
			BaseWA baseWA = new BaseWA(mContext, this);
		    return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_CLIAM_HISTORY,BuildJsonRequest.getWarrantyCliamHistory(warStage,searchText, fromDate, toDate, isFollowup, pageNumber, userId, warrentyStatus, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
		}
	
	
/**
 * Sends a referral with dealer code, customer name, mobile, location and remarks, plus reference
 * type, stage, company, user and dealer ids, with branch last.
 */
public boolean saveReferAFriend( String dealerCode, String customerName, String customerMobile, String customerLocation, String remarks, int referenceServiceTypeId, int serviceJobStgTypeId, int companyId, int userId,int dealerID){
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_REFER_FRIEND,BuildJsonRequest.referAFriend(dealerCode, customerName, customerMobile, customerLocation, remarks, referenceServiceTypeId, serviceJobStgTypeId, companyId, userId,dealerID, preferences.getIntFromPreference("BRANCH_ID", 0)));
		}
	
	/**
	 * Raw JSON list of spare stock transfers between stores.
	 */
	public boolean getSpareStoreStockTransfers(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_STORE_SPARE_STOCK_TRANSFERS,inputJson);
	}
	/**
	 * Same twenty-five-field saveNewSpareSales body as saveNewSpareSale, with branch between
	 * userId and year, posted to WS_SAVE_SPARE_STOCK_TRANSFER_BTOB.
	 */
	public boolean saveSpareSaleForStockTransferBranchToBranch(int crID, int oeID, int loID,
			int partyTypeID, String invoiceNumber, String invoiceDate,
			String dueDate, int lostReasononHold,
			ArrayList<SparesDo> sparesDOs, String podocNumber,
			String podocDate, int gainedReason, String remarks,
			int overAllTotal, int overAllSubTotal, double overAllItemPrice,
			int enquiryId, int paymentId, int userId, int year, int sparesPOStatusTypeId,
			double otherCharges,double actuAlotherCharges,String chrgesname,int reasonId) {
			
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_SPARE_STOCK_TRANSFER_BTOB,
				BuildJsonRequest.saveNewSpareSales(crID, oeID, loID,
						partyTypeID, invoiceNumber, invoiceDate, dueDate,
						lostReasononHold, sparesDOs, podocNumber, podocDate,
						gainedReason, remarks, overAllTotal, overAllSubTotal,
						overAllItemPrice, enquiryId, paymentId, userId, preferences.getIntFromPreference("BRANCH_ID", 0), year, sparesPOStatusTypeId,
						otherCharges,actuAlotherCharges,chrgesname,reasonId));
	}

	/**
	 * Raw JSON product list request.
	 */
	public boolean getProductDetail(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_PRODUCTS,inputJson);
	}

	/**
	 * Raw JSON request for the models of a product.
	 */
	public boolean getProductModelsDetail(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_PRODUCT_MODELS,inputJson);
	}
	/**
	 * Raw JSON request for the variants of a model.
	 */
	public boolean getProductModelVariantsDetail(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_PRODUCT_MODEL_VARIANTS,inputJson);
	}


	/**
	 * Raw JSON add-to-cart request; deleteCartItem and submitCartOrder use their own endpoints.
	 */
	public boolean addToCart(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_ADD_TO_CART,inputJson);
	}

	/**
	 * Raw JSON cart listing.
	 */
	public boolean getCartListing(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_CART_LISTING,inputJson);
	}

	/**
	 * Raw JSON submission of the cart as an order.
	 */
	public boolean submitCartOrder(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SUBMIT_CART_ORDER,inputJson);
	}

	/**
	 * Sends an empty body string; no filter values are passed for the variant list.
	 */
	public boolean getAllVariantsDetail() {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_ALL_VARIANTS,"");
	}

	/**
	 * Raw JSON removal of one cart item.
	 */
	public boolean deleteCartItem(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_DELETE_CART_ITEM,inputJson);
	}

	/**
	 * Raw JSON list of tractor purchase orders.
	 */
	public boolean getTractorPurchaseOrders(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_TRACTOR_PURCHASE_ORDERS,inputJson);
	}

	/**
	 * Takes the same argument list as saveTractorReceivingDetails but builds it with
	 * saveSpareReceiving for WS_SAVE_SPARE_RECEIVING_DETAILS.
	 */
	public boolean saveSpareReceivingDetails( String purchaseDocNumber, int refID,String irnNumber, String vehNumber, String driverName,
			int grStatusID,String grRemarks, String chNumber, String engNumber, int stockLocID,String location, String hypothication, int userId, int companyID,  int year) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SPARE_RECEIVING_DETAILS,BuildJsonRequest.saveSpareReceiving(purchaseDocNumber, refID, irnNumber, vehNumber, driverName, grStatusID, grRemarks, chNumber, engNumber, stockLocID, location, hypothication, userId, companyID, year,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Reuses sendStockTransferEmail with a purchase order series id in the document-number slot.
	 */
	public boolean sendStockTransferSparesReceivingEmail(String purOrdSerID, int isManual, int userID, int companyID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL,BuildJsonRequest.sendStockTransferEmail(purOrdSerID, isManual, userID, companyID, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Sends an empty body string to fetch referral service types.
	 */
	public boolean getReferenceType() {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_REFER_FRIEND_SERVICES,"");
	}

	/**
	 * Complaint list; the builder takes branch id second, right after the user id, and an empty
	 * string as its final argument.
	 */
	public boolean getCustomerComplaintListing(int userID, int userTypeId,
			String string, String complaintNumber, int complaintStatus) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_CUSTOMER_COMPLAINT_LISTING,
				BuildJsonRequest.getCustomerComplaintListing(userID,
						preferences.getIntFromPreference("BRANCH_ID", 0), userTypeId,string, complaintNumber, complaintStatus,""));
	}
	
	/**
	 * Saves a complaint with a File attachment; branch goes second and an empty string is the
	 * builder's final argument.
	 */
	public boolean saveCustomerComplaint(int userID, int userTypeId,
			int companyId, String customerName, int complaintType,
			String odometerReading, String engineRating,File files, String complaintDetails,String complaintID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_CUSTOMER_COMPLAINT,
				BuildJsonRequest.saveCustomerComplaint(userID,
						preferences.getIntFromPreference("BRANCH_ID", 0), userTypeId, companyId,customerName, complaintType, 
						odometerReading, engineRating,files, complaintDetails,complaintID,""));
	}

	/**
	 * Raw JSON fetch of customer connect records.
	 */
	public boolean getCustomerConnectRecords(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_CUSTOMER_CONNECT_RECORDS,strJson);
	}

	/**
	 * Raw JSON save of one customer connect record.
	 */
	public boolean saveCustomerConnectRecord(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SWARAJ_CUSTOMER_CONNECT_RECORDS,strJson);
	}

	/**
	 * Raw JSON update of a service reference number.
	 */
	public boolean updateServiceReferenceNo(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_UPDATE_REFERENCE_NUMBER,strJson);
	}

	/**
	 * Same postNewProspect body as newProspect, sent to WS_SAVE_MACHINERY_CUSTOMER.
	 */
	public boolean newFMProspect(LeadsDO leadsDO, int userId, int companyId,
									   int year, String sessionId, String mobileNumber) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_MACHINERY_CUSTOMER,
				BuildJsonRequest.postNewProspect(leadsDO, userId, companyId,
						year, sessionId, mobileNumber, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Raw JSON fetch of FM leads.
	 */
	public boolean getFMLeads(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_LEADS,strJson);
	}
	
	/**
	 * Raw JSON fetch of FM transactions; unlike getTransactions, no local data is deleted first.
	 */
	public boolean getFMTransactions(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_TRANSACTIONS,strJson);
	}
	
	/**
	 * Raw JSON FM sales order save.
	 */
	public boolean saveFMSalesOrder(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_SALES_ORDER,strJson);
	}
	
	/**
	 * Raw JSON machinery details lookup.
	 */
	public boolean GetMachineryDetails(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MACHINERY_DETAILS,strJson);
	}
	
	/**
	 * Raw JSON FM allotment save.
	 */
	public boolean SaveFMAllotment(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_MACHINERY_ALLOTMENT,strJson);
	}
	/**
	 * Raw JSON cancellation of an FM allotment.
	 */
	public boolean deallocateFMAllotment(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_CANCEL_FM_ALLOTMENT,strJson);
	}
	/**
	 * Raw JSON FM delivery challan save, unlike saveDeliveryChallanWithFMNew, which uses the
	 * builder.
	 */
	public boolean saveFMDeliveryChallan( String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_DELIVERY_CHALLAN,strJson);
	}
	/**
	 * Same SaveInvoice body and argument order as SaveInvoice, with branch before EQstatus, posted
	 * to WS_SAVE_FM_DELIVERY_INVOICE.
	 */
	public boolean SaveFMInvoice( String salOrd, String crId, String cName,
			   String hPur, String leadno, String invdate,
			   String invno, String executive, String remarks, String creType,
			   String oe, String chno,
			   String enno, String cl, int amtPaid, String buNam, int bApay,
			   int bAfline, int bAgrnt, String insInvNo, int AddId, int upId, int userId,
			   ArrayList<AccessoriesDo> accessoriesDo, AccessoriesDo axDo,
			   AccessoriesDo oReDo, String del_Note, boolean EQstatus) {
BaseWA baseWA = new BaseWA(mContext, this);
return baseWA.startDataDownload(
ServiceMethods.WS_SAVE_FM_DELIVERY_INVOICE,
BuildJsonRequest.SaveInvoice(salOrd, crId, cName, hPur, leadno, invdate, invno, executive, remarks, creType, oe, chno, enno,
		cl, amtPaid,buNam,bApay,bAfline,bAgrnt,insInvNo,AddId,upId,userId,
		accessoriesDo,axDo,oReDo,del_Note, preferences.getIntFromPreference("BRANCH_ID", 0),EQstatus));
}

	/**
	 * Raw JSON fetch of FM invoices.
	 */
	public boolean getFMInvoices(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_INVOICES,strJson);
	}

	/**
	 * Same sendDeliveryChallanEmail body as sendDeliveryChallanEmail, sent to the FM endpoint.
	 */
	public boolean sendFMDeliveryChallanEmail(String deliveryChallanId,
					int passedUserId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_FM_DELIVERY_CHALLAN_EMAIL,
				BuildJsonRequest.sendDeliveryChallanEmail(deliveryChallanId,
						passedUserId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same sendInvoiceEmail body as sendInvoiceEmail, sent to WS_SEND_FM_INVOICE_PDF_EMAIL.
	 */
	public boolean sendFMInvoiceEmail(String salesOrderId, int passedUserId,
									  int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SEND_FM_INVOICE_PDF_EMAIL,
				BuildJsonRequest.sendInvoiceEmail(salesOrderId, passedUserId,
						companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same sendSaleOrderEmail body, with make id and no year, sent to the FM sale order email
	 * endpoint.
	 */
	public boolean sendFMSalesOrderEmail(String salesOrderId, int makeID,
										 int userId, int companyId) {

		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_FM_SALE_ORDER_PDF_EMAIL,
				BuildJsonRequest.sendSaleOrderEmail(salesOrderId, makeID,
						userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Raw JSON fetch of FM sale collections.
	 */
	public boolean getFMSaleCollections(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_SALE_COLLECTIONS,strJson);
	}

	/**
	 * Same getreceipt body as getReceipt, with ids as strings and ints, sent to
	 * WS_GET_FM_COLLECTIONS_RECEIPTS.
	 */
	public boolean getFMReceipt(String orgId, String userType, String userId,
			String CompanyId, int user,  int company, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_COLLECTIONS_RECEIPTS,
				BuildJsonRequest.getreceipt(orgId, userType, userId, CompanyId,
						user, company, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
/**
 * Same savereceipt body as the sales saveReceipt, sent to WS_SAVE_FM_COLLECTIONS_RECEIPTS.
 */
public boolean saveFMReceipt(String userId, String companyId, String orgId,
			String invoiceNumber, String receiptNumber, String paymentDate,
			String receiptRemarks, ArrayList<PaymentsDO> paymentsDOs, int userType,
							   int userTypeId,int branchLoginId, String signature) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_FM_COLLECTIONS_RECEIPTS,
				BuildJsonRequest.savereceipt(userId, companyId, orgId,
						invoiceNumber, receiptNumber, paymentDate,
						receiptRemarks, paymentsDOs, userType,userTypeId,branchLoginId,
						preferences.getIntFromPreference("BRANCH_ID", 0),signature));
	}
	/**
	 * Job card overload built with saveServicereceipt; it shares the FM receipts endpoint with the
	 * overload above, and the job card id string selects it.
	 */
	public boolean saveFMReceipt(String userId, String companyId, String orgId,
			String invoiceNumber, String receiptNumber, String paymentDate,
			String receiptRemarks,String jobCardIdno,
			ArrayList<PaymentsDO> paymentsDOs, int userType, int userTypeId,int branchLoginId,
			String signature) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_FM_COLLECTIONS_RECEIPTS,
				BuildJsonRequest.saveServicereceipt(userId, companyId, invoiceNumber, orgId,
						receiptNumber, paymentDate, receiptRemarks,
						jobCardIdno, paymentsDOs, userType,userTypeId,branchLoginId,
						preferences.getIntFromPreference("BRANCH_ID", 0),signature));
	}

	/**
	 * Same getServicereceipt body as getServiceCollections, sent to WS_GET_FM_SERVICE_COLLECTIONS.
	 */
	public boolean getFMServiceCollections(String orgId, String userType,
			int branchTypeId, int brspId, int userId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_SERVICE_COLLECTIONS,
				BuildJsonRequest.getServicereceipt(orgId, userType,
						branchTypeId, brspId, userId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same saveNewStockTransfer body as saveStockTransfer, sent to WS_SAVE_FM_STOCK_TRANSFER.
	 */
	public boolean saveFMStockTransfer(String oeNumber, String engineNumber,
			String chasisNumber, String colour, String remarks, String bByID, String bByDate,
			String bToDate, ArrayList<OeEditDO> oeEditDOs,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_FM_STOCK_TRANSFER,
				BuildJsonRequest.saveNewStockTransfer(oeNumber, engineNumber,
						chasisNumber, colour, remarks,bByID,bByDate,bToDate,
						oeEditDOs, userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same getStockTransfer body as getStockTransfer, sent to WS_GET_FM_STOCK_TRANSFERS.
	 */
	public boolean getFMStockTransfer(String stTransType, String salevalType,
			int userId, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_STOCK_TRANSFERS,
				BuildJsonRequest.getStockTransfer(stTransType, salevalType,
						userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same sendStockTransferEmail body, sent to the FM stock transfer PDF email endpoint.
	 */
	public boolean sendFMStockTransferEmail(String stockTransferDocNumber, int isManual,
			int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL,BuildJsonRequest.sendStockTransferEmail(stockTransferDocNumber,isManual,userId, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same saveStockTransferInvoice body and argument order as saveStockTransferInvoice, sent to
	 * WS_SAVE_FM_STOCKTRANSFER_INVOICE.
	 */
	public boolean saveFMStockTransferInvoice(int salesOrderId, int stockTransferOEId, String orgAddress,
			String custAddress, int userId, String driverName,
			String vehicalNumber, String invoiceNumber, String invoiceDate,
			String remarks, String irnNo,int goodsReceivedStatusID, int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA
				.startDataDownload(
						ServiceMethods.WS_SAVE_FM_STOCKTRANSFER_INVOICE,
						BuildJsonRequest.saveStockTransferInvoice(salesOrderId,
								stockTransferOEId, orgAddress, custAddress,
								userId, driverName, vehicalNumber,
								invoiceNumber, invoiceDate, remarks, irnNo,goodsReceivedStatusID,
								companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same sendStockTransferInvoiceEmail body, sent to the FM invoice PDF email endpoint.
	 */
	public boolean sendFMStockTransferInvoiceEmail(String salesOrdDocIDs, String TranInvNo, int isManual,
			int userId, int organizationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEND_FM_STOCK_TRANSFER_INVOICE_PDF_EMAIL,BuildJsonRequest.sendStockTransferInvoiceEmail(salesOrdDocIDs,TranInvNo, isManual,userId, organizationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same getPDIList call as getServiceReadinessList, with dates and search text in the String
	 * slots, sent to WS_GET_FM_READINESS_LIST.
	 */
	public boolean getFMServiceReadinessList(String fromDate, String toDate, String txtSearch,
			int serviceJobStgTypeId, int userId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_READINESS_LIST,
				BuildJsonRequest.getPDIList(fromDate, toDate, txtSearch, serviceJobStgTypeId, userId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same saveServiceReadiness body as saveServiceReadinessList, sent to
	 * WS_SAVE_FM_SERVICE_READINESS.
	 */
	public boolean saveFMReadiness(TractorDo tractorDo,int serviceJobStgTypeId,int userId, int organizeID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_FM_SERVICE_READINESS,BuildJsonRequest.saveServiceReadiness(tractorDo, serviceJobStgTypeId,userId, organizeID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Raw JSON update of customer details.
	 */
	public boolean updateCustomerDetails(String inputJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_UPDATE_CUSTOMER_DETAILS,inputJson);
	}

	/**
	 * Uses the plain getTractorCustomerDetails builder, not the job card variant, and posts to
	 * WS_GET_FM_SERVICE_HISTORY.
	 */
	public boolean getFMServiceHistory(String TractorId,
			String TractorSourceId, int userId, int serviceJobStgTypeId, int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_SERVICE_HISTORY,
				BuildJsonRequest.getTractorCustomerDetails(TractorId,
						TractorSourceId, userId,serviceJobStgTypeId, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Same saveTractorCustomer_New body as saveTractorCustomer_New, with the machinery date in the
	 * tractor date slot, sent to WS_NEW_FM_CUSTOMER.
	 */
	public boolean saveFMCustomer_New(ServiceJobCardModel serviceJobCardModel, String machinaryDate, int serviceJobStage, int userId, int organisationId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_NEW_FM_CUSTOMER,BuildJsonRequest.saveTractorCustomer_New(serviceJobCardModel,machinaryDate,serviceJobStage,userId,organisationId,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same getReturnedSales body as getReturnedSales, sent to WS_GET_FM_RETURNED.
	 */
	public boolean getFMReturnedSales(String InvNo, String Date, int SalesTypeID, int dealerID, int userID) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_RETURNED,BuildJsonRequest.getReturnedSales(InvNo, Date, SalesTypeID, dealerID, userID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same return search body as searchForTractorReturn, with branch before the userid string,
	 * sent to WS_SEARCH_FM_FOR_RETURN.
	 */
	public boolean searchForFMReturn(String warId,int COMPANY_ID,int programid,int organization,int branchloginid,String userid) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SEARCH_FM_FOR_RETURN,BuildJsonRequest.getRequestForSearchForTractorReturn(warId, COMPANY_ID, programid, organization, branchloginid, preferences.getIntFromPreference("BRANCH_ID", 0),userid));
	}

	/**
	 * Same submitTractorReturnRequest body, with isSend after branch, sent to
	 * WS_SUBMIT_FM_FOR_RETURN.
	 */
	public boolean submitFMReturnRequest( String invNO, String dbNot, String vailNo, String deleDate,int Programid,int orgid,  int userid,boolean isSend) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_SUBMIT_FM_FOR_RETURN,BuildJsonRequest.submitTractorReturnRequest(invNO, dbNot, vailNo, deleDate, Programid, orgid, userid, preferences.getIntFromPreference("BRANCH_ID", 0),isSend));
	}

	/**
	 * Calls sendInvoiceEmail with makeID in its second slot, where sendInvoiceEmail passes a user
	 * id, and userId and companyId in the next two; it posts to the FM return invoice email
	 * endpoint.
	 */
	public boolean sendFMReturnInvoiceEmail(String salesOrderId, int makeID,
			int userId, int companyId) {

		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_RETURN_INVOICE_PDF_EMAIL,
				BuildJsonRequest.sendInvoiceEmail(salesOrderId,makeID,userId,companyId,preferences.getIntFromPreference("BRANCH_ID", 0)));

	}

	/**
	 * Same getTractorDealerReceivingDetails body, sent to WS_GET_FM_DEALER_TRANSFER_DETAILS.
	 */
	public boolean getFMDealerReceivingDetails(String tractorID, int flType,  int userID, int companyID) {
		BaseWA baseWA = new BaseWA(mContext,this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_FM_DEALER_TRANSFER_DETAILS,BuildJsonRequest.getTractorDealerReceivingDetails(tractorID, flType, userID, companyID, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Same complaint list body as getCustomerComplaintListing, with branch second and an empty
	 * final string, sent to the FM endpoint.
	 */
	public boolean getFMCustomerComplaintListing(int userID, int userTypeId,
			String string, String complaintNumber, int complaintStatus) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_GET_FM_CUSTOMER_COMPLAINT_LISTING,
				BuildJsonRequest.getCustomerComplaintListing(userID,
						preferences.getIntFromPreference("BRANCH_ID", 0), userTypeId,string, complaintNumber, complaintStatus, ""));
	}
	
	/**
	 * Same complaint save body as saveCustomerComplaint, including the File, sent to
	 * WS_SAVE_FM_CUSTOMER_COMPLAINT.
	 */
	public boolean saveFMCustomerComplaint(int userID, int userTypeId,
			int companyId, String customerName, int complaintType,
			String odometerReading, String engineRating,File files, String complaintDetails,String complaintID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(
				ServiceMethods.WS_SAVE_FM_CUSTOMER_COMPLAINT,
				BuildJsonRequest.saveCustomerComplaint(userID,
						preferences.getIntFromPreference("BRANCH_ID", 0), userTypeId, companyId,customerName, complaintType, 
						odometerReading, engineRating,files, complaintDetails,complaintID,""));
	}

	/**
	 * Closed sale invoices in a date range for user, user type and company, with branch last.
	 */
	public boolean getClosedSaleInvoices(String fromDate, String toDate, int userID, int userTypeId, int companyID) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_CLOSED_SALE_INVOICES,BuildJsonRequest.getClosedSaleInvoice(fromDate,toDate,userID, userTypeId, companyID,preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

	/**
	 * Raw JSON fetch of competitor records for customer connect.
	 */
	public boolean getCustomerConnectCompetitorsRecords(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS,strJson);
	}

	/**
	 * Raw JSON save of one competitor record.
	 */
	public boolean saveCustomerConnectCompetitorsRecord(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_SAVE_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_RECORDS,strJson);
	}

	/**
	 * Raw JSON fetch of all competitor records, separate from the filtered fetch above.
	 */
	public boolean getCustomerConnectCompetitorsAllRecords(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_SWARAJ_CUSTOMER_CONNECT_COMPETITORS_ALL_RECORDS,strJson);
	}

	/**
	 * Raw JSON query for whether the dealer may use IRN numbers; the boolean returned is
	 * startDataDownload's result, not that answer.
	 */
	public boolean isDealerEligibleForIrnNumber(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_DEALER_ELIGIBLE_FOR_IRN,strJson);
	}


	/**
	 * Raw JSON list of OEM complaints.
	 */
	public boolean getOEMComplaint(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_OEM_COMPLAINTS_LISTING,strJson);
	}
	
	/**
	 * Leads for a user in a date range, company and year, with branch last.
	 */
	public boolean getMyleads(String startDate, String endDate, int userId,
			int companyId, int year) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MY_LEADS,BuildJsonRequest.getMyLeads(startDate, endDate, userId, companyId, year, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}
	
	/**
	 * Raw JSON request for the leads spreadsheet file.
	 */
	public boolean getMyLeadExcelFile(String strJson) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_GET_MY_LEAD_EXCEL_FILE,strJson);
	}

	/**
	 * Target review in a date range for user, user type and company, with the stored branch id
	 * added last.
	 */
	public boolean getTargetReview(String startDate, String endDate, int userId, int userType,
											int companyId) {
		BaseWA baseWA = new BaseWA(mContext, this);
		return baseWA.startDataDownload(ServiceMethods.WS_TARGET_REVIEW,BuildJsonRequest.getTargetReview(startDate, endDate, userId, userType, companyId, preferences.getIntFromPreference("BRANCH_ID", 0)));
	}

}

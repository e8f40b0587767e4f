/*
 * Static builders that turn screen values and data objects into request bodies for the dealer web
 * service; every method but saveCustomerComplaint returns JSON text, and that one returns a
 * multipart OkHttp body with an optional image file. Each call creates its own JSONObject or
 * JSONArray, fills it and serialises it, so no state is shared between calls and they can run in
 * any order. Most bodies carry the caller's dealer, company, user and branch ids under JsonTags
 * constant names. Batch methods walk lists of data objects and nest arrays of line items, and some
 * wrap a single record in a one-element array. On a failure most methods print the stack trace and
 * still return whatever had been put so far, often "{}", while a few return an empty string
 * instead.
 */
package com.velmera.swaraj.cdms.webaccess;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.AddFollowUpDO;
import com.velmera.swaraj.cdms.objects.CloseLeadsDO;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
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
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys taken from JsonTags use Enum.name(), so the key is the constant's exact spelling:
 * JsonTags.DealerId gives "DealerId" and JsonTags.dealerId gives "dealerId", and renaming a
 * constant changes what is sent. With org.json, putting the same key twice keeps only the later
 * value, and putting a null value removes the key rather than writing JSON null.
 */
public class BuildJsonRequest {

    /**
     * To get OTP
     */
    public static String getOtp(String PhNum) {
        // The phone number is the only key, so a null PhNum leaves the object empty and the method
        // returns "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PhNum", PhNum);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * To verify OTP
     */
    public static String verifyOtp(String Id, String OTP, String MToken) {
        // DeviceType is sent as the string "1" for every call. Id and DeviceKey take JsonTags
        // names while OTP and DeviceType are literal keys, and a null MToken drops the DeviceKey
        // entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Id.name(), Id);
            jsonObject.put("OTP", OTP);
            jsonObject.put("DeviceType", "1");
            jsonObject.put(JsonTags.DeviceKey.name(), MToken);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the master-data sync request. LastSyncTime is passed through as the caller formatted
     * it, and the four context ids follow.
     */
    public static String getMasters(String lastSyncTime, int dealerId, int companyId, int userId, int branchId, int getUpdates) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LastSyncTime", lastSyncTime);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), branchId);
            // The int flag becomes a JSON boolean: only 0 gives false, and any other value, such
            // as 1 or -1, gives true.
            jsonObject.put(JsonTags.GetUpdates.name(), (getUpdates == 0) ? false : true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same keys as the six-argument overload but with no GetUpdates entry at all, so callers
     * choose between sending false and sending nothing.
     */
    public static String getMasters(String lastSyncTime, int dealerId, int companyId, int userId, int branchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LastSyncTime", lastSyncTime);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), branchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Carries only the four context ids; the installer list is selected from them alone.
     */
    public static String getInstallerList(int dealerId, int companyId, int userId, int branchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), branchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * VersionId, VersionNo and OSType go out as the caller's strings with no parsing, followed by
     * the context ids and the mobile number under the JsonTags MobileNumber key.
     */
    public static String getVersionCheck(String VersionId, String VersionNo, String OSType, int DealerId, int CompanyId, int UserId, int branchId, String MobileNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("VersionId", VersionId);
            jsonObject.put("VersionNo", VersionNo);
            jsonObject.put("OSType", OSType);
            jsonObject.put(JsonTags.DealerId.name(), DealerId);
            jsonObject.put(JsonTags.CompanyId.name(), CompanyId);
            jsonObject.put(JsonTags.UserId.name(), UserId);
            jsonObject.put(JsonTags.BranchId.name(), branchId);
            jsonObject.put(JsonTags.MobileNumber.name(), MobileNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The user id goes under the same Id key that verifyOtp fills with a string id, here as a JSON
     * number, paired with the new device key.
     */
    public static String getUpdateKeyRequest(int userId, String newDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Id.name(), userId);
            jsonObject.put(JsonTags.DeviceKey.name(), newDevice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Year and Month are sent as given with no range check, so a month of 13 or 0 reaches the
	 * request unchanged.
	 */
	public static String getTargetsList(int year, int month, int dealerID, int companyID, int userID, int branchID) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Year", year);
			jsonObject.put("Month", month);
			jsonObject.put(JsonTags.DealerId.name(), dealerID);
			jsonObject.put(JsonTags.CompanyId.name(), companyID);
			jsonObject.put(JsonTags.UserId.name(), userID);
			jsonObject.put(JsonTags.BranchId.name(), branchID);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

    /**
     * Sends installation records in InstallList, each with its own CheckList array, followed by
     * the context ids. Because InstallList and the ids are put only after the loop, an exception
     * inside it, such as a null CheckList string, leaves the object empty and the method returns
     * "{}". A null or empty installer list gives an empty InstallList but still sends the ids.
     */
    public static String saveInstallation(ArrayList<InstallerDO> arrInstallerDO, ArrayList<InstallerCheckListDO> arrInstallerCheckListDO, int dealerID, int companyID, int userID, int branchID) {

        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray arrInstallerJsonArray = new JSONArray();
            InstallerDO installerDO = null;
            if(arrInstallerDO !=null && arrInstallerDO.size()>0){
                for (int i=0;i<arrInstallerDO.size();i++){
                    installerDO = arrInstallerDO.get(i);
                    // Null entries in the installer list are skipped, so the output can have fewer
                    // items than the input.
                    if(installerDO !=null){
                        JSONObject installerJsonObject = new JSONObject();
                        installerJsonObject.put("InstallId", installerDO.InstallId);
                        installerJsonObject.put("InstallDate", installerDO.InstallDate);
                        installerJsonObject.put("NextServiceDate", installerDO.NextServiceDate);
                        installerJsonObject.put("HoursReading", installerDO.HoursReading);
                        installerJsonObject.put("EInstall", installerDO.EInstall);
                        installerJsonObject.put("FarmerKit", installerDO.FarmerKit);
                        JSONArray arrInstallerCheckListDomDo = new JSONArray();
                        // When a separate checklist list is supplied, every installer in the batch
                        // gets the same ids from it, and each installer's own CheckList string is
                        // ignored.
                        if (arrInstallerCheckListDO !=null && arrInstallerCheckListDO.size()>0){
                            for (int j=0;j<arrInstallerCheckListDO.size();j++){
                                arrInstallerCheckListDomDo.put(arrInstallerCheckListDO.get(j).Id);
                            }
                        }else{
                            // Otherwise the installer's comma-separated CheckList is split into
                            // string elements, so "3,7" becomes ["3","7"]. An empty string splits
                            // into one element, giving [""], and a null CheckList throws and ends
                            // the whole request.
                            String checkList[] = installerDO.CheckList.split(",");
                            for (int k=0;k<checkList.length;k++){
                                arrInstallerCheckListDomDo.put(checkList[k]);
                            }
                        }
                        installerJsonObject.put("CheckList", arrInstallerCheckListDomDo);
                        arrInstallerJsonArray.put(installerJsonObject);
                    }
                }
            }

            jsonObject.put("InstallList", arrInstallerJsonArray);

            jsonObject.put(JsonTags.DealerId.name(), dealerID);
            jsonObject.put(JsonTags.CompanyId.name(), companyID);
            jsonObject.put(JsonTags.UserId.name(), userID);
            jsonObject.put(JsonTags.BranchId.name(), branchID);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

	public static String getCheckList(int materialId, int dealerID, int companyID, int userID, int branchID) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MaterialId", materialId);
			jsonObject.put(JsonTags.DealerId.name(), dealerID);
			jsonObject.put(JsonTags.CompanyId.name(), companyID);
			jsonObject.put(JsonTags.UserId.name(), userID);
			jsonObject.put(JsonTags.BranchId.name(), branchID);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

    /**
     * OrderId is sent as the caller's string; only the context ids are added.
     */
    public static String getOrderTracking(String orderId, int dealerId, int companyId, int userId, int BranchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderId", orderId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * The proposal id goes under the key EnquiryId, the same key the follow-up save builders use
	 * for the enquiry.
	 */
	public static String getFollowUpDiscussion(int propId, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("EnquiryId", propId);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}


    /**
     * Only FollowUpDate passes through CalendarUtils.getFormatedDatefromDate; the ids are sent as
     * given.
     */
    public static String scheduleFollowUp(int empId, int propId, String followUpDate, int dealerId, int companyId, int userId, int BranchId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("EmployeeId", empId);
            jsonObject.put("PropId", propId);
            jsonObject.put("FollowUpDate", CalendarUtils.getFormatedDatefromDate(followUpDate));
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

	/**
	 * Carries only the four context ids, like getInstallerList.
	 */
	public static String updateRcnmDealer(int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}


    /**
     * Wraps one follow-up discussion as the single element of the Discussions array, matching the
     * shape of the list overload below. The dates are sent exactly as passed, without
     * CalendarUtils conversion.
     */
    public static String scheduleFollowUp(int npccId, String visitDate, String nextFolloupDate, String deliveryDate, String discussion,
                                          int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("EnquiryId", npccId);
            jsonObject2.put("VisitDate", visitDate);
            jsonObject2.put("NextFollowupDate", nextFolloupDate);
            jsonObject2.put("ExpDeliveryDate", deliveryDate);
            jsonObject2.put("Discussion", discussion);
            jsonArray.put(jsonObject2);

            jsonObject.put("Discussions", jsonArray);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Builds the Discussions array from a list of follow-ups, skipping null entries. A null or
     * empty list skips everything, including the ids, and returns "{}". Any exception while
     * building likewise returns "{}", since Discussions and the ids are put only after the loop.
     */
    public static String scheduleFollowUp(ArrayList<AddFollowUpDO> arrAddFollowUpDo, int dealerId, int companyId, int userId, int BranchId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (arrAddFollowUpDo != null) {
            if (arrAddFollowUpDo.size() > 0) {
                try {
                    for (int i = 0; i < arrAddFollowUpDo.size(); i++) {

                        AddFollowUpDO addFollowUpDO = arrAddFollowUpDo.get(i);

                        if (addFollowUpDO != null) {

                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("EnquiryId", addFollowUpDO.EnquiryId);
                            jsonObject2.put("VisitDate", addFollowUpDO.VisitDate);
                            jsonObject2.put("NextFollowupDate", addFollowUpDO.NextFollowupDate);
                            jsonObject2.put("ExpDeliveryDate", addFollowUpDO.ExpDeliveryDate);
                            jsonObject2.put("Discussion", addFollowUpDO.Discussion);
                            jsonArray.put(jsonObject2);

                        }
                    }
                    jsonObject.put("Discussions", jsonArray);
                    jsonObject.put(JsonTags.DealerId.name(), dealerId);
                    jsonObject.put(JsonTags.CompanyId.name(), companyId);
                    jsonObject.put(JsonTags.UserId.name(), userId);
                    jsonObject.put(JsonTags.BranchId.name(), BranchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();}


    /**
     * Builds one SalesOrders entry per sale term, all sharing leadsDO for the order date and
     * customer address. A null or empty term list returns "{}". Any exception, for example from a
     * null marginAmount, fmModel, arrMaterialsDOs or discountMode, abandons the whole batch, and
     * because SalesOrders and the ids are put after the loop the result is again "{}".
     */
    public static String saveSalesorder(ArrayList<SalesTermDO> saleTermDos, LeadsDO leadsDO, int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        if (saleTermDos != null) {
            if (saleTermDos.size() > 0) {
                try {
                    for (int i = 0; i < saleTermDos.size(); i++) {
                        SalesTermDO saleTerDo = saleTermDos.get(i);
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("SaleOrderId", saleTerDo.saleOrderId);
                        // The order date comes from the lead, not from the term, so every order in
                        // one call carries the same date.
                        jsonObject2.put("SaleOrderDate", leadsDO.saleOrderDate);
                        jsonObject2.put("ModelId", saleTerDo.modelId);
                        jsonObject2.put("EnquiryId", saleTerDo.npccId);
                        jsonObject2.put("PaymentModeId", saleTerDo.paymentModeId);
                        jsonObject2.put("FinanceInstitutionVillageId", saleTerDo.financeInstitutionVillageId);
                        jsonObject2.put("FinanceSchemeId", saleTerDo.schemeNameId);
                        jsonObject2.put("FinanceInstitutionId", saleTerDo.financeInstitutionId);
                        // Amounts become two-decimal strings with String.format under the default
                        // locale, so a parsed 1500 is sent as "1500.00" and 99.5 as "99.50".
                        jsonObject2.put("Amount", String.format("%.2f", StringUtils.getDouble(saleTerDo.amount)));
                        jsonObject2.put("DelveryDate", CalendarUtils.getFormatedDatefromDate(saleTerDo.delveryDate));
                        jsonObject2.put("ExpectedPaymentDate", CalendarUtils.getFormatedDatefromDate(saleTerDo.expectedPaymentDate));
                        // A non-empty margin is reformatted to two decimals; an empty one is sent
                        // as "" so the key stays present with an empty value.
                        if (!saleTerDo.marginAmount.equalsIgnoreCase("")) {
                            jsonObject2.put("MarginAmount", String.format("%.2f", StringUtils.getDouble(saleTerDo.marginAmount)));
                        } else {
                            jsonObject2.put("MarginAmount", saleTerDo.marginAmount);
                        }
                        jsonObject2.put("ExchangeModelId", saleTerDo.exchangeModelId);
                        // ExchangeAmount follows the same rule as MarginAmount: formatted when
                        // non-empty, otherwise sent as the empty string.
                        if (!saleTerDo.exchangeAmount.equalsIgnoreCase("")) {
                            jsonObject2.put("ExchangeAmount", String.format("%.2f", StringUtils.getDouble(saleTerDo.exchangeAmount)));
                        } else {
                            jsonObject2.put("ExchangeAmount", saleTerDo.exchangeAmount);
                        }
                        jsonObject2.put("ExchangeModelYear", saleTerDo.exchangeModelYear);
                        jsonObject2.put(JsonTags.exchangedTractorModelID.name(), saleTerDo.exchangedTractorModelId);
                        jsonObject2.put(JsonTags.exchangedTractorModelName.name(), saleTerDo.exchangedTractorModelName);
                        jsonObject2.put(JsonTags.exchangedTractorModelOther.name(), saleTerDo.exchangedTractorModelOther);
                        // Farm machinery fields come from the term's fmModel, with both the
                        // interested and the exchanged amounts formatted to two decimals.
                        jsonObject2.put(JsonTags.MachineryModelID.name(), saleTerDo.fmModel.getInterestedModelID());
                        jsonObject2.put(JsonTags.MachineryAmount.name(), String.format("%.2f", StringUtils.getDouble(saleTerDo.fmModel.getInterestedModelAmount())));
                        // The three machinery exchange tractor keys are always sent as empty
                        // strings, whatever the term holds.
                        jsonObject2.put(JsonTags.machineryexchangedTractorModelID.name(), "");
                        jsonObject2.put(JsonTags.machineryexchangedTractorModelName.name(), "");
                        jsonObject2.put(JsonTags.machineryexchangedTractorModelOther.name(), "");
                        jsonObject2.put(JsonTags.ExchangeMachineryBrandId.name(), saleTerDo.fmModel.getExchangedBrandID());
                        jsonObject2.put(JsonTags.ExchangeMachineryAmount.name(), String.format("%.2f", StringUtils.getDouble(saleTerDo.fmModel.getExchangedModelAmount())));
                        jsonObject2.put(JsonTags.ExchangeMachineryModelYear.name(), saleTerDo.fmModel.getExchangedModelPurchaseYear());

                        JSONArray jsonArray2 = new JSONArray();
                        // Each accessory on the term becomes one SalesOrderAccessories line with
                        // quantity, amount, discount, net amount and tax.
                        for (int j = 0; j < saleTerDo.arrMaterialsDOs.size(); j++) {
                            JSONObject jsonObject3 = new JSONObject();
                            AccessoriesDo accessoriesDo = saleTerDo.arrMaterialsDOs.get(j);
                            jsonObject3.put("MaterialId", accessoriesDo.accessoryToolId);
                            jsonObject3.put("Qty", accessoriesDo.qty);

                            // A null or empty MRP is sent as "0" rather than formatted.
                            if (accessoriesDo.mrp != null && !accessoriesDo.mrp.equalsIgnoreCase("")) {
                                jsonObject3.put("Amount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                            } else {
                                jsonObject3.put("Amount", "0");
                            }
                            // The discount mode is matched ignoring case: "cash" gives F,
                            // "PERCENTAGE" gives P, and any other text gives N.
                            if (accessoriesDo.discountMode.equalsIgnoreCase("Cash")) {
                                jsonObject3.put("DiscountType", "F");
                            } else if (accessoriesDo.discountMode.equalsIgnoreCase("Percentage")) {
                                jsonObject3.put("DiscountType", "P");
                            } else {
                                jsonObject3.put("DiscountType", "N");
                            }
                            // A missing discount value is sent as "0"; otherwise it is formatted
                            // to two decimals.
                            if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                                jsonObject3.put("DiscountValue", String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                            } else {
                                jsonObject3.put("DiscountValue", "0");
                            }
                            // "Free" is tested first so it never reaches getDouble, and it yields
                            // a net amount of "0", as do a null or empty discount price.
                            if (accessoriesDo.discountPrice != null && accessoriesDo.discountPrice.equalsIgnoreCase("Free")) {
                                jsonObject3.put("NetAmount", "0");
                            } else if (accessoriesDo.discountPrice != null && !accessoriesDo.discountPrice.equalsIgnoreCase("")) {
                                jsonObject3.put("NetAmount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                            } else {
                                jsonObject3.put("NetAmount", "0");
                            }
                            // Tax id, percent and amount are copied without formatting.
                            jsonObject3.put("TaxId", accessoriesDo.taxID);
                            jsonObject3.put("TaxPercent", accessoriesDo.taxPercent);
                            jsonObject3.put("TaxAmount", accessoriesDo.taxAMount);
                            jsonArray2.put(jsonObject3);
                        }
                        jsonObject2.put("SalesOrderAccessories", jsonArray2);

                        // The customer address keeps only filled-in fields: empty strings and zero
                        // ids are left out, so a lead with districtId 0 sends no DistrictId. A
                        // null string field such as customerName throws and abandons the batch.
                        JSONObject jsonObj2 = new JSONObject();
                        if (!leadsDO.customerName.equalsIgnoreCase("")) {
                            jsonObj2.put("Name", leadsDO.customerName);
                        }
                        if (!leadsDO.fatherName.equalsIgnoreCase("")) {
                            jsonObj2.put("FatherName", leadsDO.fatherName);
                        }
                        if (!leadsDO.address.equalsIgnoreCase("")) {
                            jsonObj2.put("Address", leadsDO.address);
                        }
                        if (leadsDO.districtId != 0) {
                            jsonObj2.put("DistrictId", leadsDO.districtId);
                        }
                        if (leadsDO.tehsilId != 0) {
                            jsonObj2.put("TehsilId", leadsDO.tehsilId);
                        }
                        if (leadsDO.villageId != 0) {
                            jsonObj2.put("VillageId", leadsDO.villageId);
                        }
                        if (leadsDO.blockId != 0) {
                            jsonObj2.put("BlockId", leadsDO.blockId);
                        }
                        if (leadsDO.postId != 0) {
                            jsonObj2.put("PostId", leadsDO.postId);
                        }
                        if (!leadsDO.aadharNumber.equalsIgnoreCase("")) {
                            jsonObj2.put("AadharNumber", leadsDO.aadharNumber);
                        }
                        if (!leadsDO.pincode.equalsIgnoreCase("")) {
                            jsonObj2.put("Pincode", leadsDO.pincode);
                        }

                        jsonObject2.put("CustomerAddress", jsonObj2);

                        // The sale term's timestamp serves as SyncId for matching the order on the
                        // reply.
                        jsonObject2.put("SyncId", saleTerDo.salesOrderTimeStamp);
                        jsonArray.put(jsonObject2);
                    }
                    jsonObject.put("SalesOrders", jsonArray);
                    jsonObject.put(JsonTags.DealerId.name(), dealerId);
                    jsonObject.put(JsonTags.CompanyId.name(), companyId);
                    jsonObject.put(JsonTags.UserId.name(), userId);
                    jsonObject.put(JsonTags.BranchId.name(), BranchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();
    }


    /**
     * Offline counterpart of saveSalesorder: each SalesOrderDO carries its own customer fields,
     * and there are no order date, tax or machinery keys. A null or empty list returns "{}", as
     * does any exception, since SalesOrders and the ids are put after the loop.
     */
    public static String saveOfflineSalesorder(ArrayList<SalesOrderDO> arrSaleOrderMaterialsDos, int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        if (arrSaleOrderMaterialsDos != null) {
            if (arrSaleOrderMaterialsDos.size() > 0) {
                try {
                    for (int i = 0; i < arrSaleOrderMaterialsDos.size(); i++) {
                        SalesOrderDO saleOrderDo = arrSaleOrderMaterialsDos.get(i);
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("SaleOrderId", saleOrderDo.SaleOrderId);
                        jsonObject2.put("EnquiryId", saleOrderDo.PropId);
                        jsonObject2.put("ModelId", saleOrderDo.ModelId);
                        jsonObject2.put("PaymentModeId", saleOrderDo.PaymentModeId);
                        jsonObject2.put("FinanceInstitutionVillageId", saleOrderDo.FinanceInstitutionVillageId);
                        jsonObject2.put("FinanceSchemeId", saleOrderDo.FinanceSchemeId);
                        jsonObject2.put("FinanceInstitutionId", saleOrderDo.FinanceInstitutionId);
                        jsonObject2.put("Amount", String.format("%.2f", StringUtils.getDouble(saleOrderDo.Amount)));
                        jsonObject2.put("DelveryDate", CalendarUtils.getFormatedDatefromDate(saleOrderDo.DelveryDate));
                        jsonObject2.put("ExpectedPaymentDate", CalendarUtils.getFormatedDatefromDate(saleOrderDo.ExpectedPaymentDate));
                        // Empty margin and exchange amounts stay "", non-empty ones are formatted
                        // to two decimals, as in the online builder.
                        if (!saleOrderDo.MarginAmount.equalsIgnoreCase("")) {
                            jsonObject2.put("MarginAmount", String.format("%.2f", StringUtils.getDouble(saleOrderDo.MarginAmount)));
                        } else {
                            jsonObject2.put("MarginAmount", saleOrderDo.MarginAmount);
                        }
                        jsonObject2.put("ExchangeModelId", saleOrderDo.ExchangeModelId);
                        if (!saleOrderDo.ExchangeAmount.equalsIgnoreCase("")) {
                            jsonObject2.put("ExchangeAmount", String.format("%.2f", StringUtils.getDouble(saleOrderDo.ExchangeAmount)));
                        } else {
                            jsonObject2.put("ExchangeAmount", saleOrderDo.ExchangeAmount);
                        }
                        jsonObject2.put("ExchangeModelYear", saleOrderDo.ExchangeModelYear);

                        JSONArray jsonArray2 = new JSONArray();
                        for (int j = 0; j < saleOrderDo.arrMaterialsDOs.size(); j++) {
                            JSONObject jsonObject3 = new JSONObject();
                            AccessoriesDo accessoriesDo = saleOrderDo.arrMaterialsDOs.get(j);
                            jsonObject3.put("MaterialId", accessoriesDo.accessoryToolId);
                            jsonObject3.put("Qty", accessoriesDo.qty);

                            if (accessoriesDo.mrp != null && !accessoriesDo.mrp.equalsIgnoreCase("")) {
                                jsonObject3.put("Amount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.mrp)));
                            } else {
                                jsonObject3.put("Amount", "0");
                            }
                            // The same case-insensitive mapping as above: Cash to F, Percentage to
                            // P, anything else to N.
                            if (accessoriesDo.discountMode.equalsIgnoreCase("Cash")) {
                                jsonObject3.put("DiscountType", "F");
                            } else if (accessoriesDo.discountMode.equalsIgnoreCase("Percentage")) {
                                jsonObject3.put("DiscountType", "P");
                            } else {
                                jsonObject3.put("DiscountType", "N");
                            }
                            if (accessoriesDo.percentage != null && !accessoriesDo.percentage.equalsIgnoreCase("")) {
                                jsonObject3.put("DiscountValue", String.format("%.2f", StringUtils.getDouble(accessoriesDo.percentage)));
                            } else {
                                jsonObject3.put("DiscountValue", "0");
                            }
                            // One combined test sends "0" for a null, empty or "Free" discount
                            // price and formats any other value.
                            if (accessoriesDo.discountPrice != null && !accessoriesDo.discountPrice.equalsIgnoreCase("")
                                    && !accessoriesDo.discountPrice.equalsIgnoreCase("Free")) {
                                jsonObject3.put("NetAmount", String.format("%.2f", StringUtils.getDouble(accessoriesDo.discountPrice)));
                            } else {
                                jsonObject3.put("NetAmount", "0");
                            }
                            jsonArray2.put(jsonObject3);
                        }
                        jsonObject2.put("SalesOrderAccessories", jsonArray2);

                        // The address omits empty strings and zero ids. Pincode alone is
                        // null-checked here, so a null Name, Address or AadharNumber throws and
                        // ends the batch.
                        JSONObject jsonObj2 = new JSONObject();
                        if (!saleOrderDo.Name.equalsIgnoreCase("")) {
                            jsonObj2.put("Name", saleOrderDo.Name);
                        }
                        if (!saleOrderDo.Address.equalsIgnoreCase("")) {
                            jsonObj2.put("Address", saleOrderDo.Address);
                        }
                        if (saleOrderDo.DistrictId != 0) {
                            jsonObj2.put("DistrictId", saleOrderDo.DistrictId);
                        }
                        if (saleOrderDo.TehsilId != 0) {
                            jsonObj2.put("TehsilId", saleOrderDo.TehsilId);
                        }
                        if (saleOrderDo.VillageId != 0) {
                            jsonObj2.put("VillageId", saleOrderDo.VillageId);
                        }
                        if (saleOrderDo.BlockId != 0) {
                            jsonObj2.put("BlockId", saleOrderDo.BlockId);
                        }
                        if (saleOrderDo.PostId != 0) {
                            jsonObj2.put("PostId", saleOrderDo.PostId);
                        }
                        if (!saleOrderDo.AadharNumber.equalsIgnoreCase("")) {
                            jsonObj2.put("AadharNumber", saleOrderDo.AadharNumber);
                        }
                        if (saleOrderDo.Pincode != null && !saleOrderDo.Pincode.equalsIgnoreCase("")) {
                            jsonObj2.put("Pincode", saleOrderDo.Pincode);
                        }

                        jsonObject2.put("CustomerAddress", jsonObj2);

                        // SaleOrderTimeStamp is sent as SyncId.
                        jsonObject2.put("SyncId", saleOrderDo.SaleOrderTimeStamp);
                        jsonArray.put(jsonObject2);
                    }
                    jsonObject.put("SalesOrders", jsonArray);
                    jsonObject.put(JsonTags.DealerId.name(), dealerId);
                    jsonObject.put(JsonTags.CompanyId.name(), companyId);
                    jsonObject.put(JsonTags.UserId.name(), userId);
                    jsonObject.put(JsonTags.BranchId.name(), BranchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Sends one prospect as the single element of a JSON array. The object is added to the array
     * after the try block, so even after an exception the array holds the partly filled object
     * instead of being empty.
     */
    public static String postNewProspect(LeadsDO leadsDo, int dealerId, int companyId, int userId, String lat, String lng, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // ProspectId is sent only when the lead already has a non-zero id; a zero id leaves
            // the key out.
            if (leadsDo.propId != 0) {
                jsonObject.put("ProspectId", leadsDo.propId);
            }
            jsonObject.put("AadharNo", leadsDo.aadharNumber);
            jsonObject.put("FirstName", leadsDo.customerName);
            // Concatenating with "" turns a null father name into the text "null" instead of
            // dropping the key.
            jsonObject.put("LastName", "" + leadsDo.fatherName);
            jsonObject.put("MobileNumber", leadsDo.mobileNumber);
            jsonObject.put("WhatsAppNumber", leadsDo.wAppMobileNum);
            jsonObject.put("LanguageId", leadsDo.prefLanguage);
            jsonObject.put("ModelId", leadsDo.model);
            jsonObject.put("City", leadsDo.city);
            jsonObject.put("VillageId", leadsDo.villageId);
            // The three dates pass through CalendarUtils.getFormatedDatefromDate; the location
            // fields are sent as ids.
            jsonObject.put("ExpDeliveryDate", CalendarUtils.getFormatedDatefromDate(leadsDo.expDeliverydate));
            jsonObject.put("Address", leadsDo.address);
            jsonObject.put("State", leadsDo.stateId);
            jsonObject.put("District", leadsDo.districtId);
            jsonObject.put("Tehsil", leadsDo.tehsilId);
            jsonObject.put("Post", leadsDo.postId);
            jsonObject.put("Block", leadsDo.blockId);
            jsonObject.put("Pincode", leadsDo.pincode);
            jsonObject.put("FollowUpDate", CalendarUtils.getFormatedDatefromDate(leadsDo.followupDate));
            jsonObject.put("EmployeeId", leadsDo.salesmanId);
            jsonObject.put("FinanceModeId", leadsDo.ModeofSaleId);
            jsonObject.put("EnquiryDate", CalendarUtils.getFormatedDatefromDate(leadsDo.leadGendate));
            jsonObject.put("SyncId", leadsDo.syncId);
            // Latitude and longitude are sent as the caller's strings.
            jsonObject.put("Lat", lat);
            jsonObject.put("Lng", lng);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }


    /**
     * Batch version of postNewProspect: an array of prospect objects, each carrying its own copy
     * of the context ids. Unlike the single form it sends location names for village, district,
     * tehsil, post and block, and no Lat or Lng. A null or empty list gives "[]".
     */
    public static String postNewProspects(ArrayList<LeadsDO> arrAddLeadsDo, int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        if (arrAddLeadsDo != null && arrAddLeadsDo.size() > 0) {
            try {
                for (int i = 0; i < arrAddLeadsDo.size(); i++) {
                    LeadsDO leadsDo = arrAddLeadsDo.get(i);
                    // Null leads are skipped. An exception stops the loop, and the array keeps
                    // only the prospects built before the failing one.
                    if (leadsDo != null) {
                        JSONObject jsonObject = new JSONObject();

                        if (leadsDo.propId != 0) {
                            jsonObject.put("ProspectId", leadsDo.propId);
                        }
                        jsonObject.put("FirstName", leadsDo.customerName);
                        jsonObject.put("LastName", leadsDo.fatherName);
                        jsonObject.put("MobileNumber", leadsDo.mobileNumber);
                        jsonObject.put("WhatsAppNumber", leadsDo.wAppMobileNum);
                        jsonObject.put("LanguageId", leadsDo.prefLanguage);
                        jsonObject.put("ModelId", leadsDo.model);
                        jsonObject.put("City", leadsDo.city);
                        jsonObject.put("VillageId", leadsDo.villageId);
                        jsonObject.put("ExpDeliveryDate", CalendarUtils.getFormatedDatefromDate(leadsDo.expDeliverydate));
                        jsonObject.put("Village", leadsDo.village);
                        jsonObject.put("District", leadsDo.district);
                        jsonObject.put("Tehsil", leadsDo.tehsil);
                        jsonObject.put("Post", leadsDo.post);
                        jsonObject.put("Block", leadsDo.block);
                        jsonObject.put("Pincode", leadsDo.pincode);
                        jsonObject.put("AadharNo", leadsDo.aadharNumber);
                        jsonObject.put("Address", leadsDo.address);
                        jsonObject.put("FollowUpDate", CalendarUtils.getFormatedDatefromDate(leadsDo.followupDate));
                        jsonObject.put("FinanceModeId", leadsDo.ModeofSaleId);
                        jsonObject.put("EmployeeId", leadsDo.salesmanId);
                        jsonObject.put("EnquiryDate", CalendarUtils.getFormatedDatefromDate(leadsDo.leadGendate));
                        jsonObject.put("SyncId", leadsDo.syncId);
                        jsonObject.put(JsonTags.DealerId.name(), dealerId);
                        jsonObject.put(JsonTags.CompanyId.name(), companyId);
                        jsonObject.put(JsonTags.UserId.name(), userId);
                        jsonObject.put(JsonTags.BranchId.name(), BranchId);
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Produces {"usrLog":{"UserId":...}}; the dealer id is not part of the body. A null list
     * throws in the for-each, so the method returns "".
     */
    public static String uploadUserFootPrintsRequest(String userID, ArrayList<LeadsDO> arrUserLogDos, int dealerId) {
        try {

            JSONObject requestJson = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userID);

            // The log entries are not sent; only the user id is wrapped.
            for (LeadsDO usrlog : arrUserLogDos) {
            }

            requestJson.put("usrLog", jsonObject);

            // Removes every backslash from the serialised text, including those JSONObject adds
            // when escaping characters in string values.
            return requestJson.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Closes one lead and returns it as a one-element array. The object is added after the try, so
     * an exception still yields an array holding the partial object.
     */
    public static String postEndResult(int EnquiryId, int DecisionId, int ModelId, int ManfacturerId, String ChasisNumber, String PurchaseDate, String CloseDate, int ReasonId,
                                       int Reason1Id, int Reason2Id, String Remarks, int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EnquiryId", EnquiryId);
            jsonObject.put("DecisionId", DecisionId);
            jsonObject.put("ModelId", ModelId);
            jsonObject.put("ManfacturerId", ManfacturerId);
            jsonObject.put("ChasisNumber", ChasisNumber);
            jsonObject.put("PurchaseDate", PurchaseDate);
            jsonObject.put("CloseDate", CloseDate);
            jsonObject.put("ReasonId", ReasonId);
            jsonObject.put("Reason1Id", Reason1Id);
            jsonObject.put("Reason2Id", Reason2Id);
            jsonObject.put("Remarks", Remarks);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * Builds the request to synchronize closed leads.
     */
    public static String postEndResult(ArrayList<CloseLeadsDO> arrCloseLeadsDOs,
                                       int dealerId, int companyId, int userId, int BranchId) {
        // Each non-null closed lead becomes one object with its own copy of the context ids. A
        // null or empty list gives "[]"; an exception keeps the objects built before it.
        JSONArray jsonArray = new JSONArray();
        if (arrCloseLeadsDOs != null) {
            if (arrCloseLeadsDOs.size() > 0) {
                try {
                    for (int i = 0; i < arrCloseLeadsDOs.size(); i++) {
                        CloseLeadsDO closeLeadsDO = arrCloseLeadsDOs.get(i);
                        if (closeLeadsDO != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("EnquiryId", closeLeadsDO.EnquiryId);
                            jsonObject.put("DecisionId", closeLeadsDO.DecisionId);
                            jsonObject.put("ModelId", closeLeadsDO.ModelId);
                            jsonObject.put("ManfacturerId", closeLeadsDO.ManfacturerId);
                            jsonObject.put("ChasisNumber", closeLeadsDO.ChasisNumber);
                            jsonObject.put("PurchaseDate", closeLeadsDO.PurchaseDate);
                            jsonObject.put("CloseDate", closeLeadsDO.CloseDate);
                            jsonObject.put("ReasonId", closeLeadsDO.ReasonId);
                            jsonObject.put("Reason1Id", closeLeadsDO.Reason1Id);
                            jsonObject.put("Reason2Id", closeLeadsDO.Reason2Id);
                            jsonObject.put("Remarks", closeLeadsDO.Remarks);
                            jsonObject.put(JsonTags.DealerId.name(), dealerId);
                            jsonObject.put(JsonTags.CompanyId.name(), companyId);
                            jsonObject.put(JsonTags.UserId.name(), userId);
                            jsonObject.put(JsonTags.BranchId.name(), BranchId);
                            jsonArray.put(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }


    /**
     * Uses the lower-case dealerId, companyId and userId tags but the capitalised BranchId, so the
     * key spellings differ from most other builders. Returns "" on any exception.
     */
    public static String GetTractorDetails(int SalesOrderId, String ChasisNo, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("SalesOrderId", SalesOrderId);
            requestJson.put("ChasisNo", ChasisNo);
            requestJson.put(JsonTags.dealerId.name(), dealerId);
            requestJson.put(JsonTags.companyId.name(), companyId);
            requestJson.put(JsonTags.userId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), BranchId);

            return requestJson.toString().replace("\\", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Allotment request with the tractor's original-equipment items in OEItems. Each OeEditDO's Id
     * is sent as MakeId. A null arrOeDo throws in the for-each and the method returns "".
     */
    public static String saveAllotmnet(int AllotmentId, String AllotmentDate, int SalesOrderId, String ChasisNo, String Material, String EngineNo, String Colour,
                                       ArrayList<OeEditDO> arrOeDo, int dealerId, int companyId, int userId, int BranchId, String fmChasisNo) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("AllotmentId", AllotmentId);
            requestJson.put("AllotmentDate", AllotmentDate);
            requestJson.put("SalesOrderId", SalesOrderId);
            requestJson.put("ChasisNo", ChasisNo);
            requestJson.put("Material", Material);
            requestJson.put("EngineNo", EngineNo);
            requestJson.put("Colour", Colour);

            JSONArray jsonArray = new JSONArray();
            for (OeEditDO oeEditDO1 : arrOeDo) {

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("GroupId", oeEditDO1.GroupId);
                jsonObject1.put("MakeId", oeEditDO1.Id);
                jsonObject1.put("TyreTypeId", oeEditDO1.TyreTypeId);
                jsonObject1.put("Specification", oeEditDO1.Specification);
                jsonObject1.put("SerialNo", oeEditDO1.SerialNumber);
                jsonArray.put(jsonObject1);
            }

            requestJson.put("OEItems", jsonArray);
            requestJson.put(JsonTags.dealerId.name(), dealerId);
            requestJson.put(JsonTags.companyId.name(), companyId);
            requestJson.put(JsonTags.userId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), BranchId);
            // The machinery chassis number is added last under the JsonTags MachineryChasisNo key.
            requestJson.put(JsonTags.MachineryChasisNo.name(), fmChasisNo);

            return requestJson.toString().replace("\\", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Builds the same OEItems shape as saveAllotmnet for a stock transfer. Dealer and branch
     * targets are sent as strings, and the delivery date is passed through unconverted, unlike
     * saveStockTransfer. Returns "" on any exception, including a null item list.
     */
    public static String saveNewStockTransfer(String deliveryDate, String ToDealerId, String FromBranchId,
                                              String ToBranchId, String ChasisNo, String Material, String EngineNo, String Colour,
                                              ArrayList<OeEditDO> arrOeDo, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("DeliveryDate", deliveryDate);
            requestJson.put("ToDealerId", ToDealerId);
            requestJson.put("FromBranchId", FromBranchId);
            requestJson.put("ToBranchId", ToBranchId);
            requestJson.put("ChasisNo", ChasisNo);
            requestJson.put("Material", Material);
            requestJson.put("EngineNo", EngineNo);
            requestJson.put("Colour", Colour);

            JSONArray jsonArray = new JSONArray();
            for (OeEditDO oeEditDO1 : arrOeDo) {

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("GroupId", oeEditDO1.GroupId);
                jsonObject1.put("MakeId", oeEditDO1.Id);
                jsonObject1.put("TyreTypeId", oeEditDO1.TyreTypeId);
                jsonObject1.put("Specification", oeEditDO1.Specification);
                jsonObject1.put("SerialNo", oeEditDO1.SerialNumber);
                jsonArray.put(jsonObject1);
            }

            requestJson.put("OEItems", jsonArray);
            requestJson.put(JsonTags.dealerId.name(), dealerId);
            requestJson.put(JsonTags.companyId.name(), companyId);
            requestJson.put(JsonTags.userId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), BranchId);

            return requestJson.toString().replace("\\", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    
    /**
     * Builds DeliveryChallans from the list, skipping null entries. A null or empty list returns
     * "{}", and an exception, for example from a null arrCheckListId or CustomerName, also gives
     * "{}", since the array and ids are put after the loop.
     */
    public static String saveDeliveryChallan(ArrayList<DeliveryChallanDO> arrDcDo, int dealerId, int companyId, int userId, int BranchId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        if (arrDcDo != null) {
            if (arrDcDo.size() > 0) {
                try {
                    for (int i = 0; i < arrDcDo.size(); i++) {
                        DeliveryChallanDO dcDo = arrDcDo.get(i);
                        if (dcDo != null) {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("DeliveryChallanId", dcDo.DeliveryId);
                            jsonObject2.put("AllotmentId", dcDo.AllotmentId);
                            jsonObject2.put("DeliveryTypeId", dcDo.DeliveryTypeId);
                            jsonObject2.put("SalesOrderId", dcDo.SalesOrderId);
                            jsonObject2.put("CommReasonId", dcDo.CommReasonId);
                            jsonObject2.put("NonCommReasonId1", dcDo.NonCommReasonId1);
                            jsonObject2.put("NonCommReasonId2", dcDo.NonCommReasonId2);
                            jsonObject2.put("ChasisNo", dcDo.ChasisNo);
                            jsonObject2.put("InstallerId", dcDo.InstallerId);
                            // Install and delivery dates pass through CalendarUtils; the other
                            // fields are copied as stored.
                            jsonObject2.put("InstallDate", CalendarUtils.getFormatedDatefromDate(dcDo.InstallDate));
                            jsonObject2.put("DeliveryDate", CalendarUtils.getFormatedDatefromDate(dcDo.DeliveryDate));

                            JSONArray jsonArray1 = new JSONArray();
                            // Only the Id of each checklist entry is sent, as a flat array.
                            for (int j = 0; j < dcDo.arrCheckListId.size(); j++) {
                                jsonArray1.put(dcDo.arrCheckListId.get(j).Id);
                            }
                            jsonObject2.put("CheckListIds", jsonArray1);


                            // The customer object includes Name and Address only when they are
                            // non-empty, so a challan without them sends an empty object.
                            JSONObject jsonObj2 = new JSONObject();
                            if (!dcDo.CustomerName.equalsIgnoreCase("")) {
                                jsonObj2.put("Name", dcDo.CustomerName);
                            }
                            if (!dcDo.CustomerAddress.equalsIgnoreCase("")) {
                                jsonObj2.put("Address", dcDo.CustomerAddress);
                            }

                            jsonObject2.put("CustomerAddress", jsonObj2);
                            jsonObject2.put("IsTradePlate", dcDo.IsTradePlate);

                            jsonObject2.put("SyncId", dcDo.DeliveryChallanSyncId);

                            // The farm machinery chassis, installer and install date go out under
                            // JsonTags names, and the install date is converted like the tractor
                            // one.
                            jsonObject2.put(JsonTags.MachineryChasisNo.name(), dcDo.FMChasisNo);
                            jsonObject2.put(JsonTags.MachineryInstallerId.name(), dcDo.FMInstallerId);
                            jsonObject2.put(JsonTags.MachineryInstallDate.name(), CalendarUtils.getFormatedDatefromDate(dcDo.FMInstallDate));

                            jsonArray.put(jsonObject2);
                        }
                    }
                    jsonObject.put("DeliveryChallans", jsonArray);
                    jsonObject.put(JsonTags.DealerId.name(), dealerId);
                    jsonObject.put(JsonTags.CompanyId.name(), companyId);
                    jsonObject.put(JsonTags.UserId.name(), userId);
                    jsonObject.put(JsonTags.BranchId.name(), BranchId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();

    }

  
	/**
	 * The delivery date is converted with CalendarUtils, and the target dealer is sent as an int.
	 */
	public static String saveStockTransfer(String deliveryDate, int ToDealerId, String ChasisNo, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("DeliveryDate", CalendarUtils.getFormatedDatefromDate(deliveryDate));
					jsonObject.put("ToDealerId", ToDealerId);
					jsonObject.put("ChasisNo", ChasisNo);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

    
	/**
	 * Enquiry and delivery targets are sent as the caller's strings, not numbers.
	 */
	public static String saveAssignTarget(int EmployeeId, String EnquiryCount, String DeliveryCount, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("EmployeeId", EmployeeId);
					jsonObject.put("EnquiryCount", EnquiryCount);
					jsonObject.put("DeliveryCount", DeliveryCount);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

    /**
     * Both dates are sent as given, without CalendarUtils conversion.
     */
    public static String getStockTransfer(String fromDate, String toDate, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FromDate", fromDate);
            jsonObject.put("ToDate", toDate);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    
	/**
	 * Builds a tractor sale invoice: header fields, then an Items array whose first line is the
	 * machine, then an optional discount line, then the accessories. Returns "" on any exception,
	 * for example when machAcc is null, or when isDiscount is true and discAcc is null.
	 */
	public static String SaveInvoice(String deliveryChallanId, String enquiryId, String allotmentId, String SalesOrderId,
			String Invoiceid, String ModeOfPaymentId, String TaxId, String TaxAmount,
			String GrandTotal, String isPerforma, String Name,
			String FatherName, String Address, String AadharNumber, int FinanceSchemeId,
			String FinanaceLocation,  int VillageId, int DistrictId, int TehsilId, String Pincode,
			int dealerId, int companyId, int userId, ArrayList<AccessoriesDo> arrAccDo, AccessoriesDo machAcc,
			AccessoriesDo discAcc, String invoicedate, int branchID, boolean isDiscount) {

		AccessoriesDo accesoriesDO;
		JSONObject requestJson = new JSONObject();

		try {
			requestJson.put("DeliveryChallanId", deliveryChallanId);
			requestJson.put("EnquiryId", enquiryId);
			requestJson.put("AllotmentId", allotmentId);
			requestJson.put("ModeofPaymentId", ModeOfPaymentId);
			requestJson.put("TaxId", TaxId);
			// Header tax amount and grand total are formatted to two decimals, e.g. a parsed
			// 1250.5 becomes "1250.50".
			requestJson.put("TaxAmount", String.format("%.2f", StringUtils.getDouble(TaxAmount)));
			requestJson.put("GrandTotal", String.format("%.2f", StringUtils.getDouble(GrandTotal)));
			requestJson.put("SalesOrderId", SalesOrderId);
			requestJson.put("InvoiceId", Invoiceid);
			requestJson.put("IsPerforma", isPerforma);
			requestJson.put(JsonTags.dealerId.name(), dealerId);
			requestJson.put(JsonTags.companyId.name(), companyId);
			requestJson.put(JsonTags.userId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), branchID);
			requestJson.put("FinanaceSchemeId", FinanceSchemeId);
			requestJson.put("FinanaceLocation", FinanaceLocation);
			requestJson.put("CustomerName", Name);
			requestJson.put("FatherName", FatherName);
			requestJson.put("Address", Address);
			requestJson.put("DistrictId", DistrictId);
			requestJson.put(JsonTags.BranchId.name(), branchID);
			requestJson.put("TehsilId", TehsilId);
			requestJson.put("VillageId", VillageId);
			requestJson.put("Pincode", Pincode);
			requestJson.put("InvoiceDate", invoicedate);

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject1 = new JSONObject();
			// The machine line is marked IsMachinery 0 and takes the invoice-level TaxId and the
			// raw, unformatted TaxAmount.
			jsonObject1.put("MaterialId", machAcc.accessoryToolId);
			jsonObject1.put("Qty", machAcc.qty);
			jsonObject1.put("Amount", String.format("%.2f", StringUtils.getDouble(machAcc.mrp)));
			jsonObject1.put("TaxId", TaxId);
			jsonObject1.put("TaxAmount", TaxAmount);
			// For the machine and discount lines DiscountType is omitted when the mode is neither
			// Cash nor Percentage, whereas accessory lines send N in that case. A null
			// discountMode throws and the method returns "".
			if(machAcc.discountMode.equalsIgnoreCase("Cash")){
				jsonObject1.put("DiscountType", "F");
			}else if (machAcc.discountMode.equalsIgnoreCase("Percentage")) {
				jsonObject1.put("DiscountType", "P");
			}
			jsonObject1.put("DiscountValue", String.format("%.2f", StringUtils.getDouble(machAcc.percentage)));
			jsonObject1.put("NetAmount", String.format("%.2f", StringUtils.getDouble(machAcc.netAmount)));
			jsonObject1.put(JsonTags.IsMachinery.name(), 0);

			jsonArray.put(jsonObject1);

			// With isDiscount the discount line is added second and marked IsMachinery 1; it
			// reuses the invoice-level tax id and amount.
			if(isDiscount) {

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("MaterialId", discAcc.accessoryToolId);
				jsonObject2.put("Qty", discAcc.qty);
			jsonObject2.put("Amount", String.format("%.2f", StringUtils.getDouble(discAcc.mrp)));
			jsonObject2.put("TaxId", TaxId);
			jsonObject2.put("TaxAmount", TaxAmount);
			if(discAcc.discountMode.equalsIgnoreCase("Cash")){
				jsonObject2.put("DiscountType", "F");
			}else if (discAcc.discountMode.equalsIgnoreCase("Percentage")) {
				jsonObject2.put("DiscountType", "P");
			}
				jsonObject2.put("DiscountValue", String.format("%.2f", StringUtils.getDouble(discAcc.percentage)));
				jsonObject2.put("NetAmount", String.format("%.2f", StringUtils.getDouble(discAcc.netAmount)));
				jsonObject2.put(JsonTags.IsMachinery.name(), 1);

				jsonArray.put(jsonObject2);

			}

			// A null accessory list simply adds no lines. An empty string mrp becomes "0".
			if (arrAccDo != null) {

				for (int i = 0; i < arrAccDo.size(); i++) {
					accesoriesDO = arrAccDo.get(i);
					JSONObject jsonObject3 = new JSONObject();
					jsonObject3.put("MaterialId", accesoriesDO.accessoryToolId);
					jsonObject3.put("Qty", accesoriesDO.qty);
					jsonObject3.put("TaxId", accesoriesDO.taxID);
					jsonObject3.put("TaxAmount", accesoriesDO.taxAMount);
					if (accesoriesDO.mrp != null && !accesoriesDO.mrp.equalsIgnoreCase("")) {
						jsonObject3.put("Amount", String.format("%.2f", StringUtils.getDouble(accesoriesDO.mrp)));
					} else {
						jsonObject3.put("Amount", "0");
					}
					if (accesoriesDO.discountMode.equalsIgnoreCase("Cash")) {
						jsonObject3.put("DiscountType", "F");
					} else if (accesoriesDO.discountMode.equalsIgnoreCase("Percentage")) {
						jsonObject3.put("DiscountType", "P");
					} else {
						jsonObject3.put("DiscountType", "N");
					}
					if (accesoriesDO.percentage != null && !accesoriesDO.percentage.equalsIgnoreCase("")) {
						// Accessory discount values are sent as the raw string, while the machine
						// and discount lines format theirs to two decimals.
						jsonObject3.put("DiscountValue", accesoriesDO.percentage);
					} else {
						jsonObject3.put("DiscountValue", "0");
					}
					// A null, empty or "Free" discount price gives a net amount of "0"; any other
					// value is formatted.
					if (accesoriesDO.discountPrice != null && !accesoriesDO.discountPrice.equalsIgnoreCase("")
							&& !accesoriesDO.discountPrice.equalsIgnoreCase("Free")) {
						jsonObject3.put("NetAmount",
								String.format("%.2f", StringUtils.getDouble(accesoriesDO.discountPrice)));
					} else {
						jsonObject3.put("NetAmount", "0");
					}
					jsonObject3.put(JsonTags.IsMachinery.name(), 0);
					jsonArray.put(jsonObject3);
				}

			}
			requestJson.put("Items", jsonArray);


			// The items array is always put, with at least the machine line.
			return requestJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}


    /**
     * The search text is sent as given with the context ids.
     */
    public static String doSearch(String Search, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Search", Search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    
	/**
	 * Sales receipt marked with Module "S". The header amounts are sent as the caller's strings. A
	 * null payment list throws inside the try, so the returned object keeps the header and ids but
	 * has no Payments key.
	 */
	public static String savereceipt(String ReferenceTypeId, String ReferenceId,
									 String ReceiptTypeId,  String ReceiptDate, String ReceiptAmount,
									 String BalanceAmount, String InvoiceAmount,
									 ArrayList<PaymentsDO> arrPayAmount, int dealerId, int companyId, int userId, int BranchId, String Remarks) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", "S");
					jsonObject.put("ReferenceTypeId", ReferenceTypeId);
					jsonObject.put("ReferenceId", ReferenceId);
					jsonObject.put("ReceiptDate", ReceiptDate);
					jsonObject.put("ReceiptTypeId", ReceiptTypeId);
					jsonObject.put("ReceiptAmount", ReceiptAmount);
					jsonObject.put("BalanceAmount", BalanceAmount);
					jsonObject.put("InvoiceAmount", InvoiceAmount);
					jsonObject.put("Remarks", Remarks);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

					JSONArray jsonArray = new JSONArray();

                        // Each payment becomes one object with its mode, number, date, bank,
                        // amount and remarks, in list order.
                        for (int i=0; i<arrPayAmount.size();i++) {

                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("PaymentTypeId", arrPayAmount.get(i).PaymentTypeId);
                                jsonObject1.put("PaymentNo", arrPayAmount.get(i).PaymentNo);
                                jsonObject1.put("PaymentDate", arrPayAmount.get(i).PaymentDate);
                                jsonObject1.put("BankName", arrPayAmount.get(i).BankName);
                                jsonObject1.put("BankLocation", arrPayAmount.get(i).BankLocation);
                                jsonObject1.put("Amount", arrPayAmount.get(i).Amount);
                                jsonObject1.put("Remarks", arrPayAmount.get(i).Remarks);

                                jsonArray.put(jsonObject1);
                        }

                            jsonObject.put("Payments", jsonArray);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}


    /**
     * Service receipt: same shape as savereceipt but with Module "E" and a JobcardId. A null
     * payment list likewise leaves out the Payments key while keeping the header.
     */
    public static String saveServicereceipt(String ReferenceTypeId, String ReferenceId,
									 String ReceiptTypeId, String JobcardId, String ReceiptDate, String ReceiptAmount,
									 String BalanceAmount, String InvoiceAmount,
									 ArrayList<PaymentsDO> arrPayAmount, int dealerId, int companyId, int userId, int BranchId, String Remarks) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", "E");
					jsonObject.put("ReferenceTypeId", ReferenceTypeId);
					jsonObject.put("ReferenceId", ReferenceId);
					jsonObject.put("JobcardId", JobcardId);
					jsonObject.put("ReceiptDate", ReceiptDate);
					jsonObject.put("ReceiptTypeId", ReceiptTypeId);
					jsonObject.put("ReceiptAmount", ReceiptAmount);
					jsonObject.put("BalanceAmount", BalanceAmount);
					jsonObject.put("InvoiceAmount", InvoiceAmount);
					jsonObject.put("Remarks", Remarks);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

					JSONArray jsonArray = new JSONArray();

                        for (int i=0; i<arrPayAmount.size();i++) {

                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("PaymentTypeId", arrPayAmount.get(i).PaymentTypeId);
                                jsonObject1.put("PaymentNo", arrPayAmount.get(i).PaymentNo);
                                jsonObject1.put("PaymentDate", arrPayAmount.get(i).PaymentDate);
                                jsonObject1.put("BankName", arrPayAmount.get(i).BankName);
                                jsonObject1.put("BankLocation", arrPayAmount.get(i).BankLocation);
                                jsonObject1.put("Amount", arrPayAmount.get(i).Amount);
                                jsonObject1.put("Remarks", arrPayAmount.get(i).Remarks);

                                jsonArray.put(jsonObject1);
                        }

                            jsonObject.put("Payments", jsonArray);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}


	/**
	 * The module is chosen by the caller, so one builder reads either kind of receipt, such as "S"
	 * or "E".
	 */
	public static String getreceipt(String module, String ReferenceTypeId, String ReferenceId, String JobcardId,  int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Module", module);
					jsonObject.put("ReferenceTypeId", ReferenceTypeId);
					jsonObject.put("ReferenceId", ReferenceId);
					jsonObject.put("JobcardId", JobcardId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

	/**
	 * These dates go through getFormatedDatefromDateCollections, not the getFormatedDatefromDate
	 * used by most other builders.
	 */
	public static String getServicereceipt(String fromDate, String toDate, int dealerId, int companyId, int userId, int BranchId) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("FromDate", CalendarUtils.getFormatedDatefromDateCollections(fromDate));
				jsonObject.put("ToDate", CalendarUtils.getFormatedDatefromDateCollections(toDate));
				jsonObject.put(JsonTags.DealerId.name(), dealerId);
				jsonObject.put(JsonTags.CompanyId.name(), companyId);
				jsonObject.put(JsonTags.UserId.name(), userId);
				jsonObject.put(JsonTags.BranchId.name(), BranchId);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return jsonObject.toString();

	}

    /**
     * Part code and stock filter are sent as strings, without the machinery flag of the overload
     * below.
     */
    public static String getSparePart(String sparePartCode, String inStock, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SparePartCode", sparePartCode);
            jsonObject.put("InStock", inStock);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Adds is_machinery as the string "Y" for true and "N" for false, not as a JSON boolean.
     */
    public static String getSparePart(String sparePartCode, String inStock, int dealerId,
                                      int companyId, int userId, int branchId, boolean isMachinery) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SparePartCode", sparePartCode);
            jsonObject.put("InStock", inStock);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), branchId);
            jsonObject.put(JsonTags.is_machinery.name(), isMachinery ? "Y" : "N");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Same keys as getSpareSalesCrBilled; the two differ only in which caller uses them.
     */
    public static String getSpareSales(String SearchBy, String Search, String FromDate, String ToDate, String tranType, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SearchBy", SearchBy);
            jsonObject.put("Search", Search);
            jsonObject.put("FromDate", FromDate);
            jsonObject.put("ToDate", ToDate);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put("TranType", tranType);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    public static String getSpareSalesCrBilled(String SearchBy, String Search, String FromDate, String ToDate, String tranType, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SearchBy", SearchBy);
            jsonObject.put("Search", Search);
            jsonObject.put("FromDate", FromDate);
            jsonObject.put("ToDate", ToDate);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put("TranType", tranType);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

	/**
	 * Builds a spare parts sale: the context ids first, then one invoice object wrapped as the
	 * only element of SparesSales. Because the ids are put before anything else, an exception,
	 * such as a null spare list or a NaN GrandTotal that org.json rejects, returns an object
	 * holding just the ids.
	 */
	public static String saveNewSpareSales(int SpareInvoiceId, int InvoiceCategoryId, int InvoicePayTypeId,
									   int IsInvoicePerforma, String InvoiceDate, String ChasisNo, String Remarks,
									   int CustomerId, ArrayList<SparesDo> arrSparesDo_MM,String MiscCalculated, String MiscDesc,
									   int Misc, String MiscEnterd, int TotalItems, int TotalQty,
									   double GrandTotal, int dealerId, int companyId, int userId, int BranchId,
                                       int toDealerId, int toBranchId, double marginPercent, double marginAmount,
                                       String isFoc, int jobId) {
		JSONObject jsonObject = new JSONObject();
				try {

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);


					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("SpareInvoiceId", SpareInvoiceId);
					jsonObject2.put("InvoiceCategoryId", InvoiceCategoryId);
					jsonObject2.put("InvoicePayTypeId", InvoicePayTypeId);

					// Only 1 means proforma; 0, 2 or any other value sends "N".
					if(IsInvoicePerforma == 1)
						jsonObject2.put("IsInvoicePerforma", "Y");
					else
						jsonObject2.put("IsInvoicePerforma", "N");

					jsonObject2.put("InvoiceDate", CalendarUtils.getFormatedDatefromDate(InvoiceDate));
					jsonObject2.put("ChasisNo", ChasisNo);
					jsonObject2.put("Remarks", Remarks);

					jsonObject2.put("CustomerId", CustomerId);

					// MiscIsDiscount is sent as "Y" in every case.
					jsonObject2.put("MiscIsDiscount", "Y");
					jsonObject2.put("MiscDesc", MiscDesc);
					// Misc mode 1 sends the entered text as both entered and calculated values, 2
					// marks it as a percent and sends both values from the parameters, and 3 sends
					// "" and zeros. Any other value leaves all three keys out.
					if (Misc == 1) {
						jsonObject2.put("MiscIsPercent", "N");
						jsonObject2.put("MiscEntered", MiscEnterd);
						jsonObject2.put("MiscCalculated", MiscEnterd);
					}else if(Misc ==2) {
						jsonObject2.put("MiscIsPercent", "Y");
						jsonObject2.put("MiscEntered", MiscEnterd);
						jsonObject2.put("MiscCalculated", MiscCalculated);
					}
					else if(Misc ==3){
						jsonObject2.put("MiscIsPercent", "");
						jsonObject2.put("MiscEntered", 0);
						jsonObject2.put("MiscCalculated", 0);
					}

					jsonObject2.put("TotalItems", TotalItems);
					jsonObject2.put("TotalQty", TotalQty);
					// GrandTotal, margin percent and margin amount go out as JSON numbers from the
					// double arguments.
					jsonObject2.put("GrandTotal", GrandTotal);
					jsonObject2.put("ToDealerId", toDealerId);
					jsonObject2.put("ToBranchId", toBranchId);
					jsonObject2.put("MarginPercent", marginPercent);
					jsonObject2.put("MarginAmount", marginAmount);
					jsonObject2.put("IsFOC", isFoc);
                    jsonObject2.put("JobcardId", jobId);

                    // 999999 marks a sale without a real job card; prices fall back to NDP
                    if(jobId == 999999){
                        jsonObject2.put("JobcardId", 0);
                    }



					JSONArray jsonArray = new JSONArray();

					// Each spare in the list becomes one line with part, prices, locality,
					// discount, quantity and ex-MRP.
					for(int j=0; j<arrSparesDo_MM.size(); j++){
						JSONObject jsonObject3 = new JSONObject();
						jsonObject3.put("SparePartId", arrSparesDo_MM.get(j).SparePartId);
						jsonObject3.put("PartNo", arrSparesDo_MM.get(j).PartNo);
						jsonObject3.put("SellingPrice", arrSparesDo_MM.get(j).SellingPrice);
						jsonObject3.put("MRP", arrSparesDo_MM.get(j).MRP);
                        if(jobId == 999999){
                            jsonObject3.put("SellingPrice", arrSparesDo_MM.get(j).NDP);
                            jsonObject3.put("MRP", arrSparesDo_MM.get(j).NDP);
                        }
						// A State of 1 marks the part as local with "Y"; any other value, such as
						// 0 or 2, gives "N".
						if(arrSparesDo_MM.get(j).State == 1){
							jsonObject3.put("IsLocal", "Y");
						}else
							jsonObject3.put("IsLocal", "N");


						// Discount type 1 sends DiscountAmount as both entered and calculated, and
						// 3 sends "" with zeros. A type other than 1, 2 or 3 leaves IsPercent,
						// DiscEntered and DiscCalculated off the line.
						if(arrSparesDo_MM.get(j).DiscountType == 2){
							jsonObject3.put("IsPercent", "Y");
							jsonObject3.put("DiscEntered", arrSparesDo_MM.get(j).DiscountAmount);
							jsonObject3.put("DiscCalculated", arrSparesDo_MM.get(j).DiscountPercentage);
						}
						else if(arrSparesDo_MM.get(j).DiscountType == 1){
							jsonObject3.put("IsPercent", "N");
							jsonObject3.put("DiscEntered", arrSparesDo_MM.get(j).DiscountAmount);
							jsonObject3.put("DiscCalculated", arrSparesDo_MM.get(j).DiscountAmount);
						}else if(arrSparesDo_MM.get(j).DiscountType == 3){
							jsonObject3.put("IsPercent", "");
							jsonObject3.put("DiscEntered", 0);
							jsonObject3.put("DiscCalculated", 0);
						}
						jsonObject3.put("QTY", arrSparesDo_MM.get(j).QTY);
						jsonObject3.put("ExMRP", arrSparesDo_MM.get(j).ExMRP);
						jsonArray.put(jsonObject3);
					}
					jsonObject2.put("Spares", jsonArray);

					JSONArray jsonArray2 = new JSONArray();
					// The single invoice is wrapped in a one-element array.
					jsonArray2.put(jsonObject2);

					jsonObject.put("SparesSales", jsonArray2);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

	/**
	 * Both dates pass through CalendarUtils.getFormatedDatefromDate before being sent.
	 */
	public static String getFollowoupsList(String fromDate, String toDate, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {

					jsonObject.put("Fromdate",  CalendarUtils.getFormatedDatefromDate(fromDate));
					jsonObject.put("ToDate", CalendarUtils.getFormatedDatefromDate(toDate));

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Only InvoiceDate is converted; tax, discount and net amounts are sent as the caller's
	 * strings, and the Aadhaar number goes under the snake-case key aadhar_number.
	 */
	public static String saveStockTransferInvoice(int invoiceId, int stockTransferId, String invoiceDate,
			String isPerforma, int taxId, String taxAmount, String discountValue, String discount, String isFixed,
			String netAmount, String aadhar, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("InvoiceId", invoiceId);
					jsonObject.put("StockTransferId", stockTransferId);
					jsonObject.put("InvoiceDate", CalendarUtils.getFormatedDatefromDate(invoiceDate));
					jsonObject.put("IsPerforma", isPerforma);
					jsonObject.put("TaxId", taxId);
					jsonObject.put("TaxAmount", taxAmount);
					jsonObject.put("DiscountValue", discountValue);
					jsonObject.put("Discount", discount);
					jsonObject.put("IsFixed", isFixed);
					jsonObject.put("NetAmount", netAmount);
					jsonObject.put("aadhar_number", aadhar);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

    /**
     * getServiceJobCards, getServiceJobCards_New and getServiceJobCards_Listing build identical
     * bodies: the search text and the context ids.
     */
    public static String getServiceJobCards(String search, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Search", search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static String getServiceJobCards_New(String search, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Search", search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static String getServiceJobCards_Listing(String search, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Search", search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * As the job card search, plus the JobcardId of one card.
     */
    public static String getServiceJobCards_ByID(String search, int dealerId, int companyId, int userId, int jobCardID, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Search", search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put("JobcardId", jobCardID);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


	/**
	 * The date range goes under the snake-case keys from_date and to_date as given, unlike the
	 * FromDate and ToDate keys used elsewhere.
	 */
	public static String getSearchJobCards(String SearchBy, String Search, String IsWarranty, int WarrantyType,
			int dealerId, int companyId, int userId, int BranchId, String FromDate, String ToDate) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("SearchBy", SearchBy);
					jsonObject.put("Search", Search);
					jsonObject.put("IsWarranty", IsWarranty);
					jsonObject.put("WarrantyType", WarrantyType);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					jsonObject.put("from_date", FromDate);
					jsonObject.put("to_date", ToDate);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}


	/**
	 * ChasisNo and ActiveJob are strings passed through; the job card variant below builds the
	 * same keys.
	 */
	public static String getTractorCustomerDetails(String ChasisNo, String ActiveJob, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ChasisNo", ChasisNo);
					jsonObject.put("ActiveJob", ActiveJob);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	public static String getTractorCustomerDetails_JobCard(String ChasisNo, String ActiveJob, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ChasisNo", ChasisNo);
			jsonObject.put("ActiveJob", ActiveJob);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * The GRN category code is sent with the chassis number to read receiving details.
	 */
	public static String getTractorReceivingDetails(String ChasisNo, String GRNCategoryCode, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ChasisNo", ChasisNo);
					jsonObject.put("GRNCategoryCode", GRNCategoryCode);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}
	
	
    /**
     * The e-mail builders that follow each send one id with the context ids; the parameter name is
     * shared, but the key changes per document type: DeliveryChallanId here, then SaleInvoiceId,
     * ReceiptId and PDIId.
     */
    public static String sendDeliveryChallanEmail(String DeliveryChallanId, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("DeliveryChallanId", DeliveryChallanId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The value named DeliveryChallanId is sent under SaleInvoiceId.
     */
    public static String sendInvoiceEmail(String DeliveryChallanId, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("SaleInvoiceId", DeliveryChallanId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The value is sent under ReceiptId.
     */
    public static String sendReceiptEmail(String DeliveryChallanId, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ReceiptId", DeliveryChallanId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The value is sent under PDIId.
     */
    public static String sendPdiEmail(String DeliveryChallanId, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("PDIId", DeliveryChallanId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends the job card id with the Stage text that selects which job card PDF to mail.
     */
    public static String sendJobCardPdfEmail(String jobcardId, String stage, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("JobcardId", jobcardId);
            jsonObject.put("Stage", stage);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Pairs the job card id with the invoice id for the invoice PDF mail.
     */
    public static String sendJobCardInvoicePdfEmail(String jobcardId, String invoiceId, int dealerId, int companyId, int userId, int BranchId) {


        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("JobcardId", jobcardId);
            jsonObject.put("InvoiceId", invoiceId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }


    
    /**
     * The value is sent under SaleOrderId.
     */
    public static String sendSaleOrderEmail(String DeliveryChallanId, int dealerId, int companyId, int userId, int BranchId) {


		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("SaleOrderId", DeliveryChallanId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}
	

	/**
	 * LogId is the notification's id as a string.
	 */
	public static String updateNotificationRead(String logId, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("LogId", logId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Deletes one image: Files holds a single entry with the id and path from the DistrictsDO, and
	 * IsImage is "Y".
	 */
	public static String deleteFile(String Context, String ContextId, DistrictsDO images, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Context", Context);
					jsonObject.put("ContextId", ContextId);
					jsonObject.put("IsImage", "Y");

					JSONArray jsonArray = new JSONArray();
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("FileId", images.Id);
					jsonObject1.put("FilePath", images.FilePath);
					jsonArray.put(jsonObject1);

					jsonObject.put("Files", jsonArray);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return jsonObject.toString();
	}

	/**
	 * Deletes one non-image file by id string, with IsImage "N" and an empty FilePath.
	 */
	public static String deleteFile(String Context, String ContextId, String images, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Context", Context);
			jsonObject.put("ContextId", ContextId);
			jsonObject.put("IsImage", "N");

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("FileId", images);
			jsonObject1.put("FilePath", "");
			jsonArray.put(jsonObject1);

			jsonObject.put("Files", jsonArray);

			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
}

	/**
	 * GRNDate is converted with CalendarUtils, and ToBranchId repeats the caller's BranchId, so
	 * the receipt is recorded against the caller's own branch.
	 */
	public static String saveTractorReceiving(String ChasisNo, int GRNCategoryId, String GRNCategoryCode,
			String GRNDate, String TransportGRNNo, int TransportId, String TransportRegNo,
			String Address, String PurchaseAmount, int TaxId, String TaxAmount, String TotalAmount, int dealerId,
			int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {

					jsonObject.put("ChasisNo", ChasisNo);
					jsonObject.put("GRNCategoryId", GRNCategoryId);
					jsonObject.put("GRNCategoryCode", GRNCategoryCode);
					jsonObject.put("GRNDate", CalendarUtils.getFormatedDatefromDate(GRNDate));
					jsonObject.put("TransportGRNNo", TransportGRNNo);
					jsonObject.put("TransportId", TransportId);
					jsonObject.put("TransportRegNo", TransportRegNo);
					jsonObject.put("Address", Address);
					jsonObject.put("PurchaseAmount", PurchaseAmount);
					jsonObject.put("TaxId", TaxId);
					jsonObject.put("TaxAmount", TaxAmount);
					jsonObject.put("TotalAmount", TotalAmount);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					jsonObject.put("ToBranchId", BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * The transfer id goes under the key transferID with a lower-case t. ToBranchId repeats the
	 * caller's BranchId, as in saveTractorReceiving.
	 */
	public static String saveSpareReceiving(String TransferID, int GRNCategoryId, String GRNCategoryCode,
			String GRNDate, String TransportGRNNo, int TransportId, String TransportRegNo,
			String Address, String PurchaseAmount, int TaxId, String TaxAmount, String TotalAmount, int dealerId,
			int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
				try {

					jsonObject.put("transferID", TransferID);
					jsonObject.put("GRNCategoryId", GRNCategoryId);
					jsonObject.put("GRNCategoryCode", GRNCategoryCode);
					jsonObject.put("GRNDate", "");
					jsonObject.put("TransportGRNNo", TransportGRNNo);
					jsonObject.put("TransportId", TransportId);
					jsonObject.put("TransportRegNo", TransportRegNo);
					jsonObject.put("Address", Address);
					jsonObject.put("PurchaseAmount", PurchaseAmount);
					jsonObject.put("TaxId", TaxId);
					jsonObject.put("TaxAmount", TaxAmount);
					jsonObject.put("TotalAmount", TotalAmount);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					jsonObject.put("ToBranchId", BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Only the GRN category code and the context ids are sent.
	 */
	public static String getTractorDealerReceivingDetails(String GRNCategoryCode, int dealerId, int companyId, int userId, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("GRNCategoryCode", GRNCategoryCode);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Date-range overload; isPending goes out as a JSON boolean under the JsonTags IsPending key.
	 */
	public static String getTractorReceivingDetails(String FromDate, String ToDate, String GRNCategory, int dealerId, int companyId, int userId, int BranchId, boolean isPending) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FromDate", FromDate);
			jsonObject.put("ToDate", ToDate);
			jsonObject.put("GRNCategory", GRNCategory);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);
			jsonObject.put(JsonTags.IsPending.name(), isPending);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Both dates are converted with CalendarUtils; IsDone is passed through as a string.
	 */
	public static String getPDIList(String fromDate, String toDate, String isDone, int dealerId, int companyId,	int userID, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("FromDate", CalendarUtils.getFormatedDatefromDate(fromDate));
					jsonObject.put("ToDate", CalendarUtils.getFormatedDatefromDate(toDate));

					jsonObject.put("IsDone", isDone);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userID);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

	/**
	 * As getPDIList without the IsDone filter.
	 */
	public static String getReadinessList(String fromDate, String toDate, int dealerId, int companyId,	int userID, int BranchId) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("FromDate", CalendarUtils.getFormatedDatefromDate(fromDate));
					jsonObject.put("ToDate", CalendarUtils.getFormatedDatefromDate(toDate));

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userID);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}

	/**
	 * Builds one PDI record with its original-equipment items and checklist answers. Returns "" on
	 * any exception, for example a null arrOEDetails or arrCheckListIds. Unlike
	 * saveServiceReadiness, the serialised text keeps its backslashes.
	 */
	public static String saveServicePDI(TractorDo tdDo, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();

		try {
			requestJson.put("ReceiveId", tdDo.TractorReceivedId);
			requestJson.put("ChasisNo", tdDo.ChasisNo);
			requestJson.put("PDIDate", CalendarUtils.getFormatedDatefromDate(tdDo.PDIDate));
			requestJson.put("HoursUsed", tdDo.LastServiceHours);
			// PDIStatus is filled from the isRePDI field.
			requestJson.put("PDIStatus", tdDo.isRePDI);
			requestJson.put("Remarks", tdDo.Remarks);
			requestJson.put("MechanicId", tdDo.MechanicId1);
			requestJson.put("BayId", tdDo.BayNumber);
			requestJson.put(JsonTags.DriverName.name(), tdDo.DriverName);

			JSONArray jsonArray = new JSONArray();
			for (OeEditDO oedo : tdDo.arrOEDetails) {

				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("GroupId", oedo.GroupId);
				jsonObject1.put("MakeId", oedo.Id);
				jsonObject1.put("TyreTypeId", oedo.TyreTypeId);
				jsonObject1.put("Specification", oedo.Specification);
				jsonObject1.put("SerialNo", oedo.SerialNumber);
				jsonArray.put(jsonObject1);
			}

			requestJson.put("OEItems", jsonArray);

			JSONArray jsonArray1 = new JSONArray();
			// Each checklist entry is sent as an object whose Remarks comes from the entry's
			// Description.
			for (DistrictsDO ddo : tdDo.arrCheckListIds) {

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("ChecklistId", ddo.Id);
				jsonObject2.put("Remarks", ddo.Description);
				jsonArray1.put(jsonObject2);
			}

			requestJson.put("CheckListIds", jsonArray1);

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);

			return requestJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Readiness request in which the checklist and the chosen accessories are flattened into
	 * comma-separated id strings. Returns "" on any exception, including null lists.
	 */
	public static String saveServiceReadiness(TractorDo tdDo, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();

		try {
			// The allotment id goes under the generic Id key.
			requestJson.put(JsonTags.Id.name(), tdDo.AllotmentId);
			requestJson.put("ReadinessDate", tdDo.ReadinessDate);
			requestJson.put("IsAccessoriesFit", tdDo.FitAcc);

			// Id 999 is skipped when building the comma separated checklist
			String checkList = "";
			// For checklist ids 4, 999 and 9 the result is "4,9". The length check puts a comma
			// only between ids, so no leading comma appears, and an empty list gives "".
			for (int i = 0; i < tdDo.arrCheckListIds.size(); i++) {
				if(tdDo.arrCheckListIds.get(i).Id !=999) {
					if (checkList.length() > 0)
						checkList = checkList + "," + tdDo.arrCheckListIds.get(i).Id;
					else
						checkList = checkList + tdDo.arrCheckListIds.get(i).Id;
				}
			}

			requestJson.put("CheckList", checkList);

			String accessoriesList = "";
			// Only accessories with isSelect true are joined: with the second and fifth of five
			// selected, ids 2 and 5 give "2,5"; none selected gives "".
			for (int i = 0; i < tdDo.arrReadinessAccessories.size(); i++) {
				if(tdDo.arrReadinessAccessories.get(i).isSelect ==true) {
					if (accessoriesList.length() > 0)
						accessoriesList = accessoriesList + "," + tdDo.arrReadinessAccessories.get(i).Id;
					else
						accessoriesList = accessoriesList + tdDo.arrReadinessAccessories.get(i).Id;
				}
			}

			requestJson.put("AccessoriesList", accessoriesList);

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);

			// Every backslash is removed from the serialised text before returning.
			return requestJson.toString().replace("\\", "");

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Turns each TractorDo into one job card opening object in a JSON array, with customer,
	 * tractor, timing and workshop details.
	 */
	public static String saveServiceJobcardStage1(ArrayList<TractorDo> tdDo, int dealerId, int companyId,
												  int userId, int BranchId) {


		try {

			JSONObject requestJson = null;

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < tdDo.size(); i++) {

				TractorDo tractorDo = tdDo.get(i);

				requestJson = new JSONObject();

				// JobcardId is sent only for a card that already has a non-zero id; new cards
				// leave the key out.
				if(tractorDo.JobCardId != 0)
				requestJson.put("JobcardId", tractorDo.JobCardId);
				requestJson.put("SyncId", tractorDo.SyncId);
				// The customer id is turned into a string, so 42 is sent as "42".
				requestJson.put("CustomerId", ""+tractorDo.CustomerId);
				requestJson.put("CustomerName", tractorDo.CustomerName);
				requestJson.put("CustomerFatherName", tractorDo.FatherName);
				requestJson.put("CustomerAddress", tractorDo.CustomerAddress);
				requestJson.put("CustomerPhone", tractorDo.CustomerMobileNo);
				requestJson.put("AppointmentDate", tractorDo.AppointmentDate);
				requestJson.put("AppointmentId", tractorDo.AppointmentId);
				requestJson.put("ModelId", tractorDo.ModelId);
				requestJson.put("ChasisNo", tractorDo.ChasisNo);
				requestJson.put("EngineNo", tractorDo.EngineNo);
				requestJson.put("TractorPurchaseDate", tractorDo.TractorPurchaseDate);
				requestJson.put("RegistrationNo", tractorDo.TractorRegistrationNo);
				// The time is trimmed and ":00" appended, so a date converted by changeDateFormat
				// plus " 9:15 " becomes that date followed by "9:15:00".
				requestJson.put("JobCardDate", CalendarUtils.changeDateFormat(tractorDo.JobCardDate)+" "+tractorDo.JobCardTime.trim()+":00");
				requestJson.put("HoursDriven", tractorDo.HoursDriven);
				requestJson.put("LastServiceHours", tractorDo.LastServiceHours);
				requestJson.put("FailureDate", CalendarUtils.getFormatedDatefromDate(tractorDo.FailureDate));
				requestJson.put("FailureHours", tractorDo.FailureHours);
				requestJson.put("JobTypeId", tractorDo.JobTypeId);
				requestJson.put("ServiceTypeId", tractorDo.ServiceTypeId);


				JSONArray jsonArray1 = new JSONArray();
				
				// A comma-separated sub type string such as "2,5" becomes ["2","5"] as strings; an
				// empty string gives []. A null value throws and the batch returns "".
				if(tractorDo.ServiceSubTypeId.length()>0){
					String arr[] = tractorDo.ServiceSubTypeId.split(",");
					for(int j=0; j<arr.length; j++){
							jsonArray1.put(arr[j]);
					}
				}

				requestJson.put("ServiceSubTypes", jsonArray1);

				requestJson.put("OprationAtFailure", tractorDo.OperationFailureId);
				requestJson.put("IsInsideWorkshop", tractorDo.BiometricsType);
				requestJson.put("IsNormalService", tractorDo.InSideWorkShop);
				requestJson.put("ServiceClassId", tractorDo.ServiceClassifId);
				// WorkShopBranchId comes from the tractor record, separate from the caller's
				// BranchId sent further down.
				requestJson.put("WorkShopBranchId", tractorDo.BranchId);
				requestJson.put("FuelLevel", tractorDo.FuelId);
				requestJson.put("EstCost", tractorDo.TotalEstimatedCost);
				// The expected delivery time is not trimmed, unlike the job card time above.
				requestJson.put("ExpDelDate", CalendarUtils.changeDateFormat(tractorDo.ExpectedDeliveryDate)+" "+tractorDo.ExpectedDeliveryTime+":00");
				requestJson.put("IsStandByTractor", tractorDo.StandByTractor);
				requestJson.put("BroughtByName", tractorDo.BroughtByName);
				requestJson.put("BroughtByPhone", tractorDo.BroughtByNumber);
				requestJson.put(JsonTags.DealerId.name(), dealerId);
				requestJson.put(JsonTags.CompanyId.name(), companyId);
				requestJson.put(JsonTags.UserId.name(), userId);
				requestJson.put(JsonTags.BranchId.name(), BranchId);

				jsonArray.put(requestJson);
			}

			// The result is a JSON array with one object per job card. Any failure on any card
			// returns "" for the whole batch.
			return jsonArray.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Builds a spare order: the context ids first, then one order object inside a one-element
	 * OrderList array. If a line fails, for example from a null material list, the ids are already
	 * in place and the result holds only them.
	 */
	public static String saveNewSpareOrder(int PurchaseOrderId, String SyncId, String OrderType, String OrderDate,
										   String TotalLines, String TotalQty, String GrandTotal, int VendorId,
										   String OrderStatus, String TransportType, ArrayList<MaterialsDO> arrMaterialsDO, String ChassisNo,
										   int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();

		try {

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PurchaseOrderId", PurchaseOrderId);
			jsonObject.put("SyncId", SyncId);
			jsonObject.put("OrderType", OrderType);
			jsonObject.put("OrderDate", OrderDate);
			jsonObject.put("TotalLines", TotalLines);
			jsonObject.put("TotalQty", TotalQty);
			jsonObject.put("GrandTotal", GrandTotal);
			jsonObject.put("VendorId", VendorId);
			// BranchId is sent again inside the order object, using the same caller branch.
			jsonObject.put("BranchId", BranchId);
			jsonObject.put("OrderStatus", OrderStatus);
			// OrderReference, Remarks and PlantCode are sent as empty strings.
			jsonObject.put("OrderReference", "");
			jsonObject.put("Remarks", "");
			jsonObject.put("ChassisNo", ChassisNo);
			jsonObject.put("PlantCode", "");
			jsonObject.put("TransportType", TransportType);

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < arrMaterialsDO.size(); i++) {

				JSONObject jsonObject1 = new JSONObject();
				// Each material becomes one line whose MaterialCode comes from the material's Name
				// and whose LineNetAmount comes from its Amount.
				jsonObject1.put("MaterialId", arrMaterialsDO.get(i).Id);
				jsonObject1.put("MaterialCode", arrMaterialsDO.get(i).Name);
				jsonObject1.put("Qty", arrMaterialsDO.get(i).Qty);
				jsonObject1.put("NDP", arrMaterialsDO.get(i).NDP);
				jsonObject1.put("MRP", arrMaterialsDO.get(i).MRP);
				jsonObject1.put("SellPrice", arrMaterialsDO.get(i).SellPrice);
				jsonObject1.put("LineNetAmount", arrMaterialsDO.get(i).Amount);

				jsonArray.put(jsonObject1);
			}


			jsonObject.put("OrderLineList", jsonArray);


			JSONArray jsonArray1 = new JSONArray();
			jsonArray1.put(jsonObject);

			requestJson.put("OrderList", jsonArray1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestJson.toString();

	}

    /**
     * Same shape as saveNewSpareOrder but built from SparesDo lines with a LapseId, a string
     * VendorId, and the machinery flag sent as "Y" or "N".
     */
    public static String saveNewSpareOrderNew(int PurchaseOrderId, String SyncId, String OrderType, String OrderDate,
	                                          String TotalLines, String TotalQty, String GrandTotal, String VendorId,
	                                          String OrderStatus, String TransportType,
                                              ArrayList<SparesDo> arrMaterialsDO, String ChassisNo,
	                                          int dealerId, int companyId, int userId, int BranchId, boolean isMachinery) {


		JSONObject requestJson = new JSONObject();

		try {

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), BranchId);
			requestJson.put(JsonTags.is_machinery.name(), isMachinery ? "Y" : "N");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PurchaseOrderId", PurchaseOrderId);
			jsonObject.put("SyncId", SyncId);
			jsonObject.put("OrderType", OrderType);
			jsonObject.put("OrderDate", OrderDate);
			jsonObject.put("TotalLines", TotalLines);
			jsonObject.put("TotalQty", TotalQty);
			jsonObject.put("GrandTotal", GrandTotal);
			jsonObject.put("VendorId", VendorId);
			jsonObject.put("BranchId", BranchId);
			jsonObject.put("OrderStatus", OrderStatus);
			jsonObject.put("OrderReference", "");
			jsonObject.put("Remarks", "");
			jsonObject.put("ChassisNo", ChassisNo);
			jsonObject.put("PlantCode", "");
			jsonObject.put("TransportType", TransportType);

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < arrMaterialsDO.size(); i++) {

				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("LapseId", arrMaterialsDO.get(i).LapseId);
				jsonObject1.put("MaterialId", arrMaterialsDO.get(i).SparePartId);
				jsonObject1.put("MaterialCode", arrMaterialsDO.get(i).PartNo);
				jsonObject1.put("Qty", arrMaterialsDO.get(i).QTY);
				jsonObject1.put("NDP", arrMaterialsDO.get(i).NDP);
				jsonObject1.put("MRP", arrMaterialsDO.get(i).MRP);
				// The line's sell price is the part's NDP, the same value sent under NDP.
				jsonObject1.put("SellPrice", arrMaterialsDO.get(i).NDP);
				jsonObject1.put("LineNetAmount", arrMaterialsDO.get(i).lineAmount);

				jsonArray.put(jsonObject1);
			}


			jsonObject.put("OrderLineList", jsonArray);


			JSONArray jsonArray1 = new JSONArray();
			jsonArray1.put(jsonObject);

			requestJson.put("OrderList", jsonArray1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestJson.toString();

	}

    /**
     * Filters spare orders by a date range, order type, order date and number, all passed through
     * as strings.
     */
    public static String getMySpareOrders(String FromDate, String ToDate, String OrderType, String OrderDate, String OrderNo,
                                          int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("FromDate", FromDate);
            jsonObject.put("ToDate", ToDate);
            jsonObject.put("OrderType", OrderType);
            jsonObject.put("OrderDate", OrderDate);
            jsonObject.put("OrderNo", OrderNo);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * As above, plus is_machinery as "Y" or "N".
     */
    public static String getMySpareOrders(String FromDate, String ToDate, String OrderType,
										  String OrderDate, String OrderNo,
                                          int dealerId, int companyId, int userId, int branchId,
										  boolean isMachinery) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("FromDate", FromDate);
            jsonObject.put("ToDate", ToDate);
            jsonObject.put("OrderType", OrderType);
            jsonObject.put("OrderDate", OrderDate);
            jsonObject.put("OrderNo", OrderNo);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), branchId);
			jsonObject.put(JsonTags.is_machinery.name(), isMachinery ? "Y" : "N");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Both dates are converted with CalendarUtils; the search string and follow-up type are sent
     * as given.
     */
    public static String getServiceFollowUps(String FromDate, String ToDate, String SearchString, String FollowupType,
                                             int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("FromDate", CalendarUtils.getFormatedDatefromDate(FromDate));
            jsonObject.put("ToDate", CalendarUtils.getFormatedDatefromDate(ToDate));
            jsonObject.put("SearchString", SearchString);
            jsonObject.put("FollowupType", FollowupType);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Every value, the due date included, is sent as the caller's string without conversion.
     */
    public static String addServiceFollowUps(String tractorId, String ChasisNo, String ServiceDueDate,
                                             String ServiceType, String NextDueHours, String Comments,
                                             int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("TractorId", tractorId);
            jsonObject.put("ChasisNo", ChasisNo);
            jsonObject.put("ServiceDueDate", ServiceDueDate);

            jsonObject.put("ServiceType", ServiceType);
            jsonObject.put("NextDueHours", NextDueHours);
            jsonObject.put("Comments", Comments);

            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * All keys come from lower-case JsonTags constants, branchId included, so this body differs in
     * case from addServiceFollowUps.
     */
    public static String addNoShowTractorRemarks(String tractorId, String ChasisNo, String ServiceDueDate,
                                                  String Comments,
                                             int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JsonTags.tractorId.name(), tractorId);
            jsonObject.put(JsonTags.chasisNo.name(), ChasisNo);
            jsonObject.put(JsonTags.serviceDueDate.name(), ServiceDueDate);
            jsonObject.put(JsonTags.comments.name(), Comments);

            jsonObject.put(JsonTags.dealerId.name(), dealerId);
            jsonObject.put(JsonTags.companyId.name(), companyId);
            jsonObject.put(JsonTags.userId.name(), userId);
            jsonObject.put(JsonTags.branchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Carries only the four context ids.
     */
    public static String getServiceSparesStock(int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Second job card stage: for each TractorDo, one object with mechanics, bay, general checklist
     * ids, tyre and battery readings, optional complaints and parts.
     */
    public static String saveServiceJobcardStage2(ArrayList<TractorDo> tdDo, int dealerId, int companyId,
                                                  int userId, int BranchId) {


        try {

            JSONObject requestJson = null;

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < tdDo.size(); i++) {

                TractorDo tractorDo = tdDo.get(i);

                requestJson = new JSONObject();


                // JobcardId is sent in every case here, unlike stage 1 where a zero id is left
                // out.
                requestJson.put("JobcardId", tractorDo.JobCardId);
                requestJson.put("Mechanic1Id", tractorDo.MechanicId1);
                requestJson.put("Mechanic2Id", tractorDo.MechanicId2);
                requestJson.put("BayId", tractorDo.BayNumber);

                JSONArray jsonArray1 = new JSONArray();
                // A null checklist list throws and the whole batch returns "".
                if (tractorDo.arrCheckListIds.size() > 0) {
                    for (int k = 0; k < tractorDo.arrCheckListIds.size(); k++) {
                            jsonArray1.put(tractorDo.arrCheckListIds.get(k).Id);

                    }
                }

                requestJson.put("GeneralChecklists", jsonArray1);

                // Tyre pressures for the four wheels, then battery voltage and the specific
                // gravity of six cells, are copied as stored.
                requestJson.put("FrontRightTyrePressure", tractorDo.FrRH);
                requestJson.put("FrontLeftTyrePressure", tractorDo.FrLH);
                requestJson.put("RearRightTyrePressure", tractorDo.RrRH);
                requestJson.put("RearLeftTyrePressure", tractorDo.RrLH);
                requestJson.put("BatteryVoltage", tractorDo.Voltage);
                requestJson.put("BatteryCelGravity1", tractorDo.CSG1);
                requestJson.put("BatteryCelGravity2", tractorDo.CSG2);
                requestJson.put("BatteryCelGravity3", tractorDo.CSG3);
                requestJson.put("BatteryCelGravity4", tractorDo.CSG4);
                requestJson.put("BatteryCelGravity5", tractorDo.CSG5);
                requestJson.put("BatteryCelGravity6", tractorDo.CSG6);

                // ActualComplaints is added only when the complaint list is non-null and
                // non-empty; otherwise the key is absent rather than [].
                if (tractorDo.arrComplaints != null && tractorDo.arrComplaints.size() > 0) {
                    JSONArray jsonArrayComplaints = new JSONArray();
                    for (int j = 0; j < tractorDo.arrComplaints.size(); j++) {
                        ComplaintDo complaintDo = tractorDo.arrComplaints.get(j);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("JobCardCustComplaintId", complaintDo.Id);
                        jsonObject1.put("CustComplaintGroupId", complaintDo.ComplaintGroupId);
                        jsonObject1.put("CustComplaintId", complaintDo.CustomerComplaintIds);
                        jsonObject1.put("ActComplaintId", complaintDo.ActualComplaintIds);
                        jsonObject1.put("ObservationId", complaintDo.ObservationIds);
                        jsonObject1.put("CustComplaintDecp", complaintDo.CustomerComplaintDescription);
                        jsonObject1.put("ActComplaintDecp", complaintDo.ActualComplaintDescription);
                        jsonObject1.put("Observation", complaintDo.ObservationDescription);
                        jsonObject1.put(JsonTags.Remarks.name(), complaintDo.Remarks);
                        // The first observation's JobCardComplaintObservationId is used, and 0 is
                        // sent when there are no observations.
                        if (complaintDo.arrObservationsDOs != null && complaintDo.arrObservationsDOs.size() > 0) {
                            jsonObject1.put("JobCardObservationId", complaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId);
                        } else {
                            jsonObject1.put("JobCardObservationId", 0);
                        }
                        jsonArrayComplaints.put(jsonObject1);
                    }
                    requestJson.put("ActualComplaints", jsonArrayComplaints);
                }


                // Each spare becomes a Parts line with its id, number, locality flag, quantity and
                // total price.
                JSONArray jsonArray2 = new JSONArray();
                for (int l = 0; l < tractorDo.arrSparesDos.size(); l++) {
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("PartId", tractorDo.arrSparesDos.get(l).SparePartId);
                    jsonObject3.put("PartNo", tractorDo.arrSparesDos.get(l).PartNo);
                    jsonObject3.put("IsLocal", tractorDo.arrSparesDos.get(l).IsState);
                    jsonObject3.put("QTY", tractorDo.arrSparesDos.get(l).QTY);
                    jsonObject3.put("TotalAmount", tractorDo.arrSparesDos.get(l).TotalPrice);

                    jsonArray2.put(jsonObject3);
                }


                requestJson.put("Parts", jsonArray2);

                requestJson.put(JsonTags.DealerId.name(), dealerId);
                requestJson.put(JsonTags.CompanyId.name(), companyId);
                requestJson.put(JsonTags.UserId.name(), userId);
                requestJson.put(JsonTags.BranchId.name(), BranchId);

                jsonArray.put(requestJson);
            }

            // As in stage 1, the cards go out as a bare array. A failure on any card, such as a
            // null arrSparesDos, returns "".
            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Job card closing: for each TractorDo, timing fields, delay reason and comments, plus the
     * jobs done. Returns a JSON array with one object per card.
     */
    public static String saveServiceJobcardClose(ArrayList<TractorDo> tdDo, int dealerId, int companyId,
                                                  int userId, int BranchId) {


        try {

            JSONObject requestJson = null;

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < tdDo.size(); i++) {

                TractorDo tractorDo = tdDo.get(i);

                requestJson = new JSONObject();

                requestJson.put("JobcardId", tractorDo.JobCardId);
                // Start and close times are the converted date, a space, the stored time and
                // ":00", while ServiceDueDate is a date alone.
                requestJson.put("StartTime", CalendarUtils.changeDateFormat(tractorDo.JobStartDate)+" "+tractorDo.JobStartTime+":00");
                requestJson.put("ServiceDueDate", CalendarUtils.changeDateFormat(tractorDo.ServiceDueDate));
                requestJson.put("ServiceDueHours", tractorDo.ServiceDueHours);
                requestJson.put("CloseDate", CalendarUtils.changeDateFormat(tractorDo.JobCardCloseDate)+" "+tractorDo.JobCardCloseTime+":00");
                requestJson.put("DelayReasonId", tractorDo.ReasonForDelayId);
                requestJson.put("OtherDelayReason", tractorDo.AddAnotherReason);
                requestJson.put("Comments", tractorDo.AdditionalComments);

                // Jobs is added only when the job list is non-null and non-empty; otherwise the
                // key is absent.
                if (tractorDo.arrJobDos != null && tractorDo.arrJobDos.size() > 0) {
                    JSONArray jsonArrayLabours = new JSONArray();
                    for (int j = 0; j < tractorDo.arrJobDos.size(); j++) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("OperationCodeId", tractorDo.arrJobDos.get(j).OperationCodeId);
                        jsonObject1.put("JobDescriptionId", tractorDo.arrJobDos.get(j).JobDescriptionId);
                        jsonObject1.put("Sublet", tractorDo.arrJobDos.get(j).IsSublet);
                        jsonObject1.put("SubletId", tractorDo.arrJobDos.get(j).SubletId);
                        jsonObject1.put("OERelated", tractorDo.arrJobDos.get(j).IsOERelated);
                        jsonObject1.put("OEItemTypeId", tractorDo.arrJobDos.get(j).IsOEItemTypeId);
                        jsonObject1.put("OEMakeId", tractorDo.arrJobDos.get(j).MakeId);
                        jsonObject1.put("OEDescription", tractorDo.arrJobDos.get(j).Description);
                        jsonObject1.put("OESerialNo", tractorDo.arrJobDos.get(j).SerialNumber);

                        jsonArrayLabours.put(jsonObject1);
                    }
                    requestJson.put("Jobs", jsonArrayLabours);
                }

                requestJson.put(JsonTags.DealerId.name(), dealerId);
                requestJson.put(JsonTags.CompanyId.name(), companyId);
                requestJson.put(JsonTags.UserId.name(), userId);
                requestJson.put(JsonTags.BranchId.name(), BranchId);

                jsonArray.put(requestJson);
            }

            // A failure on any card returns "" for all of them.
            return jsonArray.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

	/**
	 * Builds PDI job cards with optional jobs, original-equipment items and parts for each card.
	 * Returns "" on any exception, so one failing card drops the whole batch.
	 */
	public static String savePDIJobcard(ArrayList<TractorDo> tdDo, int dealerId, int companyId,
										int userId, int BranchId) {


		try {

			JSONObject requestJson = new JSONObject();

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < tdDo.size(); i++) {

				TractorDo tractorDo = tdDo.get(i);

				JSONObject pdiJson = new JSONObject();

				pdiJson.put("PDIId", tractorDo.PDIId);
				pdiJson.put("MechanicId", tractorDo.MechanicId1);
				pdiJson.put("BayId", tractorDo.BayNumber);
				pdiJson.put("DefectType", tractorDo.DefectType);
				// The start date is converted and given a fixed midnight time of " 00:00:00".
				pdiJson.put("ServiceStartDate",  CalendarUtils.changeDateFormat(tractorDo.ServiceStartDate) +" 00:00:00");
				pdiJson.put("HoursUsed", tractorDo.HoursDriven);

				// Jobs, OEItems and Parts are each added only when their list is non-null and
				// non-empty, so a card can go out with none of them.
				if (tractorDo.arrJobDos != null && tractorDo.arrJobDos.size() > 0) {
					JSONArray jsonArrayLabours = new JSONArray();
					for (int j = 0; j < tractorDo.arrJobDos.size(); j++) {
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("OperationCodeId", tractorDo.arrJobDos.get(j).OperationCodeId);
						// Aggregate, complaint, labour code and observation values use snake-case
						// JsonTags keys; the remaining job keys are literal.
						jsonObject1.put(JsonTags.aggregate_id.name(), tractorDo.arrJobDos.get(j).AggregateCodeId);
						jsonObject1.put(JsonTags.customer_complaint_id.name(), tractorDo.arrJobDos.get(j).ActualComplaintId);
						jsonObject1.put(JsonTags.labour_code.name(), tractorDo.arrJobDos.get(j).LabourCodeId);
						jsonObject1.put(JsonTags.observations.name(), tractorDo.arrJobDos.get(j).ObservationDescription);
						jsonObject1.put(JsonTags.observations_id.name(), tractorDo.arrJobDos.get(j).ObservationIds );

						jsonObject1.put("JobDescriptionId", tractorDo.arrJobDos.get(j).JobDescriptionId);
						jsonObject1.put("Sublet", tractorDo.arrJobDos.get(j).IsSublet);
						jsonObject1.put("SubletId", tractorDo.arrJobDos.get(j).SubletId);
						jsonObject1.put("OERelated", tractorDo.arrJobDos.get(j).IsOERelated);
						jsonObject1.put("OEItemTypeId", tractorDo.arrJobDos.get(j).IsOEItemTypeId);
						jsonObject1.put("OEMakeId", tractorDo.arrJobDos.get(j).MakeId);
						jsonObject1.put("OEDescription", tractorDo.arrJobDos.get(j).Description);
						jsonObject1.put("OESerialNo", tractorDo.arrJobDos.get(j).SerialNumber);

						jsonArrayLabours.put(jsonObject1);
					}
					pdiJson.put("Jobs", jsonArrayLabours);
				}

				if (tractorDo.arrOEDetails != null && tractorDo.arrOEDetails.size() > 0) {
					JSONArray jsonArrayLabours = new JSONArray();
					for (int j = 0; j < tractorDo.arrOEDetails.size(); j++) {
						OeEditDO oeEditDO = tractorDo.arrOEDetails.get(j);
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("GroupId", oeEditDO.GroupId);
						jsonObject1.put("MakeId", oeEditDO.Id);
						jsonObject1.put("TyreTypeId", oeEditDO.TyreTypeId);
						jsonObject1.put("Specification", oeEditDO.Specification);
						jsonObject1.put("SerialNo", oeEditDO.SerialNumber);

						jsonArrayLabours.put(jsonObject1);
					}
					pdiJson.put("OEItems", jsonArrayLabours);
				}

				if (tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
					JSONArray jsonArrayLabours = new JSONArray();
					for (int j = 0; j < tractorDo.arrSparesDos.size(); j++) {
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("PartId", tractorDo.arrSparesDos.get(j).SparePartId);
						jsonObject1.put("PartNo", tractorDo.arrSparesDos.get(j).PartNo);
						jsonObject1.put("PartDescription", tractorDo.arrSparesDos.get(j).PartDescription);

						jsonObject1.put("IsLocal", tractorDo.arrSparesDos.get(j).IsState);
						jsonObject1.put("QTY", tractorDo.arrSparesDos.get(j).QTY);
						jsonObject1.put("TotalAmount", tractorDo.arrSparesDos.get(j).TotalPrice);

						jsonArrayLabours.put(jsonObject1);
					}
					pdiJson.put("Parts", jsonArrayLabours);
				}



				jsonArray.put(pdiJson);
			}

			requestJson.put("PDIList", jsonArray);

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);

			// The PDI entries sit under PDIList in one wrapper object with the ids.
			return requestJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

    /**
     * Both dates pass through CalendarUtils.changeDateFormat.
     */
    public static String getServiceInvoices(String FromDate, String ToDate, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("FromDate", CalendarUtils.changeDateFormat(FromDate));
            jsonObject.put("ToDate", CalendarUtils.changeDateFormat(ToDate));
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Filters received spares by supplier and invoice number strings.
     */
    public static String getSparesReceived(String Supplier, String InvoiceNo, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Supplier", Supplier);
            jsonObject.put("InvoiceNo", InvoiceNo);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The search text goes under the lower-case key searchStr, next to SearchBy.
     */
    public static String getSparesInvoices(int InvoiceType, String searchBy, String searchStr, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("InvoiceType", InvoiceType);
            jsonObject.put("SearchBy", searchBy);
            jsonObject.put("searchStr", searchStr);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


	/**
	 * Purchase return against a GRN. ReturnDate is the current date from CalendarUtils, not a
	 * field of the record. The ids are put after the items, so an exception while building items
	 * leaves them out.
	 */
	public static String savePurchaseReturns(SparesReceivedDO srsDo, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();

		try {
			requestJson.put("GRNId", srsDo.GRNId);
			requestJson.put(JsonTags.ReturnType.name(), srsDo.ReturnType);
			requestJson.put("ReturnDate", CalendarUtils.getCurrentDate());
			requestJson.put("TotalItems", srsDo.TotalItems);
			requestJson.put("TotalQty", srsDo.TotalQty);
			requestJson.put("GrandTotal", srsDo.GrandTotal);

			// Items is absent when the item list is null or empty. Otherwise only lines with
			// ReturnQty above 0 are sent, so quantities 0, 2 and 0 give a one-line array, and all
			// zeros give [].
			if (srsDo.arrItemDOs != null && srsDo.arrItemDOs.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < srsDo.arrItemDOs.size(); i++) {
					if(srsDo.arrItemDOs.get(i).ReturnQty >0) {
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("GRNItemId", srsDo.arrItemDOs.get(i).GRNItemId);
						jsonObject1.put("MaterialId", srsDo.arrItemDOs.get(i).MaterialId);
						jsonObject1.put("Qty", srsDo.arrItemDOs.get(i).ReturnQty);
						jsonObject1.put("NDP", srsDo.arrItemDOs.get(i).NDP);
						jsonObject1.put("NetAmount", srsDo.arrItemDOs.get(i).ReturnAmt);
						jsonArray.put(jsonObject1);
					}
				}

				requestJson.put("Items", jsonArray);

			}


			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestJson.toString();

	}

	/**
	 * Service invoice per job card with its jobs, parts and sublets. Each list must be non-null,
	 * otherwise the whole batch returns "". Every backslash is removed from the serialised array.
	 */
	public static String saveServiceInvoice(ArrayList<TractorDo> tdDo, int dealerId, int companyId,
											int userId, int BranchId) {


		try {

			JSONObject requestJson = null;

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < tdDo.size(); i++) {

				TractorDo tractorDo = tdDo.get(i);

				requestJson = new JSONObject();

				requestJson.put("JobcardId", tractorDo.JobCardId);
				requestJson.put("InvoiceId", tractorDo.InvoiceId);
				// InvoiceDate passes through CalendarUtils.changeDateFormat.
				requestJson.put("InvoiceDate", CalendarUtils.changeDateFormat(tractorDo.InvoiceDate));
				requestJson.put("IsPerforma", tractorDo.IsPerforma);
				requestJson.put("MiscIsDiscount", tractorDo.MiscIsDiscount);
				// The MiscDescription key carries the SubChargeId value.
				requestJson.put("MiscDescription", tractorDo.SubChargeId);
				requestJson.put("MiscIsFixed", tractorDo.MiscIsFixed);
				requestJson.put("MiscValue", tractorDo.MiscValue);
				requestJson.put("MiscAmount", tractorDo.MiscAmount);
				// The bill and non-bill labour and parts totals are copied as stored, in fixed key
				// order.
				requestJson.put("BillRegLab", tractorDo.BillRegLab);
				requestJson.put("BillRegParts", tractorDo.BillRegParts);
				requestJson.put("BillSubLab", tractorDo.BillSubLab);
				requestJson.put("BillSubParts", tractorDo.BillSubParts);
				requestJson.put("BillTaxLab", tractorDo.BillTaxLab);
				requestJson.put("BillTaxParts", tractorDo.BillTaxParts);
				requestJson.put("BillDiscLab", tractorDo.BillDiscLab);
				requestJson.put("BillDiscParts", tractorDo.BillDiscParts);
				requestJson.put("NonBillWrtyLab", tractorDo.NonBillWrtyLab);
				requestJson.put("NonBillWrtyParts", tractorDo.NonBillWrtyParts);
				requestJson.put("NonBillFreeLab", tractorDo.NonBillFreeLab);
				requestJson.put("NonBillFreeParts", tractorDo.NonBillFreeParts);
				requestJson.put("NonBillRedoLab", tractorDo.NonBillRedoLab);
				requestJson.put("NonBillRedoParts", tractorDo.NonBillRedoParts);
				requestJson.put("NonBillTaxLab", tractorDo.NonBillTaxLab);
				requestJson.put("NonBillTaxParts", tractorDo.NonBillTaxParts);
				requestJson.put("NonBillDiscLab", tractorDo.NonBillDiscLab);
				requestJson.put("NonBillDiscParts", tractorDo.NonBillDiscParts);
				requestJson.put("TotalValue", tractorDo.TotalValue);
				requestJson.put("FinalInvoice", tractorDo.FinalInvoice);
				requestJson.put("ModeOfPaymentId", tractorDo.ModeOfPaymentId);

				JSONArray jsonArray1 = new JSONArray();
				// Each job line repeats the card's JobcardId and carries rate, units, tax,
				// discount, net amount and the bill-to id.
				for (int j = 0; j < tractorDo.arrJobDos.size(); j++) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("JobcardId", tractorDo.JobCardId);
					jsonObject1.put("JobId", tractorDo.arrJobDos.get(j).JobId);
					jsonObject1.put("Units", tractorDo.arrJobDos.get(j).Units);
					jsonObject1.put("Rate", tractorDo.arrJobDos.get(j).Rate);
					jsonObject1.put("TaxId", tractorDo.arrJobDos.get(j).TaxDescId);
					jsonObject1.put("TaxAmount", tractorDo.arrJobDos.get(j).TaxAmount);
					jsonObject1.put("DiscountValue", tractorDo.arrJobDos.get(j).DisAmount);
					jsonObject1.put("Discount", tractorDo.arrJobDos.get(j).Discount);
					jsonObject1.put("IsFixed", tractorDo.arrJobDos.get(j).DiscountMode);
					jsonObject1.put("NetAmount", tractorDo.arrJobDos.get(j).NetAmount);
					jsonObject1.put("BillToId", tractorDo.arrJobDos.get(j).BillTypeId);
					jsonArray1.put(jsonObject1);
				}

				requestJson.put("Jobs", jsonArray1);

				JSONArray jsonArray2 = new JSONArray();
				// Each part line repeats JobcardId, and its NetAmount is the part's TotalPrice.
				for (int j = 0; j < tractorDo.arrSparesDos.size(); j++) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("JobcardId", tractorDo.JobCardId);
					jsonObject1.put("PartId", tractorDo.arrSparesDos.get(j).SparePartId);
					jsonObject1.put("SellingPrice", tractorDo.arrSparesDos.get(j).SellingPrice);
					jsonObject1.put("QTY", tractorDo.arrSparesDos.get(j).QTY);
					jsonObject1.put("TaxId", tractorDo.arrSparesDos.get(j).TaxDescID);
					jsonObject1.put("TaxAmount", tractorDo.arrSparesDos.get(j).TaxAmount);
					jsonObject1.put("DiscountValue", tractorDo.arrSparesDos.get(j).DiscountAmount);
					jsonObject1.put("Discount", tractorDo.arrSparesDos.get(j).DiscountPercentage);
					jsonObject1.put("IsFixed", tractorDo.arrSparesDos.get(j).DiscountMode);
					jsonObject1.put("NetAmount", tractorDo.arrSparesDos.get(j).TotalPrice);
					jsonObject1.put("BillToId", tractorDo.arrSparesDos.get(j).BillTypeId);
					jsonArray2.put(jsonObject1);
				}

				requestJson.put("Parts", jsonArray2);

				JSONArray jsonArray3 = new JSONArray();
				for (int j = 0; j < tractorDo.arrSubletsDos.size(); j++) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("JobcardId", tractorDo.JobCardId);
					jsonObject1.put("JobId", tractorDo.arrSubletsDos.get(j).JobId);
					jsonObject1.put("SubletId", tractorDo.arrSubletsDos.get(j).SubletId);
					jsonObject1.put("BillNo", tractorDo.arrSubletsDos.get(j).BillNumber);
					// A non-empty bill date is converted with changeDateFormat; an empty one is
					// sent as "". A null BillDate throws and the batch returns "".
					if (!tractorDo.arrSubletsDos.get(j).BillDate.equalsIgnoreCase(""))
						jsonObject1.put("BillDate", CalendarUtils.changeDateFormat(tractorDo.arrSubletsDos.get(j).BillDate));
					else
						jsonObject1.put("BillDate", tractorDo.arrSubletsDos.get(j).BillDate);

					jsonObject1.put("BillAmount", tractorDo.arrSubletsDos.get(j).BillAmount);
					jsonObject1.put("Charge", tractorDo.arrSubletsDos.get(j).Charge);
					jsonObject1.put("TotalValue", tractorDo.arrSubletsDos.get(j).TotalValue);
					jsonObject1.put("BillToId", tractorDo.arrSubletsDos.get(j).BillTypeId);
					jsonArray3.put(jsonObject1);
				}
				requestJson.put("Sublets", jsonArray3);

				requestJson.put(JsonTags.DealerId.name(), dealerId);
				requestJson.put(JsonTags.CompanyId.name(), companyId);
				requestJson.put(JsonTags.UserId.name(), userId);
				requestJson.put(JsonTags.BranchId.name(), BranchId);

				jsonArray.put(requestJson);
			}

			return jsonArray.toString().replace("\\", "");

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	
	/**
	 * Sales return against an invoice, shaped like savePurchaseReturns: ReturnDate is the current
	 * date, and only items with ReturnQty above 0 are listed.
	 */
	public static String saveSparesReturns(SparesInvoicesDO sis, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();

		try {
			requestJson.put("InvoiceId", sis.InvoiceId);
			requestJson.put(JsonTags.ReturnType.name(), sis.ReturnType);
			requestJson.put("ReturnDate", CalendarUtils.getCurrentDate());
			requestJson.put("TotalItems", sis.TotalItems);
			requestJson.put("TotalQty", sis.TotalQty);
			requestJson.put("GrandTotal", sis.GrandTotal);

			if (sis.arrItemDOs != null && sis.arrItemDOs.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < sis.arrItemDOs.size(); i++) {
					// With return quantities 1, 0 and 3, two lines are sent; when the list is null
					// or empty there is no Items key at all.
					if(sis.arrItemDOs.get(i).ReturnQty > 0)
					{
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("InvoiceItemId", sis.arrItemDOs.get(i).InvoiceItemId);
						jsonObject1.put("MaterialId", sis.arrItemDOs.get(i).MaterialId);
						jsonObject1.put("Qty", sis.arrItemDOs.get(i).ReturnQty);
						jsonObject1.put("MRP", sis.arrItemDOs.get(i).MRP);
						jsonObject1.put("SellPrice", sis.arrItemDOs.get(i).SellPrice);
						jsonObject1.put("NetAmount", sis.arrItemDOs.get(i).ReturnAmt);
						jsonArray.put(jsonObject1);

					}
				}

				requestJson.put("Items", jsonArray);

			}


			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestJson.toString();

	}

    /**
     * The order id is sent as a string with the context ids.
     */
    public static String deleteSpareOrder(String SpareOrderId, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("SpareOrderId", SpareOrderId);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Install and service due dates are sent unconverted.
     */
    public static String updateInstallation(int InstallId, String InstallDate, String ServiceDueDate, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("InstallId", InstallId);
            jsonObject.put("InstallDate", InstallDate);
            jsonObject.put("ServiceDueDate", ServiceDueDate);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }


	/**
	 * Customer save with type, phone, location ids and loyalty id; the GSTIN number goes last
	 * under the JsonTags GSTINNumber key.
	 */
	public static String SaveCustomer(CustomerDo cdDo, int dealerId,
									  int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("CustomerId", cdDo.CustomerId);
					jsonObject.put("CustomerName", cdDo.CustomerName);
					jsonObject.put("FatherName", cdDo.FatherName);

					jsonObject.put("CustomerTypeId", cdDo.CustomerTypeId);

					jsonObject.put("PhoneNumber", cdDo.Phone);
					jsonObject.put("StateId", cdDo.StateId);
					jsonObject.put("DistrictId", cdDo.DistrictId);
					jsonObject.put("TehsilId", cdDo.TehsilId);
					jsonObject.put("VillageId", cdDo.VillageId);
					jsonObject.put("LoyaltyId", cdDo.LoyaltyId);

					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					jsonObject.put(JsonTags.GSTINNumber.name(),cdDo.GSTINNumber);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();

	}


    /**
     * Tractor customer save from a TractorDo, with the Proceed string passed through unchanged.
     */
    public static String saveTractorCustomer(TractorDo tdDo, String Proceed, int dealerId,
                                             int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("CustomerName", tdDo.CustomerName);
            jsonObject.put("FatherName", tdDo.FatherName);
            jsonObject.put("PhoneNumber", tdDo.CustomerMobileNo);
            jsonObject.put("StateId", tdDo.StateId);
            jsonObject.put("DistrictId", tdDo.DistrictId);
            jsonObject.put("TehsilId", tdDo.TehsilId);
            jsonObject.put("VillageId", tdDo.VillageId);
            jsonObject.put("MaterialId", tdDo.MaterialId);
            jsonObject.put("ChasisNo", tdDo.ChasisNo);
            jsonObject.put("EngineNo", tdDo.EngineNo);
            jsonObject.put("PurchaseDate", tdDo.TractorPurchaseDate);
            jsonObject.put("RegNo", tdDo.TractorRegistrationNo);

            jsonObject.put("Address", tdDo.CustomerAddress);

            jsonObject.put("Proceed", Proceed);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }


    /**
     * Same keys as saveTractorCustomer, read through ServiceJobCardModel getters instead of
     * fields.
     */
    public static String saveTractorCustomer_New(ServiceJobCardModel tdDo, String Proceed, int dealerId,
                                                 int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("CustomerName", tdDo.getCustomerName());
            jsonObject.put("FatherName", tdDo.getFatherName());
            jsonObject.put("PhoneNumber", tdDo.getCustomerMobileNo());
            jsonObject.put("StateId", tdDo.getStateId());
            jsonObject.put("DistrictId", tdDo.getDistrictId());
            jsonObject.put("TehsilId", tdDo.getTehsilId());
            jsonObject.put("VillageId", tdDo.getVillageId());
            jsonObject.put("MaterialId", tdDo.getMaterialId());
            jsonObject.put("ChasisNo", tdDo.getChasisNo());
            jsonObject.put("EngineNo", tdDo.getEngineNo());
            jsonObject.put("PurchaseDate", tdDo.getTractorPurchaseDate());
            jsonObject.put("RegNo", tdDo.getTractorRegistrationNo());

            jsonObject.put("Address", tdDo.getCustomerAddress());

            jsonObject.put("Proceed", Proceed);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * SearchBy names the search field and Search holds the text.
     */
    public static String doJobcardSearch(String SearchBy, String Search, int dealerId,
                                         int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("SearchBy", SearchBy);
            jsonObject.put("Search", Search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * The supply type id goes as a number next to the search text.
     */
    public static String searchStock(int supplyTypeId, String search, int dealerId,
                                                 int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("SupplyTypeId", supplyTypeId);
            jsonObject.put("Search", search);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * Transfer type, search field and text, and a date range, all as given.
     */
    public static String getStoreStockTransfers(int transferTypeId, String searchBy, String search,
                                        String fromDate, String toDate, int dealerId,
                                        int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("TransferTypeId", transferTypeId);
            jsonObject.put("SearchBy", searchBy);
            jsonObject.put("Search", search);
            jsonObject.put("FromDate", fromDate);
            jsonObject.put("ToDate", toDate);
            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject.toString();

    }

    /**
     * One order id, sent as a number, plus the context ids.
     */
    public static String GetSpareOrderPDF(int OrderId, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("OrderId", OrderId);

            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * One invoice id, sent as a number, plus the context ids.
     */
    public static String GetSpareInvoicePDF(int InvoiceId, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("InvoiceId", InvoiceId);

            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * The FabType string selects which product material is requested.
     */
    public static String GetProductFab(String fabType, int dealerId, int companyId, int userId, int BranchId) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("FabType", fabType);

            jsonObject.put(JsonTags.DealerId.name(), dealerId);
            jsonObject.put(JsonTags.CompanyId.name(), companyId);
            jsonObject.put(JsonTags.UserId.name(), userId);
            jsonObject.put(JsonTags.BranchId.name(), BranchId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The date range is sent unconverted.
     */
    public static String getPurchaseReturns(String fromDate, String toDate, int dealerId, int companyId,
                                            int userId, int branchId) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("FromDate", fromDate);
            requestJson.put("ToDate", toDate);
            requestJson.put(JsonTags.DealerId.name(), dealerId);
            requestJson.put(JsonTags.CompanyId.name(), companyId);
            requestJson.put(JsonTags.UserId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), branchId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestJson.toString();


    }


    /**
     * The return type goes as a number under the JsonTags ReturnType key, with dates unconverted.
     */
    public static String getSpareReturns(int returnType, String fromDate, String toDate, int dealerId, int companyId,
                                            int userId, int branchId) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put(JsonTags.ReturnType.name(), returnType);
            requestJson.put("FromDate", fromDate);
            requestJson.put("ToDate", toDate);
            requestJson.put(JsonTags.DealerId.name(), dealerId);
            requestJson.put(JsonTags.CompanyId.name(), companyId);
            requestJson.put(JsonTags.UserId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), branchId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestJson.toString();


    }

    /**
     * Adds is_machinery as "Y" or "N" to the lapse order query.
     */
    public static String getLapseOrders(String OrderDate, String OrderNo, int dealerId, int companyId, int userId, int branchId, boolean isMachinery) {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("OrderDate", OrderDate);
            requestJson.put("OrderNo", OrderNo);
            requestJson.put(JsonTags.DealerId.name(), dealerId);
            requestJson.put(JsonTags.CompanyId.name(), companyId);
            requestJson.put(JsonTags.UserId.name(), userId);
            requestJson.put(JsonTags.BranchId.name(), branchId);
	        requestJson.put(JsonTags.is_machinery.name(), isMachinery ? "Y" : "N");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestJson.toString();


    }

	/**
	 * Warranty claim: one claim object inside a one-element ClaimList, with the context ids and
	 * PDI flag on the wrapper. Those wrapper keys are put only after the claim is complete, so a
	 * failure while building it returns "{}".
	 */
	public static String saveWarrantyClaim(int WarrantyTypeId, TractorDo tdo, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject requestJson = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();


		try {
			jsonObject2.put("SyncId", tdo.SyncId);
			// ClaimId is sent as 0 here, while ClaimNo carries the record's claim number.
			jsonObject2.put("ClaimId", 0);
			jsonObject2.put("ClaimNo", tdo.ClaimNumber);
			jsonObject2.put("JobcardId", tdo.JobCardId);
			jsonObject2.put("WarrantyTypeId", WarrantyTypeId);
			jsonObject2.put("FailureOperationId", tdo.OperationFailureId);
			jsonObject2.put("ClaimDate", tdo.ClaimDate);
			// ComplaintDate takes the failure date and RepairtDate the job card date, both
			// unconverted.
			jsonObject2.put("ComplaintDate", tdo.FailureDate);
			jsonObject2.put("RepairtDate", tdo.JobCardDate);
			jsonObject2.put("Hours", tdo.HoursDriven);
			jsonObject2.put("ServiceSubTypeId", tdo.ServiceSubTypeId);

			jsonObject2.put("GWReasonId", tdo.GWReasonId);
			jsonObject2.put("GWShareId", tdo.GWShareId);

			jsonObject2.put("Complaint", tdo.Complaint);
			jsonObject2.put("Observation", tdo.Observation);
			jsonObject2.put("Comments", tdo.Comments);


			// LabourList is added only for a non-empty job list; each entry sends BillAmount as
			// LabourAmt and Rate as Charges.
			if (tdo.arrJobDos != null && tdo.arrJobDos.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < tdo.arrJobDos.size(); i++) {

					JSONObject jsonObject3 = new JSONObject();
					jsonObject3.put("JobcardJobId", tdo.arrJobDos.get(i).JobId);
					jsonObject3.put("LabourId", tdo.arrJobDos.get(i).OperationCodeId);
					jsonObject3.put("LabourAmt", tdo.arrJobDos.get(i).BillAmount);
					jsonObject3.put("DefectId", tdo.arrJobDos.get(i).DefectId);
					jsonObject3.put("IdentificationId", tdo.arrJobDos.get(i).IdentificationId);
					jsonObject3.put("Charges", tdo.arrJobDos.get(i).Rate);
					jsonArray.put(jsonObject3);
				}

				jsonObject2.put("LabourList", jsonArray);

			}

			// PartList is added only for a non-empty spare list; each part carries its job card
			// part id, defect, identification and FOC flag.
			if (tdo.arrSparesDos != null && tdo.arrSparesDos.size() > 0) {

				JSONArray jsonArray1 = new JSONArray();
				for (int i = 0; i < tdo.arrSparesDos.size(); i++) {

					JSONObject jsonObject4 = new JSONObject();
					jsonObject4.put("JobcardPartId", tdo.arrSparesDos.get(i).JobcardPartDtlId);
					jsonObject4.put("PartId", tdo.arrSparesDos.get(i).SparePartId);
					jsonObject4.put("Qty", tdo.arrSparesDos.get(i).QTY);
					jsonObject4.put("DefectId", tdo.arrSparesDos.get(i).DefectId);
					jsonObject4.put("IdentificationId", tdo.arrSparesDos.get(i).IdentificationId);
					jsonObject4.put("IsFOC", tdo.arrSparesDos.get(i).IsFoc);
					jsonArray1.put(jsonObject4);
				}

				jsonObject2.put("PartList", jsonArray1);

			}

			JSONArray jsonArray4 = new JSONArray();
			jsonArray4.put(jsonObject2);
			requestJson.put("ClaimList", jsonArray4);

			requestJson.put(JsonTags.DealerId.name(), dealerId);
			requestJson.put(JsonTags.CompanyId.name(), companyId);
			requestJson.put(JsonTags.UserId.name(), userId);
			requestJson.put(JsonTags.BranchId.name(), BranchId);
			// isPDIJobCard sits on the wrapper, not inside the claim.
			requestJson.put(JsonTags.isPDIJobCard.name(), tdo.isPDIJObCard);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestJson.toString();
	}

    /**
     * Reason code, start and end dates use JsonTags keys, while WarrantyTypeId, SearchBy and
     * Search are literal.
     */
    public static String getWarrantyCliamHistory(int WarrantyTypeId, String SearchBy, String Search, String ReasonCode, String StartDate, String EndDate, int dealerId, int companyId, int userId, int BranchId) {

                JSONObject requestJson = new JSONObject();

                try {
                        requestJson.put("WarrantyTypeId", WarrantyTypeId);
                        requestJson.put("SearchBy", SearchBy);
                        requestJson.put("Search", Search);
                        requestJson.put(JsonTags.ReasonCode.name(), ReasonCode);
                        requestJson.put(JsonTags.StartDate.name(), StartDate);
                        requestJson.put(JsonTags.EndDate.name(), EndDate);

                        requestJson.put(JsonTags.DealerId.name(), dealerId);
                        requestJson.put(JsonTags.CompanyId.name(), companyId);
                        requestJson.put(JsonTags.UserId.name(), userId);
                        requestJson.put(JsonTags.BranchId.name(), BranchId);

                } catch (Exception e) {
                        e.printStackTrace();
                }

                return requestJson.toString();


    }


    /**
     * TransferId is sent as a string.
     */
    public static String sendStockTransferEmail(String TransferId, int dealerId, int companyId, int userId, int BranchId) {


		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("TransferId", TransferId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

    /**
     * TransferId and InvoiceId together select the stock transfer invoice.
     */
    public static String sendStockTransferInvoiceEmail(String TransferId, String InvoiceId, int dealerId, int companyId, int userId, int BranchId) {


		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("TransferId", TransferId);
					jsonObject.put("InvoiceId", InvoiceId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);


				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Model, chassis and filter type are all strings passed through.
	 */
	public static String getTractorStockList(String ModelId, String ChasisNo, String FilterType, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ModelId", ModelId);
			jsonObject.put("ChasisNo", ChasisNo);
			jsonObject.put("FilterType", FilterType);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * AsOnDate and ClaimNo are sent as given.
	 */
	public static String getClaimDetails(String AsOnDate, String ClaimNo, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("AsOnDate", AsOnDate);
			jsonObject.put("ClaimNo", ClaimNo);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * One packing slip in a one-element PackingSlipList, with a PartList of claim parts.
	 * Everything is put on the outer object after the part loop, so a null part list returns "{}".
	 */
	public static String savePackingSlipDetails(String SyncId, String PackingNo, int PackingType, String PackingSlipId,
												String PackingSlipDate, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDo,
												int dealerId, int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("SyncId", SyncId);
			jsonObject1.put("PackingSlipId", PackingSlipId);
			jsonObject1.put("PackingSlipDate", PackingSlipDate);
			jsonObject1.put("PackingType", PackingType);
			jsonObject1.put("PackingNo", PackingNo);

			JSONArray jsonArray1 = new JSONArray();
			for(int i=0; i < arrPackingClaimDetailsDo.size(); i++) {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("ClaimPartId", arrPackingClaimDetailsDo.get(i).ClaimPartId);
				jsonObject2.put("PartId", arrPackingClaimDetailsDo.get(i).PartId);
				jsonObject2.put("Qty", arrPackingClaimDetailsDo.get(i).Qty);
				jsonObject2.put("UnitPrice", arrPackingClaimDetailsDo.get(i).UnitPrice);
				jsonObject2.put("Total", arrPackingClaimDetailsDo.get(i).Total);
				// Each part carries its own packing type and number beside the slip-level
				// PackingType and PackingNo.
				jsonObject2.put("PackingType", arrPackingClaimDetailsDo.get(i).PackingTypeId);
				jsonObject2.put("PackingNo", arrPackingClaimDetailsDo.get(i).PackingNo);
				jsonArray1.put(jsonObject2);
			}

			jsonObject1.put("PartList", jsonArray1);
			jsonArray.put(jsonObject1);

			jsonObject.put("PackingSlipList", jsonArray);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Only the as-on date and the context ids are sent.
	 */
	public static String getLRClaimSearch(String AsOnDate, int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("AsOnDate", AsOnDate);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * One dispatch record in a one-element ProcessLRList, with a ClaimList where each claim
	 * carries its own LR number, date and transporter. A null claim list returns "{}".
	 */
	public static String saveProcessLrDetails(String SyncId, String ProcessLRId, String DispatchDate, String NoOfCases, String LRNo,
			String LRDate, String Transporter,
	 ArrayList<PackingClaimDetailsDO> arrLrSearchDo, int dealerId, int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("SyncId", SyncId);
			jsonObject1.put("ProcessLRId", ProcessLRId);
			jsonObject1.put("DispatchDate", DispatchDate);
			jsonObject1.put("NoOfCases", NoOfCases);
			jsonObject1.put("LRNo", LRNo);
			jsonObject1.put("LRDate", LRDate);
			jsonObject1.put("Transporter", Transporter);

			JSONArray jsonArray1 = new JSONArray();
			for(int i=0; i < arrLrSearchDo.size(); i++) {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("ClaimId", arrLrSearchDo.get(i).ClaimId);
				jsonObject2.put("LRNo", arrLrSearchDo.get(i).LrNum);
				jsonObject2.put("LRDate", arrLrSearchDo.get(i).LrDate);
				jsonObject2.put("Transporter", arrLrSearchDo.get(i).TransporterName);
				jsonArray1.put(jsonObject2);
			}

			jsonObject1.put("ClaimList", jsonArray1);
			jsonArray.put(jsonObject1);

			jsonObject.put("ProcessLRList", jsonArray);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Carries only the four context ids.
	 */
	public static String getPackingSlipHistoryDetails(int dealerId, int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Type and ParentId are strings naming the location level and its parent.
	 */
	public static String getStateLocations(String Type, String ParentId, int dealerId,
										   int companyId, int userId, int BranchId) {

		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("Type", Type);
			jsonObject.put("ParentId", ParentId);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();

	}

	/**
	 * PdfType is the Type int that selects which claim PDF is mailed.
	 */
	public static String sendWarrantyClaimEmail(String ClaimId,int Type, int dealerId, int companyId, int userId, int BranchId) {


		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ClaimId", ClaimId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
			        jsonObject.put("PdfType", Type);


				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}


	/**
	 * Same body as sendWarrantyClaimEmail.
	 */
	public static String sendWarrantyInvoiceClaimEmail(String ClaimId,int Type, int dealerId, int companyId, int userId, int BranchId) {


		JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ClaimId", ClaimId);
					jsonObject.put(JsonTags.DealerId.name(), dealerId);
					jsonObject.put(JsonTags.CompanyId.name(), companyId);
					jsonObject.put(JsonTags.UserId.name(), userId);
					jsonObject.put(JsonTags.BranchId.name(), BranchId);
					jsonObject.put("PdfType", Type);


				} catch (Exception ex) {
					ex.printStackTrace();
				}

		return jsonObject.toString();
	}

	/**
	 * Every key comes from a snake-case or lower-case JsonTags constant, e.g. search_string and
	 * branchId.
	 */
	public static String getRequestForSearchForTractorReturn(String SearchStr, int type, int DealerId, int CompanyId,
			int UserId, int BranchId, String returnType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonTags.search_string.name(), SearchStr);
			jsonObject.put(JsonTags.type.name(), type);
			jsonObject.put(JsonTags.branchId.name(), BranchId);
			jsonObject.put(JsonTags.dealerId.name(), DealerId);
			jsonObject.put(JsonTags.companyId.name(), CompanyId);
			jsonObject.put(JsonTags.userId.name(), UserId);
			jsonObject.put(JsonTags.ReturnType.name(), returnType);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Tractor return request keyed by snake-case JsonTags names.
	 */
	public static String submitTractorReturnRequest(String ChasisNo, String RegSrvMgrRemarks, String SaleReturnDate,
			String CustomerId, int DealerId, int CompanyId, int UserId, int BranchId, boolean checkBox) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(JsonTags.chassis_no.name(), ChasisNo);
			jsonObject.put(JsonTags.srvMgr_remarks.name(), RegSrvMgrRemarks);
			jsonObject.put(JsonTags.sales_return_date.name(), SaleReturnDate);
			jsonObject.put(JsonTags.customer_id.name(), CustomerId);

			jsonObject.put(JsonTags.branchId.name(), BranchId);
			jsonObject.put(JsonTags.dealerId.name(), DealerId);
			jsonObject.put(JsonTags.companyId.name(), CompanyId);
			jsonObject.put(JsonTags.userId.name(), UserId);
			// A ticked box sends "Sale Return"; an unticked one sends "Advance Return".
			jsonObject.put(JsonTags.return_type.name(), (checkBox == true) ? "Sale Return" : "Advance Return");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * The dates go under the lower-case startDate and endDate keys, unconverted.
	 */
	public static String getReturnedSales(String FromDate, String ToDate, int DealerId, int CompanyId, int UserId,
			int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(JsonTags.startDate.name(), FromDate);
			jsonObject.put(JsonTags.endDate.name(), ToDate);

			jsonObject.put(JsonTags.branchId.name(), BranchId);
			jsonObject.put(JsonTags.dealerId.name(), DealerId);
			jsonObject.put(JsonTags.companyId.name(), CompanyId);
			jsonObject.put(JsonTags.userId.name(), UserId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Only JSONException is caught here, where most builders catch Exception.
	 */
	public static String sendProcessLREmail(int processlrId, int dealer_id, int company_id, int user_id, int branch_Id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonTags.ProcessLR_Id.name(), processlrId);
			jsonObject.put(JsonTags.DealerId.name(), dealer_id);
			jsonObject.put(JsonTags.CompanyId.name(), company_id);
			jsonObject.put(JsonTags.UserId.name(), user_id);
			jsonObject.put(JsonTags.BranchId.name(), branch_Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	/**
	 * Referral lead: context ids first, then the contact, state, model and remarks under JsonTags
	 * names.
	 */
	public static String referAFriend(String CName,String MobileNum,String ModelName,String Remarks,String LeadSource,int StateID,
			int referenceTypeId,int dealer_id,int company_id,int user_id,int branch_Id) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonTags.DealerId.name(), dealer_id);
			jsonObject.put(JsonTags.CompanyId.name(), company_id);
			jsonObject.put(JsonTags.UserId.name(), user_id);
			jsonObject.put(JsonTags.BranchId.name(), branch_Id);
			
			jsonObject.put(JsonTags.CustomerName.name(), CName);
			jsonObject.put(JsonTags.MobileNumber.name(), MobileNum);
			jsonObject.put(JsonTags.StateID.name(), StateID);
			jsonObject.put(JsonTags.ModelName.name(), ModelName);
			jsonObject.put(JsonTags.Remarks.name(), Remarks);
			// LeadSource is sent as the constant "Mobile".
			jsonObject.put(JsonTags.LeadSource.name(), "Mobile");
			jsonObject.put(JsonTags.referenceTypeId.name(), referenceTypeId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Sends user, branch and dealer but no company id, with dates under startDate and endDate and
	 * the source text under the Role key.
	 */
	public static String getCustomerComplaintListing(int UserId, int BranchId, int dealer_id, String FromDate, String ToDate, int IsSale, String source) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonTags.UserId.name(), UserId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);
			jsonObject.put(JsonTags.DealerId.name(), dealer_id);
			jsonObject.put(JsonTags.startDate.name(), FromDate);
			jsonObject.put(JsonTags.endDate.name(), ToDate);
			jsonObject.put(JsonTags.IsSale.name(), IsSale);
			jsonObject.put(JsonTags.Role.name(), source);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Builds a multipart/mixed body with an optional image part followed by form fields for the
	 * complaint response. Every argument is turned into a string part, so ints such as UserId 7
	 * become "7".
	 */
	public static RequestBody saveCustomerComplaint(int UserId, int BranchId, int dealer_id, int complaintId,
													String Response, int complaintType, String complaintResolution,
													String Remarks, File file, String ResponseDateTime,
													String ResolutionDateTime, String TmcRemarks) {

		MultipartBuilder requestBody = new MultipartBuilder().type(MultipartBuilder.MIXED);
		if(file != null) {
			// The media type is image/png when the absolute path ends with "png", case-sensitive,
			// and image/jpeg for anything else, e.g. "photo.PNG" gives image/jpeg.
			MediaType MEDIA_TYPE_PNG = MediaType.parse(file.getAbsolutePath().endsWith("png") ? "image/png" : "image/jpeg");
			// The part's name is the file name with "1" appended, and its file name is the plain
			// name.
			requestBody.addFormDataPart(file.getName()+"1", file.getName(), RequestBody
					.create(MEDIA_TYPE_PNG, file));
		}
		requestBody.addFormDataPart(JsonTags.UserId.name(), String.valueOf(UserId));
		requestBody.addFormDataPart(JsonTags.BranchId.name(), String.valueOf(BranchId));
		requestBody.addFormDataPart(JsonTags.DealerId.name(), String.valueOf(dealer_id));
		requestBody.addFormDataPart(JsonTags.ComplaintId.name(), String.valueOf(complaintId));
		requestBody.addFormDataPart(JsonTags.Response.name(), Response);
		requestBody.addFormDataPart(JsonTags.complaintType.name(), String.valueOf(complaintType));
		requestBody.addFormDataPart(JsonTags.complaintResolution.name(), complaintResolution);
		requestBody.addFormDataPart(JsonTags.Remarks.name(), Remarks);
		requestBody.addFormDataPart(JsonTags.TmCCmRemarks.name(), TmcRemarks);
		// Role is sent as an empty string in this request.
		requestBody.addFormDataPart(JsonTags.Role.name(), "");
		requestBody.addFormDataPart(JsonTags.responseDateTime.name(), ResponseDateTime);
		requestBody.addFormDataPart(JsonTags.resolutionDateTime.name(), ResolutionDateTime);

		return requestBody.build();
	}

	/**
	 * The date range is passed through unconverted.
	 */
	public static String getClosedSaleInvoice(String fromDate, String toDate, int dealerId,
											  int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("FromDate", fromDate);
			jsonObject.put("ToDate", toDate);
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Both dates pass through CalendarUtils.changeDateFormat.
	 */
	public static String getMyLeads(String FromDate, String ToDate, int dealerId,
									int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("FromDate", CalendarUtils.changeDateFormat(FromDate));
			jsonObject.put("ToDate", CalendarUtils.changeDateFormat(ToDate));
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}


	/**
	 * Same keys and date conversion as getMyLeads.
	 */
	public static String getTargetReview(String FromDate, String ToDate, int dealerId,
										 int companyId, int userId, int BranchId) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("FromDate", CalendarUtils.changeDateFormat(FromDate));
			jsonObject.put("ToDate", CalendarUtils.changeDateFormat(ToDate));
			jsonObject.put(JsonTags.DealerId.name(), dealerId);
			jsonObject.put(JsonTags.CompanyId.name(), companyId);
			jsonObject.put(JsonTags.UserId.name(), userId);
			jsonObject.put(JsonTags.BranchId.name(), BranchId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject.toString();
	}
}

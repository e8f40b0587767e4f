/*
 * Turns a server response holding a list of leads into a TransactionsDO with one LeadsDO per
 * prospect, including model, sales order, allotment, delivery challan, invoice, file and accessory
 * details. All parsing runs once in the constructor. The body is read into a string, and the
 * prefix of its "Type" value picks a branch. For "$200", the "Text" value is parsed again as JSON
 * holding "Date" and "Prospects". getData, getStatus and getError only read the two fields the
 * constructor leaves behind, so repeated calls give the same answer. Any JSONException leaves
 * transactionsDO null, which makes getData return a String and getStatus return 0.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three BaseHandler getters. Each instance is single-use: the constructor consumes
 * the stream, and nothing resets the fields afterwards.
 */
public class FMLeadParser extends BaseHandler {

    /**
     * Null unless the "$200" branch finished every lead. The catch block also resets it, so a
     * non-null value means the whole list parsed.
     */
    private TransactionsDO transactionsDO;
    /**
     * Holds different text depending on the path taken. It starts as the raw body, becomes the
     * inner "Text" JSON once a "$200" response is unwrapped, or becomes the part of "Type" after
     * the first hyphen for "$100" and "$300".
     */
    private String strResponse;

    /**
     * Does all the work eagerly, so the getters only see a finished result. The stream cannot be
     * read a second time through this object.
     */
    public FMLeadParser(InputStream inputStream) {
        setInputStream(inputStream);
    }

    private void setInputStream(InputStream inputStream) {
        // The whole body is held as one string before any JSON parsing starts.
        strResponse = getStringFromInputStream(inputStream);
        // Logged before parsing, so the body reaches the log even when the JSON later fails.
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            // A body that is not a JSON object throws here and ends in the catch, with
            // transactionsDO null and strResponse still the raw body.
            JSONObject jsonObject = new JSONObject(strResponse);
            // The branches test only a prefix of "Type", so anything beginning with "$200" takes
            // this branch whatever follows. A missing "Type" key throws and is caught. A value
            // starting with none of the three prefixes leaves the raw body in strResponse and
            // creates no transaction.
            if (jsonObject.getString("Type").startsWith("$200")) {
                // The payload is JSON encoded inside a string field, so it is parsed a second
                // time. From here on, a failure leaves strResponse holding this inner text rather
                // than the raw body.
                strResponse = jsonObject.getString("Text");
                jsonObject = new JSONObject(strResponse);
                // This is created before any lead is read. If a JSONException is thrown partway
                // through the list, it is discarded again and getStatus reports 0.
                transactionsDO = new TransactionsDO();
                // "Date" is required. If it is missing, the throw happens before any lead is
                // parsed and no transaction is returned.
                transactionsDO.Date = jsonObject.getString("Date");
                // "Prospects" is required. An empty array gives a transaction with Date set and no
                // leads, and getStatus still reports 1.
                JSONArray leadsArray = jsonObject.getJSONArray("Prospects");
                for (int i = 0; i < leadsArray.length(); i++) {
                    // Reuses the variable for the current prospect. The outer object is not read
                    // again after this point.
                    jsonObject = leadsArray.getJSONObject(i);
                    LeadsDO leadsDO = new LeadsDO();
                    // Fields read with getString/getInt and no has() check are required. A missing
                    // key throws, which fails the whole parse.
                    leadsDO.propId = jsonObject.getInt("ProspectId");
                    leadsDO.propCode = jsonObject.getString("ProspectCode");
                    leadsDO.customerName = jsonObject.getString("CustomerName");
                    leadsDO.fatherName = jsonObject.getString("FatherName");
                    leadsDO.mobileNumber = jsonObject.getString("Mobile");
                    leadsDO.leadLevel = jsonObject.getString("Status");
                    leadsDO.villageId = jsonObject.getInt("VillageId");
                    leadsDO.village = jsonObject.getString("Village");
                    leadsDO.city = jsonObject.getString("City");
                    leadsDO.address = jsonObject.getString("Address");
                    leadsDO.pincode = jsonObject.getString("Pincode");
                    leadsDO.tehsil = jsonObject.getString("Tehsil");
                    leadsDO.block = jsonObject.getString("Block");
                    leadsDO.post = jsonObject.getString("Post");
                    leadsDO.isPerforma = jsonObject.getString("IsPerforma");
                    leadsDO.followupFlag = jsonObject.getInt("FollowupFlag");
                    leadsDO.leadGendate = jsonObject.getString("ProspectDate");
                    leadsDO.expDeliverydate = jsonObject.getString("ExpDeliveryDate");
                    leadsDO.isAssigned = jsonObject.getString("IsAssigned");
                    leadsDO.assignedBy = jsonObject.getString("AssignedBy");
                    leadsDO.salesmanId = jsonObject.getInt("SalesmanId");
                    leadsDO.salesMan = jsonObject.getString("SalesmanName");
                    leadsDO.wAppMobileNum = jsonObject.getString("WhatsappNumber");
                    // getString turns a numeric JSON value into its text, so a LanguageId of 2 is
                    // stored as "2".
                    leadsDO.prefLanguage = jsonObject.getString("LanguageId");
                    leadsDO.audioFilePath = jsonObject.getString("AudioFile");
                    leadsDO.npccStatus = jsonObject.getString("CurrentStage");

                    // These keys are optional, and when one is absent its field keeps the value
                    // LeadsDO starts with. has only tests that the key exists, so a present key
                    // whose value cannot be read as an int still throws and fails the whole parse.
                    if (jsonObject.has("DistrictId"))
                        leadsDO.districtId = jsonObject.getInt("DistrictId");
                    if (jsonObject.has("TehsilId"))
                        leadsDO.tehsilId = jsonObject.getInt("TehsilId");
                    if (jsonObject.has("BlockId"))
                        leadsDO.blockId = jsonObject.getInt("BlockId");
                    if (jsonObject.has("PostId"))
                        leadsDO.postId = jsonObject.getInt("PostId");
                    if (jsonObject.has("SalesOrderId"))
                        leadsDO.saleOrderId = jsonObject.getInt("SalesOrderId");
                    if (jsonObject.has("SalesOrderCode"))
                        leadsDO.saleOrderCode = jsonObject.getString("SalesOrderCode");
                    if (jsonObject.has("SalesOrderTime"))
                        leadsDO.saleOrderDate = jsonObject.getString("SalesOrderTime");
                    if (jsonObject.has("AllotmentId"))
                        leadsDO.allotmentId = jsonObject.getInt("AllotmentId");
                    if (jsonObject.has("AllotmentCode"))
                        leadsDO.allotmentCode = jsonObject.getString("AllotmentCode");
                    if (jsonObject.has("AllotmentTime"))
                        leadsDO.allotmentDate = jsonObject.getString("AllotmentTime");
                    if (jsonObject.has("AllotmentTractorChasisNo"))
                        leadsDO.AllotmentTractorChasisNo = jsonObject.getString("AllotmentTractorChasisNo");
                    if (jsonObject.has("AllotmentTractorEngineNo"))
                        leadsDO.AllotmentTractorEngineNo = jsonObject.getString("AllotmentTractorEngineNo");
                    if (jsonObject.has("AllotmentTractorColour"))
                        leadsDO.AllotmentTractorColour = jsonObject.getString("AllotmentTractorColour");
                    if (jsonObject.has("AllotmentTractorModel"))
                        leadsDO.AllotmentTractorModel = jsonObject.getString("AllotmentTractorModel");

                    if (jsonObject.has("DeliveryChallanId"))
                        leadsDO.deliveryChallanId = jsonObject.getInt("DeliveryChallanId");
                    if (jsonObject.has("DeliveryChallanCode"))
                        leadsDO.deliveryChallanCode = jsonObject.getString("DeliveryChallanCode");
                    if (jsonObject.has("DeliveryChallanTime"))
                        leadsDO.deliveryChallanDate = jsonObject.getString("DeliveryChallanTime");
                    if (jsonObject.has("InvoiceId"))
                        leadsDO.invoiceId = jsonObject.getInt("InvoiceId");
                    if (jsonObject.has("InvoiceCode"))
                        leadsDO.invoiceCode = jsonObject.getString("InvoiceCode");
                    if (jsonObject.has("InvoiceTime"))
                        leadsDO.invoiceDate = jsonObject.getString("InvoiceTime");
                    if (jsonObject.has("InvoiceModeofPayId"))
                        leadsDO.ModeofPaymnetId = jsonObject.getInt("InvoiceModeofPayId");
                    if (jsonObject.has("InvoiceTaxId"))
                        leadsDO.TaxId = jsonObject.getInt("InvoiceTaxId");
                    if (jsonObject.has("InvoiceTaxAmount"))
                        leadsDO.TaxAmount = jsonObject.getString("InvoiceTaxAmount");
                    if (jsonObject.has("MarginAmount"))
                        leadsDO.MarginAmount = jsonObject.getString("MarginAmount");

                    // FM MODEL DETAILS
                    leadsDO.modelName = jsonObject.getString("ModelName");
                    // ModelName is read a second time here, so the lead and its model details hold
                    // the same text.
                    leadsDO.fmModelDetails.setInterestedModelName(jsonObject.getString("ModelName"));
                    // The ids and amounts in the model details are stored as strings even when the
                    // JSON holds numbers. All eight keys in this group are required.
                    leadsDO.fmModelDetails.setInterestedModelID(jsonObject.getString("ModelId"));
                    leadsDO.fmModelDetails.setInterestedModelImage(jsonObject.getString("ModelImage"));
                    leadsDO.fmModelDetails.setInterestedModelAmount(jsonObject.getString("Amount"));
                    leadsDO.fmModelDetails.setExchangedBrandID(jsonObject.getString("ExchangeModelId"));
                    leadsDO.fmModelDetails.setExchangedBrandName(jsonObject.getString("ExchangeBrandName"));
                    leadsDO.fmModelDetails.setExchangedModelAmount(jsonObject.getString("ExchangeAmount"));
                    leadsDO.fmModelDetails.setExchangedModelPurchaseYear(jsonObject.getString("PurchaseYear"));

                    if (jsonObject.has("AllotmentId"))
                        leadsDO.allotmentId = jsonObject.getInt("AllotmentId");
                    if (jsonObject.has("AllotmentCode"))
                        leadsDO.allotmentCode = jsonObject.getString("AllotmentCode");
                    if (jsonObject.has("AllotmentTime"))
                        leadsDO.allotmentDate = jsonObject.getString("AllotmentTime");
                    if (jsonObject.has("AllotmentTractorChasisNo"))
                        leadsDO.AllotmentTractorChasisNo = jsonObject.getString("AllotmentTractorChasisNo");
                    if (jsonObject.has("AllotmentTractorEngineNo"))
                        leadsDO.AllotmentTractorEngineNo = jsonObject.getString("AllotmentTractorEngineNo");
                    if (jsonObject.has("AllotmentTractorColour"))
                        leadsDO.AllotmentTractorColour = jsonObject.getString("AllotmentTractorColour");
                    if (jsonObject.has("AllotmentTractorModel"))
                        leadsDO.AllotmentTractorModel = jsonObject.getString("AllotmentTractorModel");

                    if (jsonObject.has("DeliveryChallanId"))
                        leadsDO.deliveryChallanId = jsonObject.getInt("DeliveryChallanId");
                    if (jsonObject.has("DeliveryChallanCode"))
                        leadsDO.deliveryChallanCode = jsonObject.getString("DeliveryChallanCode");
                    if (jsonObject.has("DeliveryChallanTime"))
                        leadsDO.deliveryChallanDate = jsonObject.getString("DeliveryChallanTime");

                    if (jsonObject.has("AadharNumber"))
                        leadsDO.aadharNumber = jsonObject.getString("AadharNumber");
                    if (jsonObject.has("Info"))
                        leadsDO.Info = jsonObject.getString("Info");
                    if (jsonObject.has("PaidAmount"))
                        leadsDO.paidAmount = jsonObject.getString("PaidAmount");
                    if (jsonObject.has("InvoiceAmount"))
                        leadsDO.invoiceAmount = jsonObject.getString("InvoiceAmount");
                    if (jsonObject.has("FollowupDate"))
                        leadsDO.nextFollowupDate = jsonObject.getString("FollowupDate");
                    if (jsonObject.has("PaymentModeId"))
                        leadsDO.paymentModeId = jsonObject.getInt("PaymentModeId");

                    if (jsonObject.has("SaleOrderPaymentDate"))
                        leadsDO.SaleOrderPaymentDate = jsonObject.getString("SaleOrderPaymentDate");
                    if (jsonObject.has("SaleOrderFinanaceSchemeId"))
                        leadsDO.SaleOrderFinanaceSchemeId = jsonObject.getInt("SaleOrderFinanaceSchemeId");
                    if (jsonObject.has("SaleOrderFinanaceLocation"))
                        leadsDO.SaleOrderFinanaceLocation = jsonObject.getString("SaleOrderFinanaceLocation");
                    if (jsonObject.has("IsTradePlate"))
                        leadsDO.isTradePlate = jsonObject.getString("IsTradePlate");
                    if (jsonObject.has("SyncId"))
                        leadsDO.syncId = jsonObject.getString("SyncId");
                    if (jsonObject.has("DeliveryChallanSyncId"))
                        leadsDO.deliveryChallanSyncId = jsonObject.getString("DeliveryChallanSyncId");
                    if (jsonObject.has("SaleOrderSyncId"))
                        leadsDO.saleOrderSyncId = jsonObject.getString("SaleOrderSyncId");
                    // FinanceModeId is kept as a string, unlike the ids above that are read with
                    // getInt.
                    if (jsonObject.has("FinanceModeId"))
                        leadsDO.ModeofSaleId = jsonObject.getString("FinanceModeId");
                    if (jsonObject.has("FinanceModeName"))
                        leadsDO.ModeOfSaleName = jsonObject.getString("FinanceModeName");
                    // The installer id, install date and the reason ids CommReasonId,
                    // NonCommReasonId1 and NonCommReasonId2 are written both to the lead and to
                    // its deliveryChallanDO, so the two hold the same value. InstallerName and
                    // WinReasonId are set on the lead only.
                    if (jsonObject.has("InstallerId")) {
                        leadsDO.InstallerId = jsonObject.getInt("InstallerId");
                        leadsDO.deliveryChallanDO.InstallerId = leadsDO.InstallerId;
                    }
                    if (jsonObject.has("InstallerName"))
                        leadsDO.InstallerName = jsonObject.getString("InstallerName");
                    if (jsonObject.has("InstallDate")) {
                        leadsDO.InstallDate = jsonObject.getString("InstallDate");
                        leadsDO.deliveryChallanDO.InstallDate = leadsDO.InstallDate;
                    }
                    if (jsonObject.has("WinReasonId"))
                        leadsDO.WinReasonId = jsonObject.getInt("WinReasonId");
                    if (jsonObject.has("CommReasonId")) {
                        leadsDO.CommReasonId = jsonObject.getInt("CommReasonId");
                        leadsDO.deliveryChallanDO.CommReasonId = leadsDO.CommReasonId;
                    }
                    if (jsonObject.has("NonCommReasonId1")) {
                        leadsDO.NonCommReasonId1 = jsonObject.getInt("NonCommReasonId1");
                        leadsDO.deliveryChallanDO.NonCommReasonId1 = leadsDO.NonCommReasonId1;
                    }
                    if (jsonObject.has("NonCommReasonId2")) {
                        leadsDO.NonCommReasonId2 = jsonObject.getInt("NonCommReasonId2");
                        leadsDO.deliveryChallanDO.NonCommReasonId2 = leadsDO.NonCommReasonId2;
                    }
                    if (jsonObject.has("CCStatus"))
                        leadsDO.CCStatus = jsonObject.getString("CCStatus");
                    if (jsonObject.has("CCDate"))
                        leadsDO.CCDate = jsonObject.getString("CCDate");
                    if (jsonObject.has("CCIsAddInfoReq"))
                        leadsDO.CCIsAddInfoReq = jsonObject.getString("CCIsAddInfoReq");
                    if (jsonObject.has("CCAddInfo"))
                        leadsDO.CCAddInfo = jsonObject.getString("CCAddInfo");
                    if (jsonObject.has("CCRejectReason"))
                        leadsDO.CCRejectReason = jsonObject.getString("CCRejectReason");

                    // Sale order files go to arrSOImgPaths and delivery challan files to
                    // arrImgPaths. Both lists are filled with DistrictsDO records holding an id,
                    // type, name, URL and file path. Every key inside an item is required.
                    if (jsonObject.has("SaleOrderFiles")) {

                        JSONArray jsonGaugeArray = jsonObject.getJSONArray("SaleOrderFiles");
                        if (jsonGaugeArray.length() > 0) {
                            for (int j = 0; j < jsonGaugeArray.length(); j++) {
                                JSONObject itemObject = jsonGaugeArray.getJSONObject(j);

                                DistrictsDO districtsDO = new DistrictsDO();
                                // The id key differs by list: SOFileId here and DCFileId for
                                // challan files.
                                districtsDO.Id = itemObject.getInt("SOFileId");
                                districtsDO.Type = itemObject.getString("IdType");
                                districtsDO.Name = itemObject.getString("IdTypeName");
                                districtsDO.ImgPath = itemObject.getString("Url");
                                districtsDO.FilePath = itemObject.getString("FilePath");
                                leadsDO.arrSOImgPaths.add(districtsDO);
                            }
                        }

                    }

                    if (jsonObject.has("DeliveryChallanFiles")) {

                        JSONArray jsonGaugeArray = jsonObject.getJSONArray("DeliveryChallanFiles");
                        if (jsonGaugeArray.length() > 0) {
                            for (int j = 0; j < jsonGaugeArray.length(); j++) {
                                JSONObject itemObject = jsonGaugeArray.getJSONObject(j);

                                DistrictsDO districtsDO = new DistrictsDO();
                                districtsDO.Id = itemObject.getInt("DCFileId");
                                districtsDO.Type = itemObject.getString("IdType");
                                districtsDO.Name = itemObject.getString("IdTypeName");
                                districtsDO.ImgPath = itemObject.getString("Url");
                                districtsDO.FilePath = itemObject.getString("FilePath");
                                leadsDO.arrImgPaths.add(districtsDO);
                            }
                        }

                    }

                    // Each checklist entry carries two ids, CheckListId and DCCheckListId. Entries
                    // go onto the challan object rather than onto the lead itself.
                    if (jsonObject.has("DeliveryChallanCheckList")) {

                        JSONArray jsonGaugeArray = jsonObject.getJSONArray("DeliveryChallanCheckList");
                        if (jsonGaugeArray.length() > 0) {
                            for (int j = 0; j < jsonGaugeArray.length(); j++) {
                                JSONObject itemObject = jsonGaugeArray.getJSONObject(j);

                                DistrictsDO districtsDO = new DistrictsDO();
                                districtsDO.Id = itemObject.getInt("CheckListId");
                                districtsDO.DCCheckListId = itemObject.getInt("DCCheckListId");
                                leadsDO.deliveryChallanDO.arrCheckListId.add(districtsDO);
                            }
                        }

                    }

                    // An empty Accessories array adds no accessories and leaves leadsDO.Amount
                    // untouched.
                    if (jsonObject.has("Accessories")) {

                        JSONArray jsonGaugeArray = jsonObject.getJSONArray("Accessories");
                        for (int j = 0; j < jsonGaugeArray.length(); j++) {
                            JSONObject itemObject = jsonGaugeArray.getJSONObject(j);

                            AccessoriesDo accessoriesDo = new AccessoriesDo();
                            accessoriesDo.accessoryToolId = itemObject.getInt("MaterialId");
                            accessoriesDo.accessoryName = itemObject.getString("MaterialName");
                            accessoriesDo.qty = itemObject.getString("Qty");
                            accessoriesDo.mrp = itemObject.getString("Amount");
                            accessoriesDo.percentage = itemObject.getString("DiscountValue");

                            // DiscountType is compared without regard to case. "F" or "f" gives
                            // "Cash", "P" or "p" gives "Percentage", and anything else, including
                            // an empty string, gives "No Discount". The key is required.
                            if (itemObject.getString("DiscountType").equalsIgnoreCase("F"))
                                accessoriesDo.discountMode = "Cash";
                            else if (itemObject.getString("DiscountType").equalsIgnoreCase("P"))
                                accessoriesDo.discountMode = "Percentage";
                            else
                                accessoriesDo.discountMode = "No Discount";

                            // The free flag comes from an exact text match on Amount. "0" marks
                            // the item "Free", while "0.0" or "0.00" leave it "Paid".
                            accessoriesDo.free = "Paid";
                            if (accessoriesDo.mrp.equalsIgnoreCase("0"))
                                accessoriesDo.free = "Free";
                            // NetAmount is required and is stored as the discounted price.
                            accessoriesDo.discountPrice = itemObject.getString("NetAmount");

                            if (itemObject.has("TaxId"))
                                accessoriesDo.taxID = itemObject.getInt("TaxId");

                            if (itemObject.has("TaxPercent"))
                                accessoriesDo.taxPercent = itemObject.getString("TaxPercent");

                            if (itemObject.has("TaxAmount"))
                                accessoriesDo.taxAMount = itemObject.getString("TaxAmount");

                            // The key comes from the enum constant's name(), so it is
                            // "IsMachinery". An empty string maps to 0. Otherwise the value goes
                            // through getInt, so "1" gives 1, while any other text throws and
                            // fails the parse.
                            if (itemObject.has(JsonTags.IsMachinery.name()))
                                accessoriesDo.IsMachinery = TextUtils.isEmpty(itemObject.getString(JsonTags.IsMachinery.name()))
                                        ? 0 : itemObject.getInt(JsonTags.IsMachinery.name());

                            // The lead's Amount is set only when the name equals "Tractor"
                            // ignoring case, or contains one of the two prefixes exactly as
                            // written. The contains checks are case-sensitive, so an all-lowercase
                            // prefix does not match. If several accessories match, the Amount of
                            // the last one wins.
                            if(accessoriesDo.accessoryName.equalsIgnoreCase("Tractor") || accessoriesDo.accessoryName.contains("SWARAJ-") || accessoriesDo.accessoryName.contains("Swaraj-"))
                            leadsDO.Amount = itemObject.getString("Amount");

                            // Every accessory is added to the list, whether or not it set the
                            // lead's Amount.
                            leadsDO.arrAccessoriesDos.add(accessoriesDo);
                        }

                    }

                    // A lead is added only after all of its fields and sub-lists have parsed. A
                    // failure inside one lead discards the whole transaction.
                    transactionsDO.arrLeadsDOs.add(leadsDO);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                // Keeps the text after the first hyphen, so "$100-abc" becomes "abc". With no
                // hyphen, indexOf gives -1, the substring starts at 0, and the whole Type is kept.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                // Uses the same trimming as the "$100" case. Neither branch creates a transaction,
                // so getStatus reports 0 and getData returns this text.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            // Only JSONException is caught. Any other exception leaves the constructor uncaught.
            e.printStackTrace();
            // Drops the partial transaction, so callers never see half a lead list. strResponse
            // keeps whatever it held when the throw happened.
            transactionsDO = null;
        }
    }

    @Override
    public Object getData() {
        // Callers get either a TransactionsDO or a String, depending on whether the $200 branch
        // parsed the transaction completely.
        if (transactionsDO != null)
            return transactionsDO;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // Returns 1 only when the transaction was parsed completely.
        if (transactionsDO != null)
            return 1;
        else
            return 0;
    }

    /**
     * Returns an Object: the current strResponse text, or Boolean false when that text is null or
     * empty. After a successful "$200" parse, strResponse still holds the inner Text, so this
     * returns that JSON text as well. Use getStatus to tell success from error.
     */
    @Override
    public Object getError() {
        // A string made only of spaces counts as non-empty here and is returned as the error.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        else
            return false;
    }

}

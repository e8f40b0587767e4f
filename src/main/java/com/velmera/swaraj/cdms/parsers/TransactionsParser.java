/*
 * Parses one JSON sync reply from a stream, all inside the constructor, and keeps the result in
 * two fields that getData, getStatus and getError read afterwards. The outer object carries a Type
 * code; when it starts with "$200", its Text value is parsed again as JSON into a TransactionsDO
 * holding a Date, a list of leads with their files, checklist and accessories, a list of
 * notifications and an optional list of targets. For "$100" and "$300" codes only a message cut
 * from Type is kept. Any JSONException drops the partly built TransactionsDO, so callers should
 * read getStatus before trusting getData.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.objects.TargetsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionsParser extends BaseHandler{

    /**
     * Its meaning changes during the parse: first the raw body, then the inner Text on "$200", or
     * the message after the hyphen on "$100"/"$300". getData and getError return whichever value
     * it held when parsing stopped.
     */
    private String strResponse;
    /**
     * Non-null only after a "$200" reply was parsed with no JSONException, which is the sole test
     * getStatus uses.
     */
    private TransactionsDO transactionsDO;

    /**
     * All reading and parsing happens here, synchronously, so the accessors give meaningful
     * results as soon as construction returns.
     */
    public TransactionsParser(InputStream is){
        setInputStream(is);
    }

    private void setInputStream(InputStream is){
        // The whole stream is turned into one string by the inherited helper before any JSON is
        // touched, and the raw text is logged before parsing.
        strResponse = getStringFromInputStream(is);
        LogUtils.errorLog("Response Ad Behaviour",strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // A missing Type throws here and lands in the catch with transactionsDO still null and
            // strResponse holding the raw body. A Type matching none of the three prefixes leaves
            // the same state with no exception.
            if (jsonObject.getString("Type").startsWith("$200")) {
                // Text is a JSON document encoded as a string inside the envelope, so it needs a
                // second parse. Overwriting strResponse means a later failure makes getData return
                // this inner text.
                strResponse = jsonObject.getString("Text");

                JSONObject jsonObjectText = new JSONObject(strResponse);
                // The object is created before any field is read. A failure later in the parse
                // clears it again, so getStatus reports 1 only for a reply read in full.
                transactionsDO = new TransactionsDO();

                // Date, Prospects and NotificationList are read with throwing getters, so a reply
                // missing any of them fails as a whole even if it is otherwise well formed.
                transactionsDO.Date = jsonObjectText.getString("Date");

                JSONArray jsonArrayLead = jsonObjectText.getJSONArray("Prospects");
                for (int i = 0; i < jsonArrayLead.length(); i++) {
                    JSONObject jsonObjectLead = jsonArrayLead.getJSONObject(i);
                    LeadsDO leadsDO = new LeadsDO();

                    // Keys read with plain get calls up to CurrentStage are mandatory for every
                    // lead. A missing key throws, which fails the whole reply.
                    leadsDO.propId = jsonObjectLead.getInt("ProspectId");
                    // String fields are stored as text without checks on format or length, so
                    // values such as Mobile or Pincode reach the lead exactly as sent.
                    leadsDO.propCode = jsonObjectLead.getString("ProspectCode");
                    leadsDO.customerName = jsonObjectLead.getString("CustomerName");
                    leadsDO.fatherName = jsonObjectLead.getString("FatherName");
                    leadsDO.mobileNumber = jsonObjectLead.getString("Mobile");
                    leadsDO.leadLevel = jsonObjectLead.getString("Status");
                    leadsDO.villageId = jsonObjectLead.getInt("VillageId");
                    leadsDO.village = jsonObjectLead.getString("Village");
                    leadsDO.city = jsonObjectLead.getString("City");
                    leadsDO.address = jsonObjectLead.getString("Address");
                    leadsDO.pincode = jsonObjectLead.getString("Pincode");
                    leadsDO.tehsil = jsonObjectLead.getString("Tehsil");
                    leadsDO.block = jsonObjectLead.getString("Block");
                    leadsDO.post = jsonObjectLead.getString("Post");
                    leadsDO.isPerforma = jsonObjectLead.getString("IsPerforma");
                    leadsDO.followupFlag = jsonObjectLead.getInt("FollowupFlag");
                    leadsDO.leadGendate = jsonObjectLead.getString("ProspectDate");
                    leadsDO.expDeliverydate = jsonObjectLead.getString("ExpDeliveryDate");
                    leadsDO.model = jsonObjectLead.getString("ModelId");
                    leadsDO.modelName = jsonObjectLead.getString("ModelName");
                    leadsDO.modelImage = jsonObjectLead.getString("ModelImage");
                    leadsDO.isAssigned = jsonObjectLead.getString("IsAssigned");
                    leadsDO.assignedBy = jsonObjectLead.getString("AssignedBy");
                    leadsDO.salesmanId = jsonObjectLead.getInt("SalesmanId");
                    leadsDO.salesMan = jsonObjectLead.getString("SalesmanName");
                    leadsDO.wAppMobileNum = jsonObjectLead.getString("WhatsappNumber");
                    leadsDO.prefLanguage = jsonObjectLead.getString("LanguageId");
                    leadsDO.audioFilePath = jsonObjectLead.getString("AudioFile");

                    leadsDO.npccStatus = jsonObjectLead.getString("CurrentStage");

                    // From here on each key is guarded by has, so an absent key leaves the field
                    // at whatever default LeadsDO gives it. A key that is present but holds a
                    // value the getter cannot read still throws and fails the whole reply.
                    if (jsonObjectLead.has("DistrictId"))
                        leadsDO.districtId = jsonObjectLead.getInt("DistrictId");
                    if (jsonObjectLead.has("TehsilId"))
                        leadsDO.tehsilId = jsonObjectLead.getInt("TehsilId");
                    if (jsonObjectLead.has("BlockId"))
                        leadsDO.blockId = jsonObjectLead.getInt("BlockId");
                    if (jsonObjectLead.has("PostId"))
                        leadsDO.postId = jsonObjectLead.getInt("PostId");

                    // Sale order, allotment, delivery challan and invoice details each arrive as
                    // an optional id, code and time; a lead may carry any subset of them.
                    if (jsonObjectLead.has("SalesOrderId"))
                        leadsDO.saleOrderId = jsonObjectLead.getInt("SalesOrderId");

                    if (jsonObjectLead.has("SalesOrderCode"))
                        leadsDO.saleOrderCode = jsonObjectLead.getString("SalesOrderCode");

                    if (jsonObjectLead.has("SalesOrderTime"))
                        leadsDO.saleOrderDate = jsonObjectLead.getString("SalesOrderTime");


                    if (jsonObjectLead.has("AllotmentId"))
                        leadsDO.allotmentId = jsonObjectLead.getInt("AllotmentId");
                    if (jsonObjectLead.has("AllotmentCode"))
                        leadsDO.allotmentCode = jsonObjectLead.getString("AllotmentCode");
                    if (jsonObjectLead.has("AllotmentTime"))
                        leadsDO.allotmentDate = jsonObjectLead.getString("AllotmentTime");

                    //chasis engine no allotment
                    if (jsonObjectLead.has("AllotmentTractorChasisNo"))
                        leadsDO.AllotmentTractorChasisNo = jsonObjectLead.getString("AllotmentTractorChasisNo");
                    if (jsonObjectLead.has("AllotmentTractorEngineNo"))
                        leadsDO.AllotmentTractorEngineNo = jsonObjectLead.getString("AllotmentTractorEngineNo");
                    if (jsonObjectLead.has("AllotmentTractorColour"))
                        leadsDO.AllotmentTractorColour = jsonObjectLead.getString("AllotmentTractorColour");
                    if (jsonObjectLead.has("AllotmentTractorModel"))
                        leadsDO.AllotmentTractorModel = jsonObjectLead.getString("AllotmentTractorModel");

                    if (jsonObjectLead.has("DeliveryChallanId"))
                        leadsDO.deliveryChallanId = jsonObjectLead.getInt("DeliveryChallanId");
                    if (jsonObjectLead.has("DeliveryChallanCode"))
                        leadsDO.deliveryChallanCode = jsonObjectLead.getString("DeliveryChallanCode");
                    if (jsonObjectLead.has("DeliveryChallanTime"))
                        leadsDO.deliveryChallanDate = jsonObjectLead.getString("DeliveryChallanTime");

                    if (jsonObjectLead.has("InvoiceId"))
                        leadsDO.invoiceId = jsonObjectLead.getInt("InvoiceId");
                    if (jsonObjectLead.has("InvoiceCode"))
                        leadsDO.invoiceCode = jsonObjectLead.getString("InvoiceCode");
                    if (jsonObjectLead.has("InvoiceTime"))
                        leadsDO.invoiceDate = jsonObjectLead.getString("InvoiceTime");

                    if (jsonObjectLead.has("InvoiceModeofPayId"))
                        leadsDO.ModeofPaymnetId = jsonObjectLead.getInt("InvoiceModeofPayId");
                    if (jsonObjectLead.has("InvoiceTaxId"))
                        leadsDO.TaxId = jsonObjectLead.getInt("InvoiceTaxId");
                    if (jsonObjectLead.has("InvoiceTaxAmount"))
                        leadsDO.TaxAmount = jsonObjectLead.getString("InvoiceTaxAmount");
                    // This Amount can be replaced further down by the amount of a matching
                    // accessory row, so the value a lead ends with depends on both places.
                    if (jsonObjectLead.has("Amount"))
                        leadsDO.Amount = jsonObjectLead.getString("Amount");
                    if (jsonObjectLead.has("MarginAmount"))
                        leadsDO.MarginAmount = jsonObjectLead.getString("MarginAmount");
                    if (jsonObjectLead.has("ExchangeAmount"))
                        leadsDO.ExchangeAmount = jsonObjectLead.getString("ExchangeAmount");

                    if (jsonObjectLead.has("ExchangeModelId"))
                        leadsDO.ExchangeBrandId = jsonObjectLead.getInt("ExchangeModelId");
                    if (jsonObjectLead.has("ExchangeBrandName"))
                        leadsDO.ExchangeBrandName = jsonObjectLead.getString("ExchangeBrandName");

                    if (jsonObjectLead.has("PurchaseYear"))
                        leadsDO.PurchaseYear = jsonObjectLead.getString("PurchaseYear");

                    // Keys in this and the following blocks are the names of JsonTags constants,
                    // so the JSON key text must match the constant's identifier exactly; renaming
                    // a constant changes the key that is looked up.
                    if (jsonObjectLead.has(JsonTags.exchangedTractorModelName.name()))
                        leadsDO.exchangedTractorModelName = jsonObjectLead.getString(JsonTags.exchangedTractorModelName.name());
                    if (jsonObjectLead.has(JsonTags.exchangedTractorModelID.name()))
                        leadsDO.exchangedTractorModelId = jsonObjectLead.getString(JsonTags.exchangedTractorModelID.name());
                    if (jsonObjectLead.has(JsonTags.exchangedTractorModelOther.name()))
                        leadsDO.exchangedTractorModelOther = jsonObjectLead.getString(JsonTags.exchangedTractorModelOther.name());

                    /*****For FM**********/
                    if (jsonObjectLead.has(JsonTags.MachineryModelName.name()))
                        leadsDO.fmModelDetails.setInterestedModelName(jsonObjectLead.getString(JsonTags.MachineryModelName.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryModelId.name()))
                        leadsDO.fmModelDetails.setInterestedModelID(jsonObjectLead.getString(JsonTags.MachineryModelId.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryAmount.name()))
                        leadsDO.fmModelDetails.setInterestedModelAmount(jsonObjectLead.getString(JsonTags.MachineryAmount.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryModelImage.name()))
                        leadsDO.fmModelDetails.setInterestedModelImage(jsonObjectLead.getString(JsonTags.MachineryModelImage.name()));

                    if (jsonObjectLead.has(JsonTags.MachineryExchangeBrandId.name()))
                        leadsDO.fmModelDetails.setExchangedBrandID(jsonObjectLead.getString(JsonTags.MachineryExchangeBrandId.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryExchangeBrandName.name()))
                        leadsDO.fmModelDetails.setExchangedBrandName(jsonObjectLead.getString(JsonTags.MachineryExchangeBrandName.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryExchangeAmount.name()))
                        leadsDO.fmModelDetails.setExchangedModelAmount(jsonObjectLead.getString(JsonTags.MachineryExchangeAmount.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryPurchaseYear.name()))
                        leadsDO.fmModelDetails.setExchangedModelPurchaseYear(jsonObjectLead.getString(JsonTags.MachineryPurchaseYear.name()));

                    if (jsonObjectLead.has(JsonTags.MachineryAllotmentChasisNo.name()))
                        leadsDO.fmModelDetails.setAllotmentMachineryChasisNo(jsonObjectLead.getString(JsonTags.MachineryAllotmentChasisNo.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryAllotmentEngineNo.name()))
                        leadsDO.fmModelDetails.setAllotmentMachineryEngineNo(jsonObjectLead.getString(JsonTags.MachineryAllotmentEngineNo.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryAllotmentColour.name()))
                        leadsDO.fmModelDetails.setAllotmentMachineryColour(jsonObjectLead.getString(JsonTags.MachineryAllotmentColour.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryAllotmentModel.name()))
                        leadsDO.fmModelDetails.setAllotmentMachineryModel(jsonObjectLead.getString(JsonTags.MachineryAllotmentModel.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryInstallerId.name())) {
                        // The installer id is written to both fmModelDetails and
                        // deliveryChallanDO, so each object holds its own copy and updating one
                        // later does not change the other.
                        leadsDO.fmModelDetails.setFMInstallerId(jsonObjectLead.getInt(JsonTags.MachineryInstallerId.name()));
                        leadsDO.deliveryChallanDO.FMInstallerId = jsonObjectLead.getInt(JsonTags.MachineryInstallerId.name());
                    }
                    if (jsonObjectLead.has(JsonTags.MachineryInstallerName.name()))
                        leadsDO.fmModelDetails.setFMInstallerName(jsonObjectLead.getString(JsonTags.MachineryInstallerName.name()));
                    if (jsonObjectLead.has(JsonTags.MachineryInstallDate.name())) {
                        // The install date is copied into two places in the same way as the
                        // installer id above.
                        leadsDO.fmModelDetails.setFMInstallDate(jsonObjectLead.getString(JsonTags.MachineryInstallDate.name()));
                        leadsDO.deliveryChallanDO.FMInstallDate = jsonObjectLead.getString(JsonTags.MachineryInstallDate.name());
                    }


                    // The optional values from here to CCRejectReason are copied as they stand;
                    // the only conversion is getInt for the numeric ids.
                    if (jsonObjectLead.has("AadharNumber"))
                        leadsDO.aadharNumber = jsonObjectLead.getString("AadharNumber");

                    if (jsonObjectLead.has("Info"))
                        leadsDO.Info  = jsonObjectLead.getString("Info");

                    if (jsonObjectLead.has("PaidAmount"))
                        leadsDO.paidAmount = jsonObjectLead.getString("PaidAmount");

                    if (jsonObjectLead.has("InvoiceAmount"))
                        leadsDO.invoiceAmount = jsonObjectLead.getString("InvoiceAmount");

                    if (jsonObjectLead.has("FollowupDate"))
                        leadsDO.nextFollowupDate = jsonObjectLead.getString("FollowupDate");

                    // PaymentModeId is read as an int while FinanceModeId below is kept as a
                    // string, so the two mode ids are stored with different types.
                    if (jsonObjectLead.has("PaymentModeId"))
                        leadsDO.paymentModeId = jsonObjectLead.getInt("PaymentModeId");

                    if (jsonObjectLead.has("SaleOrderPaymentDate"))
                        leadsDO.SaleOrderPaymentDate = jsonObjectLead.getString("SaleOrderPaymentDate");

                    if (jsonObjectLead.has("SaleOrderFinanaceSchemeId"))
                        leadsDO.SaleOrderFinanaceSchemeId = jsonObjectLead.getInt("SaleOrderFinanaceSchemeId");
                    if (jsonObjectLead.has("SaleOrderFinanaceLocation"))
                        leadsDO.SaleOrderFinanaceLocation = jsonObjectLead.getString("SaleOrderFinanaceLocation");

                    if (jsonObjectLead.has("IsTradePlate"))
                        leadsDO.isTradePlate = jsonObjectLead.getString("IsTradePlate");

                    if (jsonObjectLead.has("SyncId"))
                        leadsDO.syncId = jsonObjectLead.getString("SyncId");

                    if (jsonObjectLead.has("DeliveryChallanSyncId"))
                        leadsDO.deliveryChallanSyncId = jsonObjectLead.getString("DeliveryChallanSyncId");

                    if (jsonObjectLead.has("SaleOrderSyncId"))
                        leadsDO.saleOrderSyncId = jsonObjectLead.getString("SaleOrderSyncId");


                    if (jsonObjectLead.has("FinanceModeId"))
                        leadsDO.ModeofSaleId = jsonObjectLead.getString("FinanceModeId");

                    if (jsonObjectLead.has("FinanceModeName"))
                        leadsDO.ModeOfSaleName = jsonObjectLead.getString("FinanceModeName");


                    // InstallerId, InstallDate, CommReasonId and both NonCommReasonIds are each
                    // written to the lead and to its deliveryChallanDO, so both objects carry the
                    // same values after parsing.
                    if (jsonObjectLead.has("InstallerId")) {
                        leadsDO.InstallerId = jsonObjectLead.getInt("InstallerId");
                        leadsDO.deliveryChallanDO.InstallerId = jsonObjectLead.getInt("InstallerId");
                    }

                    if (jsonObjectLead.has("InstallerName"))
                        leadsDO.InstallerName = jsonObjectLead.getString("InstallerName");

                    if (jsonObjectLead.has("InstallDate")) {
                        leadsDO.InstallDate = jsonObjectLead.getString("InstallDate");
                        leadsDO.deliveryChallanDO.InstallDate = jsonObjectLead.getString("InstallDate");
                    }

                    if (jsonObjectLead.has("WinReasonId"))
                        leadsDO.WinReasonId = jsonObjectLead.getInt("WinReasonId");

                    // The communication reason id is mirrored into deliveryChallanDO, the same as
                    // the installer fields.
                    if (jsonObjectLead.has("CommReasonId")) {
                        leadsDO.CommReasonId = jsonObjectLead.getInt("CommReasonId");
                        leadsDO.deliveryChallanDO.CommReasonId = jsonObjectLead.getInt("CommReasonId");
                    }

                    if (jsonObjectLead.has("NonCommReasonId1")) {
                        leadsDO.NonCommReasonId1 = jsonObjectLead.getInt("NonCommReasonId1");
                        leadsDO.deliveryChallanDO.NonCommReasonId1 = jsonObjectLead.getInt("NonCommReasonId1");
                    }
                    if (jsonObjectLead.has("NonCommReasonId2")) {
                        leadsDO.NonCommReasonId2 = jsonObjectLead.getInt("NonCommReasonId2");
                        leadsDO.deliveryChallanDO.NonCommReasonId2 = jsonObjectLead.getInt("NonCommReasonId2");
                    }

                    // The CC block has no mirrored copies; these five values live only on the
                    // lead.
                    if (jsonObjectLead.has("CCStatus"))
                        leadsDO.CCStatus = jsonObjectLead.getString("CCStatus");
                    if (jsonObjectLead.has("CCDate"))
                        leadsDO.CCDate = jsonObjectLead.getString("CCDate");
                    if (jsonObjectLead.has("CCIsAddInfoReq"))
                        leadsDO.CCIsAddInfoReq = jsonObjectLead.getString("CCIsAddInfoReq");
                    if (jsonObjectLead.has("CCAddInfo"))
                        leadsDO.CCAddInfo = jsonObjectLead.getString("CCAddInfo");
                    if (jsonObjectLead.has("CCRejectReason"))
                        leadsDO.CCRejectReason = jsonObjectLead.getString("CCRejectReason");


                    //Sale Order Images
                    if (jsonObjectLead.has("SaleOrderFiles")) {

                        // Each file row must hold all five keys read below or the whole reply
                        // fails. The file id is stored in the shared DistrictsDO Id field.
                        JSONArray jsonArrayImages = jsonObjectLead.getJSONArray("SaleOrderFiles");
                        // An empty array adds nothing; rows are appended to arrSOImgPaths without
                        // clearing it first.
                        if (jsonArrayImages.length() > 0) {
                            for (int j = 0; j < jsonArrayImages.length(); j++) {
                                JSONObject jsonObjectSOImages = jsonArrayImages.getJSONObject(j);
                                DistrictsDO districtsDO = new DistrictsDO();
                                districtsDO.Id = jsonObjectSOImages.getInt("SOFileId");
                                districtsDO.Type = jsonObjectSOImages.getString("IdType");
                                districtsDO.Name = jsonObjectSOImages.getString("IdTypeName");
                                districtsDO.ImgPath = jsonObjectSOImages.getString("Url");
                                districtsDO.FilePath = jsonObjectSOImages.getString("FilePath");
                                leadsDO.arrSOImgPaths.add(districtsDO);
                            }
                        }
                    }


                    //DeliveryChallen  Images
                    if (jsonObjectLead.has("DeliveryChallanFiles")) {

                        // Same row layout as the sale order files, except the id comes from
                        // DCFileId and rows go to arrImgPaths, so the two file kinds stay in
                        // separate lists.
                        JSONArray jsonArrayImages = jsonObjectLead.getJSONArray("DeliveryChallanFiles");
                        if (jsonArrayImages.length() > 0) {
                            for (int j = 0; j < jsonArrayImages.length(); j++) {
                                JSONObject jsonObjectImages = jsonArrayImages.getJSONObject(j);
                                DistrictsDO districtsDO = new DistrictsDO();
                                districtsDO.Id = jsonObjectImages.getInt("DCFileId");
                                districtsDO.Type = jsonObjectImages.getString("IdType");
                                districtsDO.Name = jsonObjectImages.getString("IdTypeName");
                                districtsDO.ImgPath = jsonObjectImages.getString("Url");
                                districtsDO.FilePath = jsonObjectImages.getString("FilePath");
                                leadsDO.arrImgPaths.add(districtsDO);
                            }
                        }
                    }

                    //Delivery Challen Checlist Selection
                    if (jsonObjectLead.has("DeliveryChallanCheckList")) {

                        // Checklist rows hold two ids only: CheckListId goes into Id and
                        // DCCheckListId into its own field. Rows are stored on deliveryChallanDO,
                        // not directly on the lead.
                        JSONArray jsonArrayImages = jsonObjectLead.getJSONArray("DeliveryChallanCheckList");
                        if (jsonArrayImages.length() > 0) {
                            for (int j = 0; j < jsonArrayImages.length(); j++) {
                                JSONObject jsonObjectChecklist = jsonArrayImages.getJSONObject(j);
                                DistrictsDO districtsDO = new DistrictsDO();
                                districtsDO.Id = jsonObjectChecklist.getInt("CheckListId");
                                districtsDO.DCCheckListId = jsonObjectChecklist.getInt("DCCheckListId");
                                leadsDO.deliveryChallanDO.arrCheckListId.add(districtsDO);
                            }
                        }
                    }

                    //Accessories Details
                    if (jsonObjectLead.has("Accessories")) {
                        // Accessories has no length guard, but an empty array still adds nothing.
                        // Every row needs MaterialId, MaterialName, Qty, Amount, DiscountValue,
                        // DiscountType and NetAmount.
                        JSONArray jsonArrayAccessories = jsonObjectLead.getJSONArray("Accessories");
                        for (int j = 0; j < jsonArrayAccessories.length(); j++) {
                            JSONObject jsonObjectAccessories = jsonArrayAccessories.getJSONObject(j);

                            AccessoriesDo accessoriesDo = new AccessoriesDo();
                            accessoriesDo.accessoryToolId = jsonObjectAccessories.getInt("MaterialId");
                            accessoriesDo.accessoryName = jsonObjectAccessories.getString("MaterialName");
                            // Quantity, MRP and discount value stay strings; the only check on
                            // them below is a text comparison on mrp.
                            accessoriesDo.qty = jsonObjectAccessories.getString("Qty");
                            accessoriesDo.mrp = jsonObjectAccessories.getString("Amount");
                            accessoriesDo.percentage = jsonObjectAccessories.getString("DiscountValue");

                            // The code maps to a label without regard to case: "f" or "F" gives
                            // Cash, "p" or "P" gives Percentage, and any other value, empty
                            // included, gives "No Discount". DiscountType is read once for each
                            // comparison, and a missing key throws.
                            if (jsonObjectAccessories.getString("DiscountType").equalsIgnoreCase("F")) {
                                accessoriesDo.discountMode = "Cash";
                            } else if (jsonObjectAccessories.getString("DiscountType").equalsIgnoreCase("P")) {
                                accessoriesDo.discountMode = "Percentage";
                            } else {
                                accessoriesDo.discountMode = "No Discount";
                            }
                            // Only the exact text "0" marks the row Free; "0.0" or "00" stays Paid
                            // because the test compares strings, not numbers.
                            accessoriesDo.free = "Paid";
                            if(accessoriesDo.mrp.equalsIgnoreCase("0")){
                                accessoriesDo.free ="Free";
                            }
                            // NetAmount is required, and is read after the Free/Paid decision,
                            // which it does not affect.
                            accessoriesDo.discountPrice = jsonObjectAccessories.getString("NetAmount");

                            // The three tax values are optional for each row; an accessory without
                            // them keeps the AccessoriesDo defaults.
                            if (jsonObjectAccessories.has("TaxId"))
                             accessoriesDo.taxID = jsonObjectAccessories.getInt("TaxId");
                            if (jsonObjectAccessories.has("TaxPercent"))
                            accessoriesDo.taxPercent = jsonObjectAccessories.getString("TaxPercent");
                            if (jsonObjectAccessories.has("TaxAmount"))
                                accessoriesDo.taxAMount = jsonObjectAccessories.getString("TaxAmount");

                            if (jsonObjectAccessories.has(JsonTags.IsMachinery.name()))
                            accessoriesDo.IsMachinery = TextUtils.isEmpty(jsonObjectAccessories.getString(JsonTags.IsMachinery.name()))?0:jsonObjectAccessories.getInt(JsonTags.IsMachinery.name());

                            // A row whose name equals "Tractor" ignoring case, or contains
                            // "SWARAJ-" or "Swaraj-" (these two checks are case-sensitive),
                            // replaces the lead's Amount with its own Amount. If several rows
                            // match, the last one wins. Example: rows "Tractor" at 500 then
                            // "Swaraj-X" at 700 leave Amount as 700.
                            if (accessoriesDo.accessoryName.equalsIgnoreCase("Tractor") || accessoriesDo.accessoryName.contains("SWARAJ-") || accessoriesDo.accessoryName.contains("Swaraj-")) {
                                leadsDO.Amount =  jsonObjectAccessories.getString("Amount");
                            }

                            leadsDO.arrAccessoriesDos.add(accessoriesDo);
                        }
                    }

                    // A lead is added only after all of its nested arrays are read, so a failure
                    // inside one lead never leaves a half-built lead in the list, although the
                    // whole object is dropped anyway.
                    transactionsDO.arrLeadsDOs.add(leadsDO);
                }

                /***********************Notifications**********************/
                JSONArray jsonArrayNotifications = jsonObjectText.getJSONArray("NotificationList");
                // NotificationList is mandatory, as noted for Prospects; an empty array yields no
                // notifications and no error.
                for (int i = 0; i < jsonArrayNotifications.length(); i++) {
                    JSONObject jsonObjectNotifications = jsonArrayNotifications.getJSONObject(i);
                    NotificationDo notificationDo = new NotificationDo();

                    notificationDo.Id = jsonObjectNotifications.getInt("Id");
                    // EnquiryId is kept as a string in NpccId, while Id and Type are read as ints.
                    notificationDo.NpccId = jsonObjectNotifications.getString("EnquiryId");

                    notificationDo.type = jsonObjectNotifications.getInt("Type");
                    notificationDo.Message = jsonObjectNotifications.getString("Message");

                    String strTime = jsonObjectNotifications.getString("Time");

                    // value is either "date time" or only the time
                    if (strTime.contains(" ")) {
                        // Only the first two pieces of the split are used: "A B" gives Date "A"
                        // and Time "B", and anything after a second space is ignored. With no
                        // space the whole value is taken as Time and Date keeps its default.
                        String[] arrTime = strTime.split(" ");
                        notificationDo.Date = arrTime[0];
                        notificationDo.Time = arrTime[1];
                    } else {
                        notificationDo.Time = strTime;
                    }

                    // Y sets isSeen to 1 and N to 0, without regard to case; any other value, or a
                    // missing key, leaves isSeen at its default.
                    if(jsonObjectNotifications.has("IsRead")){
                        if(jsonObjectNotifications.getString("IsRead").equalsIgnoreCase("Y")){
                            notificationDo.isSeen = 1;
                        }else if(jsonObjectNotifications.getString("IsRead").equalsIgnoreCase("N")){
                            notificationDo.isSeen = 0;
                        }
                    }

                    // This branch is keyed on ReadTime. A notification without ReadTime leaves
                    // ReadDate and ReadTime at their defaults.
                    if (jsonObjectNotifications.has("ReadTime")) {
                        // Split the same way as Time above: the part before the first space
                        // becomes ReadDate and the next part ReadTime.
                        String strReadTime = jsonObjectNotifications.getString("ReadTime");

                        if (strReadTime.contains(" ")) {
                            String[] arrTime = strReadTime.split(" ");
                            notificationDo.ReadDate = arrTime[0];
                            notificationDo.ReadTime = arrTime[1];
                        } else {
                            notificationDo.ReadTime = strReadTime;
                        }
                    }

                    transactionsDO.arrNotificationDos.add(notificationDo);
                }

                /***********************TargetList**********************/
                if (jsonObjectText.has("TargetList")) {
                    // Unlike leads and notifications, the target list is optional, and without it
                    // arrTargetsDOs gets no entries.
                    JSONArray jsonArrayTargets = jsonObjectText.getJSONArray("TargetList");

                    for (int i = 0; i < jsonArrayTargets.length(); i++) {
                        JSONObject jsonObjectTarget = jsonArrayTargets.getJSONObject(i);

                        TargetsDO targetsDO = new TargetsDO();
                        // Every target key is required. One missing key throws and fails the
                        // whole reply.
                        targetsDO.TargetMonth = jsonObjectTarget.getString("TargetMonth");
                        targetsDO.EmployeeId = jsonObjectTarget.getInt("EmployeeId");
                        targetsDO.Name = jsonObjectTarget.getString("Name");
                        targetsDO.Phone = jsonObjectTarget.getString("Phone");
                        targetsDO.City = jsonObjectTarget.getString("City");
                        targetsDO.Tehsil = jsonObjectTarget.getString("Tehsil");
                        targetsDO.Village = jsonObjectTarget.getString("Village");
                        targetsDO.City = jsonObjectTarget.getString("City");
                        targetsDO.EnquiryTarget = jsonObjectTarget.getInt("EnquiryTarget");
                        targetsDO.DeliveryTarget = jsonObjectTarget.getInt("DeliveryTarget");
                        targetsDO.HotPlus = jsonObjectTarget.getInt("HotPlus");
                        targetsDO.Hot = jsonObjectTarget.getInt("Hot");
                        targetsDO.Warm = jsonObjectTarget.getInt("Warm");
                        targetsDO.Cold = jsonObjectTarget.getInt("Cold");
                        targetsDO.OpenHot = jsonObjectTarget.getInt("OpenHot");
                        targetsDO.Delivery = jsonObjectTarget.getInt("Delivery");
                        targetsDO.Short = jsonObjectTarget.getInt("Short");

                        // The same five counters repeat under the prefixes W1 to W4, all read with
                        // getInt, so each of the twenty keys must be present and numeric.
                        targetsDO.W1HotPlus = jsonObjectTarget.getInt("W1HotPlus");
                        targetsDO.W1Hot = jsonObjectTarget.getInt("W1Hot");
                        targetsDO.W1Warm = jsonObjectTarget.getInt("W1Warm");
                        targetsDO.W1Cold = jsonObjectTarget.getInt("W1Cold");
                        targetsDO.W1Delivery = jsonObjectTarget.getInt("W1Delivery");

                        targetsDO.W2HotPlus = jsonObjectTarget.getInt("W2HotPlus");
                        targetsDO.W2Hot = jsonObjectTarget.getInt("W2Hot");
                        targetsDO.W2Warm = jsonObjectTarget.getInt("W2Warm");
                        targetsDO.W2Cold = jsonObjectTarget.getInt("W2Cold");
                        targetsDO.W2Delivery = jsonObjectTarget.getInt("W2Delivery");

                        targetsDO.W3HotPlus = jsonObjectTarget.getInt("W3HotPlus");
                        targetsDO.W3Hot = jsonObjectTarget.getInt("W3Hot");
                        targetsDO.W3Warm = jsonObjectTarget.getInt("W3Warm");
                        targetsDO.W3Cold = jsonObjectTarget.getInt("W3Cold");
                        targetsDO.W3Delivery = jsonObjectTarget.getInt("W3Delivery");

                        targetsDO.W4HotPlus = jsonObjectTarget.getInt("W4HotPlus");
                        targetsDO.W4Hot = jsonObjectTarget.getInt("W4Hot");
                        targetsDO.W4Warm = jsonObjectTarget.getInt("W4Warm");
                        targetsDO.W4Cold = jsonObjectTarget.getInt("W4Cold");
                        targetsDO.W4Delivery = jsonObjectTarget.getInt("W4Delivery");

                        // Targets are appended in array order, with no sorting by month or
                        // employee.
                        transactionsDO.arrTargetsDOs.add(targetsDO);
                    }
                }

            } else if (jsonObject.getString("Type").startsWith("$100")) {
                // Keeps only the text after the first hyphen: "$100-Some message" becomes "Some
                // message". With no hyphen indexOf gives -1, so the substring starts at 0 and the
                // whole Type is kept.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                // Handled exactly like "$100"; the two codes are told apart only by the prefix,
                // and the code itself is not kept once the message is cut.
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            // A reply read only in part is not handed on as the whole sync. Callers learn the
            // outcome only through getStatus, getData and getError.
            transactionsDO = null;
            // The stack trace is printed and the exception goes no further; the constructor always
            // returns normally after a JSONException.
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // The return type depends on the parse: a TransactionsDO after success, otherwise the
        // string in strResponse, which may be the raw body, the inner Text or a cut message.
        // Callers must check getStatus before casting.
        if (transactionsDO != null)
            return transactionsDO;
        else
            return strResponse;
    }

    @Override
    public int getStatus() {
        // 1 means a full "$200" parse; 0 covers "$100", "$300", unknown codes and any JSON failure
        // alike.
        if (transactionsDO != null)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getError() {
        // Returns strResponse when it is non-empty, and Boolean false otherwise. After a
        // successful parse strResponse still holds the inner Text, so this returns that text
        // rather than false, and its result only makes sense alongside getStatus.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;
        return false;
    }


}

/*
 * Reads a JSON reply from a stream once, in the constructor, and turns it into a list of two
 * TransactionsDO entries whose LeadsDO records come first from pending invoices and then from
 * generated invoices. The reply is an envelope whose "Type" prefix decides the path: "$200" means
 * its "Text" field holds a second JSON object that is parsed, "$100" and "$300" keep only a
 * message cut from Type, and any other Type keeps the raw reply. Two fields carry the outcome:
 * arrTransactionsDO is non-null only after a full parse, and strResponse holds the raw reply, the
 * Text or the message. getData, getStatus and getError only read those fields, so they can be
 * called in any order once the object exists.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseHandler, from which getStringFromInputStream and the three overridden getters come,
 * so callers can treat this parser like the other handlers.
 */
public class FMSaleCollectionParser extends BaseHandler {

    /**
     * Stays null for a "$100", "$300" or unknown Type, and is set back to null by any
     * JSONException, so a non-null value always means both invoice arrays were read.
     */
    private ArrayList<TransactionsDO> arrTransactionsDO;
    /**
     * Starts as the raw reply, becomes the Text for "$200" or the part of Type after the first
     * hyphen for "$100" and "$300", and is what getData and getError fall back to.
     */
    private String strResponse = null;

    /**
     * All reading and parsing run here, before the constructor returns, so the getters never block
     * or parse.
     */
    public FMSaleCollectionParser(InputStream inputstream) {
        setInputStream(inputstream);
    }

    /**
     * Reads, logs and parses the whole stream. A JSONException ends parsing and discards any
     * partly built list, keeping the response string set up to that point.
     */
    private void setInputStream(InputStream inputstream) {
        // The whole body is read before any parsing. If it is not a JSON object, the JSONObject
        // constructor below throws and strResponse keeps this raw text.
        strResponse = getStringFromInputStream(inputstream);

        // Every reply is logged, whatever its Type, before the envelope is checked.
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject obj = new JSONObject(strResponse);

            // A missing Type makes getString throw, which lands in the catch with the raw reply
            // kept. A Type such as "$200-abc" takes this branch.
            if (obj.getString("Type").startsWith("$200")) {
                // Text is itself a JSON string, parsed a second time below, and it is what remains
                // in strResponse if that parse fails.
                strResponse = obj.getString("Text");
            } else if (obj.getString("Type").startsWith("$100")) {
                strResponse = obj.getString("Type");
                // indexOf finds the first hyphen, so "$100-abc" gives "abc". With no hyphen,
                // indexOf returns -1 and the +1 gives 0, keeping the whole Type.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
                return;
            } else if (obj.getString("Type").startsWith("$300")) {
                strResponse = obj.getString("Type");
                // Same cut as the "$100" branch. Returning here leaves arrTransactionsDO null, so
                // getStatus is 0 and getError returns the message.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
                return;
            } else {
                // An unknown Type leaves strResponse as the whole raw reply, which getError then
                // returns.
                return;
            }

            // Throws if Text is not a JSON object, which discards the parse before any list
            // exists.
            JSONObject jsonObject = new JSONObject(strResponse);
            // If a later record throws, this list is discarded, so getStatus returns 1 only
            // after both passes are added.
            arrTransactionsDO = new ArrayList<TransactionsDO>();
            // Reused for each record of both arrays; each iteration replaces it before use.
            JSONObject jObj;

            // First pass reads pending invoices, second pass generated invoices
            for (int k = 0; k < 2; k++) {
                // One entry is added per pass even when its array is empty, so a full parse always
                // yields exactly two, indexed by pass. Both arrays are required; a missing
                // GeneratedInvoices discards the list.
                TransactionsDO tdo = new TransactionsDO();
                JSONArray array = null;
                if (k == 0) {
                    // getJSONArray throws if the key is absent or not an array, so PendingInvoices
                    // is also required.
                    array = jsonObject.getJSONArray(JsonTags.PendingInvoices.name());
                } else {
                    array = jsonObject.getJSONArray(JsonTags.GeneratedInvoices.name());
                }

                // Each array element becomes one LeadsDO; an empty array leaves this pass's entry
                // with no leads.
                for (int i = 0; i < array.length(); i++) {
                    jObj = array.getJSONObject(i);
                    LeadsDO ldo = new LeadsDO();

                    // Keys read without a has() check are required: org.json's getInt and
                    // getString throw when the key is absent, and getInt also throws on text that
                    // is not a number, which discards every record parsed so far.
                    ldo.propId = jObj.getInt("ProspectId");
                    ldo.propCode = jObj.getString("ProspectCode");
                    ldo.customerName = jObj.getString("CustomerName");
                    ldo.fatherName = jObj.getString("FatherName");
                    ldo.mobileNumber = jObj.getString("Mobile");
                    ldo.leadLevel = jObj.getString("Status");
                    ldo.villageId = jObj.getInt("VillageId");
                    ldo.village = jObj.getString("Village");
                    ldo.city = jObj.getString("City");
                    ldo.address = jObj.getString("Address");
                    ldo.pincode = jObj.getString("Pincode");
                    ldo.tehsil = jObj.getString("Tehsil");
                    ldo.block = jObj.getString("Block");
                    ldo.post = jObj.getString("Post");
                    ldo.isPerforma = jObj.getString("IsPerforma");
                    ldo.followupFlag = jObj.getInt("FollowupFlag");
                    ldo.leadGendate = jObj.getString("ProspectDate");
                    ldo.expDeliverydate = jObj.getString("ExpDeliveryDate");
                    ldo.model = jObj.getString("ModelId");
                    ldo.modelName = jObj.getString("ModelName");
                    ldo.modelImage = jObj.getString("ModelImage");
                    ldo.isAssigned = jObj.getString("IsAssigned");
                    ldo.assignedBy = jObj.getString("AssignedBy");
                    ldo.salesmanId = jObj.getInt("SalesmanId");
                    ldo.salesMan = jObj.getString("SalesmanName");
                    ldo.wAppMobileNum = jObj.getString("WhatsappNumber");
                    ldo.prefLanguage = jObj.getString("LanguageId");
                    ldo.audioFilePath = jObj.getString("AudioFile");
                    // Required here because the balance step at the end of the record chooses its
                    // formula from this value.
                    ldo.npccStatus = jObj.getString("CurrentStage");
                    // From here on, keys behind has() are optional; an absent key leaves the
                    // LeadsDO field at whatever value the object starts with.
                    if (jObj.has("DistrictId")) {
                        ldo.districtId = jObj.getInt("DistrictId");
                    }
                    if (jObj.has("TehsilId")) {
                        ldo.tehsilId = jObj.getInt("TehsilId");
                    }
                    if (jObj.has("BlockId")) {
                        ldo.blockId = jObj.getInt("BlockId");
                    }
                    if (jObj.has("PostId")) {
                        ldo.postId = jObj.getInt("PostId");
                    }
                    if (jObj.has("SalesOrderId")) {
                        ldo.saleOrderId = jObj.getInt("SalesOrderId");
                    }
                    if (jObj.has("SalesOrderCode")) {
                        ldo.saleOrderCode = jObj.getString("SalesOrderCode");
                    }
                    if (jObj.has("SalesOrderTime")) {
                        ldo.saleOrderDate = jObj.getString("SalesOrderTime");
                    }
                    if (jObj.has("AllotmentId")) {
                        ldo.allotmentId = jObj.getInt("AllotmentId");
                    }
                    if (jObj.has("AllotmentCode")) {
                        ldo.allotmentCode = jObj.getString("AllotmentCode");
                    }
                    if (jObj.has("AllotmentTime")) {
                        ldo.allotmentDate = jObj.getString("AllotmentTime");
                    }

                    if (jObj.has("AllotmentTractorChasisNo")) {
                        ldo.AllotmentTractorChasisNo = jObj.getString("AllotmentTractorChasisNo");
                    }
                    if (jObj.has("AllotmentTractorEngineNo")) {
                        ldo.AllotmentTractorEngineNo = jObj.getString("AllotmentTractorEngineNo");
                    }
                    if (jObj.has("AllotmentTractorColour")) {
                        ldo.AllotmentTractorColour = jObj.getString("AllotmentTractorColour");
                    }
                    if (jObj.has("AllotmentTractorModel")) {
                        ldo.AllotmentTractorModel = jObj.getString("AllotmentTractorModel");
                    }

                    if (jObj.has("DeliveryChallanId")) {
                        ldo.deliveryChallanId = jObj.getInt("DeliveryChallanId");
                    }
                    if (jObj.has("DeliveryChallanCode")) {
                        ldo.deliveryChallanCode = jObj.getString("DeliveryChallanCode");
                    }
                    if (jObj.has("DeliveryChallanTime")) {
                        ldo.deliveryChallanDate = jObj.getString("DeliveryChallanTime");
                    }

                    if (jObj.has("InvoiceId")) {
                        ldo.invoiceId = jObj.getInt("InvoiceId");
                    }
                    if (jObj.has("InvoiceCode")) {
                        ldo.invoiceCode = jObj.getString("InvoiceCode");
                    }
                    if (jObj.has("InvoiceTime")) {
                        ldo.invoiceDate = jObj.getString("InvoiceTime");
                    }
                    if (jObj.has("InvoiceModeofPayId")) {
                        ldo.ModeofPaymnetId = jObj.getInt("InvoiceModeofPayId");
                    }
                    if (jObj.has("InvoiceTaxId")) {
                        ldo.TaxId = jObj.getInt("InvoiceTaxId");
                    }
                    if (jObj.has("InvoiceTaxAmount")) {
                        ldo.TaxAmount = jObj.getString("InvoiceTaxAmount");
                    }
                    // Amount fills both fields, but ldo.Amount can be replaced later by a
                    // machinery accessory's Amount, while saleOrderAmount keeps this value.
                    if (jObj.has("Amount")) {
                        ldo.Amount = jObj.getString("Amount");
                        ldo.saleOrderAmount = jObj.getString("Amount");
                    }
                    if (jObj.has("MarginAmount")) {
                        ldo.MarginAmount = jObj.getString("MarginAmount");
                    }

                    // These reads have no has() check, so Amount, ExchangeModelId,
                    // ExchangeBrandName, ExchangeAmount and PurchaseYear are required even though
                    // Amount is checked above.
                    ldo.fmModelDetails.setInterestedModelName(jObj.getString("ModelName"));
                    ldo.fmModelDetails.setInterestedModelID(jObj.getString("ModelId"));
                    ldo.fmModelDetails.setInterestedModelImage(jObj.getString("ModelImage"));
                    ldo.fmModelDetails.setInterestedModelAmount(jObj.getString("Amount"));
                    ldo.fmModelDetails.setExchangedBrandID(jObj.getString("ExchangeModelId"));
                    ldo.fmModelDetails.setExchangedBrandName(jObj.getString("ExchangeBrandName"));
                    ldo.fmModelDetails.setExchangedModelAmount(jObj.getString("ExchangeAmount"));
                    ldo.fmModelDetails.setExchangedModelPurchaseYear(jObj.getString("PurchaseYear"));

                    if (jObj.has("AllotmentId")) {
                        ldo.allotmentId = jObj.getInt("AllotmentId");
                    }
                    if (jObj.has("AllotmentCode")) {
                        ldo.allotmentCode = jObj.getString("AllotmentCode");
                    }
                    if (jObj.has("AllotmentTime")) {
                        ldo.allotmentDate = jObj.getString("AllotmentTime");
                    }

                    if (jObj.has("AllotmentTractorChasisNo")) {
                        ldo.AllotmentTractorChasisNo = jObj.getString("AllotmentTractorChasisNo");
                    }
                    if (jObj.has("AllotmentTractorEngineNo")) {
                        ldo.AllotmentTractorEngineNo = jObj.getString("AllotmentTractorEngineNo");
                    }
                    if (jObj.has("AllotmentTractorColour")) {
                        ldo.AllotmentTractorColour = jObj.getString("AllotmentTractorColour");
                    }
                    if (jObj.has("AllotmentTractorModel")) {
                        ldo.AllotmentTractorModel = jObj.getString("AllotmentTractorModel");
                    }
                    if (jObj.has("DeliveryChallanId")) {
                        ldo.deliveryChallanId = jObj.getInt("DeliveryChallanId");
                    }
                    if (jObj.has("DeliveryChallanCode")) {
                        ldo.deliveryChallanCode = jObj.getString("DeliveryChallanCode");
                    }
                    if (jObj.has("DeliveryChallanTime")) {
                        ldo.deliveryChallanDate = jObj.getString("DeliveryChallanTime");
                    }

                    // invoiceAmount and paidAmount read in this group feed the balance worked out
                    // at the end of the record.
                    if (jObj.has("AadharNumber")) {
                        ldo.aadharNumber = jObj.getString("AadharNumber");
                    }
                    if (jObj.has("Info")) {
                        ldo.Info = jObj.getString("Info");
                    }
                    if (jObj.has("PaidAmount")) {
                        ldo.paidAmount = jObj.getString("PaidAmount");
                    }
                    if (jObj.has("InvoiceAmount")) {
                        ldo.invoiceAmount = jObj.getString("InvoiceAmount");
                    }

                    if (jObj.has("FollowupDate")) {
                        ldo.nextFollowupDate = jObj.getString("FollowupDate");
                    }
                    if (jObj.has("PaymentModeId")) {
                        ldo.paymentModeId = jObj.getInt("PaymentModeId");
                    }

                    if (jObj.has("SaleOrderPaymentDate")) {
                        ldo.SaleOrderPaymentDate = jObj.getString("SaleOrderPaymentDate");
                    }
                    if (jObj.has("SaleOrderFinanaceSchemeId")) {
                        ldo.SaleOrderFinanaceSchemeId = jObj.getInt("SaleOrderFinanaceSchemeId");
                    }
                    if (jObj.has("SaleOrderFinanaceLocation")) {
                        ldo.SaleOrderFinanaceLocation = jObj.getString("SaleOrderFinanaceLocation");
                    }
                    if (jObj.has("IsTradePlate")) {
                        ldo.isTradePlate = jObj.getString("IsTradePlate");
                    }
                    if (jObj.has("SyncId")) {
                        ldo.syncId = jObj.getString("SyncId");
                    }
                    if (jObj.has("DeliveryChallanSyncId")) {
                        ldo.deliveryChallanSyncId = jObj.getString("DeliveryChallanSyncId");
                    }
                    if (jObj.has("SaleOrderSyncId")) {
                        ldo.saleOrderSyncId = jObj.getString("SaleOrderSyncId");
                    }

                    // FinanceModeId is stored as a string, unlike the other Id keys, which are
                    // read with getInt.
                    if (jObj.has("FinanceModeId")) {
                        ldo.ModeofSaleId = jObj.getString("FinanceModeId");
                    }

                    if (jObj.has("FinanceModeName")) {
                        ldo.ModeOfSaleName = jObj.getString("FinanceModeName");
                    }

                    // Installer, install date and reason values are copied into both the lead and
                    // its deliveryChallanDO, so either object can be read later.
                    if (jObj.has("InstallerId")) {
                        ldo.InstallerId = jObj.getInt("InstallerId");
                        ldo.deliveryChallanDO.InstallerId = jObj.getInt("InstallerId");
                    }

                    if (jObj.has("InstallerName")) {
                        ldo.InstallerName = jObj.getString("InstallerName");
                    }

                    if (jObj.has("InstallDate")) {
                        ldo.InstallDate = jObj.getString("InstallDate");
                        ldo.deliveryChallanDO.InstallDate = jObj.getString("InstallDate");

                    }

                    if (jObj.has("WinReasonId")) {
                        ldo.WinReasonId = jObj.getInt("WinReasonId");
                    }

                    if (jObj.has("CommReasonId")) {
                        ldo.CommReasonId = jObj.getInt("CommReasonId");
                        ldo.deliveryChallanDO.CommReasonId = jObj.getInt("CommReasonId");
                    }
                    if (jObj.has("NonCommReasonId1")) {
                        ldo.NonCommReasonId1 = jObj.getInt("NonCommReasonId1");
                        ldo.deliveryChallanDO.NonCommReasonId1 = jObj.getInt("NonCommReasonId1");
                    }
                    if (jObj.has("NonCommReasonId2")) {
                        ldo.NonCommReasonId2 = jObj.getInt("NonCommReasonId2");
                        ldo.deliveryChallanDO.NonCommReasonId2 = jObj.getInt("NonCommReasonId2");
                    }

                    // Status fields kept as the raw strings of the reply.
                    if (jObj.has("CCStatus")) {
                        ldo.CCStatus = jObj.getString("CCStatus");
                    }
                    if (jObj.has("CCDate")) {
                        ldo.CCDate = jObj.getString("CCDate");
                    }
                    if (jObj.has("CCIsAddInfoReq")) {
                        ldo.CCIsAddInfoReq = jObj.getString("CCIsAddInfoReq");
                    }
                    if (jObj.has("CCAddInfo")) {
                        ldo.CCAddInfo = jObj.getString("CCAddInfo");
                    }
                    if (jObj.has("CCRejectReason")) {
                        ldo.CCRejectReason = jObj.getString("CCRejectReason");
                    }
                    // Each file element must have all five keys or the whole parse fails. Sale
                    // order files go to arrSOImgPaths, keyed by SOFileId.
                    if (jObj.has("SaleOrderFiles")) {
                        JSONArray arr = jObj.getJSONArray("SaleOrderFiles");
                        if (arr.length() > 0) {
                            for (int m = 0; m < arr.length(); m++) {
                                JSONObject jObj1 = arr.getJSONObject(m);
                                DistrictsDO ddo = new DistrictsDO();
                                ddo.Id = jObj1.getInt("SOFileId");
                                ddo.Type = jObj1.getString("IdType");
                                ddo.Name = jObj1.getString("IdTypeName");
                                ddo.ImgPath = jObj1.getString("Url");
                                ddo.FilePath = jObj1.getString("FilePath");
                                ldo.arrSOImgPaths.add(ddo);
                            }
                        }
                    }
                    // Same shape as the sale order files, but keyed by DCFileId and added to
                    // arrImgPaths.
                    if (jObj.has("DeliveryChallanFiles")) {
                        JSONArray arr = jObj.getJSONArray("DeliveryChallanFiles");
                        if (arr.length() > 0) {
                            for (int m = 0; m < arr.length(); m++) {
                                JSONObject jObj1 = arr.getJSONObject(m);
                                DistrictsDO ddo = new DistrictsDO();
                                ddo.Id = jObj1.getInt("DCFileId");
                                ddo.Type = jObj1.getString("IdType");
                                ddo.Name = jObj1.getString("IdTypeName");
                                ddo.ImgPath = jObj1.getString("Url");
                                ddo.FilePath = jObj1.getString("FilePath");
                                ldo.arrImgPaths.add(ddo);
                            }
                        }
                    }

                    // Only the two ids are read for a checklist item, and they go to the delivery
                    // challan's list rather than the lead's.
                    if (jObj.has("DeliveryChallanCheckList")) {
                        JSONArray arr = jObj.getJSONArray("DeliveryChallanCheckList");
                        if (arr.length() > 0) {
                            for (int m = 0; m < arr.length(); m++) {
                                JSONObject jObj1 = arr.getJSONObject(m);
                                DistrictsDO ddo = new DistrictsDO();
                                ddo.Id = jObj1.getInt("CheckListId");
                                ddo.DCCheckListId = jObj1.getInt("DCCheckListId");

                                ldo.deliveryChallanDO.arrCheckListId.add(ddo);

                            }
                        }
                    }

                    // Every accessory element must carry MaterialId, MaterialName, Qty, Amount,
                    // DiscountValue, DiscountType and NetAmount.
                    if (jObj.has("Accessories")) {
                        JSONArray arr1 = jObj.getJSONArray("Accessories");
                        for (int j = 0; j < arr1.length(); j++) {
                            JSONObject jObj2 = arr1.getJSONObject(j);
                            AccessoriesDo ad = new AccessoriesDo();
                            ad.accessoryToolId = jObj2.getInt("MaterialId");
                            ad.accessoryName = jObj2.getString("MaterialName");
                            ad.qty = jObj2.getString("Qty");
                            ad.mrp = jObj2.getString("Amount");
                            ad.percentage = jObj2.getString("DiscountValue");

                            // Matched without regard to case: "f" or "F" gives Cash, "p" or "P"
                            // gives Percentage, and any other text, including an empty string,
                            // gives No Discount.
                            if (jObj2.getString("DiscountType").equalsIgnoreCase("F"))
                                ad.discountMode = "Cash";
                            else if (jObj2.getString("DiscountType").equalsIgnoreCase("P"))
                                ad.discountMode = "Percentage";
                            else
                                ad.discountMode = "No Discount";

                            // Free is decided by the text of Amount, not its value: only "0"
                            // counts, so "0.00" stays Paid.
                            ad.free = "Paid";
                            if (ad.mrp.equalsIgnoreCase("0"))
                                ad.free = "Free";
                            ad.discountPrice = jObj2.getString("NetAmount");

                            if (jObj2.has("TaxId")) {
                                ad.taxID = jObj2.getInt("TaxId");
                            }
                            if (jObj2.has("TaxPercent")) {
                                ad.taxPercent = jObj2.getString("TaxPercent");
                            }
                            if (jObj2.has("TaxAmount")) {
                                ad.taxAMount = jObj2.getString("TaxAmount");
                            }

                            // A machinery item carries the lead amount and is not listed as an accessory
                            if (jObj2.has(JsonTags.IsMachinery.name())) {
                                // An empty string is taken as 0. Otherwise getInt parses the
                                // value, which throws on non-numeric text.
                                ad.IsMachinery = TextUtils.isEmpty(jObj2.getString(JsonTags.IsMachinery.name()))
                                        ? 0 : jObj2.getInt(JsonTags.IsMachinery.name());
                                if (ad.IsMachinery == 1) {
                                    // Replaces the lead's Amount before the balance is worked out;
                                    // with several machinery items the last one wins.
                                    ldo.Amount = jObj2.getString("Amount");
                                }
                            }

                            // Only items whose flag equals 0 are listed, so a machinery item adds
                            // to the lead's Amount but not to its accessory list.
                            if (ad.IsMachinery == 0)
                                ldo.arrAccessoriesDos.add(ad);
                        }
                    }

                    // An empty status leaves balanceAmount unset.
                    if (!ldo.npccStatus.equalsIgnoreCase("")) {
                        // For "SL124" and "DSL90", balance is invoice amount minus paid amount;
                        // for every other non-empty status it uses Amount. If getDouble yields
                        // 1500 and 500.5, the result is "999.50". String.format uses the default
                        // locale, so the decimal separator can differ.
                        if (ldo.npccStatus.equalsIgnoreCase("SL124") || ldo.npccStatus.equalsIgnoreCase("DSL90")) {
                            ldo.balanceAmount = String.format("%.2f", (StringUtils.getDouble(ldo.invoiceAmount) - StringUtils.getDouble(ldo.paidAmount)));
                        } else {
                            ldo.balanceAmount = String.format("%.2f", StringUtils.getDouble(ldo.Amount) - StringUtils.getDouble(ldo.paidAmount));
                        }
                    }
                    // Added only after the balance is set, so every stored lead is complete.
                    tdo.arrLeadsDOs.add(ldo);
                }

                arrTransactionsDO.add(tdo);
            }

        } catch (JSONException e) {
            // The error is only printed; the only trace of it left for callers is status 0.
            e.printStackTrace();
            // A failure in any record of either array drops both passes. After a "$200" reply,
            // getData then returns the Text string instead of a list.
            arrTransactionsDO = null;
        }
    }

    /**
     * The return type depends on the outcome, so callers must check getStatus or use instanceof
     * before casting.
     */
    @Override
    public Object getData() {
        // After a full parse this is an ArrayList of two TransactionsDO entries; otherwise it is
        // strResponse, which is a String.
        return (arrTransactionsDO!=null)?arrTransactionsDO:strResponse;
    }

    /**
     * Status 0 covers "$100", "$300", unknown Types and parse errors alike; callers tell them
     * apart through getError.
     */
    @Override
    public int getStatus() {
        // 1 means the list was created and every record parsed.
        return (arrTransactionsDO!=null)?1:0;
    }

    @Override
    public Object getError() {
        // strResponse is still set after a full "$200" parse, so this returns the Text string even
        // on success and must be read only when getStatus is 0. A null or empty strResponse gives
        // Boolean false instead of a string.
        return (strResponse!=null && !strResponse.equalsIgnoreCase(""))?strResponse:false;
    }

}

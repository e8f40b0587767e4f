/*
 * Reads a server response stream and turns it into a list of TransactionsDO, each holding the
 * LeadsDO records built from one JSON array. All parsing happens in the constructor. The stream is
 * read into a string, and the outer object's Type is checked. On a Type starting with $200, the
 * Text string is parsed again as the object holding the SaleOrders, Allotments and Deliveries
 * arrays. The two fields hold the outcome, and getData, getStatus and getError only read them. A
 * $100 or $300 Type leaves a message string instead of a list, and any JSONException discards the
 * list.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FMAllSaleOrdersParser - it is used to get the sale orders details from server
 */
public class FMAllSaleOrdersParser extends BaseHandler {

    /**
     * Parsed result, one entry per stage array in the order sale orders, allotments, deliveries.
     * It is null unless the $200 branch ran to the end without a JSONException, and getStatus and
     * getData use that null as the failure signal.
     */
    private ArrayList<TransactionsDO> arrTransactionsDO;
    /**
     * Holds the text that getData and getError return when there is no list. It is first the raw
     * response, then the inner Text on the $200 path, or the trimmed Type message on the $100 and
     * $300 paths. After a JSONException it keeps whichever of these it held last.
     */
    private String strResponse;

    /**
     * Parsing is done here, so once the constructor returns, the getters only report the stored
     * outcome and never touch the stream.
     */
    public FMAllSaleOrdersParser(InputStream inputstream) {
        setInputStream(inputstream);
    }

    private void setInputStream(InputStream inputstream) {
        // The whole stream is read into one string through the helper inherited from BaseHandler
        // before any JSON work starts, so the parse sees the complete body at once.
        strResponse = getStringFromInputStream(inputstream);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);

        try {
            JSONObject jobject = new JSONObject(strResponse);
            // Only the prefix of Type is compared, so "$200" followed by any suffix counts as
            // success. A Type starting with none of the three prefixes leaves the list null and
            // strResponse holding the raw body.
            if (jobject.getString("Type").startsWith("$200")) {
                // strResponse is overwritten with the inner payload before it is parsed. If that
                // parse fails, the payload text, not the envelope, is what getData and getError
                // later return.
                strResponse = jobject.getString("Text");
                jobject = new JSONObject(strResponse);
                // The list is created only here, so it exists only when the payload is valid JSON.
                // An exception later in the loop still resets it to null in the catch.
                arrTransactionsDO = new ArrayList<>();
                // One TransactionsDO each for sale orders, allotments and deliveries
                for (int i = 0; i < 3; i++) {
                    TransactionsDO oTransactionsDO = new TransactionsDO();
                    // getJSONArray throws when the key is missing or is not an array. All three
                    // stage keys must therefore be present, even if empty, or the whole result is
                    // discarded.
                    JSONArray arrMain = null;

                    if (i == 0) {
                        arrMain = jobject.getJSONArray(JsonTags.SaleOrders.name());
                    } else if (i == 1) {
                        arrMain = jobject.getJSONArray(JsonTags.Allotments.name());
                    } else {
                        arrMain = jobject.getJSONArray(JsonTags.Deliveries.name());
                    }
                    // An empty stage array still adds a TransactionsDO with no leads, so a
                    // successful parse always yields exactly three entries and callers can index
                    // them by position.
                    for (int j = 0; j < arrMain.length(); j++) {
                        JSONObject jobject_sub = arrMain.getJSONObject(j);
                        LeadsDO ldo = new LeadsDO();
                        ldo.propId = (jobject_sub.getInt("ProspectId"));
                        ldo.propCode = (jobject_sub.getString("ProspectCode"));
                        ldo.customerName = (jobject_sub.getString("CustomerName"));
                        ldo.fatherName = (jobject_sub.getString("FatherName"));
                        ldo.mobileNumber = (jobject_sub.getString("Mobile"));
                        ldo.leadLevel = (jobject_sub.getString("Status"));
                        ldo.villageId = (jobject_sub.getInt("VillageId"));
                        ldo.village = (jobject_sub.getString("Village"));
                        ldo.city = (jobject_sub.getString("City"));
                        ldo.address = (jobject_sub.getString("Address"));
                        ldo.pincode = (jobject_sub.getString("Pincode"));
                        ldo.tehsil = (jobject_sub.getString("Tehsil"));
                        ldo.block = (jobject_sub.getString("Block"));
                        ldo.post = (jobject_sub.getString("Post"));
                        ldo.isPerforma = (jobject_sub.getString("IsPerforma"));
                        ldo.followupFlag = (jobject_sub.getInt("FollowupFlag"));
                        ldo.leadGendate = (jobject_sub.getString("ProspectDate"));
                        ldo.expDeliverydate = (jobject_sub.getString("ExpDeliveryDate"));
                        ldo.model = (jobject_sub.getString("ModelId"));
                        ldo.modelName = (jobject_sub.getString("ModelName"));
                        ldo.modelImage = (jobject_sub.getString("ModelImage"));
                        ldo.isAssigned = (jobject_sub.getString("IsAssigned"));
                        ldo.assignedBy = (jobject_sub.getString("AssignedBy"));
                        ldo.salesmanId = (jobject_sub.getInt("SalesmanId"));
                        ldo.salesMan = (jobject_sub.getString("SalesmanName"));
                        ldo.wAppMobileNum = (jobject_sub.getString("WhatsappNumber"));
                        ldo.prefLanguage = (jobject_sub.getString("LanguageId"));
                        ldo.audioFilePath = (jobject_sub.getString("AudioFile"));
                        ldo.npccStatus = (jobject_sub.getString("CurrentStage"));

                        // From here on, has guards the optional keys. has only checks that the key
                        // is present, so a present key whose value is not a number still makes
                        // getInt throw.
                        if (jobject_sub.has("DistrictId"))
                            ldo.districtId = (jobject_sub.getInt("DistrictId"));

                        if (jobject_sub.has("TehsilId"))
                            ldo.tehsilId = (jobject_sub.getInt("TehsilId"));

                        if (jobject_sub.has("BlockId"))
                            ldo.blockId = (jobject_sub.getInt("BlockId"));

                        if (jobject_sub.has("PostId"))
                            ldo.postId = (jobject_sub.getInt("PostId"));

                        //Sales Order Data
                        if (jobject_sub.has("SalesOrderId"))
                            ldo.saleOrderId = (jobject_sub.getInt("SalesOrderId"));

                        if (jobject_sub.has("SalesOrderCode"))
                            ldo.saleOrderCode = (jobject_sub.getString("SalesOrderCode"));

                        if (jobject_sub.has("SalesOrderTime"))
                            ldo.saleOrderDate = (jobject_sub.getString("SalesOrderTime"));

                        //Alotment Data
                        if (jobject_sub.has("AllotmentId"))
                            ldo.allotmentId = (jobject_sub.getInt("AllotmentId"));

                        if (jobject_sub.has("AllotmentCode"))
                            ldo.allotmentCode = (jobject_sub.getString("AllotmentCode"));

                        if (jobject_sub.has("AllotmentTime"))
                            ldo.allotmentDate = (jobject_sub.getString("AllotmentTime"));

                        if (jobject_sub.has("AllotmentTractorChasisNo"))
                            ldo.AllotmentTractorChasisNo = (jobject_sub.getString("AllotmentTractorChasisNo"));

                        if (jobject_sub.has("AllotmentTractorEngineNo"))
                            ldo.AllotmentTractorEngineNo = (jobject_sub.getString("AllotmentTractorEngineNo"));

                        if (jobject_sub.has("AllotmentTractorColour"))
                            ldo.AllotmentTractorColour = (jobject_sub.getString("AllotmentTractorColour"));

                        if (jobject_sub.has("AllotmentTractorModel"))
                            ldo.AllotmentTractorModel = (jobject_sub.getString("AllotmentTractorModel"));

                        //Delivery Data
                        if (jobject_sub.has("DeliveryChallanId"))
                            ldo.deliveryChallanId = (jobject_sub.getInt("DeliveryChallanId"));

                        if (jobject_sub.has("DeliveryChallanCode"))
                            ldo.deliveryChallanCode = (jobject_sub.getString("DeliveryChallanCode"));

                        if (jobject_sub.has("DeliveryChallanTime"))
                            ldo.deliveryChallanDate = (jobject_sub.getString("DeliveryChallanTime"));

                        // Invoice Data
                        if (jobject_sub.has("InvoiceId"))
                            ldo.invoiceId = (jobject_sub.getInt("InvoiceId"));

                        if (jobject_sub.has("InvoiceCode"))
                            ldo.invoiceCode = (jobject_sub.getString("InvoiceCode"));

                        if (jobject_sub.has("InvoiceTime"))
                            ldo.invoiceDate = (jobject_sub.getString("InvoiceTime"));

                        if (jobject_sub.has("InvoiceModeofPayId"))
                            ldo.ModeofPaymnetId = (jobject_sub.getInt("InvoiceModeofPayId"));

                        if (jobject_sub.has("InvoiceTaxId"))
                            ldo.TaxId = (jobject_sub.getInt("InvoiceTaxId"));

                        if (jobject_sub.has("InvoiceTaxAmount"))
                            ldo.TaxAmount = (jobject_sub.getString("InvoiceTaxAmount"));

                        // The lead's Amount set here can be replaced later by the Amount of an
                        // accessory flagged as machinery. That makes this the fallback value.
                        if (jobject_sub.has("Amount"))
                            ldo.Amount = (jobject_sub.getString("Amount"));

                        if (jobject_sub.has("MarginAmount"))
                            ldo.MarginAmount = (jobject_sub.getString("MarginAmount"));

                        //Model Details
                        ldo.fmModelDetails.setInterestedModelName(jobject_sub.getString("ModelName"));
                        ldo.fmModelDetails.setInterestedModelID(jobject_sub.getString("ModelId"));
                        ldo.fmModelDetails.setInterestedModelImage(jobject_sub.getString("ModelImage"));
                        ldo.fmModelDetails.setInterestedModelAmount(jobject_sub.getString("Amount"));
                        ldo.fmModelDetails.setExchangedBrandID(jobject_sub.getString("ExchangeModelId"));
                        ldo.fmModelDetails.setExchangedBrandName(jobject_sub.getString("ExchangeBrandName"));
                        ldo.fmModelDetails.setExchangedModelAmount(jobject_sub.getString("ExchangeAmount"));
                        ldo.fmModelDetails.setExchangedModelPurchaseYear(jobject_sub.getString("PurchaseYear"));

                        if (jobject_sub.has("AllotmentId"))
                            ldo.allotmentId = (jobject_sub.getInt("AllotmentId"));

                        if (jobject_sub.has("AllotmentCode"))
                            ldo.allotmentCode = (jobject_sub.getString("AllotmentCode"));

                        if (jobject_sub.has("AllotmentTime"))
                            ldo.allotmentDate = (jobject_sub.getString("AllotmentTime"));

                        if (jobject_sub.has("AllotmentTractorChasisNo"))
                            ldo.AllotmentTractorChasisNo = (jobject_sub.getString("AllotmentTractorChasisNo"));

                        if (jobject_sub.has("AllotmentTractorEngineNo"))
                            ldo.AllotmentTractorEngineNo = (jobject_sub.getString("AllotmentTractorEngineNo"));

                        if (jobject_sub.has("AllotmentTractorColour"))
                            ldo.AllotmentTractorColour = (jobject_sub.getString("AllotmentTractorColour"));

                        if (jobject_sub.has("AllotmentTractorModel"))
                            ldo.AllotmentTractorModel = (jobject_sub.getString("AllotmentTractorModel"));

                        //Delivery Data
                        if (jobject_sub.has("DeliveryChallanId"))
                            ldo.deliveryChallanId = (jobject_sub.getInt("DeliveryChallanId"));

                        if (jobject_sub.has("DeliveryChallanCode"))
                            ldo.deliveryChallanCode = (jobject_sub.getString("DeliveryChallanCode"));

                        if (jobject_sub.has("DeliveryChallanTime"))
                            ldo.deliveryChallanDate = (jobject_sub.getString("DeliveryChallanTime"));

                        // The remaining guarded keys cover identity, payment, finance, sync,
                        // installation and CC status data. Each is left at LeadsDO's own initial
                        // value when the key is absent.
                        if (jobject_sub.has("AadharNumber"))
                            ldo.aadharNumber = (jobject_sub.getString("AadharNumber"));

                        if (jobject_sub.has("Info"))
                            ldo.Info = (jobject_sub.getString("Info"));

                        if (jobject_sub.has("PaidAmount"))
                            ldo.paidAmount = (jobject_sub.getString("PaidAmount"));

                        if (jobject_sub.has("InvoiceAmount"))
                            ldo.invoiceAmount = (jobject_sub.getString("InvoiceAmount"));

                        if (jobject_sub.has("FollowupDate"))
                            ldo.nextFollowupDate = (jobject_sub.getString("FollowupDate"));

                        if (jobject_sub.has("PaymentModeId"))
                            ldo.paymentModeId = (jobject_sub.getInt("PaymentModeId"));

                        if (jobject_sub.has("SaleOrderPaymentDate"))
                            ldo.SaleOrderPaymentDate = (jobject_sub.getString("SaleOrderPaymentDate"));

                        if (jobject_sub.has("SaleOrderFinanaceSchemeId"))
                            ldo.SaleOrderFinanaceSchemeId = (jobject_sub.getInt("SaleOrderFinanaceSchemeId"));

                        if (jobject_sub.has("SaleOrderFinanaceLocation"))
                            ldo.SaleOrderFinanaceLocation = (jobject_sub.getString("SaleOrderFinanaceLocation"));

                        if (jobject_sub.has("IsTradePlate"))
                            ldo.isTradePlate = (jobject_sub.getString("IsTradePlate"));

                        if (jobject_sub.has("SyncId"))
                            ldo.syncId = (jobject_sub.getString("SyncId"));

                        if (jobject_sub.has("DeliveryChallanSyncId"))
                            ldo.deliveryChallanSyncId = (jobject_sub.getString("DeliveryChallanSyncId"));

                        if (jobject_sub.has("SaleOrderSyncId"))
                            ldo.saleOrderSyncId = (jobject_sub.getString("SaleOrderSyncId"));

                        if (jobject_sub.has("FinanceModeId"))
                            ldo.ModeofSaleId = (jobject_sub.getString("FinanceModeId"));

                        if (jobject_sub.has("FinanceModeName"))
                            ldo.ModeOfSaleName = (jobject_sub.getString("FinanceModeName"));

                        // Installer, install date and the commission reason ids are written both
                        // to the lead and to its deliveryChallanDO. Code that reads either copy
                        // sees the same value for this parse.
                        if (jobject_sub.has("InstallerId")) {
                            ldo.InstallerId = (jobject_sub.getInt("InstallerId"));
                            ldo.deliveryChallanDO.InstallerId = (jobject_sub.getInt("InstallerId"));
                        }

                        if (jobject_sub.has("InstallerName"))
                            ldo.InstallerName = (jobject_sub.getString("InstallerName"));

                        if (jobject_sub.has("InstallDate")) {
                            ldo.InstallDate = (jobject_sub.getString("InstallDate"));
                            ldo.deliveryChallanDO.InstallDate = (jobject_sub.getString("InstallDate"));
                        }

                        if (jobject_sub.has("WinReasonId"))
                            ldo.WinReasonId = (jobject_sub.getInt("WinReasonId"));

                        if (jobject_sub.has("CommReasonId")) {
                            ldo.CommReasonId = (jobject_sub.getInt("CommReasonId"));
                            ldo.deliveryChallanDO.CommReasonId = (jobject_sub.getInt("CommReasonId"));
                        }

                        if (jobject_sub.has("NonCommReasonId1")) {
                            ldo.NonCommReasonId1 = (jobject_sub.getInt("NonCommReasonId1"));
                            ldo.deliveryChallanDO.NonCommReasonId1 = (jobject_sub.getInt("NonCommReasonId1"));
                        }

                        if (jobject_sub.has("NonCommReasonId2")) {
                            ldo.NonCommReasonId2 = (jobject_sub.getInt("NonCommReasonId2"));
                            ldo.deliveryChallanDO.NonCommReasonId2 = (jobject_sub.getInt("NonCommReasonId2"));
                        }

                        if (jobject_sub.has("CCStatus"))
                            ldo.CCStatus = (jobject_sub.getString("CCStatus"));

                        if (jobject_sub.has("CCDate"))
                            ldo.CCDate = (jobject_sub.getString("CCDate"));

                        if (jobject_sub.has("CCIsAddInfoReq"))
                            ldo.CCIsAddInfoReq = (jobject_sub.getString("CCIsAddInfoReq"));

                        if (jobject_sub.has("CCAddInfo"))
                            ldo.CCAddInfo = (jobject_sub.getString("CCAddInfo"));

                        if (jobject_sub.has("CCRejectReason"))
                            ldo.CCRejectReason = (jobject_sub.getString("CCRejectReason"));

                        //Sale Order Files data
                        if (jobject_sub.has("SaleOrderFiles")) {
                            JSONArray arrVariants = jobject_sub.getJSONArray("SaleOrderFiles");
                            if (arrVariants.length() > 0) {
                                for (int k = 0; k < arrVariants.length(); k++) {
                                    JSONObject jobject_subs = arrVariants.getJSONObject(k);
                                    DistrictsDO ddo = new DistrictsDO();

                                    ddo.Id = jobject_subs.getInt("SOFileId");
                                    ddo.Type = jobject_subs.getString("IdType");
                                    ddo.Name = jobject_subs.getString("IdTypeName");
                                    ddo.ImgPath = jobject_subs.getString("Url");
                                    ddo.FilePath = jobject_subs.getString("FilePath");
                                    ldo.arrSOImgPaths.add(ddo);
                                }
                            }
                        }

                        //Deliver Files data
                        if (jobject_sub.has("DeliveryChallanFiles")) {
                            JSONArray arrVariants = jobject_sub.getJSONArray("DeliveryChallanFiles");
                            if (arrVariants.length() > 0) {
                                for (int k = 0; k < arrVariants.length(); k++) {
                                    JSONObject jobject_subs = arrVariants.getJSONObject(k);
                                    DistrictsDO ddo = new DistrictsDO();

                                    ddo.Id = jobject_subs.getInt("DCFileId");
                                    ddo.Type = jobject_subs.getString("IdType");
                                    ddo.Name = jobject_subs.getString("IdTypeName");
                                    ddo.ImgPath = jobject_subs.getString("Url");
                                    ddo.FilePath = jobject_subs.getString("FilePath");
                                    ldo.arrImgPaths.add(ddo);
                                }
                            }
                        }

                        //Checked checklist Ids
                        if (jobject_sub.has("DeliveryChallanCheckList")) {
                            JSONArray arrVariants = jobject_sub.getJSONArray("DeliveryChallanCheckList");
                            if (arrVariants.length() > 0) {
                                for (int k = 0; k < arrVariants.length(); k++) {
                                    JSONObject jobject_subs = arrVariants.getJSONObject(k);
                                    DistrictsDO ddo = new DistrictsDO();

                                    ddo.Id = jobject_subs.getInt("CheckListId");
                                    ddo.DCCheckListId = jobject_subs.getInt("DCCheckListId");
                                    ldo.deliveryChallanDO.arrCheckListId.add(ddo);
                                }
                            }
                        }

                        //Accessories
                        if (jobject_sub.has("Accessories")) {
                            // Every accessory requires MaterialId, MaterialName, Qty, Amount,
                            // DiscountValue, DiscountType and NetAmount. A missing one throws and
                            // fails the whole parse.
                            JSONArray arrVariants = jobject_sub.getJSONArray("Accessories");
                            for (int k = 0; k < arrVariants.length(); k++) {
                                JSONObject jobject_subs = arrVariants.getJSONObject(k);
                                AccessoriesDo ado = new AccessoriesDo();

                                ado.accessoryToolId = (jobject_subs.getInt("MaterialId"));
                                ado.accessoryName = (jobject_subs.getString("MaterialName"));
                                ado.qty = (jobject_subs.getString("Qty"));
                                ado.mrp = (jobject_subs.getString("Amount"));
                                ado.percentage = (jobject_subs.getString("DiscountValue"));

                                // DiscountType is matched without regard to case. For example, "f"
                                // gives Cash, "P" gives Percentage, and anything else, including
                                // an empty string, gives No Discount.
                                if (jobject_subs.getString("DiscountType").equalsIgnoreCase("F"))
                                    ado.discountMode = ("Cash");
                                else if (jobject_subs.getString("DiscountType").equalsIgnoreCase("P"))
                                    ado.discountMode = ("Percentage");
                                else
                                    ado.discountMode = ("No Discount");

                                // Free is decided by an exact text match on the amount string. An
                                // Amount of "0" marks the accessory Free, while "0.00" or "0.0"
                                // stays Paid.
                                ado.free = ("Paid");
                                if (ado.mrp.equalsIgnoreCase("0"))
                                    ado.free = "Free";

                                ado.discountPrice = (jobject_subs.getString("NetAmount"));

                                if (jobject_subs.has("TaxId"))
                                    ado.taxID = (jobject_subs.getInt("TaxId"));

                                if (jobject_subs.has("TaxPercent"))
                                    ado.taxPercent = (jobject_subs.getString("TaxPercent"));

                                if (jobject_subs.has("TaxAmount"))
                                    ado.taxAMount = (jobject_subs.getString("TaxAmount"));

                                if (jobject_subs.has(JsonTags.IsMachinery.name())) {
                                    // An empty IsMachinery string is treated as 0 before getInt is
                                    // tried. For example, "" gives 0, while "1", as text or
                                    // number, gives 1 because getInt converts numeric strings.
                                    ado.IsMachinery = TextUtils.isEmpty(jobject_subs.getString(JsonTags.IsMachinery.name())) ? 0 : jobject_subs.getInt(JsonTags.IsMachinery.name());
                                    // A machinery accessory replaces the lead's Amount with its
                                    // own. If several are flagged, the last one in the array wins.
                                    if (ado.IsMachinery == 1)
                                        ldo.Amount = jobject_subs.getString("Amount");
                                }


                                // Only accessories with IsMachinery 0 are kept in the lead's
                                // accessory list, so a machinery item appears only through the
                                // Amount it copied. When the key is absent, the value
                                // AccessoriesDo starts with decides.
                                if (ado.IsMachinery == 0)
                                    ldo.arrAccessoriesDos.add(ado);
                            }
                        }

                        // A lead is added only after every required read for it has succeeded. A
                        // failure part way through a record never leaves a half-filled lead in the
                        // list, because the catch drops the list entirely.
                        oTransactionsDO.arrLeadsDOs.add(ldo);
                    }
                    arrTransactionsDO.add(oTransactionsDO);
                }
            } else if (jobject.getString("Type").startsWith("$100")) {
                // On $100 and $300 the list stays null and strResponse becomes the text after the
                // first hyphen in Type. For example, "$100-Invalid login" gives "Invalid login".
                // If Type has no hyphen, indexOf returns -1, so substring(0) keeps the whole Type,
                // such as "$300".
                strResponse = jobject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jobject.getString("Type").startsWith("$300")) {
                strResponse = jobject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }

        } catch (JSONException e) {
            // Resetting here also drops stage entries already built before the exception, so
            // callers never get a partial list. strResponse is left as it was at the moment of
            // failure.
            arrTransactionsDO = null;
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // The list takes priority. When it is null, the same call returns the message or response
        // string instead, so callers must check the type of the returned object or call getStatus
        // first.
        if (arrTransactionsDO != null)
            return arrTransactionsDO;

        return strResponse;
    }

    @Override
    public int getStatus() {
        // Returns 1 exactly when the list was built and 0 in every other case, including unknown
        // Type prefixes and JSON errors.
        if (arrTransactionsDO != null)
            return 1;

        return 0;
    }

    @Override
    public Object getError() {
        // strResponse is non-empty after a successful parse too, because it then holds the inner
        // payload. This method therefore returns a string on success as well, and only an empty or
        // null strResponse gives Boolean false.
        if (strResponse != null && !strResponse.equalsIgnoreCase(""))
            return strResponse;

        return false;
    }

}

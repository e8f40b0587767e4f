/*
 * Turns one notification payload, a single JSON object, into a LeadsDO. The lead holds a
 * prospect's contact, location, model and assignment details, plus any sales order, allotment,
 * delivery challan, invoice, installation, commissioning and CC review data that is present. The
 * constructor passes the text to the superclass and then parses it at once, so getData and
 * getError are ready as soon as construction returns. Keys read without a has() check are
 * required. Guarded keys are optional and leave the matching LeadsDO field untouched when absent,
 * and any Accessories become AccessoriesDo entries on the lead.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationParser extends BaseParser {

    /**
     * Created at the start of a parse and filled in place. It stays null when the input was null
     * or exactly "0", because no parsing happens then.
     */
    private LeadsDO leadsDO;

    /**
     * True only after a parse threw. It stays false both on success and when the input was
     * skipped, so false alone does not mean a lead exists.
     */
    private boolean isError;

    public NotificationParser(String json) {
        super(json);
        // Runs after super(json), so the superclass constructor sees the same text before any
        // field here is set.
        parse(json);

    }

    private void parse(String json) {
        try {
            // Input that is null or exactly "0" is skipped entirely: no JSONObject, no LeadsDO,
            // and isError is left false.
            if (json != null && !json.equals("0")) {
                JSONObject jsonObject = new JSONObject(json);
                // The lead is assigned before any key is read. When a later read throws, getData
                // still returns this partly filled object, and getError is what separates that
                // case from success.
                leadsDO = new LeadsDO();

                // From here to CurrentStage, every key without a has() guard is required. A
                // missing key, or a value getInt cannot read as a number, throws JSONException.
                // The catch below turns that into isError = true, with the remaining fields unset.
                leadsDO.propId = (jsonObject.getInt("ProspectId"));
                leadsDO.propCode = (jsonObject.getString("ProspectCode"));
                leadsDO.customerName = (jsonObject.getString("CustomerName"));
                leadsDO.mobileNumber = (jsonObject.getString("Mobile"));
                leadsDO.leadLevel = (jsonObject.getString("Status"));
                leadsDO.tehsilId = (jsonObject.getInt("TehsilId"));
                leadsDO.blockId = (jsonObject.getInt("BlockId"));
                leadsDO.postId = (jsonObject.getInt("PostId"));
                leadsDO.address = (jsonObject.getString("Address"));
                leadsDO.pincode = (jsonObject.getString("Pincode"));
                leadsDO.tehsil = (jsonObject.getString("Tehsil"));
                leadsDO.block = (jsonObject.getString("Block"));
                leadsDO.post = (jsonObject.getString("Post"));
                leadsDO.districtId = (jsonObject.getInt("DistrictId"));
                leadsDO.villageId = (jsonObject.getInt("VillageId"));
                leadsDO.village = (jsonObject.getString("Village"));
                leadsDO.city = (jsonObject.getString("City"));
                leadsDO.district = (jsonObject.getString("City"));
                leadsDO.leadGendate = (jsonObject.getString("ProspectDate"));
                leadsDO.expDeliverydate = (jsonObject.getString("ExpDeliveryDate"));
                leadsDO.model = (jsonObject.getString("ModelId"));
                leadsDO.modelName = (jsonObject.getString("ModelName"));
                leadsDO.modelImage = (jsonObject.getString("ModelImage"));
                // NotificationId is optional even though it sits among required keys, so its
                // absence does not stop the reads that follow.
                if (jsonObject.has("NotificationId")) {
                    leadsDO.notificationId = (jsonObject.getString("NotificationId"));
                }
                leadsDO.isAssigned = (jsonObject.getString("IsAssigned"));
                leadsDO.assignedBy = (jsonObject.getString("AssignedBy"));
                leadsDO.salesmanId = (jsonObject.getInt("SalesmanId"));
                leadsDO.salesMan = (jsonObject.getString("SalesmanName"));

                leadsDO.wAppMobileNum = (jsonObject.getString("WhatsappNumber"));
                leadsDO.prefLanguage = (jsonObject.getString("LanguageId"));
                leadsDO.audioFilePath = (jsonObject.getString("AudioFile"));

                leadsDO.npccStatus = (jsonObject.getString("CurrentStage"));
                // Each has() guard below makes its key optional. An absent key leaves the LeadsDO
                // field at whatever value it already held, while a present key with an unreadable
                // value still throws.
                if (jsonObject.has("SalesOrderId")) {
                    leadsDO.saleOrderId = (jsonObject.getInt("SalesOrderId"));
                }
                if (jsonObject.has("SalesOrderCode")) {
                    leadsDO.saleOrderCode = (jsonObject.getString("SalesOrderCode"));
                }
                if (jsonObject.has("SalesOrderTime")) {
                    leadsDO.saleOrderDate = (jsonObject.getString("SalesOrderTime"));
                }
                if (jsonObject.has("AllotmentId")) {
                    leadsDO.allotmentId = (jsonObject.getInt("AllotmentId"));
                }
                if (jsonObject.has("AllotmentCode")) {
                    leadsDO.allotmentCode = (jsonObject.getString("AllotmentCode"));
                }
                if (jsonObject.has("AllotmentTime")) {
                    leadsDO.allotmentDate = (jsonObject.getString("AllotmentTime"));
                }
                if (jsonObject.has("AllotmentTractorChasisNo")) {
                    leadsDO.AllotmentTractorChasisNo = (jsonObject.getString("AllotmentTractorChasisNo"));
                }
                if (jsonObject.has("AllotmentTractorEngineNo")) {
                    leadsDO.AllotmentTractorEngineNo = (jsonObject.getString("AllotmentTractorEngineNo"));
                }
                if (jsonObject.has("AllotmentTractorColour")) {
                    leadsDO.AllotmentTractorColour = (jsonObject.getString("AllotmentTractorColour"));
                }
                if (jsonObject.has("AllotmentTractorModel")) {
                    leadsDO.AllotmentTractorModel = (jsonObject.getString("AllotmentTractorModel"));
                }
                if (jsonObject.has("DeliveryChallanId")) {
                    leadsDO.deliveryChallanId = (jsonObject.getInt("DeliveryChallanId"));
                }
                if (jsonObject.has("DeliveryChallanCode")) {
                    leadsDO.deliveryChallanCode = (jsonObject.getString("DeliveryChallanCode"));
                }
                if (jsonObject.has("DeliveryChallanTime")) {
                    leadsDO.deliveryChallanDate = (jsonObject.getString("DeliveryChallanTime"));
                }
                if (jsonObject.has("InvoiceId")) {
                    leadsDO.invoiceId = (jsonObject.getInt("InvoiceId"));
                }
                if (jsonObject.has("InvoiceCode")) {
                    leadsDO.invoiceCode = (jsonObject.getString("InvoiceCode"));
                }
                if (jsonObject.has("InvoiceTime")) {
                    leadsDO.invoiceDate = (jsonObject.getString("InvoiceTime"));
                }
                if (jsonObject.has("Amount")) {
                    leadsDO.Amount = (jsonObject.getString("Amount"));
                }
                if (jsonObject.has("MarginAmount")) {
                    leadsDO.MarginAmount = (jsonObject.getString("MarginAmount"));
                }
                if (jsonObject.has("ExchangeAmount")) {
                    leadsDO.ExchangeAmount = (jsonObject.getString("ExchangeAmount"));
                }
                if (jsonObject.has("AadharNumber")) {
                    leadsDO.aadharNumber = (jsonObject.getString("AadharNumber"));
                }
                if (jsonObject.has("Info")) {
                    leadsDO.Info = (jsonObject.getString("Info"));
                }
                if (jsonObject.has("FollowupDate")) {
                    leadsDO.followupDate = (jsonObject.getString("FollowupDate"));
                }
                if (jsonObject.has("SyncId")) {
                    leadsDO.syncId = (jsonObject.getString("SyncId"));
                }
                if (jsonObject.has("DeliveryChallanSyncId")) {
                    leadsDO.deliveryChallanSyncId = (jsonObject.getString("DeliveryChallanSyncId"));
                }

                if (jsonObject.has("SaleOrderSyncId")) {
                    leadsDO.saleOrderSyncId = (jsonObject.getString("SaleOrderSyncId"));
                }
                if (jsonObject.has("FinanceModeId")) {
                    leadsDO.ModeofSaleId = (jsonObject.getString("FinanceModeId"));
                }
                if (jsonObject.has("FinanceModeName")) {
                    leadsDO.ModeOfSaleName = (jsonObject.getString("FinanceModeName"));
                }

                // Installer, commissioning and non-commissioning values are written twice, to the
                // lead and to its nested deliveryChallanDO, so both carry the same numbers.
                // InstallerName and WinReasonId go only to the lead.
                if (jsonObject.has("InstallerId")) {
                    leadsDO.InstallerId = (jsonObject.getInt("InstallerId"));
                    leadsDO.deliveryChallanDO.InstallerId = (jsonObject.getInt("InstallerId"));
                }
                if (jsonObject.has("InstallerName")) {
                    leadsDO.InstallerName = (jsonObject.getString("InstallerName"));
                }
                if (jsonObject.has("InstallDate")) {
                    leadsDO.InstallDate = (jsonObject.getString("InstallDate"));
                    leadsDO.deliveryChallanDO.InstallDate = (jsonObject.getString("InstallDate"));
                }
                if (jsonObject.has("WinReasonId")) {
                    leadsDO.WinReasonId = (jsonObject.getInt("WinReasonId"));

                }
                if (jsonObject.has("CommReasonId")) {
                    leadsDO.CommReasonId = (jsonObject.getInt("CommReasonId"));
                    leadsDO.deliveryChallanDO.CommReasonId = (jsonObject.getInt("CommReasonId"));

                }
                if (jsonObject.has("NonCommReasonId1")) {
                    leadsDO.NonCommReasonId1 = (jsonObject.getInt("NonCommReasonId1"));
                    leadsDO.deliveryChallanDO.NonCommReasonId1 = (jsonObject.getInt("NonCommReasonId1"));

                }
                if (jsonObject.has("NonCommReasonId2")) {
                    leadsDO.NonCommReasonId2 = (jsonObject.getInt("NonCommReasonId2"));
                    leadsDO.deliveryChallanDO.NonCommReasonId2 = (jsonObject.getInt("NonCommReasonId2"));

                }
                // The five CC keys are independent: any subset may be present, and each is copied
                // as a string.
                if (jsonObject.has("CCStatus")) {
                    leadsDO.CCStatus = jsonObject.getString("CCStatus");

                }
                if (jsonObject.has("CCDate")) {
                    leadsDO.CCDate = jsonObject.getString("CCDate");

                }
                if (jsonObject.has("CCIsAddInfoReq")) {
                    leadsDO.CCIsAddInfoReq = jsonObject.getString("CCIsAddInfoReq");

                }
                if (jsonObject.has("CCAddInfo")) {
                    leadsDO.CCAddInfo = jsonObject.getString("CCAddInfo");

                }
                if (jsonObject.has("CCRejectReason")) {
                    leadsDO.CCRejectReason = jsonObject.getString("CCRejectReason");

                }
                // Each element needs MaterialId, MaterialName, Qty and Amount, and the element's
                // Amount becomes discountPrice rather than the lead-level Amount read above.
                // Entries are appended in array order. One bad element throws out of the whole
                // parse, with earlier accessories already added; an empty array adds nothing.
                if (jsonObject.has("Accessories")) {
                    JSONArray accessoryArray = jsonObject.getJSONArray("Accessories");
                    for (int i = 0; i < accessoryArray.length(); i++) {
                        JSONObject accessoryObj = accessoryArray.getJSONObject(i);
                        AccessoriesDo accessoriesDo = new AccessoriesDo();
                        accessoriesDo.accessoryToolId = (accessoryObj.getInt("MaterialId"));
                        accessoriesDo.accessoryName = (accessoryObj.getString("MaterialName"));
                        accessoriesDo.qty = (accessoryObj.getString("Qty"));
                        accessoriesDo.discountPrice = (accessoryObj.getString("Amount"));
                        leadsDO.arrAccessoriesDos.add(accessoriesDo);
                    }
                }

                // isError starts false and is only set true in the catch, so this line confirms
                // success rather than resetting an earlier failure.
                isError = false;
            }
        } catch (Exception e) {
            // Catching Exception rather than only JSONException means any runtime failure during
            // parsing is printed and reported through isError instead of leaving the constructor.
            isError = true;
            e.printStackTrace();
        }


    }

    /**
     * Returned as Object, so callers cast it. It is null when the input was skipped and a partial
     * lead after a failure.
     */
    public Object getData() {
        return leadsDO;
    }

    /**
     * Returns a primitive boolean, unlike the Object-typed getError of the InputStream-based
     * parsers in this package.
     */
    public boolean getError() {
        return isError;
    }
}

/*
 * Parses a spare-sales response into SparesDo records, each carrying invoice, customer and
 * location data plus a nested list of line items in arrMaterials. The constructor does all the
 * work: a "$200" Type means Text holds a JSON array of sales, while "$100" or "$300" keep the text
 * after the dash. District and village names come from the response when present, otherwise from
 * SalesManagerDA table lookups by id. getStatus and getData report success only when at least one
 * sale was added.
 */
package com.velmera.swaraj.cdms.parsers;

import android.text.TextUtils;

import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareSalesParser extends BaseHandler {

    private String strResponse;
    /**
     * Stays null unless Type starts with $200; an empty array from the server yields an empty
     * list, which the getters treat as failure.
     */
    private ArrayList<SparesDo> arrSpareSales;

    public SpareSalesParser(InputStream in) {
        setInputStream(in);
    }

    private void setInputStream(InputStream in) {
        strResponse = getStringFromInputStream(in);
        LogUtils.errorLog("Response Ad Behaviour", strResponse);
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            if (jsonObject.getString("Type").startsWith("$200")) {
                arrSpareSales = new ArrayList<>();
                strResponse = jsonObject.getString("Text");
                JSONArray jsonArray = new JSONArray(strResponse);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SparesDo sparesDo = new SparesDo();
                    // Every key read without a has() check is required; a missing one in any sale
                    // or item throws, and the catch leaves earlier sales in the list, so status
                    // can still be 1 with a partial result.
                    sparesDo.SaleId = jsonObject1.getInt("SaleId");
                    sparesDo.InvoiceCategoryId = jsonObject1.getInt("InvoiceCategoryId");
                    sparesDo.InvoiceTypeId = jsonObject1.getInt("InvoiceTypeId");
                    sparesDo.CustomerId = jsonObject1.getInt("CustomerId");
                    sparesDo.Customername = jsonObject1.getString("CustomerName");
                    sparesDo.InvoiceCategoryCode = jsonObject1.getString("InvoiceCategoryCode");
                    sparesDo.ToDealerName = jsonObject1.getString("ToDealerName");
                    sparesDo.ToDealerLocation = jsonObject1.getString("ToDealerLocation");
                    sparesDo.ToBranchName = jsonObject1.getString("ToBranchName");
                    sparesDo.ToBranchLocation = jsonObject1.getString("ToBranchLocation");
                    sparesDo.InvoiceNo = jsonObject1.getString("InvoiceNo");
                    sparesDo.InvoiceDate = jsonObject1.getString("InvoiceDate");
                    sparesDo.InvoiceAmount = jsonObject1.getString("InvoiceAmount");
                    sparesDo.BalanceAmount = jsonObject1.getString("BalanceAmount");
                    sparesDo.Message = jsonObject1.getString("Message");
                    sparesDo.IsPerforma = jsonObject1.getString("IsPerforma");
                    sparesDo.Address = jsonObject1.getString("Address");
                    sparesDo.Pincode = jsonObject1.getString("Pincode");
                    sparesDo.MobileNum = jsonObject1.getString("MobileNo");
                    sparesDo.ChasisNo = jsonObject1.getString("ChasisNo");
                    sparesDo.Remarks = jsonObject1.getString("Remarks");
                    sparesDo.MiscIsDiscount = jsonObject1.getString("MiscIsDiscount");
                    sparesDo.MiscDesc = jsonObject1.getString("MiscDesc");
                    sparesDo.MiscIsPercent = jsonObject1.getString("MiscIsPercent");
                    sparesDo.State = jsonObject1.getInt("StateId");
                    sparesDo.DistrictId = jsonObject1.getInt("DistrictId");
                    sparesDo.TehsilId = jsonObject1.getInt("TehsilId");
                    sparesDo.VillageId = jsonObject1.getInt("VillageId");

                    String strDistt;
                    String strVillage;
                    // The presence of District alone selects this branch, so the Village key must
                    // then also exist or getString throws.
                    if (jsonObject1.has(JsonTags.District.name())) {
                        strDistt = jsonObject1.getString(JsonTags.District.name());
                        strVillage = jsonObject1.getString(JsonTags.Village.name());
                    } else {
                        // Fall back to the local lookup tables when the names are not in the response
                        String strVill = new SalesManagerDA().getName(sparesDo.VillageId, "tbl_villages");
                        // TextUtils.isEmpty treats both null and "" as empty, so a missing row or
                        // blank name becomes N/A; a non-empty result is looked up a second time
                        // for the assignment.
                        if (TextUtils.isEmpty(strVill)) {
                            strVillage = "N/A";
                        } else {
                            strVillage = new SalesManagerDA().getName(sparesDo.VillageId, "tbl_villages");
                        }

                        String str = new SalesManagerDA().getName(sparesDo.DistrictId, "tbl_districts");

                        if (TextUtils.isEmpty(str)) {
                            // The district placeholder has surrounding spaces, unlike the village
                            // one, so any display or comparison sees " N/A " rather than "N/A".
                            strDistt = " N/A ";
                        } else {
                            strDistt = new SalesManagerDA().getName(sparesDo.DistrictId, "tbl_districts");
                        }
                    }

                    sparesDo.Village = strVillage;
                    sparesDo.Distt = strDistt;

                    sparesDo.BlockId = jsonObject1.getInt("BlockId");
                    sparesDo.PostId = jsonObject1.getInt("PostId");
                    // GrandTotal is read twice, once as an int through getInt and once in its
                    // string form; getInt throws if the value cannot be converted.
                    sparesDo.GrandTotal = jsonObject1.getInt("GrandTotal");
                    sparesDo.GrandTotalString = jsonObject1.getString("GrandTotal");
                    // MiscCalculated goes into MiscChargeValue and MiscEntered into MiscDiscValue,
                    // the same calculated/entered pairing used for the item discounts below.
                    sparesDo.MiscChargeValue = jsonObject1.getString("MiscCalculated");
                    sparesDo.MiscDiscValue = jsonObject1.getString("MiscEntered");
                    sparesDo.TotalItems = jsonObject1.getInt("TotalItems");
                    sparesDo.TotalQty = jsonObject1.getInt("TotalQty");

                    // These four keys are optional; when one is absent, its field keeps whatever
                    // value SparesDo gives it on construction.
                    if(jsonObject1.has("ToDealerId")) {
                        sparesDo.ToDealerId = jsonObject1.getInt("ToDealerId");
                    }

                    if(jsonObject1.has("ToBranchId")) {
                        sparesDo.ToBranchId = jsonObject1.getInt("ToBranchId");
                    }
                    if(jsonObject1.has("CustomerTypeId")){
                        sparesDo.CustomerTypeId = jsonObject1.getInt("CustomerTypeId");
                    }

                    if(jsonObject1.has("CustomerTypeName")){
                        sparesDo.CustomerTypeName = jsonObject1.getString("CustomerTypeName");
                    }

                    // Items is required, and each entry becomes its own SparesDo holding only
                    // line-item fields, appended to the parent's arrMaterials.
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Items");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        SparesDo sparesDo1 = new SparesDo();
                        sparesDo1.SparePartId = jsonObject2.getInt("PartId");
                        sparesDo1.PartNo = jsonObject2.getString("PartNo");
                        // PartNo fills both PartNo and partNumber, so either field can be read
                        // later.
                        sparesDo1.partNumber = jsonObject2.getString("PartNo");
                        sparesDo1.PartDescription = jsonObject2.getString("PartDescription");
                        sparesDo1.MRP = jsonObject2.getString("MRP");
                        sparesDo1.SellingPrice = jsonObject2.getString("SellingPrice");
                        sparesDo1.IsPercent = jsonObject2.getString("IsPercent");
                        sparesDo1.QTY = jsonObject2.getInt("Qty");
                        // DiscCalculated is read as an int into DiscountValue and as a string into
                        // DiscountPercentage; DiscEntered goes to DiscountAmount and NetAmount to
                        // ExMRP.
                        sparesDo1.DiscountValue = jsonObject2.getInt("DiscCalculated");
                        sparesDo1.DiscountPercentage = jsonObject2.getString("DiscCalculated");
                        sparesDo1.DiscountAmount = jsonObject2.getString("DiscEntered");
                        sparesDo1.IsLocal = jsonObject2.getString("IsLocal");
                        sparesDo1.ExMRP = jsonObject2.getString("NetAmount");

                        // HSNCode, TaxPercent and Stock are optional on each item.
                        if(jsonObject2.has("HSNCode")) {
                            sparesDo1.HSNCode = jsonObject2.getString("HSNCode");
                        }
                        if(jsonObject2.has("TaxPercent")) {
                            sparesDo1.TaxDescription = jsonObject2.getString("TaxPercent");
                        }
                        if(jsonObject2.has("Stock")) {
                            sparesDo1.StockUnits = jsonObject2.getInt("Stock");
                        }

                        sparesDo.arrMaterials.add(sparesDo1);
                    }

                    arrSpareSales.add(sparesDo);
                }
            } else if (jsonObject.getString("Type").startsWith("$100")) {
                strResponse = jsonObject.getString("Type");
                // With no dash, indexOf gives -1, so the whole Type string is kept.
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            } else if (jsonObject.getString("Type").startsWith("$300")) {
                strResponse = jsonObject.getString("Type");
                strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        // An empty sales array fails this check, so status is 0 and getData returns strResponse,
        // which then holds the Text payload, such as "[]".
        if (arrSpareSales != null && arrSpareSales.size() > 0) {
            return arrSpareSales;
        } else {
            return strResponse;
        }
    }

    @Override
    public int getStatus() {
        if (arrSpareSales != null && arrSpareSales.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getError() {
        // On success strResponse holds the Text array string, so this returns that string rather
        // than false even when parsing succeeded.
        if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
            return strResponse;
        } else {
            return false;
        }
    }
}

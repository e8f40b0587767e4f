/*
 * Public-field record that gathers the fields around a spare part: part identity, prices, stock
 * counts, address IDs, discount and tax values, invoice and customer details, transfer targets and
 * defect codes. Money values are mostly kept as strings with "0" or empty defaults, while counts
 * and IDs are ints. Nested lists hold further SparesDo objects, branch stock splits, goods
 * receipts and issues, and each list starts empty rather than null.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SparesDo extends BaseDO {
    /**
     * These lowercase fields are separate from PartNo, PartDescription, MRP and StockUnits below;
     * nothing in this class keeps the two sets in step.
     */
    public String partNumber = "";
    public String partName = "";
    public String mrp="";
    public String stock="";
    public String CalculatedNDP = "0";
    /**
     * isSelect, isPasswordEntered, isExpanded and isExpand are independent booleans that start
     * false and are tied to no other field here.
     */
    public boolean isSelect = false;

    public int JobcardPartDtlId = 0;
    public int SparePartId = 0;
    public int LapseId = 0;
    public String PartNo = "";
    public String SupplierName = "";
    public String PartDescription = "";
    public String MRP = "0";
    public String SellingPrice = "0";
    public int StockUnits = 0;
    public int ShowroomStock = 0;
    public int BranchStock = 0;
    public int State = 0;
    public int DistrictId = 0;
    public int TehsilId = 0;
    public int VillageId = 0;
    public int BlockId = 0;
    public int PostId = 0;

    public int DiscountType = 0;

    public String DiscountAmount = "0";
    public String DiscountPercentage = "0";
    public String IsLocal = "";
    /**
     * QTY and LapseQty start at 1, while every other count starts at 0, so a fresh part line
     * already counts one unit.
     */
    public int QTY = 1;
    public int DiscountValue = 0;
    public String ExMRP = "";
    public int TaxDescID = 0;
    public String TaxDescription = "";
    public String TaxAmount = "0";

    public String Pincode = "";
    public String MobileNum = "";

    public String IsPercent = "";
    public int SaleId = 0;
    public int TransferId = 0;
    public int InvoiceCategoryId = 0;
    public int InvoiceTypeId = 0;
    public int CustomerId = 0;
    /**
     * GrandTotal is an int and GrandTotalString a separate string; neither is derived from the
     * other here, so each must be set on its own.
     */
    public int GrandTotal = 0;
    public String GrandTotalString = "";
    public String NetLineAmount = "";
    public String MiscChargeValue = "";
    public String MiscDiscValue = "";
    public int TotalItems = 0;
    public int TotalQty = 0;
    public String Customername = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String InvoiceAmount = "";
    public String BalanceAmount = "";
    public String Message = "";

    public int Materialtype_Id = 0;
    public int ModelId = 0;
    public int ClassificationId = 0;
    public String Code = "";
    public int SupplyLineId = 0;
    public String Name = "";

    public String IsActive = "";
    public String NDP = "";
    /**
     * ChasisNumber and ChasisNo are two distinct fields, and setting one leaves the other
     * unchanged.
     */
    public String ChasisNumber = "";
    public String TotalPrice = "";
    public String IsState = "";
    public String IsPerforma = "";
    public String Address = "";
    public String ChasisNo = "";
    public String Remarks = "";
    public String MiscIsDiscount = "";
    public String MiscDesc = "";
    public String MiscIsPercent = "";
    public String DiscountMode = "";
    public int BillTypeId = 0;
    public int CustomerTypeId = 0;
    public int DefaultBillTo = 0;
    public int MinOrderQty = 0;
    public int MOQ = 0;
    public String BillTypeName = "";
    public String BillTo = "";
    public String BinNo = "";
    public String BinLocation = "";
    public String HSNCode = "";
    public String TaxPercent = "";
    public boolean isPasswordEntered = false;
    public String lineAmount = "";
    public String LastEffectDate = "";
    public String AltPartNo = "";
    public String CustomerTypeName = "";
    public String Reason = "";
    public String InvoiceCategoryCode = "";
    public String ToDealerName = "";
    public String ToDealerLocation = "";
    public String ToBranchName = "";
    public String ToBranchLocation = "";
    public String VendorName = "";
    public String LapseAmount = "";
    public int LapseQty = 1;
    public int DefectId = 0;
    public int IdentificationId = 0;
    public String DefectCode = "";
    public String IdentificationCode = "";
    public int ToDealerId = 0;
    public int ToBranchId = 0;
    public boolean isExpanded = false;
    public boolean isExpand = false;
    public String IsSwaraj = "";

    /**
     * Each list is created with the object, so it can be added to or iterated without a null
     * check.
     */
    public ArrayList<SparesDo> arrMaterials = new ArrayList<>();
    public ArrayList<SparesDo> arrUpdateMaterials = new ArrayList<>();
    public ArrayList<SparesSplitDo> arrSparesSplitList = new ArrayList<>();
    public ArrayList<GRNDo> arrGrnList = new ArrayList<>();
    public ArrayList<IssuesDo> arrIssueList = new ArrayList<>();

    /**
     * IsFoc defaults to "N", while the other Is-prefixed text flags, such as IsLocal and IsActive,
     * default to an empty string.
     */
    public String IsFoc = "N";
    public String JobcardID = "";

    public String Village ="";
    public String Distt ="";
    /**
     * InTransitCount and TaxableValue are numbers kept as text, starting at "0".
     */
    public String InTransitCount ="0";
    public String TaxableValue= "0";

}

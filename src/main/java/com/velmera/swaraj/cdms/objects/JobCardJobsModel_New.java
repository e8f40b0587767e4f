/*
 * Holds one job line as plain public fields that start as empty strings or zero, with a getter and
 * setter for most of them. No method here ties one field to another. The fields form groups:
 * aggregate, complaint, observation, labour and operation codes, sublet and OE details, pricing,
 * tax and discount, billing, and defect and identification codes. Because every field is public,
 * callers can skip the accessors and read or write fields directly, and both routes reach the same
 * storage. Image data sits in two fields whose names differ only by case, a String and a list,
 * reached through one getter and two overloaded setters.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class JobCardJobsModel_New extends BaseDO {

    /**
     * String image path returned by getImgPath and set by setImgPath(String). It is separate from
     * the imgPath list further down, despite the near-identical name.
     */
    public String ImgPath = "";

    public int AggregateCodeId = 0;
    public String AggregateCode = "";
    public String AggregateName = "";

    public int ActualComplaintId = 0;
    public String ActualComplaintName = "";

    /**
     * ObservationIds and ObservationIdsNew are separate strings with separate accessors. Nothing
     * here copies one into the other, so code that updates one must decide whether the other needs
     * the same value.
     */
    public String ObservationIds = "";
    public String ObservationIdsNew = "";
    public String ObservationDescription = "";

    public int LabourCodeId = 0;
    public String LabourCode = "";
    public String LabourCodeName = "";

    public int OperationCodeId = 0;
    public String OperationCode = "";
    public String OperationCodeName = "";

    public int JobDescriptionId = 0;
    public String JobDescription = "";

    /**
     * IsSublet and IsOERelated are flags held as strings rather than booleans. No check here
     * limits what they contain, so their values are whatever the producer writes.
     */
    public String IsSublet = "";
    public int SubletId = 0;
    public int JobcardSubletDtlId = 0;
    public String SubletName = "";

    public String IsOERelated = "";

    public int IsOEItemTypeId = 0;
    public String IsOEItemTypeName = "";
    public int MakeId = 0;
    public String MakeName = "";

    /**
     * Description and JobDescription are independent strings, and JobDescriptionId is a third
     * field. Setting one leaves the others as they were.
     */
    public String Description = "";
    public String SerialNumber = "";
    public int JobId = 0;
    /**
     * Units and Rate are strings, while DefaultRate further down is a double, and nothing here
     * converts between them. A caller doing arithmetic must parse them itself and handle the empty
     * default, which Double.parseDouble rejects with NumberFormatException.
     */
    public String Units = "";
    public String Rate = "";

    public int TaxDescId = 0;
    /**
     * Tax and discount values mix types: TaxAmount, DiscountValue, DisAmount and NetAmount are
     * doubles, while Discount and TaxPercent are strings. No method here derives NetAmount from
     * Rate, tax or discount, so the code that fills this object must set each value and keep them
     * consistent.
     */
    public double TaxAmount = 0;
    public String TaxDescription = "";
    public String DiscountMode = "";
    public String Discount = "";
    public double DiscountValue = 0;
    public double DisAmount = 0;
    public double NetAmount = 0;

    /**
     * BillTypeId and DefaultBillTo are numeric ids that sit beside the text fields BillTypeName
     * and BillT0. Setting an id does not update any text, and the reverse is also true.
     */
    public int BillTypeId = 0;
    public int DefaultBillTo = 0;
    public String BillTypeName = "";
    public String BillT0 = "";
    public String BillNumber = "";
    public String BillDate = "";
    public String BillAmount = "";
    /**
     * Charge here and Charges further down are two distinct strings with their own accessors.
     */
    public String Charge = "";
    public String TotalValue = "";
    public String TaxPercent = "";
    public String IsFixedRate = "";

    /**
     * A double starting at 0, kept apart from the string Rate. Changing one never changes the
     * other.
     */
    public double DefaultRate = 0;
    public String SACCode = "";
    /**
     * Held as an int, so fractional hours cannot be stored; a value such as 1.5 must be rounded or
     * cut by the caller before setHours.
     */
    public int Hours = 0;
    public int DefectId = 0;
    public String DefectCode = "";

    public int IdentificationId = 0;
    public String IdentificationCode = "";
    public String Charges = "";

    public int DefectType = 0;

    /**
     * List of image entries held as DistrictsDO objects. It starts as an empty, non-null list, but
     * setImgPath(ArrayList) stores whatever reference it is given, including null. There is no
     * getter for it, so callers read the public field.
     */
    public ArrayList<DistrictsDO> imgPath = new ArrayList<>();
    /**
     * Starts false and changes only through setEditedLabourAmount or a direct write.
     */
    public boolean isEditedLabourAmount = false;

    /**
     * Returns the String ImgPath, not the imgPath list, even though a setter with the same name
     * accepts the list.
     */
    public String getImgPath() {
        return ImgPath;
    }

    /**
     * Overload taking a list. It replaces the imgPath reference instead of adding to the current
     * list, and leaves the String ImgPath unchanged. The list is stored as given, so later changes
     * the caller makes to it show up here.
     */
    public void setImgPath(ArrayList<DistrictsDO> imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * The method has the same name as its field, which Java allows because fields and methods live
     * in separate namespaces.
     */
    public boolean isEditedLabourAmount() {
        return isEditedLabourAmount;
    }

    public void setEditedLabourAmount(boolean editedLabourAmount) {
        isEditedLabourAmount = editedLabourAmount;
    }

    /**
     * String overload that changes only ImgPath. A bare null argument is ambiguous between the two
     * setImgPath overloads and will not compile without a cast.
     */
    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public int getAggregateCodeId() {
        return AggregateCodeId;
    }

    public void setAggregateCodeId(int aggregateCodeId) {
        AggregateCodeId = aggregateCodeId;
    }

    public String getAggregateCode() {
        return AggregateCode;
    }

    public void setAggregateCode(String aggregateCode) {
        AggregateCode = aggregateCode;
    }

    public String getAggregateName() {
        return AggregateName;
    }

    public void setAggregateName(String aggregateName) {
        AggregateName = aggregateName;
    }

    public int getActualComplaintId() {
        return ActualComplaintId;
    }

    public void setActualComplaintId(int actualComplaintId) {
        ActualComplaintId = actualComplaintId;
    }

    public String getActualComplaintName() {
        return ActualComplaintName;
    }

    public void setActualComplaintName(String actualComplaintName) {
        ActualComplaintName = actualComplaintName;
    }

    public String getObservationIds() {
        return ObservationIds;
    }

    public void setObservationIds(String observationIds) {
        ObservationIds = observationIds;
    }

    public String getObservationIdsNew() {
        return ObservationIdsNew;
    }

    public void setObservationIdsNew(String observationIdsNew) {
        ObservationIdsNew = observationIdsNew;
    }

    public String getObservationDescription() {
        return ObservationDescription;
    }

    public void setObservationDescription(String observationDescription) {
        ObservationDescription = observationDescription;
    }

    public int getLabourCodeId() {
        return LabourCodeId;
    }

    public void setLabourCodeId(int labourCodeId) {
        LabourCodeId = labourCodeId;
    }

    public String getLabourCode() {
        return LabourCode;
    }

    public void setLabourCode(String labourCode) {
        LabourCode = labourCode;
    }

    public String getLabourCodeName() {
        return LabourCodeName;
    }

    public void setLabourCodeName(String labourCodeName) {
        LabourCodeName = labourCodeName;
    }

    public int getOperationCodeId() {
        return OperationCodeId;
    }

    public void setOperationCodeId(int operationCodeId) {
        OperationCodeId = operationCodeId;
    }

    public String getOperationCode() {
        return OperationCode;
    }

    public void setOperationCode(String operationCode) {
        OperationCode = operationCode;
    }

    public String getOperationCodeName() {
        return OperationCodeName;
    }

    public void setOperationCodeName(String operationCodeName) {
        OperationCodeName = operationCodeName;
    }

    public int getJobDescriptionId() {
        return JobDescriptionId;
    }

    public void setJobDescriptionId(int jobDescriptionId) {
        JobDescriptionId = jobDescriptionId;
    }

    public String getJobDescription() {
        return JobDescription;
    }

    public void setJobDescription(String jobDescription) {
        JobDescription = jobDescription;
    }

    public String getIsSublet() {
        return IsSublet;
    }

    public void setIsSublet(String isSublet) {
        IsSublet = isSublet;
    }

    public int getSubletId() {
        return SubletId;
    }

    public void setSubletId(int subletId) {
        SubletId = subletId;
    }

    public int getJobcardSubletDtlId() {
        return JobcardSubletDtlId;
    }

    public void setJobcardSubletDtlId(int jobcardSubletDtlId) {
        JobcardSubletDtlId = jobcardSubletDtlId;
    }

    public String getSubletName() {
        return SubletName;
    }

    public void setSubletName(String subletName) {
        SubletName = subletName;
    }

    public String getIsOERelated() {
        return IsOERelated;
    }

    public void setIsOERelated(String isOERelated) {
        IsOERelated = isOERelated;
    }

    public int getIsOEItemTypeId() {
        return IsOEItemTypeId;
    }

    public void setIsOEItemTypeId(int isOEItemTypeId) {
        IsOEItemTypeId = isOEItemTypeId;
    }

    public String getIsOEItemTypeName() {
        return IsOEItemTypeName;
    }

    public void setIsOEItemTypeName(String isOEItemTypeName) {
        IsOEItemTypeName = isOEItemTypeName;
    }

    public int getMakeId() {
        return MakeId;
    }

    public void setMakeId(int makeId) {
        MakeId = makeId;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String makeName) {
        MakeName = makeName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public String getUnits() {
        return Units;
    }

    public void setUnits(String units) {
        Units = units;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public int getTaxDescId() {
        return TaxDescId;
    }

    public void setTaxDescId(int taxDescId) {
        TaxDescId = taxDescId;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        TaxDescription = taxDescription;
    }

    public String getDiscountMode() {
        return DiscountMode;
    }

    public void setDiscountMode(String discountMode) {
        DiscountMode = discountMode;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public double getDiscountValue() {
        return DiscountValue;
    }

    public void setDiscountValue(double discountValue) {
        DiscountValue = discountValue;
    }

    public double getDisAmount() {
        return DisAmount;
    }

    public void setDisAmount(double disAmount) {
        DisAmount = disAmount;
    }

    public double getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(double netAmount) {
        NetAmount = netAmount;
    }

    public int getBillTypeId() {
        return BillTypeId;
    }

    public void setBillTypeId(int billTypeId) {
        BillTypeId = billTypeId;
    }

    public int getDefaultBillTo() {
        return DefaultBillTo;
    }

    public void setDefaultBillTo(int defaultBillTo) {
        DefaultBillTo = defaultBillTo;
    }

    public String getBillTypeName() {
        return BillTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        BillTypeName = billTypeName;
    }

    public String getBillT0() {
        return BillT0;
    }

    public void setBillT0(String billT0) {
        BillT0 = billT0;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getBillAmount() {
        return BillAmount;
    }

    public void setBillAmount(String billAmount) {
        BillAmount = billAmount;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getTotalValue() {
        return TotalValue;
    }

    public void setTotalValue(String totalValue) {
        TotalValue = totalValue;
    }

    public String getTaxPercent() {
        return TaxPercent;
    }

    public void setTaxPercent(String taxPercent) {
        TaxPercent = taxPercent;
    }

    public String getIsFixedRate() {
        return IsFixedRate;
    }

    public void setIsFixedRate(String isFixedRate) {
        IsFixedRate = isFixedRate;
    }

    public double getDefaultRate() {
        return DefaultRate;
    }

    public void setDefaultRate(double defaultRate) {
        DefaultRate = defaultRate;
    }

    public String getSACCode() {
        return SACCode;
    }

    public void setSACCode(String sACCode) {
        SACCode = sACCode;
    }

    public int getHours() {
        return Hours;
    }

    public void setHours(int hours) {
        Hours = hours;
    }

    public int getDefectId() {
        return DefectId;
    }

    public void setDefectId(int defectId) {
        DefectId = defectId;
    }

    public String getDefectCode() {
        return DefectCode;
    }

    public void setDefectCode(String defectCode) {
        DefectCode = defectCode;
    }

    public int getIdentificationId() {
        return IdentificationId;
    }

    public void setIdentificationId(int identificationId) {
        IdentificationId = identificationId;
    }

    public String getIdentificationCode() {
        return IdentificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        IdentificationCode = identificationCode;
    }

    public String getCharges() {
        return Charges;
    }

    public void setCharges(String charges) {
        Charges = charges;
    }

    /**
     * DefectType is an int code, independent of the string DefectCode and the int DefectId.
     */
    public int getDefectType() {
        return DefectType;
    }

    public void setDefectType(int defectType) {
        DefectType = defectType;
    }
}

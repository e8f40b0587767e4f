/*
 * Holds one job line as public fields with no methods, so callers read and write the fields
 * directly. Its fields match those of JobCardJobsModel_New, plus DefectDescription and
 * isDeletable. Neither class extends the other, so moving data between them means copying field by
 * field. Strings start empty and numbers start at zero.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class JobsDo extends BaseDO {

    public String ImgPath = "";

    public int AggregateCodeId = 0;
    public String AggregateCode = "";
    public String AggregateName = "";

    public int ActualComplaintId = 0;
    public String ActualComplaintName = "";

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

    public String IsSublet = "";
    public int SubletId = 0;
    public int JobcardSubletDtlId = 0;
    public String SubletName = "";

    public String IsOERelated = "";

    public int IsOEItemTypeId = 0;
    public String IsOEItemTypeName = "";
    public int MakeId = 0;
    public String MakeName = "";

    public String Description = "";
    public String SerialNumber = "";
    public int JobId = 0;
    public String Units = "";
    public String Rate = "";

    public int TaxDescId = 0;
    public double TaxAmount = 0;
    public String TaxDescription = "";
    public String DiscountMode = "";
    public String Discount = "";
    public double DiscountValue = 0;
    public double DisAmount = 0;
    public double NetAmount = 0;

    public int BillTypeId = 0;
    public int DefaultBillTo = 0;
    public String BillTypeName = "";
    public String BillT0 = "";
    public String BillNumber = "";
    public String BillDate = "";
    public String BillAmount = "";
    public String Charge = "";
    public String TotalValue = "";
    public String TaxPercent = "";
    public String IsFixedRate = "";

    public double DefaultRate = 0;
    public String SACCode = "";
    public int Hours = 0;
    public int DefectId = 0;
    public String DefectCode = "";
    /**
     * Present here but not in JobCardJobsModel_New, so the value is lost in any copy into that
     * class.
     */
    public String DefectDescription = "";

    public int IdentificationId = 0;
    public String IdentificationCode = "";
    public String Charges = "";

    public int DefectType = 0;

    /**
     * Image list that starts empty and non-null. The String ImgPath above is a separate field
     * whose name differs only in case.
     */
    public ArrayList<DistrictsDO> imgPath = new ArrayList<>();
    public boolean isEditedLabourAmount = false;
    /**
     * Defaults to false, and no code here sets it, so it stays false until a caller assigns it.
     */
    public boolean isDeletable = false;
}

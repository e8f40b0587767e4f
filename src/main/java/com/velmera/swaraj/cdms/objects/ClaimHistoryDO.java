/*
 * Public-field record for one warranty claim's history, inheriting id and hint from BaseDO. Most
 * values are strings starting empty; only the claim, warranty-type, failure-operation and
 * service-subtype ids are ints starting at 0.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ClaimHistoryDO extends BaseDO {

    public int ClaimId = 0;
    public String ClaimNo = "";
    public String ClaimDate = "";
    public String JobcardNo = "";
    public String JobcardDate = "";
    public String ChasisNo = "";
    public String Model = "";
    public String ModelImage = "";
    public String AWDDDate = "";
    public String CustomerName = "";
    public String CustomerDistrict = "";
    public String CustomerVillage = "";
    public int WarrantyTypeId = 0;
    public String WarrantyType = "";
    public int FailureOperationId = 0;
    public String FailureOperation = "";
    public String ComplaintDate = "";
    public String RepairtDate = "";
    public String Hours = "";
    public int ServiceSubTypeId = 0;
    public String ServiceSubType = "";
    public String GWReasonId = "";
    public String GWReason = "";
    public String GWShareId = "";
    public String GWShare = "";
    public String Complaint = "";
    public String Observation = "";
    public String Comments = "";

    /**
     * The status text and code and the three IsShow flags are strings, not booleans, so callers
     * decide them by comparing string values.
     */
    public String Status = "";
    public String StatusCode = "";
    public String IsShowDebitNote = "";
    public String IsShowCreditNote = "";
    public String IsShowMM = "";

    /**
     * The job, spare and image lists start empty, never null, so they can be filled straight away.
     */
    public ArrayList<JobsDo> arrJobsDos = new ArrayList<>();
    public ArrayList<SparesDo> arrSparesDos = new ArrayList<>();
    public ArrayList<String> arrClaimImages = new ArrayList<>();
}

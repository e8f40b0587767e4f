/*
 * Public-field record for one job-card complaint group with its customer and actual complaints,
 * observations and remarks, inheriting id and hint from BaseDO.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ComplaintDo extends BaseDO {

    public int Id = 0;

    public int ComplaintGroupId = 0;
    public String ComplaintGroupDescription = "";
    public String IsCustomerComplaint = "";
    public String CustomerComplaintIds = "";
    public String CustomerComplaintDescription = "";

    public String ActualComplaintIds = "";
    public String ObservationIds = "";
    public String ActualComplaintDescription = "";
    public String ObservationDescription = "";
    public String Remarks = "";
    public boolean IsRepeat = false;
    public String CusUserComplaint = "";
    public String ItemName = "";
    public String Name = "";
    /**
     * Starts as "Y" rather than empty, unlike the other string fields.
     */
    public String IsActive = "Y";
    public String JobcardID = "";

    /**
     * Both lists start empty rather than null, so entries can be added without a check.
     */
    public ArrayList<ObservationsDO> arrObservationsDOs = new ArrayList<>();
    public ArrayList<DistrictsDO> arrImgPaths = new ArrayList<>();

}

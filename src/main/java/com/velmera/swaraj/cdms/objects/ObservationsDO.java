/*
 * Holds one job-card complaint observation with int IDs, and the complaint, observation and
 * remarks as strings.
 */
package com.velmera.swaraj.cdms.objects;

public class ObservationsDO extends BaseDO {
    public int JobCardComplaintObservationId=0;
    public int ActComplaintId=0;
    public String ActComplaint="";
    public int ObservationId=0;
    public String Observation="";
    public String Remarks="";
    public int actualID=0;
}

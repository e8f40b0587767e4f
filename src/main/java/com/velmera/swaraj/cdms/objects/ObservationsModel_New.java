/*
 * Holds the same complaint-observation data as ObservationsDO, but in private fields behind
 * getters and setters. Here the first ID is named ComplaintObservationId rather than
 * JobCardComplaintObservationId.
 */
package com.velmera.swaraj.cdms.objects;

public class ObservationsModel_New extends BaseDO {
    /**
     * The int IDs start at 0 and the strings start empty, so an unset record reads as ID 0 with
     * blank text.
     */
    private int ComplaintObservationId=0;
    private int ActComplaintId=0;

    private String ActComplaint="";
    private int ObservationId=0;
    private String Observation="";
    private String Remarks="";
    /**
     * actualID is separate from ActComplaintId; no setter here copies one into the other, so
     * callers must set each.
     */
    private int actualID=0;

    public int getComplaintObservationId() {
        return ComplaintObservationId;
    }

    public void setComplaintObservationId(int complaintObservationId) {
        ComplaintObservationId = complaintObservationId;
    }

    public int getActComplaintId() {
        return ActComplaintId;
    }

    public void setActComplaintId(int actComplaintId) {
        ActComplaintId = actComplaintId;
    }

    public String getActComplaint() {
        return ActComplaint;
    }

    public void setActComplaint(String actComplaint) {
        ActComplaint = actComplaint;
    }

    public int getObservationId() {
        return ObservationId;
    }

    public void setObservationId(int observationId) {
        ObservationId = observationId;
    }

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String observation) {
        Observation = observation;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getActualID() {
        return actualID;
    }

    public void setActualID(int actualID) {
        this.actualID = actualID;
    }
}

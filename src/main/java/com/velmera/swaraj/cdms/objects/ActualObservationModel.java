/*
 * Serializable record linking a job card to an actual complaint and its observation, holding both
 * the numeric ids and their display text. The numeric ids start at 0 and Remarks starts empty, but
 * JobcardId, ActualComplaint and Observation stay null until set, so readers should check them
 * before use.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class ActualObservationModel implements Serializable {

    private int ComplaintObservationId = 0;

    /**
     * A String, unlike the int ids around it, and null until setJobcardId runs.
     */
    private String JobcardId;

    private int ActualComplaintId = 0;
    private String  ActualComplaint;

    private int ObservationId = 0;
    private String Observation;

    /**
     * Starts empty rather than null, unlike the other text fields in this class.
     */
    private String Remarks = "";

    /**
     * Separate from ActualComplaintId, with its own getter and setter; nothing in this class keeps
     * the two values in step.
     */
    private int actualID=0;

    public String getActualComplaint() {
        return ActualComplaint;
    }

    public void setActualComplaint(String actualComplaint) {
        ActualComplaint = actualComplaint;
    }

    public String getJobcardId() {
        return JobcardId;
    }

    public void setJobcardId(String jobcardId) {
        JobcardId = jobcardId;
    }

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String observation) {
        Observation = observation;
    }

    public int getComplaintObservationId() {
        return ComplaintObservationId;
    }

    public void setComplaintObservationId(int complaintObservationId) {
        ComplaintObservationId = complaintObservationId;
    }

    public int getActualComplaintId() {
        return ActualComplaintId;
    }

    public void setActualComplaintId(int actualComplaintId) {
        ActualComplaintId = actualComplaintId;
    }

    public int getObservationId() {
        return ObservationId;
    }

    public void setObservationId(int observationId) {
        ObservationId = observationId;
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

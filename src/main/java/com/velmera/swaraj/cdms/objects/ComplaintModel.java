/*
 * Holds one complaint chosen on a job card: its aggregate and complaint ids and names, two
 * job-card ids, three flags, and the selected observation and actual complaint as nested
 * Parcelable objects. It can be passed through Java serialization or an Android Parcel;
 * writeToParcel and the Parcel constructor must keep the same order of six strings, three bytes
 * and two nested parcelables. A new instance counts as a customer complaint, while the repeat and
 * new flags start false.
 */
package com.velmera.swaraj.cdms.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ComplaintModel implements Parcelable, Serializable {

    /**
     * Package-private strings that start empty; the two job-card ids below instead start as "0",
     * so they read as "0" until a setter replaces them.
     */
    String aggregateID = "", aggregateName = "";
    String complaintID = "", complaintName = "";
    String jobCardComplaintID = "0";
    String jobCardObservationID = "0";
    /**
     * The only public field, defaulting to true; it has a setter but no getter, so other code
     * reads it directly.
     */
    public boolean IsCustomerComplaint = true;
    /**
     * Both nested references stay null until their setters run; writeParcelable writes a null
     * marker for them and readParcelable returns null again.
     */
    ObservationModel selectedObservation;
    ActualComplaintModel selectedActualComplaint;
    boolean IsRepeatComplaint = false;
    boolean IsNewComplaint = false;

    public ComplaintModel() {

    }

    protected ComplaintModel(Parcel in) {
        aggregateID = in.readString();
        aggregateName = in.readString();
        complaintID = in.readString();
        complaintName = in.readString();
        jobCardComplaintID = in.readString();
        jobCardObservationID = in.readString();
        // Booleans travel as single bytes: any nonzero byte reads back as true, which matches the
        // 1 or 0 that writeToParcel writes.
        IsCustomerComplaint = in.readByte() != 0;
        IsRepeatComplaint = in.readByte() != 0;
        IsNewComplaint = in.readByte() != 0;
        // Each nested object is rebuilt with its own class's loader, and the observation must come
        // before the actual complaint because that is the order writeToParcel uses.
        selectedObservation = in.readParcelable(ObservationModel.class.getClassLoader());
        selectedActualComplaint = in.readParcelable(ActualComplaintModel.class.getClassLoader());
    }

    public static final Creator<ComplaintModel> CREATOR = new Creator<ComplaintModel>() {
        @Override
        public ComplaintModel createFromParcel(Parcel in) {
            return new ComplaintModel(in);
        }

        @Override
        public ComplaintModel[] newArray(int size) {
            return new ComplaintModel[size];
        }
    };

    public ObservationModel getSelectedObservation() {
        return selectedObservation;
    }

    public void setSelectedObservation(ObservationModel selectedObservation) {
        this.selectedObservation = selectedObservation;
    }

    public void setSelectedActualComplaint(ActualComplaintModel selectedActualComplaint) {
        this.selectedActualComplaint = selectedActualComplaint;
    }

    public ActualComplaintModel getSelectedActualComplaint() {
        return selectedActualComplaint;
    }

    public String getJobCardComplaintID() {
        return jobCardComplaintID;
    }

    public void setJobCardComplaintID(String jobCardComplaintID) {
        this.jobCardComplaintID = jobCardComplaintID;
    }

    public void setCustomerComplaint(boolean customerComplaint) {
        IsCustomerComplaint = customerComplaint;
    }

    public boolean isRepeatComplaint() {
        return IsRepeatComplaint;
    }

    public void setRepeatComplaint(boolean repeatComplaint) {
        IsRepeatComplaint = repeatComplaint;
    }

    public String getAggregateID() {
        return aggregateID;
    }

    public void setAggregateID(String aggregateID) {
        this.aggregateID = aggregateID;
    }

    public String getAggregateName() {
        return aggregateName;
    }

    public void setAggregateName(String aggregateName) {
        this.aggregateName = aggregateName;
    }

    public String getComplaintID() {
        return complaintID;
    }

    public void setComplaintID(String complaintID) {
        this.complaintID = complaintID;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public boolean isNewComplaint() {
        return IsNewComplaint;
    }

    public void setNewComplaint(boolean newComplaint) {
        IsNewComplaint = newComplaint;
    }

    public String getJobCardObservationID() {
        return jobCardObservationID;
    }

    public void setJobCardObservationID(String jobCardObservationID) {
        this.jobCardObservationID = jobCardObservationID;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aggregateID);
        dest.writeString(aggregateName);
        dest.writeString(complaintID);
        dest.writeString(complaintName);
        dest.writeString(jobCardComplaintID);
        dest.writeString(jobCardObservationID);
        // Written as 1 for true and 0 for false, in the order customer, repeat, new that the
        // Parcel constructor reads back.
        dest.writeByte((byte) (IsCustomerComplaint ? 1 : 0));
        dest.writeByte((byte) (IsRepeatComplaint ? 1 : 0));
        dest.writeByte((byte) (IsNewComplaint ? 1 : 0));
        dest.writeParcelable(selectedObservation, flags);
        dest.writeParcelable(selectedActualComplaint, flags);
    }
}

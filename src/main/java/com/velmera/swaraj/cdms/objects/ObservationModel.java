/*
 * Holds one observation entry that can move between Android components either as Serializable or
 * as Parcelable. writeToParcel and the Parcel constructor write and read the five fields in one
 * fixed order. CREATOR lets Android rebuild instances from a Parcel through that constructor.
 */
package com.velmera.swaraj.cdms.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ObservationModel implements Serializable, Parcelable {
    public int observationID=0;
    public String ActualComplaintID="";
    public String ObservationName="";
    public String remarks="";
    public String JobCardObservationID="0";

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getJobCardObservationID() {
        return JobCardObservationID;
    }

    public void setJobCardObservationID(String jobCardObservationID) {
        JobCardObservationID = jobCardObservationID;
    }




    /**
     * Writes the int ID first, then ActualComplaintID, ObservationName, JobCardObservationID and
     * remarks. This order differs from the field declarations, and the Parcel constructor relies
     * on it exactly, so a new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(observationID);
        dest.writeString(ActualComplaintID);
        dest.writeString(ObservationName);
        dest.writeString(JobCardObservationID);
        dest.writeString(remarks);


    }


    /**
     * Builds an empty instance with JobCardObservationID at "0", observationID at 0 and the other
     * strings empty.
     */
    public ObservationModel() {
    }

    /**
     * Reads back in write order; because a Parcel stores no field names, swapping any two
     * readString calls would silently put one string field's value into another.
     */
    protected ObservationModel(Parcel in) {

        observationID = in.readInt();
        ActualComplaintID = in.readString();
        ObservationName = in.readString();
        JobCardObservationID = in.readString();
        remarks = in.readString();


    }

    /**
     * Android calls createFromParcel to rebuild a single instance and newArray to size an array
     * when a Parcel holds several.
     */
    public static final Parcelable.Creator<ObservationModel> CREATOR = new Parcelable.Creator<ObservationModel>() {
        @Override
        public ObservationModel createFromParcel(Parcel source) {
            return new ObservationModel(source);
        }

        @Override
        public ObservationModel[] newArray(int size) {
            return new ObservationModel[size];
        }
    };


    /**
     * Returning 0 declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getObservationID() {
        return observationID;
    }

    public void setObservationID(int observationID) {
        this.observationID = observationID;
    }

    public String getActualComplaintID() {
        return ActualComplaintID;
    }

    public void setActualComplaintID(String actualComplaintID) {
        ActualComplaintID = actualComplaintID;
    }

    public String getObservationName() {
        return ObservationName;
    }

    public void setObservationName(String observationName) {
        ObservationName = observationName;
    }


}

/*
 * Holds one actual complaint's id, group id and name, and can travel either through Java
 * serialization or as an Android Parcel. The Parcel constructor reads the three fields in exactly
 * the order writeToParcel writes them, and CREATOR is the hook Android uses to rebuild instances
 * and arrays, so any new field must be added at the same position in both methods.
 */
package com.velmera.swaraj.cdms.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActualComplaintModel  implements Serializable, Parcelable {

    public int ActualComplaintID = 0;
    public String ComplaintGroupId = "";
    public String ActualComplaintName = "";

    public ActualComplaintModel() {

    }

    /**
     * Must stay in step with writeToParcel: the int comes first, then the group id string, then
     * the name; reading in another order would put values into the wrong fields.
     */
    protected ActualComplaintModel(Parcel in) {
        ActualComplaintID = in.readInt();
        ComplaintGroupId = in.readString();
        ActualComplaintName = in.readString();
    }

    public static final Creator<ActualComplaintModel> CREATOR = new Creator<ActualComplaintModel>() {
        @Override
        public ActualComplaintModel createFromParcel(Parcel in) {
            return new ActualComplaintModel(in);
        }

        @Override
        public ActualComplaintModel[] newArray(int size) {
            return new ActualComplaintModel[size];
        }
    };

    public int getActualComplaintID() {
        return ActualComplaintID;
    }

    public void setActualComplaintID(int actualComplaintID) {
        ActualComplaintID = actualComplaintID;
    }

    public String getComplaintGroupId() {
        return ComplaintGroupId;
    }

    public void setComplaintGroupId(String complaintGroupId) {
        ComplaintGroupId = complaintGroupId;
    }

    public String getActualComplaintName() {
        return ActualComplaintName;
    }

    public void setActualComplaintName(String actualComplaintName) {
        ActualComplaintName = actualComplaintName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ActualComplaintID);
        dest.writeString(ComplaintGroupId);
        dest.writeString(ActualComplaintName);
    }
}

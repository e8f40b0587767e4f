/*
 * Holds one service job line: operation code, job description, sublet, OE item type, make,
 * description, serial number, a job id and three yes/no flags. It can move between Android
 * components as a Parcelable, and also through Java serialization because it implements
 * Serializable. writeToParcel flattens the fields into a Parcel in one fixed sequence. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two methods must always be changed together. Apart from that, callers only read and replace
 * fields through the getters and setters.
 */
package com.velmera.swaraj.cdms.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ServiceJobsModel implements Serializable, Parcelable {

    /**
     * ID fields start as the text "0" and the other text fields as an empty string, so a model
     * built with the no-argument constructor has no null strings until a setter or a parcel
     * supplies one.
     */
    String OperationCodeID = "0";
    String OperationCode = "";
    String OperationCodeName = "";
    String JobDescriptionID = "0";
    String JobDescription = "";
    /**
     * Each boolean crosses the parcel as a single byte, 1 for true and 0 for false.
     */
    boolean isSublet = false;
    String SubletID = "0";
    String SubletName = "";
    boolean isOERelated = false;
    String OEItemTypeID = "0";
    String IsOEItemTypeName = "";
    String MakeID = "0";
    String MakeName = "";
    String Description = "";
    String SerialNumber = "";
    int JobId = 0;

    /**
     * Declared after JobId, yet in the parcel this flag is the third boolean byte, after
     * isOERelated and before OEItemTypeID; declaration order has no bearing on the parcel layout.
     */
    boolean isRepairAlongService = false;

    public ServiceJobsModel(){}
    /**
     * A Parcel carries no field names, so values are read in exactly the order writeToParcel wrote
     * them; reading one out of turn shifts every later read onto the wrong field and can mix
     * strings, bytes and the int.
     */
    protected ServiceJobsModel(Parcel in) {
        OperationCodeID = in.readString();
        OperationCode = in.readString();
        OperationCodeName = in.readString();
        JobDescriptionID = in.readString();
        JobDescription = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0, so a flag comes back
        // with the value it was written with.
        isSublet = in.readByte() != 0;
        SubletID = in.readString();
        SubletName = in.readString();
        isOERelated = in.readByte() != 0;
        // Read here, between isOERelated and OEItemTypeID, to match the write order rather than
        // the declaration order.
        isRepairAlongService = in.readByte() != 0;
        OEItemTypeID = in.readString();
        IsOEItemTypeName = in.readString();
        MakeID = in.readString();
        MakeName = in.readString();
        Description = in.readString();
        SerialNumber = in.readString();
        // Must stay the last read because JobId is the last value written.
        JobId = in.readInt();
    }

    public boolean isRepairAlongService() {
        return isRepairAlongService;
    }

    public void setRepairAlongService(boolean repairAlongService) {
        isRepairAlongService = repairAlongService;
    }

    /**
     * Parcelable needs this public static CREATOR: createFromParcel rebuilds one model through the
     * protected constructor, and newArray supplies arrays when models are unparcelled as an array.
     */
    public static final Creator<ServiceJobsModel> CREATOR = new Creator<ServiceJobsModel>() {
        @Override
        public ServiceJobsModel createFromParcel(Parcel in) {
            return new ServiceJobsModel(in);
        }

        @Override
        public ServiceJobsModel[] newArray(int size) {
            // Every slot of the returned array starts as null.
            return new ServiceJobsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; only strings, bytes and one int are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string field is written as null and read back as null, so a null stored through a
        // setter survives the round trip.
        dest.writeString(OperationCodeID);
        dest.writeString(OperationCode);
        dest.writeString(OperationCodeName);
        dest.writeString(JobDescriptionID);
        dest.writeString(JobDescription);
        dest.writeByte((byte) (isSublet ? 1 : 0));
        dest.writeString(SubletID);
        dest.writeString(SubletName);
        dest.writeByte((byte) (isOERelated ? 1 : 0));
        // Moving this write means moving the matching read in the constructor as well.
        dest.writeByte((byte) (isRepairAlongService ? 1 : 0));
        dest.writeString(OEItemTypeID);
        dest.writeString(IsOEItemTypeName);
        dest.writeString(MakeID);
        dest.writeString(MakeName);
        dest.writeString(Description);
        dest.writeString(SerialNumber);
        dest.writeInt(JobId);
    }

    /**
     * Gets the 'OperationCodeID' field.
     */
    public String getOperationCodeID() {
        return OperationCodeID;
    }


    /**
     * Sets the 'OperationCodeID' field.
     */
    public void setOperationCodeID(String value) {
        this.OperationCodeID = value;
    }


    /**
     * Gets the 'OperationCode' field.
     */
    public String getOperationCode() {
        return OperationCode;
    }


    /**
     * Sets the 'OperationCode' field.
     */
    public void setOperationCode(String value) {
        this.OperationCode = value;
    }


    /**
     * Gets the 'OperationCodeName' field.
     */
    public String getOperationCodeName() {
        return OperationCodeName;
    }


    /**
     * Sets the 'OperationCodeName' field.
     */
    public void setOperationCodeName(String value) {
        this.OperationCodeName = value;
    }


    /**
     * Gets the 'JobDescriptionID' field.
     */
    public String getJobDescriptionID() {
        return JobDescriptionID;
    }


    /**
     * Sets the 'JobDescriptionID' field.
     */
    public void setJobDescriptionID(String value) {
        this.JobDescriptionID = value;
    }


    /**
     * Gets the 'JobDescription' field.
     */
    public String getJobDescription() {
        return JobDescription;
    }


    /**
     * Sets the 'JobDescription' field.
     */
    public void setJobDescription(String value) {
        this.JobDescription = value;
    }


    /**
     * Gets the 'isSublet' field.
     */
    public boolean isSublet() {
        return isSublet;
    }


    /**
     * Sets the 'isSublet' field.
     */
    public void setSublet(boolean value) {
        // Only the first boolean byte of the next parcel changes; SubletID and SubletName are
        // written whatever this flag says.
        this.isSublet = value;
    }


    /**
     * Gets the 'SubletID' field.
     */
    public String getSubletID() {
        return SubletID;
    }


    /**
     * Sets the 'SubletID' field.
     */
    public void setSubletID(String value) {
        this.SubletID = value;
    }


    /**
     * Gets the 'SubletName' field.
     */
    public String getSubletName() {
        return SubletName;
    }


    /**
     * Sets the 'SubletName' field.
     */
    public void setSubletName(String value) {
        this.SubletName = value;
    }


    /**
     * Gets the 'isOERelated' field.
     */
    public boolean isOERelated() {
        return isOERelated;
    }


    /**
     * Sets the 'isOERelated' field.
     */
    public void setOERelated(boolean value) {
        // OEItemTypeID and IsOEItemTypeName are still written and read whether or not this flag is
        // set.
        this.isOERelated = value;
    }


    /**
     * Gets the 'OEItemTypeID' field.
     */
    public String getOEItemTypeID() {
        return OEItemTypeID;
    }


    /**
     * Sets the 'OEItemTypeID' field.
     */
    public void setOEItemTypeID(String value) {
        this.OEItemTypeID = value;
    }


    /**
     * Gets the 'IsOEItemTypeName' field.
     */
    public String getIsOEItemTypeName() {
        return IsOEItemTypeName;
    }


    /**
     * Sets the 'IsOEItemTypeName' field.
     */
    public void setIsOEItemTypeName(String value) {
        this.IsOEItemTypeName = value;
    }


    /**
     * Gets the 'MakeID' field.
     */
    public String getMakeID() {
        return MakeID;
    }


    /**
     * Sets the 'MakeID' field.
     */
    public void setMakeID(String value) {
        this.MakeID = value;
    }


    /**
     * Gets the 'MakeName' field.
     */
    public String getMakeName() {
        return MakeName;
    }


    /**
     * Sets the 'MakeName' field.
     */
    public void setMakeName(String value) {
        this.MakeName = value;
    }


    /**
     * Gets the 'Description' field.
     */
    public String getDescription() {
        return Description;
    }


    /**
     * Sets the 'Description' field.
     */
    public void setDescription(String value) {
        this.Description = value;
    }


    /**
     * Gets the 'SerialNumber' field.
     */
    public String getSerialNumber() {
        return SerialNumber;
    }


    /**
     * Sets the 'SerialNumber' field.
     */
    public void setSerialNumber(String value) {
        this.SerialNumber = value;
    }


    /**
     * Gets the 'JobId' field.
     */
    public int getJobId() {
        return JobId;
    }


    /**
     * Sets the 'JobId' field.
     */
    public void setJobId(int value) {
        this.JobId = value;
    }
}

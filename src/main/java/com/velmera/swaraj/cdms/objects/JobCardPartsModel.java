/*
 * Holds part data: ids, quantity and minimum order quantity, part number and descriptions, billing
 * text, and price, stock and cost text. It can move between Android components as a Parcelable or
 * go through Java serialization. The Parcel constructor and writeToParcel must stay in step: both
 * handle four ints and then fourteen strings in the same field order. CREATOR calls that
 * constructor when Android rebuilds an object.
 */
package com.velmera.swaraj.cdms.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding
 * or removing fields makes previously serialized copies fail to deserialize.
 */
public class JobCardPartsModel implements Parcelable, Serializable{
    private int JobcardPartDtlId = 0;
    private int SparePartId = 0;
    private int QTY = 0; //Quantity
    private int MinOrderQty = 0;
    private String PartNo = "";
    private String PartDesc = "";
    private String BillType = "";
    private String BillTo = "";
    /**
     * JobcardId is text here and starts as "0", and MRP, Stock and TotalCost also start as "0".
     * SellingPrice starts empty, so Double.parseDouble on its default throws
     * NumberFormatException.
     */
    private String JobcardId = "0";
    private String IsState = "";
    private String PartDescription = "";
    private String Code = "";
    private String Name = "";
    private String MRP = "0";
    private String SellingPrice = "";
    private String Stock = "0";
    private String HSNCode = "";
    private String TotalCost = "0";


    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a read on one side only shifts every later value.
     * For example, swapping the QTY and MinOrderQty reads would silently exchange those two
     * counts. A null string written by writeString comes back as null.
     */
    public JobCardPartsModel(Parcel in) {
        JobcardPartDtlId = in.readInt();
        SparePartId = in.readInt();
        QTY = in.readInt();
        MinOrderQty = in.readInt();
        PartNo = in.readString();
        PartDesc = in.readString();
        BillType = in.readString();
        BillTo = in.readString();
        JobcardId = in.readString();
        IsState = in.readString();
        PartDescription = in.readString();
        Code = in.readString();
        Name = in.readString();
        MRP = in.readString();
        SellingPrice = in.readString();
        Stock = in.readString();
        HSNCode = in.readString();
        TotalCost = in.readString();
    }

    /**
     * Android finds this field by its public static name CREATOR. It uses createFromParcel to
     * rebuild instances and newArray to allocate typed arrays.
     */
    public static final Creator<JobCardPartsModel> CREATOR = new Creator<JobCardPartsModel>() {
        @Override
        public JobCardPartsModel createFromParcel(Parcel in) {
            return new JobCardPartsModel(in);
        }

        @Override
        public JobCardPartsModel[] newArray(int size) {
            return new JobCardPartsModel[size];
        }
    };

    /**
     * Leaves every field at its declared default. It is needed because declaring the Parcel
     * constructor removes the implicit no-argument one.
     */
    public JobCardPartsModel() {

    }

    public String getTotalCost() {
        return TotalCost;
    }

    public void setTotalCost(String totalCost) {
        TotalCost = totalCost;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getPartNo() {
        return PartNo;
    }

    public void setPartNo(String partNo) {
        PartNo = partNo;
    }

    public String getPartDesc() {
        return PartDesc;
    }

    public void setPartDesc(String partDesc) {
        PartDesc = partDesc;
    }

    public int getMinOrderQty() {
        return MinOrderQty;
    }

    public void setMinOrderQty(int minOrderQty) {
        MinOrderQty = minOrderQty;
    }

    public String getBillType() {
        return BillType;
    }

    public void setBillType(String billType) {
        BillType = billType;
    }

    public String getBillTo() {
        return BillTo;
    }

    public void setBillTo(String billTo) {
        BillTo = billTo;
    }

    public String getJobcardId() {
        return JobcardId;
    }

    public void setJobcardId(String jobcardId) {
        JobcardId = jobcardId;
    }

    public int getJobcardPartDtlId() {
        return JobcardPartDtlId;
    }

    public void setJobcardPartDtlId(int jobcardPartDtlId) {
        JobcardPartDtlId = jobcardPartDtlId;
    }

    public int getSparePartId() {
        return SparePartId;
    }

    public void setSparePartId(int sparePartId) {
        SparePartId = sparePartId;
    }

    public int getQTY() {
        return QTY;
    }

    public void setQTY(int QTY) {
        this.QTY = QTY;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getPartDescription() {
        return PartDescription;
    }

    public void setPartDescription(String partDescription) {
        PartDescription = partDescription;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        SellingPrice = sellingPrice;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. The write order below defines the layout that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(JobcardPartDtlId);
        parcel.writeInt(SparePartId);
        parcel.writeInt(QTY);
        parcel.writeInt(MinOrderQty);
        parcel.writeString(PartNo);
        parcel.writeString(PartDesc);
        parcel.writeString(BillType);
        parcel.writeString(BillTo);
        parcel.writeString(JobcardId);
        parcel.writeString(IsState);
        parcel.writeString(PartDescription);
        parcel.writeString(Code);
        parcel.writeString(Name);
        parcel.writeString(MRP);
        parcel.writeString(SellingPrice);
        parcel.writeString(Stock);
        parcel.writeString(HSNCode);
        parcel.writeString(TotalCost);
    }
}

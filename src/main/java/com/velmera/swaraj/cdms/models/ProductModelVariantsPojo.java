/*
 * Holds one product model variant as Gson maps it to and from JSON, using the capitalised keys in
 * each @SerializedName rather than the Java field names. Every field is a plain getter and setter
 * pair with no checks, and toString prints all six values for logging.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

public class ProductModelVariantsPojo {
    /**
     * Gson reads and writes this field under the key SerialNo, so renaming the Java field leaves
     * the JSON unchanged, but editing the annotation string changes the wire format.
     */
    @SerializedName("SerialNo")
    private int serialNo;
    @SerializedName("SapId")
    private int sapId;
    @SerializedName("ModelName")
    private String modelName;
    @SerializedName("ModelCode")
    private String modelCode;
    @SerializedName("MasterModelName")
    private String masterModelName;
    /**
     * Starts at 1, so an object built in code counts one unit until setQty runs; when Gson builds
     * it through the default constructor and the JSON has no QTY key, the value also stays 1.
     */
    @SerializedName("QTY")
    private int qty=1;

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSapId(int sapId) {
        this.sapId = sapId;
    }

    public int getSapId() {
        return sapId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setMasterModelName(String masterModelName) {
        this.masterModelName = masterModelName;
    }

    public String getMasterModelName() {
        return masterModelName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * Each value is wrapped in single quotes, so a sapId of 42 prints as sapId = '42' and a null
     * name prints as 'null'.
     */
    @Override
    public String toString() {
        return
                "ProductModelVariantsPojo{" +
                        "serialNo = '" + serialNo + '\'' +
                        ",sapId = '" + sapId + '\'' +
                        ",modelName = '" + modelName + '\'' +
                        ",modelCode = '" + modelCode + '\'' +
                        ",masterModelName = '" + masterModelName + '\'' +
                        ",qty = '" + qty + '\'' +
                        "}";
    }
}

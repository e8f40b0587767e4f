/*
 * Gson reads a saved customer record into this object: location ids, contact details, tractor
 * count, remarks and a list of owned model entries. Only the district id and the remarks can be
 * changed after parsing; every other field keeps what the JSON held.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerConnectGetResponse {

    /**
     * Key casing differs across fields, as in Tehsilid and Stateid against DistrictId and
     * VillageId. Gson matches keys exactly, so each must equal the server's spelling.
     */
    @SerializedName("Tehsilid")
    private int tehsilid;

    @SerializedName("DistrictId")
    private int districtId;

    @SerializedName("CustomerMobileNumber")
    private String customerMobileNumber;

    @SerializedName("CustomerConnectId")
    private int customerConnectId;

    @SerializedName("AlternateMobileNumber")
    private String alternateMobileNumber;

    @SerializedName("Remarks")
    private String remarks;

    /**
     * Stored as text under the singular key, not as a number.
     */
    @SerializedName("NumberOfTractor")
    private String noOfTractors;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("Stateid")
    private int stateid;

    /**
     * Null when the key is missing, so callers iterating it need a null check.
     */
    @SerializedName("ModelManufacture")
    private List<ModelManufactureItem> modelManufacture;

    @SerializedName("VillageId")
    private int villageId;

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public int getStateid() {
        return stateid;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getCustomerConnectId() {
        return customerConnectId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getVillageId() {
        return villageId;
    }

    public List<ModelManufactureItem> getModelManufacture() {
        return modelManufacture;
    }

    public int getTehsilid() {
        return tehsilid;
    }

    public String getAlternateMobileNumber() {
        return alternateMobileNumber;
    }

    public String getNoOfTractors() {
        return noOfTractors;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

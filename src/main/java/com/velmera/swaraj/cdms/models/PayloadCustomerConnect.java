/*
 * Outgoing body for a customer connect record: the customer's name and numbers, the user and
 * dealer sending it, location ids, tractor count, remarks and the owned model entries. Callers
 * fill it through setters, and the annotated keys name each field in JSON. Many of these keys
 * match those in CustomerConnectGetResponse.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PayloadCustomerConnect {

    /**
     * Under Gson's default settings, a String left null is left out of the JSON, while every int
     * field is written even when it is still 0.
     */
    @SerializedName("CustomerMobileNumber")
    private String customerMobileNumber;

    @SerializedName("UserMobile")
    private String userMobile;

    @SerializedName("DealerCode")
    private String dealerCode;

    @SerializedName("UserName")
    private String userName;

    /**
     * Role id and role name are separate fields, and nothing here keeps them consistent.
     */
    @SerializedName("UserRoleid")
    private int userRoleid;

    @SerializedName("UserRole")
    private String userRole;

    /**
     * This field can be set but has no getter to read it back. The key is singular NumberOfTractor
     * while the field is named noOfTractors.
     */
    @SerializedName("NumberOfTractor")
    private String noOfTractors;

    @SerializedName("Stateid")
    private int stateid;

    /**
     * The dealer id is an int while the dealer code is a string; the two are set separately.
     */
    @SerializedName("DealerId")
    private int dealerId;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("VillageId")
    private int villageId;

    /**
     * Stored as an ArrayList but returned as a List, and the setter requires an ArrayList.
     */
    @SerializedName("ModelManufacture")
    private ArrayList<ModelManufactureItem> modelManufacture;

    @SerializedName("DistrictId")
    private int districtId;

    /**
     * The location ids use the keys Stateid, DistrictId, VillageId and Tehsilid, whose casing must
     * stay exactly as written.
     */
    @SerializedName("Tehsilid")
    private int tehsilid;

    /**
     * Like the tractor count, this has a setter but no getter.
     */
    @SerializedName("AlternateMobileNumber")
    private String alternateMobileNumber;

    @SerializedName("Remarks")
    private String remarks;


    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRoleid() {
        return userRoleid;
    }

    public String getUserRole() {
        return userRole;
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

    public int getDealerId() {
        return dealerId;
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

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRoleid(int userRoleid) {
        this.userRoleid = userRoleid;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setStateid(int stateid) {
        this.stateid = stateid;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }

    public void setModelManufacture(ArrayList<ModelManufactureItem> modelManufacture) {
        this.modelManufacture = modelManufacture;
    }

    public void setTehsilid(int tehsilid) {
        this.tehsilid = tehsilid;
    }

    public void setAlternateMobileNumber(String alternateMobileNumber) {
        this.alternateMobileNumber = alternateMobileNumber;
    }

    public void setNoOfTractors(String noOfTractors) {
        this.noOfTractors = noOfTractors;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

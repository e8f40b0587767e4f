/*
 * Holds one customer's competitor details as Gson maps them to and from JSON keys: contact
 * numbers, name, tractor count, remarks, a boolean ownership flag, a free-text brand field and two
 * brand lists. It serves as a read model and, through its subclass, as the base of an outgoing
 * payload, so adding a field here changes both. Each field is read or written by a plain accessor
 * with no checks.
 */
package com.velmera.swaraj.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerConnectCompetitorResponse {


    @SerializedName("BrandsOwn")
    private String brandsOwn;

    @SerializedName("CustomerMobileNumber")
    private String customerMobileNumber;

    /**
     * Primitive boolean that reads false when the JSON omits the key, so an absent key and an
     * explicit false look the same.
     */
    @SerializedName("HaveSwaraj")
    private boolean haveSwaraj;

    @SerializedName("Remarks")
    private String remarks;

    /**
     * The JSON key is singular while the field name is plural. A rename must keep the annotation
     * value, because Gson matches on it and not on the field name. It is kept as a String, so any
     * text the server sends passes through unparsed.
     */
    @SerializedName("NumberOfTractor")
    private String numberOfTractors;

    @SerializedName("Brands")
    private List<BrandsItem> brands;

    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("CustomerConnectId")
    private int customerConnectId;

    @SerializedName("AlternateMobileNumber")
    private String alternateMobileNumber;

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("SelectedBrands")
    private List<SelectedBrandsItem> selectedBrands;

    public String getBrandsOwn() {
        return brandsOwn;
    }

    public void setBrandsOwn(String brandsOwn) {
        this.brandsOwn = brandsOwn;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public boolean isHaveSwaraj() {
        return haveSwaraj;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getNumberOfTractors() {
        return numberOfTractors;
    }

    public List<BrandsItem> getBrands() {
        return brands;
    }

    public int getCustomerConnectId() {
        return customerConnectId;
    }

    public String getAlternateMobileNumber() {
        return alternateMobileNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<SelectedBrandsItem> getSelectedBrands() {
        return selectedBrands;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public void setHaveSwaraj(boolean haveSwaraj) {
        this.haveSwaraj = haveSwaraj;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNumberOfTractors(String numberOfTractors) {
        this.numberOfTractors = numberOfTractors;
    }

    public void setBrands(List<BrandsItem> brands) {
        this.brands = brands;
    }

    public void setCustomerConnectId(int customerConnectId) {
        this.customerConnectId = customerConnectId;
    }

    public void setAlternateMobileNumber(String alternateMobileNumber) {
        this.alternateMobileNumber = alternateMobileNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setSelectedBrands(List<SelectedBrandsItem> selectedBrands) {
        this.selectedBrands = selectedBrands;
    }
}

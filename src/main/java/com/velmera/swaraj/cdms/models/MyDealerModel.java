/*
 * One dealer with id, name, contact, address, state id, code and district name. It sits in a
 * district's dealer list and is Serializable along with it.
 */
package com.velmera.swaraj.cdms.models;

import java.io.Serializable;

public class MyDealerModel implements Serializable {

    /**
     * Every field starts as an empty string, so an unset value reads as "" rather than null. A
     * setter given null still stores null.
     */
    private String DealerID = "";
    private String Name = "";
    private String ContactNo = "";
    private String Address = "";
    private String StateID = "";
    private String DealerCode = "";
    /**
     * Holds the district name as plain text, separate from DistrictModel, so the two can differ.
     */
    private String DistrictName = "";

    public String getDealerID() {
        return DealerID;
    }

    public void setDealerID(String dealerID) {
        DealerID = dealerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getStateID() {
        return StateID;
    }

    public void setStateID(String mstateID) {
        StateID = mstateID;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealercode) {
        DealerCode = dealercode;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }
}

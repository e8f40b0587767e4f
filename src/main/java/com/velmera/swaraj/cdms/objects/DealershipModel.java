package com.velmera.swaraj.cdms.objects;

/**
 * One dealership a user is attached to (subsidyDealers of the login and master replies). Ids
 * are kept as the strings the server sends. dealerTypeID is 0 for a main dealership, 1 for a
 * subsidy one and 2 for a gram panchayat one. Lists of these are kept in Preferences, so every
 * field is a plain serializable value.
 */
public class DealershipModel extends BaseDO {

    private String dealerID = "";
    private String dealerCode = "";
    private String name = "";
    private String location = "";
    private String userID = "";
    private String contextID = "";
    private String branchID = "";
    private int dealerTypeID = 0;
    private boolean subsidy = false;
    private boolean gramPanchayat = false;
    private boolean selected = false;

    public String getDealerID() {
        return dealerID;
    }

    public void setDealerID(String dealerID) {
        this.dealerID = dealerID;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getContextID() {
        return contextID;
    }

    public void setContextID(String contextID) {
        this.contextID = contextID;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public int getDealerTypeID() {
        return dealerTypeID;
    }

    public void setDealerTypeID(int dealerTypeID) {
        this.dealerTypeID = dealerTypeID;
    }

    public boolean isSubsidy() {
        return subsidy;
    }

    public void setSubsidy(boolean subsidy) {
        this.subsidy = subsidy;
    }

    public boolean isGramPanchayat() {
        return gramPanchayat;
    }

    public void setGramPanchayat(boolean gramPanchayat) {
        this.gramPanchayat = gramPanchayat;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Serializable record for one customer complaint: customer, location and model details, dates,
 * response, resolution and remarks text, numeric type and complaint ids, a colour string and a
 * timer value. It also carries nine counters split by open, WIP and close and by red, yellow and
 * green, plus a list of further CustomerComplaintModel objects, so one instance can hold both
 * counts and a nested set of complaints. No field has an initializer, so strings and the list
 * start null and numbers start at 0, and every accessor reads or writes a single field with no
 * checks.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerComplaintModel implements Serializable {
    private String modelName;
    private String village,districtName,tehsilName;
    private String customerName;
    private String purchaseDate;
    private String hoursRun;
    private String complaintReceived;
    private String complaintDateTime;
    private String complaintResponse;
    private String complaintResolution;
    private String mobileNumber;
    private String dealerCity;
    private String complaintNumber;
    private String Remarks;
    private String imageUrl;
    /**
     * Separate from Remarks, with its own accessors near the top of the class.
     */
    private String tmRemarks;
    /**
     * Two int ids sharing one declaration; both read 0 until set, so within this class 0 cannot be
     * told apart from a value never assigned.
     */
    private int complaintTypeId,complaintID;
    private String color;
    /**
     * A long, unlike the int counters; it stores whatever timer value the caller gives, with no
     * unit enforced here.
     */
    private long timerHours;
    /**
     * Response and resolution times are strings kept apart from the complaintResponse and
     * complaintResolution text fields.
     */
    private String responseDateTime,resolutionDateTime;


    /**
     * Nine counters forming a three-by-three grid: open, WIP and close rows, each split into red,
     * yellow and green; all start at 0.
     */
    private int openRed,openYellow,openGreen;
    private int WIPRed,WIPYellow,WIPGreen;
    private int CLoseRed,CLoseYellow,CLoseGreen;

    private String complaintDepartment;
    private String State;
    private String complaintType;
    private String complaintName;

    private String complaintStatus;

    public String getTmRemarks() {
        return tmRemarks;
    }

    public void setTmRemarks(String tmRemarks) {
        this.tmRemarks = tmRemarks;
    }

    /**
     * A list of this same type, so instances can nest; it stays null until setArrComplaints
     * supplies one.
     */
    private ArrayList<CustomerComplaintModel> arrComplaints;

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public int getComplaintID() {
        return complaintID;
    }

    public void setComplaintID(int complaintID) {
        this.complaintID = complaintID;
    }



    public String getComplaintDepartment() {
        return complaintDepartment;
    }

    public void setComplaintDepartment(String complaintDepartment) {
        this.complaintDepartment = complaintDepartment;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }




    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getHoursRun() {
        return hoursRun;
    }

    public void setHoursRun(String hoursRun) {
        this.hoursRun = hoursRun;
    }

    public String getComplaintReceived() {
        return complaintReceived;
    }

    public void setComplaintReceived(String complaintReceived) {
        this.complaintReceived = complaintReceived;
    }

    public String getDealerCity() {
        return dealerCity;
    }

    public void setDealerCity(String dealerCity) {
        this.dealerCity = dealerCity;
    }

    public String getComplaintNumber() {
        return complaintNumber;
    }

    public void setComplaintNumber(String complaintNumber) {
        this.complaintNumber = complaintNumber;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getComplaintDateTime() {
        return complaintDateTime;
    }

    public void setComplaintDateTime(String complaintDateTime) {
        this.complaintDateTime = complaintDateTime;
    }

    public String getMobileNumber() {
        // Kept as a string, so leading zeros or a plus sign survive; no format check is made here.
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getComplaintResolution() {
        return complaintResolution;
    }

    public void setComplaintResolution(String complaintResolution) {
        this.complaintResolution = complaintResolution;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public String getColor() {
        // A free string; nothing here limits it to red, yellow or green or ties it to the
        // counters.
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getTimerHours() {
        return timerHours;
    }

    public void setTimerHours(long timerHours) {
        this.timerHours = timerHours;
    }


    public ArrayList<CustomerComplaintModel> getArrComplaints() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return arrComplaints;
    }

    public void setArrComplaints(ArrayList<CustomerComplaintModel> arrComplaints) {
        // Keeps the caller's list reference, so later changes to that list are seen here as well.
        this.arrComplaints = arrComplaints;
    }

    /**
     * The counters are plain ints with no range check, so a negative value is stored as given.
     */
    public int getOpenRed() {
        return openRed;
    }

    public void setOpenRed(int openRed) {
        this.openRed = openRed;
    }

    public int getOpenYellow() {
        return openYellow;
    }

    public void setOpenYellow(int openYellow) {
        this.openYellow = openYellow;
    }

    public int getOpenGreen() {
        return openGreen;
    }

    public void setOpenGreen(int openGreen) {
        this.openGreen = openGreen;
    }

    public int getWIPRed() {
        return WIPRed;
    }

    public void setWIPRed(int WIPRed) {
        this.WIPRed = WIPRed;
    }

    public int getWIPYellow() {
        return WIPYellow;
    }

    public void setWIPYellow(int WIPYellow) {
        this.WIPYellow = WIPYellow;
    }

    public int getWIPGreen() {
        return WIPGreen;
    }

    public void setWIPGreen(int WIPGreen) {
        this.WIPGreen = WIPGreen;
    }

    public int getCLoseRed() {
        return CLoseRed;
    }

    public void setCLoseRed(int CLoseRed) {
        this.CLoseRed = CLoseRed;
    }

    public int getCLoseYellow() {
        return CLoseYellow;
    }

    public void setCLoseYellow(int CLoseYellow) {
        this.CLoseYellow = CLoseYellow;
    }

    public int getCLoseGreen() {
        return CLoseGreen;
    }

    public void setCLoseGreen(int CLoseGreen) {
        this.CLoseGreen = CLoseGreen;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * District and tehsil names are set independently of village and State; no consistency between
     * them is enforced.
     */
    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTehsilName() {
        return tehsilName;
    }

    public void setTehsilName(String tehsilName) {
        this.tehsilName = tehsilName;
    }

    public String getComplaintResponse() {
        return complaintResponse;
    }

    public void setComplaintResponse(String complaintResponse) {
        this.complaintResponse = complaintResponse;
    }

    /**
     * Returns 0 when no type id has been set.
     */
    public int getComplaintTypeId() {
        return complaintTypeId;
    }

    public void setComplaintTypeId(int complaintTypeId) {
        this.complaintTypeId = complaintTypeId;
    }

    /**
     * Returns null until setResponseDateTime is called, since the field has no initializer.
     */
    public String getResponseDateTime() {
        return responseDateTime;
    }

    public void setResponseDateTime(String responseDateTime) {
        this.responseDateTime = responseDateTime;
    }

    public String getResolutionDateTime() {
        return resolutionDateTime;
    }

    public void setResolutionDateTime(String resolutionDateTime) {
        this.resolutionDateTime = resolutionDateTime;
    }
}

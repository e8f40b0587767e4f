/*
 * Carries one tractor's identity (chassis and engine number, model, colour), its buyer (name,
 * father's name, village, phone, customer id), its sale (invoice, delivery date) and its return
 * state as plain fields. Nothing is derived: each setter stores its argument as given and each
 * getter returns it, so the object holds whatever the parser or a screen last wrote.
 */
package com.velmera.swaraj.cdms.objects;

/**
 * A tractor (or machine) offered for, or going through, a sales return, as read by
 * GetSalesReturnTractorDetail. Strings start empty and codes at 0; they stay so for the fields a
 * reply leaves out (the return status fields come only with current_status). It travels between
 * screens as a Serializable extra.
 */
public class TractorModel extends BaseDO {

    /**
     * Every field is a String, int or boolean, all of which Java serialization handles; a field of
     * a type that is not Serializable would stop the object travelling as an extra.
     */
    private String chassis_no = "";
    private String modelName = "";
    private String modelImage = "";
    private String engNo = "";
    private String color = "";
    private String customerName = "";
    private String phone = "";
    private String fatherName = "";
    private String village = "";
    private String customerID = "";
    private String deliveryDate = "";
    private String invoiceID = "";
    /**
     * status is text and statusCode a number, kept in separate fields; setting one leaves the
     * other as it was.
     */
    private String status = "";
    private int statusCode = 0;
    /**
     * Dates, role and remarks are kept as the text received; nothing here parses or checks them.
     */
    private String salesReturnDate = "";
    private String role = "";
    private String remarks = "";
    /**
     * A third code, independent of statusCode; it too reads 0 until a setter writes it.
     */
    private int TM_Status_Code = 0;
    /**
     * False until setSaleReturn(true) is called.
     */
    private boolean saleReturn = false;

    public String getChassis_no() {
        return chassis_no;
    }

    /**
     * No check is made: an empty or null chassis number is stored as is, and a null makes the
     * getter return null instead of the empty default.
     */
    public void setChassis_no(String chassis_no) {
        this.chassis_no = chassis_no;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelImage() {
        return modelImage;
    }

    public void setModelImage(String modelImage) {
        this.modelImage = modelImage;
    }

    public String getEngNo() {
        return engNo;
    }

    public void setEngNo(String engNo) {
        this.engNo = engNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSalesReturnDate() {
        return salesReturnDate;
    }

    public void setSalesReturnDate(String salesReturnDate) {
        this.salesReturnDate = salesReturnDate;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getTM_Status_Code() {
        return TM_Status_Code;
    }

    public void setTM_Status_Code(int TM_Status_Code) {
        this.TM_Status_Code = TM_Status_Code;
    }

    public boolean isSaleReturn() {
        return saleReturn;
    }

    /**
     * Only flips the flag; the status fields keep their values.
     */
    public void setSaleReturn(boolean saleReturn) {
        this.saleReturn = saleReturn;
    }
}

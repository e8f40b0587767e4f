/*
 * Describes one product line of a tractor purchase order as a Serializable bean. It holds the
 * order and dealer identifiers, the variant, status, quantity, update date, a reason and an image
 * name. All fields are text, start null and are read and written only through plain getters and
 * setters.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class TractorPurchaseProductDetails implements Serializable {

    private String orderId,orderDate,DealerCode,Dealerid;
    private String VarientDetails;
    private String Status;
    /**
     * Quantity is stored as a String, so callers must parse it before doing any arithmetic, and it
     * may still be null if it was never set.
     */
    private String Quantity,UpdateDate;
    private String Reason, ImageName;

    public String getReason() {
        return Reason;
    }

    /**
     * The setters for capitalised fields assign without "this.", relying on the parameter name
     * differing from the field only in case.
     */
    public void setReason(String reason) {
        Reason = reason;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getVarientDetails() {
        return VarientDetails;
    }

    public void setVarientDetails(String varientDetails) {
        VarientDetails = varientDetails;
    }

    public String getDealerid() {
        return Dealerid;
    }

    public void setDealerid(String dealerid) {
        Dealerid = dealerid;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }
}

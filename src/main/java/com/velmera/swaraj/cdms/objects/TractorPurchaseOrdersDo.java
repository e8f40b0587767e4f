/*
 * Carries one tractor purchase order as a Serializable bean: order, dealer and SAP order
 * identifiers, plus the list of product lines in the order. Every field starts null and is filled
 * only through its setter.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class TractorPurchaseOrdersDo implements Serializable {

    private String orderId,orderDate,DealerCode,Dealerid,SAPOrderNo;
    /**
     * Null until setArrProductDetails is called; the setter keeps the list that is passed in
     * rather than a copy.
     */
    private ArrayList<TractorPurchaseProductDetails> arrProductDetails;

    public String getSAPOrderNo() {
        return SAPOrderNo;
    }

    public void setSAPOrderNo(String SAPOrderNo) {
        this.SAPOrderNo = SAPOrderNo;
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

    public String getDealerCode() {
        return DealerCode;
    }

    /**
     * Assigns without "this." because the lowercase parameter dealerCode differs from the field
     * DealerCode, so the names do not clash.
     */
    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public String getDealerid() {
        return Dealerid;
    }

    public void setDealerid(String dealerid) {
        Dealerid = dealerid;
    }

    public ArrayList<TractorPurchaseProductDetails> getArrProductDetails() {
        return arrProductDetails;
    }

    public void setArrProductDetails(ArrayList<TractorPurchaseProductDetails> arrProductDetails) {
        this.arrProductDetails = arrProductDetails;
    }
}

/*
 * Holds one purchase-return record in public mutable fields. Each scalar is a String initialised
 * to empty. The record covers GRN and invoice references, customer and job-card details, and
 * totals, with its line items kept in arrItemDOs.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class PurchaseReturnHistoryDO extends BaseDO {
    public String ReturnId = "";
    public String ReturnNo = "";
    public String Supplier = "";
    public String ReturnDate = "";
    public String ReturnType = "";
    public String TotalItems = "";
    public String TotalQty = "";
    public String GrandTotal= "";
    public String GRNNo = "";
    public String GRNDate = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String CustomerName = "";
    public String CustomerCity = "";
    public String CustomerVillage = "";
    public String JobcardNo = "";
    public String JobcardDate = "";
    public String ChasisNo = "";
    /**
     * The list is created up front, so code can add or iterate items without first assigning it.
     */
    public ArrayList<SparesInvoiceItemsDO> arrItemDOs = new ArrayList<>();
}

/*
 * Public-field record of a spare-parts invoice header, with customer, jobcard and chassis details,
 * totals and an item list that starts empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SparesInvoicesDO extends BaseDO {
    //region Fields
    public String InvoiceId = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String CustomerName = "";
    public String CustomerCity = "";
    public String CustomerVillage = "";
    public String JobcardNo = "";
    public String JobcardDate = "";
    public String ChasisNo = "";
    public int TotalItems = 0;
    public int TotalQty = 0;
    public String GrandTotal = "";
    /**
     * ReturnType is the only field without an initializer, so it stays null until assigned.
     */
    public String ReturnType;

    public ArrayList<SparesInvoiceItemsDO> arrItemDOs=new ArrayList<>();
    //endregion
}

/*
 * Public-field record of a spares goods receipt with its supplier invoice, return date and type,
 * totals held as strings, and an item list that starts empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class SparesReceivedDO extends BaseDO {

    //region Fields
    public String GRNId = "";
    public String GRNNo = "";
    public String GRNDate = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String Supplier = "";

    public String ReturnDate = "";
    public String ReturnType = "";

    public String TotalItems = "";

    public String TotalQty = "";

    public String GrandTotal = "";
    public ArrayList<ItemsDO> arrItemDOs=new ArrayList<>();
    //endregion
}

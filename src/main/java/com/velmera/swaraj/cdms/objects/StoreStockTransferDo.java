/*
 * Public-field record of a stock transfer invoice, with recipient name, location, code and mobile,
 * invoice figures as strings, GSTIN and margin.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class StoreStockTransferDo extends BaseDO {

    //region Fields
    public int TransferId = 0;
    public int InvoiceId = 0;
    public String ToName = "";
    public String ToLocation = "";
    public String ToCode = "";
    public String ToMobile = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String InvoiceType = "";
    public String InvoiceQty = "";
    public String InvoiceAmount = "";
    public String GSTINNo = "";
    public String MarginAmount = "";

    /**
     * Starts empty, so transferred spare lines can be added without a null check.
     */
    public ArrayList<SparesDo> arrSparesDos=new ArrayList<>();
    //endregion

}

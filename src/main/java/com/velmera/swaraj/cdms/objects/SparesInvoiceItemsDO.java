/*
 * Public-field record for one spare-parts invoice line, with prices, discount and tax values as
 * strings, and invoiced, balance, previously returned, stock and return quantities as ints.
 */
package com.velmera.swaraj.cdms.objects;

public class SparesInvoiceItemsDO extends BaseDO {

    //region Fields
    public String InvoiceItemId = "";
    public String MaterialId = "";
    public String Code = "";
    public String Name = "";
    public String MRP = "";
    public String SellPrice = "";
    public String IsDiscountFixed = "";
    public String DiscountValue = "";
    public String DiscountAmount = "";
    public int TaxId = 0;
    public String TaxAmount = "";
    public String TaxPercent ="";
    public int InvoiceQty = 0;
    public int BalanceQty = 0;
    public int PreviousRtnQty = 0;
    public int Stock = 0;
    public String NetAmount = "";
    public int ReturnQty = 0;
    public String ReturnAmt = "";
    //endregion
}

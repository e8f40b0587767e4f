/*
 * Public-field line-item record whose invoice, balance, previous return, stock and return
 * quantities are ints starting at 0, while NDP and ReturnAmt stay as text.
 */
package com.velmera.swaraj.cdms.objects;

public class ItemsDO extends BaseDO {

    public String GRNItemId = "";
    public String MaterialId = "";
    public String Code = "";
    public String Name = "";
    public String NDP = "";
    public int InvoiceQty = 0;
    public int BalanceQty = 0;
    public int PreviousRtnQty = 0;
    public int Stock = 0;
    public int ReturnQty = 0;
    public String ReturnAmt = "";

    public ItemsDO()
    {

    }
}

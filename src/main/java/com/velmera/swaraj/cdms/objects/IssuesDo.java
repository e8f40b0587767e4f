/*
 * Public-field invoice reference whose number, date, type and quantity are all held as text.
 */
package com.velmera.swaraj.cdms.objects;

public class IssuesDo extends BaseDO {

    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String InvoiceType = "";
    public String InvoiceQty = "";

    public IssuesDo()
    {

    }

}

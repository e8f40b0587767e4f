/*
 * Holds one service invoice with its payment figures: invoice and job-card identity, customer and
 * tractor details, service type and mechanic, invoice, balance and paid amounts, pay type and a
 * PDF URL.
 */
package com.velmera.swaraj.cdms.objects;

public class ServiceInvoiceReceiptsDO extends BaseDO {
    /**
     * InvoiceId and JobCardId are ints here, whereas ServiceInvoiceDO keeps the same ids as
     * Strings.
     */
    public int InvoiceId = 0;
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public int JobCardId = 0;
    public String JobCardNo = "";
    public String JobCardDate = "";
    public String CustomerName = "";
    public String CustomerPhoneNo = "";
    public String Village = "";
    public String District = "";
    public String ChasisNo = "";
    public String ModelId = "";
    public String ModelName = "";
    public String ModelImage =  "";
    public String ServiceType = "";
    public String ServiceSubType = "";
    public String Mechanic = "";
    public String InvoiceAmount = "";
    public String BalanceAmount = "";
    public String PaidAmount = "";
    public String PayType = "";
    public String pdfUrl = "";

}

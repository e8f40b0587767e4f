/*
 * Holds job card and invoice ids as strings, an int status and a message.
 */
package com.velmera.swaraj.cdms.objects;

public class ServiceInvoiceDO extends BaseDO {
    public String JobCardId = "";
    public String InvoiceId = "";
    public int Status = 0;
    public String Message = "";
}

/*
 * Holds a result string, sale order, enquiry and sync ids as strings, an int status defaulting to
 * zero, and a message.
 */
package com.velmera.swaraj.cdms.objects;

public class SaleTermResultDO extends BaseDO {

    public String Result = "";
    public String SaleOrderId = "";
    public String SaleOrderCode = "";
    public String EnquiryId = "";
    public int Status = 0;
    public String Message = "";
    public String SyncId = "";

}

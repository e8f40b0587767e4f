/*
 * Public-field record of one service entry: job, service type and subtype text, dates, hours,
 * invoice number, date and amount, and jobcard number and ID, all held as strings.
 */
package com.velmera.swaraj.cdms.objects;

public class ServicesDo extends BaseDO {
    //region Fields
    public String JobType = "";
    public String ServiceType = "";

    public String ServiceSubType = "";

    public String Date = "";

    public String Hours = "";
    public String InvoiceNo = "";
    public String InvoiceDate = "";
    public String InvoiceAmount = "";
    public String JobcardNo = "";
    public String ServiceDate = "";
    public String JobcardID = "";
    //endregion
}

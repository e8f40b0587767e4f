/*
 * Public-field record for closing one enquiry; every id and date, including EnquiryId and ModelId,
 * is a string starting empty rather than an int.
 */
package com.velmera.swaraj.cdms.objects;

public class CloseLeadsDO extends BaseDO {

    public String EnquiryId = "";
    public String DecisionId = "";
    public String ModelId = "";
    public String ManfacturerId = "";
    public String ChasisNumber = "";
    public String PurchaseDate = "";
    public String CloseDate = "";
    public String ReasonId = "";
    public String Reason1Id = "";
    public String Reason2Id = "";
    public String Remarks = "";

}

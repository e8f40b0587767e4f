/*
 * Public-field record for one enquiry follow-up, with the visit, next-follow-up and delivery dates
 * kept as strings that start empty.
 */
package com.velmera.swaraj.cdms.objects;

public class AddFollowUpDO  extends BaseDO {

    public int EnquiryId = 0;
    public String VisitDate  = "";
    public String NextFollowupDate  = "";
    public String ExpDeliveryDate  = "";
    public String Discussion  = "";

}

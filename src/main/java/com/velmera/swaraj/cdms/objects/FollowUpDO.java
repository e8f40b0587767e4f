/*
 * Public-field follow-up rule with a FromDay to ToDay range and two int follow-up values, each
 * zero until assigned.
 */
package com.velmera.swaraj.cdms.objects;

public class FollowUpDO extends BaseDO {

    public int Id = 0;
    public String Code = "";
    public String Name = "";
    public int FromDay = 0;
    public int ToDay = 0;
    public int FirstFollowUp = 0;
    public int NextFollowUp = 0;
    public String IsActive = "";

    public FollowUpDO()
    {
    }
}

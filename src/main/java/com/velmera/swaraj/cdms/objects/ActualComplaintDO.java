/*
 * Public-field record for one actual complaint, with isSelect starting false to hold selection
 * state.
 */
package com.velmera.swaraj.cdms.objects;

public class ActualComplaintDO extends BaseDO {

    public int Id = 0;
    public String ComplaintGroupId = "";
    public String ActualComplaint = "";
    public String IsActive = "";
    public boolean isSelect = false;
}

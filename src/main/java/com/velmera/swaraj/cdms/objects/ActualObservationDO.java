/*
 * Public-field record for one observation under an actual complaint, with isSelect starting false
 * to hold selection state.
 */
package com.velmera.swaraj.cdms.objects;

public class ActualObservationDO extends BaseDO {

    public int Id = 0;
    public String ActualComplaintId = "";
    public String Observation = "";
    public String IsActive = "";
    public boolean isSelect = false;
}

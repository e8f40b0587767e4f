/*
 * Public-field record of a service subtype for a model and service type, with code, description,
 * integer hour range and an active flag.
 */
package com.velmera.swaraj.cdms.objects;

public class ServiceSubTypesDo extends BaseDO {
    //region Fields
    public int Id = 0;
    public int ServiceTypeId = 0;
    public int ModelId = 0;

    public String Code = "";
    public String Description = "";

    public int FromHours = 0;

    public int ToHours = 0;
    public String IsActive = "Y";
    //endregion
}

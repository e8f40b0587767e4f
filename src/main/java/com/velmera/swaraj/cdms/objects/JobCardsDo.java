/*
 * Holds summary fields for one job card: ids, stage, customer, dates, vehicle identifiers, model
 * image and phone, all public with empty or zero defaults.
 */
package com.velmera.swaraj.cdms.objects;

public class JobCardsDo extends BaseDO{
    public int JobCardId = 0;
    public int CustomerId = 0;
    public String Stage = "";
    public String CustomerName = "";
    public String JobCardDate = "";
    public String JobCardExDelDate = "";
    public String ChasisNo = "";
    public String RegistrationNo = "";
    public String ModelNo = "";
    public String ModelImage = "";
    public String CustomerPhoneNo  = "";
}

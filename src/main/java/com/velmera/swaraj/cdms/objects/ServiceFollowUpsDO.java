/*
 * Describes one tractor due for a service follow-up. It carries customer, location and model
 * details, purchase, last service and job-card dates and hours, the due date, due hours and due
 * type, and past services in arrServiceHistory. Every scalar, including hours and ids, is a String
 * defaulting to empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class ServiceFollowUpsDO extends BaseDO {
    public String TractorId = "";
    public String CustomerName = "";
    public String VillageName = "";
    public String DistrictName = "";
    public String ServiceDueDate = "";
    public String MobileNo = "";
    public String ModelName = "";
    public String Img = "";
    public String PurchaseDate = "";
    public String LastJobCardDate = "";
    public String LastJobCardHours = "";
    public String ServiceDueHours = "";
    public String PrevoiusJobHours = "";
    public String LastServiceDate = "";
    public String ServiceDueType = "";
    public String LastFollowupDate = "";
    public String Comments = "";
    public String ChasisNo = "";
    public String ServiceDueTypeID = "";
    public ArrayList<ServicesDo> arrServiceHistory = new ArrayList<>();
}

/*
 * Holds one dealer record as public fields: an int id starting at 0, and text fields, IsActive
 * among them, that all start empty.
 */
package com.velmera.swaraj.cdms.objects;

public class DealersDO extends BaseDO {
    public int Id=0;
    public String Code="";
    public String Name="";
    public String VillageName="";
    public String DistrictName="";
    public String ContactNumber="";
    public String TINNumber="";
    public String GSTNumber="";
    public String IsActive="";

}

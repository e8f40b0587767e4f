/*
 * Holds one defect code entry as an int id starting at 0 plus string fields that start empty.
 */
package com.velmera.swaraj.cdms.objects;

public class DefectCodesDO extends BaseDO {
    public int Id=0;
    public String Code="";
    public String Name="";
    public String Group="";
    public String IsActive="";

}

/*
 * Holds one news entry: an int ID plus title, description and time as strings.
 */
package com.velmera.swaraj.cdms.objects;

public class NewsDO extends BaseDO {
    public int NewsID=0;
    public String Title="";
    public String Desc="";
    public String Time="";
}

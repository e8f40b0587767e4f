/*
 * Holds one notification record; dates and times are strings, while isSeen, isHeader and type are
 * int values that start at 0.
 */
package com.velmera.swaraj.cdms.objects;

public class NotificationDo extends BaseDO {
    public String SalesMan="";
    public String Date="";
    public String Time="";
    public String ReadDate="";
    public String ReadTime="";
    public String Model="";
    public String NpccId="";
    public String Message="";
    public int isSeen=0;
    public int isHeader=0;
    public int type=0;
    public int Id=0;
}

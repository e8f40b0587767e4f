/*
 * Holds one OE entry, as used for groups, makes and tyre types. It can nest further OeEditDO items
 * in arrOeEditDOs, which starts empty.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class OeEditDO extends BaseDO {
    public int Id=0;
    public String Name="";
    public int GroupId=0;
    public String Position="";
    public String TyreTypeId="";
    public String SerialNumber="";
    public String Specification="";
    public String OEMake="";
    public String IsActive="";
    public String OEType="";
    public ArrayList<OeEditDO>arrOeEditDOs=new ArrayList<>();
}

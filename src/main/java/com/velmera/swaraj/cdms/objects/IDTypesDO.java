/*
 * Public-field record for an ID type with code, name, description and a text IsActive flag.
 */
package com.velmera.swaraj.cdms.objects;

public class IDTypesDO extends BaseDO {


    public int Id = 0;
    public String Code = "";
    public String Description = "";
    public String Name = "";
    public String IsActive = "";

    public IDTypesDO()
    {
    }
}

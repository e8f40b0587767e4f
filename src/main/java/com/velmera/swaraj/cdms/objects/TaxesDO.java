/*
 * Public-field record of one tax entry with id, type and value text, name, active flag and a
 * selection flag.
 */
package com.velmera.swaraj.cdms.objects;

public class TaxesDO extends BaseDO {

    public int Id = 0;
    public String pa_type="";
    public String pa_value="";
    public String Name = "";
    public String IsActive = "";
    //custom fields
    public boolean isSelect=false;

}

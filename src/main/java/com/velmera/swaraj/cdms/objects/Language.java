/*
 * Holds one language entry: id, code, name, a selection flag and an active value.
 */
package com.velmera.swaraj.cdms.objects;

public class Language extends BaseDO{

    public String LangID = "";
    public String LangCode = "";
    public String Language = "";
    public boolean isSelect = false;
    public String IsActive = "";

}

/*
 * Describes one village by its code and name, plus the ids and names of its district, tehsil,
 * block and post. isSelect starts false.
 */
package com.velmera.swaraj.cdms.objects;

public class VillageDO extends BaseDO {

    public int Id = 0;
    public String Code = "", Name = "";
    public int DistrictId = 0, TehsilId = 0, BlockId = 0, PostId = 0;
    public String DistrictName = "", TehsilName = "", BlockName = "", PostName = "";
    public boolean isSelect = false;
    public String IsActive = "";
}

/*
 * Public-field item record with ID, code, name, category and subcategory IDs, a boolean selection
 * flag and several flags held as text.
 */
package com.velmera.swaraj.cdms.objects;

public class ItemDO extends BaseDO {

    public int ItemID = 0;
    public String ItemName = "";
    public String ItemCode = "";
    public String ItemDesc = "";
    public String IS_OE = "";
    public boolean isSelect = false;
    public int CatId = 0;
    public int SubCatId = 0;
    public String IsNegative = "";
    public String IsOutside = "";
    public String IsActive = "";

    public ItemDO()
    {

    }
}

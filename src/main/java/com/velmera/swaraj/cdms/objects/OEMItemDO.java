/*
 * Holds one OEM lookup item: four int IDs start at 0, and the name, code, description, status,
 * type and specification strings start empty.
 */
package com.velmera.swaraj.cdms.objects;

public class OEMItemDO extends BaseDO {
    public int ItemID=0;
    public int ComplaintID=0;

    public int PartId=0;
    public int SupplierId=0;
    public String ItemName="";
    public String ItemCode="";
    public String ItemDesc="";
    public String IsActive="";
    public String ItemType="";
    public String ItemSpecification="";

}

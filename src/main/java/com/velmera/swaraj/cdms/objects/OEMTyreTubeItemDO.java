/*
 * Holds one tyre or tube item: an int ID with type and specification strings.
 */
package com.velmera.swaraj.cdms.objects;

public class OEMTyreTubeItemDO extends BaseDO {
    public int ItemID=0;
    public String ItemType="";
    public String ItemSpecification="";

}

/*
 * Public-field record for one accessory line, inheriting id and hint from BaseDO; amounts,
 * quantities and percentages are strings that start empty, while the tool, tool-type and tax ids
 * and IsMachinery are ints starting at 0.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class AccessoriesDo extends BaseDO{

    public String JobcardAccessoryId = "";
    public String accessoryCode = "";
    public String accessoryId = "";
    public String accessoryName = "";
    public int accessoryToolId = 0;
    public String accessoryType = "";
    public int accessoryToolTypeId = 0;
    public String qty = "";
    public String free = "";
    public String percentage = "";
    public String discountMode = "";
    public String mrp = "";
    public String discountPrice = "";
    public String netAmount = "";
    public String ModelId = "";
    public String previousAmount = "";
    public int taxID = 0;
    public String taxAMount="";
    public String taxPercent = "";
    public int IsMachinery = 0;


    /**
     * Starts as an empty list, so callers can add image entries without a null check; entries use
     * the DistrictsDO type.
     */
    public ArrayList<DistrictsDO> arrImagePaths = new ArrayList<>();


}

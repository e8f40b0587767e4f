/*
 * Serves as a broad record type whose public ids, codes, names, address text and flags cover
 * several kinds of list entry, including the checklist and image lists of other records.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class DistrictsDO extends BaseDO{
    public int Id=0,UserId=0,DCCheckListId=0,Quantity=0,Sequence=0,StateId=0,DistrictId=0,JobTypeId=0;
    public String Code="",Name="",Description="",Type="",IsActive="",ImgPath="",FilePath="";
    public boolean isSelect = false;
    public int DescriptionId = 0;
    public String ShortName="",MobileNumber="",IS_OE="",IsLocal="",Address1="",Address2="",Address3="",Pincode="",Minutes="";
    public int DesignationId=0,VillageId=0,ComplaintGroupId=0;
    public String IsOutside="";
    /**
     * Hours has no initializer, so unlike the other strings it reads null until set.
     */
    public String IsNegative="", ScheduleAmount = "", Hours, BranchLocation = "", City = "";
    /**
     * Nests records of the same type and starts as an empty list.
     */
    public ArrayList<DistrictsDO> arrDistrictsDOs = new ArrayList<>();

    public int CatId = 0;
    public int SubCatId = 0;
    public boolean isCommentClicked =  false;



}

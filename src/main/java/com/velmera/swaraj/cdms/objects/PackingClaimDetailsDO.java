/*
 * Holds one packing claim line together with its packing slip, process LR and dispatch details. It
 * can nest further PackingClaimDetailsDO entries in arrPackingClaimDetailsDOs, so one instance may
 * act as a header carrying its lines.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class PackingClaimDetailsDO extends BaseDO {
    public int ClaimId=0;
    public String ClaimNo="";
    public String ClaimDate="";
    public String ClaimType="";
    public String ClaimPartId="";
    public String PartId="";
    public String PartNo="";
    public String PartDesc="";
    public int Qty=0;
    public String UnitPrice="";
    public String Total="";
    public int PackingTypeId=0;
    public String PackingTypeName="";
    public int PackingNo=0;
    public boolean isSelect=false;
    public String SyncId="";
    public int ProcessLRId=0;
    public String ProcessLRNo="";
    public String DispatchDate="";
    public int NoOfCases=0;
    public int PackingSlipId=0;
    public String PackingSlipNo="";
    public String PackingSlipDate="";
    public int Status=0;
    public String Message="";

    public String LrDate="";
    public String LrNum="";
    public String TransporterName="";
    /**
     * processLRImage holds a single image string, while arrProcessLRImages, which starts empty,
     * can hold several.
     */
    public String processLRImage="";
    public ArrayList<PackingClaimDetailsDO>arrPackingClaimDetailsDOs=new ArrayList<>();
    public ArrayList<String>arrProcessLRImages=new ArrayList<>();
}

/*
 * Public-field installation record that combines customer, location, model and service data with a
 * nested checklist and machinery details; dates and readings are kept as text.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class InstallerDO extends BaseDO {

    public int InstallId = 0;
    public String InstallDate = "";
    public String Customer = "";
    public String Village = "";
    public String NPCCId = "";
    public String NpccCode = "";
    public String NPCCStatus = "";
    public String District = "";
    public String Phone = "";
    public int MaterialId = 0;
    public String ModelName = "";
    public String ModelImage = "";
    public String InstalledDate = "";
    public String NextServiceDate = "";
    public String HoursReading = "";
    public String EInstall = "";
    public String FarmerKit = "";
    public String CheckList = "";
    public String ChasisNo = "";
    public String DeliveryDate="";
    public String Info = "";
    public String NotificationId = "";

    /**
     * Created empty, so each installer starts with no checklist entries and callers add to the
     * list directly.
     */
    public ArrayList<InstallerCheckListDO> arrInstallerCheckList = new ArrayList<>();
    public int PDIHours = 0;

    //FM Type
    public int IsMachinery=0;
    /**
     * Built along with the object, so fmDetails is non-null on a new instance even while
     * IsMachinery stays 0.
     */
    public MachineryDetailsModel fmDetails = new MachineryDetailsModel();

    public InstallerDO()
    {
    }

}

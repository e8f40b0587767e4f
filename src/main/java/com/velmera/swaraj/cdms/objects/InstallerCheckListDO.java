/*
 * One checklist entry holding a Sequence number, a name and a selected flag that starts false.
 */
package com.velmera.swaraj.cdms.objects;

public class InstallerCheckListDO extends BaseDO {

    public int Id = 0;
    public int Sequence = 0;
    public String Name = "";
    public boolean IsSelcted = false;

    public InstallerCheckListDO()
    {

    }
}

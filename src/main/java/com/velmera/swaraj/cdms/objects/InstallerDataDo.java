/*
 * Wraps two lists, installers and checklist entries, each created empty so a new object can be
 * filled without null checks.
 */
package com.velmera.swaraj.cdms.objects;

import java.util.ArrayList;

public class InstallerDataDo extends BaseDO {

    public ArrayList<InstallerDO> arrInstallerList = new ArrayList<>();
    public ArrayList<InstallerCheckListDO> arrInstallerCheckList = new ArrayList<>();

    public InstallerDataDo()
    {

    }

}

/*
 * Public-field record linking one village, by VillageId and name, to a finance scheme through
 * FinanceSchemeId.
 */
package com.velmera.swaraj.cdms.objects;

public class FinanceSchemeVillagesDO extends BaseDO {

    public int Id = 0;
    public int FinanceSchemeId = 0;
    public int VillageId = 0;
    public String VillageName = "";
    public String IsActive = "";

    public FinanceSchemeVillagesDO()
    {
    }
}

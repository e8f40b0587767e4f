/*
 * Public-field record of a finance institution, tied to a finance mode by FinanceModeId, with
 * IsActive kept as text.
 */
package com.velmera.swaraj.cdms.objects;

public class FinanceInstitutionsDO extends BaseDO {

    public int Id = 0;
    public int FinanceModeId = 0;
    public String Code = "";
    public String Description = "";
    public String Name = "";
    public String IsActive = "";

    public FinanceInstitutionsDO()
    {
    }
}

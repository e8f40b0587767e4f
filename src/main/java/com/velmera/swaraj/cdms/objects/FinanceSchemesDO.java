/*
 * Public-field record of a finance scheme that points at its institution through
 * financeInstitutionId; most of its field names are lower camel case.
 */
package com.velmera.swaraj.cdms.objects;

public class FinanceSchemesDO extends BaseDO {

    public int id = 0;
    public int financeInstitutionId = 0;
    public String code = "";
    public String name = "";
    public String IsActive = "";

    public FinanceSchemesDO()
    {
    }
}

/*
 * Public-field record mapping a failure type, by FailureTypeId, to a goodwill type, a percentage
 * held as text and a claim code.
 */
package com.velmera.swaraj.cdms.objects;

public class GoodWillMappingsDO extends BaseDO {


    public int Id = 0;
    public int FailureTypeId = 0;
    public String GoodwillType = "";
    public String GoodwillPercent = "";
    public String ClaimCode = "";
    public String IsActive = "";

    public GoodWillMappingsDO()
    {
    }
}

/*
 * Holds a warranty claim's id, number, job card id and status. Unlike most objects here, it does
 * not extend BaseDO.
 */
package com.velmera.swaraj.cdms.objects;

public class WarrantyClaimDO {

    public int ClaimId = 0;
    public String ClaimNo = "", JobcardId = "", Status = "";
}

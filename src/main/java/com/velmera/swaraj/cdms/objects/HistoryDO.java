/*
 * Plain follow-up history entry; unlike the neighbouring records it does not extend BaseDO.
 */
package com.velmera.swaraj.cdms.objects;

public class HistoryDO {


    public int Id = 0;
    public String Code = "";
    public String FollowupDate = "";
    public String Discussion = "";
    public HistoryDO()
    {

    }

}

/*
 * Public-field record of one employee's targets and results for a target month: enquiry and
 * delivery targets and ratios, overall HotPlus, Hot, Warm, Cold, OpenHot, Delivery and Short
 * counts, and the same HotPlus-to-Delivery counts split into four groups prefixed W1 to W4.
 */
package com.velmera.swaraj.cdms.objects;

public class TargetsDO extends BaseDO {

    public String TargetMonth = "";
    public int EmployeeId = 0;
    public String Name = "";
    public String Phone = "";
    public String City = "";
    public String Tehsil = "";
    public String Village = "";

    public int EnquiryRatio = 0;
    public int DeliveryRatio = 0;
    public int EnquiryTarget = 0;
    public int DeliveryTarget = 0;

    public int HotPlus = 0;
    public int Hot = 0;
    public int Warm = 0;
    public int Cold = 0;
    public int OpenHot = 0;
    public int Delivery = 0;
    public int Short = 0;

    /**
     * Nothing here adds the W1 to W4 counts into the overall ones; each count is set on its own
     * and starts at 0.
     */
    public int W1HotPlus = 0;
    public int W1Hot = 0;
    public int W1Warm = 0;
    public int W1Cold = 0;
    public int W1Delivery = 0;

    public int W2HotPlus = 0;
    public int W2Hot = 0;
    public int W2Warm = 0;
    public int W2Cold = 0;
    public int W2Delivery = 0;

    public int W3HotPlus = 0;
    public int W3Hot = 0;
    public int W3Warm = 0;
    public int W3Cold = 0;
    public int W3Delivery = 0;

    public int W4HotPlus = 0;
    public int W4Hot = 0;
    public int W4Warm = 0;
    public int W4Cold = 0;
    public int W4Delivery = 0;

}

/*
 * Groups the leads, notifications and targets recorded under a single Date string. The lists start
 * empty, so callers can add to them straight away.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionsDO implements Serializable {

    public String Date = "";
    public ArrayList<LeadsDO> arrLeadsDOs = new ArrayList<>();
    public ArrayList<NotificationDo> arrNotificationDos = new ArrayList<>();
    public ArrayList<TargetsDO> arrTargetsDOs = new ArrayList<>();
}

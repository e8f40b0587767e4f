package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

/**
 * Receives the filtered lead list.
 */
public interface MyLeadsListner {
    void UpdateMyLeads(ArrayList<LeadsDO> arrLeads);
}

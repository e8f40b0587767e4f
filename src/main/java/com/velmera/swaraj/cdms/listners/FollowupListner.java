package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

/**
 * Receives the filtered follow-up list.
 */
public interface FollowupListner {
    void UpdateModelArray(ArrayList<LeadsDO> arrFollowups);
}

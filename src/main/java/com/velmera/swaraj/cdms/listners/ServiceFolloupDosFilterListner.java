package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.ServiceFollowUpsDO;

import java.util.ArrayList;

/**
 * Receives the filtered service follow-up list and the text to show when it is empty.
 */
public interface ServiceFolloupDosFilterListner {
    void UpdateArray(ArrayList<ServiceFollowUpsDO> arrFollowups, String type);
}

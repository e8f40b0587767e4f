package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.ActualComplaintDO;

import java.util.ArrayList;

/**
 * Receives the filtered actual complaint list; the tag names the list.
 */
public interface ActualComplaintsListner {
    void UpdateActualArray(ArrayList<ActualComplaintDO> arrComplaints, String from);
}

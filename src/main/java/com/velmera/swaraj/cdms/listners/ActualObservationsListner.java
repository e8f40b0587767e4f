package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.ActualObservationDO;

import java.util.ArrayList;

/**
 * Receives the filtered actual observation list; the tag names the list.
 */
public interface ActualObservationsListner {
    void UpdateActualObservArray(ArrayList<ActualObservationDO> arrObservations, String from);
}

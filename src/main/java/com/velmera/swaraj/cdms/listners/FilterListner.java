package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.VillageDO;

import java.util.ArrayList;

/**
 * Receives the filtered village list.
 */
public interface FilterListner {
    void UpdateArray(ArrayList<VillageDO> arrVillageDOs);
}

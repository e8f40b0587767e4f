package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.DealersDO;

import java.util.ArrayList;

/**
 * Receives the filtered dealer list.
 */
public interface DealerFilterListner {
    void UpdateArray(ArrayList<DealersDO> arrDealers);
}

package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.TargetsDO;

import java.util.ArrayList;

/**
 * Receives the filtered salesman target list.
 */
public interface SalesManListner {
    void UpdateArray(ArrayList<TargetsDO> arrTargets);
}

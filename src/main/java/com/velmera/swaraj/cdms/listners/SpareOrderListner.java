package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;

/**
 * Receives the spare order lines after a change.
 */
public interface SpareOrderListner {
    void UpdateArray(ArrayList<MaterialsDO> arrMaterials);
}

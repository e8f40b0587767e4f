package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.MaterialsDO;

import java.util.ArrayList;

/**
 * Receives the spare order lines after one was deleted.
 */
public interface SparesOrderDeleteListner {
    void UpdateOrderArray(ArrayList<MaterialsDO> arrMaterials);
}

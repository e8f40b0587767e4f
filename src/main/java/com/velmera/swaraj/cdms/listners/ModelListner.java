package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.InstModelDO;

import java.util.ArrayList;

/**
 * Receives the filtered model list. The second form also carries the list type or position the
 * filter was built with.
 */
public interface ModelListner {
    void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO);
    void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int type);
}

package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

/**
 * Receives the filtered PDI list.
 */
public interface PdiListner {
    void UpdateModelArray(ArrayList<TractorDo> arrPdis);
}

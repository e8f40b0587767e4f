package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

/**
 * Receives the filtered spare parts list.
 */
public interface SparesDoFilterListner {
    void UpdateArray(ArrayList<SparesDo> arrSpares);
}

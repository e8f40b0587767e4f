package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.TractorDo;

import java.util.ArrayList;

/**
 * Receives the filtered tractor list and the text to show when it is empty.
 */
public interface TractorDosFilterListner {
    void UpdateArray(ArrayList<TractorDo> arrTractors, String type);
}

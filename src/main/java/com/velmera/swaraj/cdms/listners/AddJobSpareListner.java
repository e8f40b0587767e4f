package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

/**
 * Receives the job card parts list after a change.
 */
public interface AddJobSpareListner {
    void UpdateJobCardPartsArray(ArrayList<SparesDo> arrParts);
}

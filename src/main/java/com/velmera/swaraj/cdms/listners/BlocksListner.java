package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

/**
 * Receives the filtered block list.
 */
public interface BlocksListner {
    void UpdateBlocksArray(ArrayList<DistrictsDO> arrBlocks);
}

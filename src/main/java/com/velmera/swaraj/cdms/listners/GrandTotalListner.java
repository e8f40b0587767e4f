package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.AccessoriesDo;

import java.util.ArrayList;

/**
 * Receives the accessory list after a change, so the invoice totals can be worked out again.
 */
public interface GrandTotalListner {
    void UpdateArray(ArrayList<AccessoriesDo> arrAccessories);
}

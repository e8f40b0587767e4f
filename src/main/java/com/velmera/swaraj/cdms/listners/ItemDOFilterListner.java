package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

/**
 * Receives the filtered list of a search popup; the tag names the list.
 */
public interface ItemDOFilterListner {
    void UpdateArray(ArrayList<ItemDO> arrItemDO, String from);
}

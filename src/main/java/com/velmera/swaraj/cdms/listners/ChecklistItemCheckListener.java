package com.velmera.swaraj.cdms.listners;

/**
 * Told whether every checklist item is checked after a change.
 */
public interface ChecklistItemCheckListener {
    void NotifyCheck(boolean isAllChecked);
}

package com.velmera.swaraj.cdms.listners;

/**
 * Told when a mechanic row is toggled, with the row position.
 */
public interface MechanicListListener {
    void NotifyCheck(boolean isChecked, int position);
}

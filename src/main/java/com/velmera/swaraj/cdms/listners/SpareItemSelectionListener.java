package com.velmera.swaraj.cdms.listners;

/**
 * Told which spare row was selected.
 */
public interface SpareItemSelectionListener {
    void ItemSelected(int position);
}

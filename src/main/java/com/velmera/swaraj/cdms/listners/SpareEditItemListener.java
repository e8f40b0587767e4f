package com.velmera.swaraj.cdms.listners;

/**
 * Told which spare row was tapped. The flag tells which of the row's two controls was used; each
 * adapter documents its own pair (delete/edit, row/bill type).
 */
public interface SpareEditItemListener {
    void SpareItemSelected(int position, boolean flag);
}

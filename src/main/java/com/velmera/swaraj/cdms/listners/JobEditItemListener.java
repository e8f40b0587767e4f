package com.velmera.swaraj.cdms.listners;

/**
 * Told which job row was tapped, whether it is to be deleted, and which job list it belongs to.
 */
public interface JobEditItemListener {
    void JobItemSelected(int position, boolean isDelete, boolean isJob);
}

package com.velmera.swaraj.cdms.listners;

/**
 * Told when the positive button of a custom dialog is pressed; the tag names the dialog.
 */
public interface OnButtonYesClickListner {
    void OnButtonYesClick(String from);
}

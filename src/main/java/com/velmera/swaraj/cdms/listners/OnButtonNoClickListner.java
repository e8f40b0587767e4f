package com.velmera.swaraj.cdms.listners;

/**
 * Told when the negative button of a custom dialog is pressed; the tag names the dialog.
 */
public interface OnButtonNoClickListner {
    void OnButtonNoClick(String from);
}

package com.velmera.swaraj.cdms.listners;

/**
 * Callbacks of the claim photo adapters.
 */
public interface UpdateViewListener {
    void updateView(int count);
    void updateData(int position);
    void showUploadedImage(String imagePath);
}

package com.velmera.swaraj.cdms.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads an image URL into an ImageView through Glide, showing the placeholder resource while it
 * loads, when it fails, and when the URL is empty.
 */
public class UrlImageViewHelper {

    /**
     * A cached copy is reused for at most cacheDurationMs (0 or less: no limit); after that the
     * image is fetched again.
     */
    public static void setUrlDrawable(ImageView imageView, String url, int defaultResource, long cacheDurationMs) {
        if (imageView == null) {
            return;
        }
        boolean noUrl = TextUtils.isEmpty(url) || url.trim().isEmpty();
        try {
            if (noUrl) {
                // Cancels an earlier load that would otherwise replace the placeholder.
                Glide.with(imageView).clear(imageView);
            } else {
                Object period = cacheDurationMs > 0 ? System.currentTimeMillis() / cacheDurationMs : 0L;
                Glide.with(imageView)
                        .load(url.trim())
                        .placeholder(defaultResource)
                        .error(defaultResource)
                        .signature(new ObjectKey(period))
                        .into(imageView);
            }
        } catch (IllegalArgumentException e) {
            // Glide refuses requests for an activity that is already destroyed.
            e.printStackTrace();
        }
        if (noUrl) {
            imageView.setImageResource(defaultResource);
        }
    }
}

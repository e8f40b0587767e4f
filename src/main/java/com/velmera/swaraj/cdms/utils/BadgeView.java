package com.velmera.swaraj.cdms.utils;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small text view used to show a notification count on top of an icon.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
    }
}

package com.velmera.swaraj.cdms.floatingmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button of a FloatingActionMenu. The icon comes from android:src; a background
 * set in the layout replaces the round one.
 */
public class FloatingActionButton extends ImageButton {

    static final int DEFAULT_COLOR = Color.rgb(0xF5, 0xA6, 0x23);
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int max = 100;

    public FloatingActionButton(Context context) {
        super(context);
        init(null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(DEFAULT_COLOR);
            setBackground(circle);
        }
    }

    /**
     * Records the upper end of the button's progress range, e.g. the seconds of a recording. The
     * button draws no progress ring, so this changes nothing on screen.
     */
    public void setMax(int max) {
        this.max = max;
    }
}

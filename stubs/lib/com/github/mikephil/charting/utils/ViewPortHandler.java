// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// The area of a chart view that the data is drawn in (the view less its padding).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setChartDimens(float width, float height, float padding) {
        contentRect.set(padding, padding, width - padding, height - padding);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}

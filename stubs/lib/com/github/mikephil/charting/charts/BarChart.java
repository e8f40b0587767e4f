// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// Bar chart view: one bar per entry at its x index, scaled to the largest value, with the value
// text above and the x label below each bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private boolean drawGridBackground = true;
    private boolean pinchZoom;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A light grey background behind the bars. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Kept for the caller; this plain chart does not zoom, so it has no effect. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        List<String> xVals = data.getXVals();
        RectF area = new RectF(viewPortHandler.getContentRect());
        float textSize = set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        area.top += textSize;
        area.bottom -= textSize * 1.5f;
        if (area.width() <= 0 || area.height() <= 0)
            return;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        int slots = Math.max(xVals.size(), 1);
        float max = 0;
        for (BarEntry e : entries) {
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
        }
        float slot = area.width() / slots;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float left = area.left + slot * e.getXIndex() + slot * 0.15f;
            float height = max > 0 ? Math.max(0, e.getVal()) / max * area.height() * phase : 0;
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, area.bottom - height, left + slot * 0.7f, area.bottom, paint);
            textPaint.setColor(set.getValueTextColor());
            canvas.drawText(format(set, e, e.getVal()), left + slot * 0.35f, area.bottom - height - 4, textPaint);
        }
        textPaint.setColor(Color.DKGRAY);
        for (int x = 0; x < xVals.size(); x++)
            canvas.drawText(xVals.get(x), area.left + slot * (x + 0.5f), area.bottom + textSize * 1.2f, textPaint);
    }
}

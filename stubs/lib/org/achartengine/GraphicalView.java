// Stand-in for AChartEngine (org.achartengine), written for this app; it is not the library.
// The view ChartFactory returns: it draws a category series as a pie, each slice in its renderer's
// colour with its category name outside it, its value on it when asked, and a legend when asked.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.NumberFormat;

/**
 * Draws the pie itself from the series and renderer it is given, whereas AChartEngine's view is
 * given a chart object that does the drawing. The legend here is one plain line of category names
 * in the labels colour, without the coloured marker AChartEngine draws beside each name.
 */
public class GraphicalView extends View {
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    public CategorySeries getSeries() {
        return series;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = series.getItemCount();
        double total = 0;
        for (int i = 0; i < count; i++)
            total += Math.max(0, series.getValue(i));
        float text = renderer.getLabelsTextSize();
        float legend = renderer.isShowLegend() ? text * 1.5f : 0;
        float radius = Math.min(getWidth(), getHeight() - legend) / 2f - text * 2;
        if (total <= 0 || radius <= 0 || renderer.getSeriesRendererCount() == 0)
            return;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legend) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        NumberFormat valueFormat = NumberFormat.getNumberInstance();
        float start = 0;
        StringBuilder legendText = new StringBuilder();
        for (int i = 0; i < count; i++) {
            SimpleSeriesRenderer item = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
            float sweep = (float) (Math.max(0, series.getValue(i)) / total * 360);
            paint.setColor(item.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(series.getCategory(i), cx + cos * (radius + text), cy + sin * (radius + text) + text / 3, paint);
            if (item.isDisplayChartValues())
                canvas.drawText(valueFormat.format(series.getValue(i)), cx + cos * radius * 0.6f, cy + sin * radius * 0.6f, paint);
            legendText.append(i > 0 ? "  " : "").append(series.getCategory(i));
            start += sweep;
        }
        if (legend > 0)
            canvas.drawText(legendText.toString(), cx, getHeight() - text / 2, paint);
    }
}

// Stand-in for MPAndroidChart's LineChart (the library is not served here), a renderer kept plain:
// it keeps data and settings as given and draws the first data set as a line with a few x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewX = 0f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() { return data; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public void setVisibleXRangeMaximum(float range) { visibleXRangeMaximum = range; }

    /** Scrolls so the visible range starts at x (not before the data's start). */
    public void moveViewToX(float x) {
        viewX = Math.max(0f, x);
        invalidate();
    }

    /** Drops every data set and returns to the start. */
    public void clearValues() {
        if (data != null) data.clearValues();
        viewX = 0f;
        invalidate();
    }

    /**
     * Empty in this stub, because onDraw works out its ranges on every draw. MPAndroidChart
     * recalculates axis ranges and offsets here.
     */
    public void notifyDataSetChanged() {
    }

    /** Worker threads may ask for a redraw, as on a device: it is posted to the UI thread. */
    @Override
    public void invalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) super.invalidate();
        else postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first data set is drawn, as straight segments whatever its mode, with no
        // circles, fill, value labels, axis lines or grid.
        LineDataSet set = data != null ? data.getDataSetByIndex(0) : null;
        float w = getWidth(), h = getHeight() - 30f;
        if (set == null || w <= 0 || h <= 0) return;
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        float minX = Math.max(viewX, Float.isNaN(xAxis.getAxisMinimum()) ? viewX : xAxis.getAxisMinimum());
        float maxX = Float.isNaN(xAxis.getAxisMaximum()) ? minX : xAxis.getAxisMaximum();
        float minY = Float.isNaN(axisLeft.getAxisMinimum()) ? Float.MAX_VALUE : axisLeft.getAxisMinimum(), maxY = minY;
        for (Entry e : entries) {
            if (Float.isNaN(xAxis.getAxisMaximum())) maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        maxX = Math.min(maxX, minX + visibleXRangeMaximum);
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1f);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        Entry last = null;
        for (Entry e : entries) {
            if (e.getX() < minX || e.getX() > maxX) continue;
            if (last != null) {
                canvas.drawLine((last.getX() - minX) / spanX * w, h - (last.getY() - minY) / spanY * h,
                        (e.getX() - minX) / spanX * w, h - (e.getY() - minY) / spanY * h, paint);
            }
            last = e;
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(20f);
        // Between two and five evenly spaced labels are drawn, and granularity is ignored: the
        // default label count of 6 gives five labels, at quarter steps of spanX from minX.
        int labels = Math.max(2, Math.min(xAxis.getLabelCount(), 5));
        for (int i = 0; i < labels; i++) {
            float x = minX + spanX * i / (labels - 1);
            canvas.drawText(xAxis.getFormattedLabel(x), i * (w - 60f) / (labels - 1), h + 25f, paint);
        }
    }
}

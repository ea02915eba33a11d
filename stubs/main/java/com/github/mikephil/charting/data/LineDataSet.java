// Stand-in for MPAndroidChart's LineDataSet (the library is not served here): entries and style as given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries = new ArrayList<>();
    private final String label;
    /**
     * These are only stored: nothing reads mode, fill colour or the draw and highlight flags, so
     * the chart always draws plain lines.
     */
    private Mode mode = Mode.LINEAR;
    private int color = 0xFF000000;
    private int fillColor = 0xFF000000;
    private float lineWidth = 1f;
    private boolean drawCircles = true, highlightEnabled = true, drawFilled, drawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        // The given entries are copied into this set, whereas MPAndroidChart keeps the list it is
        // handed.
        if (values != null) entries.addAll(values);
        this.label = label;
    }

    public synchronized void addEntry(Entry e) { entries.add(e); }

    public synchronized int getEntryCount() { return entries.size(); }

    /** A copy, so a reader on another thread never sees the list change under it. */
    public synchronized List<Entry> getEntries() { return new ArrayList<>(entries); }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setFillColor(int color) { fillColor = color; }

    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}

// Stand-in for MPAndroidChart's AxisBase (the library is not served here): keeps the axis settings as given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    private boolean enabled = true;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setLabelCount(int count) { labelCount = count; }

    public int getLabelCount() { return labelCount; }

    /** null gives back the plain value labels. */
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The label of one axis value through the formatter set, or the value itself. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}

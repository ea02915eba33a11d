// Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here): keeps the zoom cap.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float maxScaleY = Float.MAX_VALUE;

    public void setMaximumScaleY(float maxScaleY) {
        this.maxScaleY = maxScaleY;
    }
}

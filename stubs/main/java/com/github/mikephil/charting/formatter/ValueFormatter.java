// Stand-in for MPAndroidChart's ValueFormatter (the library is not served here): only what the app calls.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The label drawn for an axis value; the default is the value itself. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}

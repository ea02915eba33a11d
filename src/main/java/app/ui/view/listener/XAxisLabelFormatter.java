package app.ui.view.listener;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.fragment.GrapFrag;
import com.github.mikephil.charting.formatter.ValueFormatter;

public final class XAxisLabelFormatter extends ValueFormatter {
    public final GrapFrag fragment;

    public XAxisLabelFormatter(final GrapFrag fragment) {
        this.fragment = fragment;
    }

    /**
     * x is the reading's index; the label is its time, index x 0.1 s, as MeasureFrg stores it.
     */
    @Override
    public final String getFormattedValue(final float value) {
        return this.fragment.floatData(value * 0.1f, Constant.TEN);
    }
}

/*
 * Click listener holding a MeasureFFrg; its parent is cast to MeasureFrg, so it must be nested in
 * one, as any other parent throws ClassCastException.
 */
package app.ui.view.listener;

import android.view.View;

import com.example.hpl_200x.fragment.MeasureFFrg;
import com.example.hpl_200x.fragment.MeasureFrg;

public final class MeasureFFrgSwitchListener implements View.OnClickListener {
    public final MeasureFFrg fragment;

    public MeasureFFrgSwitchListener(final MeasureFFrg fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the measure pager to the stand page.
     */
    @Override
    public final void onClick(final View view) {
        ((MeasureFrg) this.fragment.getParentFragment()).switchFragment(MeasureFrg.DEFAULT_ITEM);
    }
}

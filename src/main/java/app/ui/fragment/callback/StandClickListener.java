/*
 * Click listener holding a MeasureStandFrg whose click switches the parent MeasureFrg's page; the
 * parent is cast, so the stand fragment must sit inside a MeasureFrg.
 */
package app.ui.fragment.callback;

import android.view.View;

import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.fragment.MeasureStandFrg;

public final class StandClickListener implements View.OnClickListener {
    public final MeasureStandFrg fragment;

    public StandClickListener(final MeasureStandFrg fragment) {
        this.fragment = fragment;
    }

    /**
     * Moves the measure pager to the flicker page, item 1.
     */
    @Override
    public final void onClick(final View view) {
        ((MeasureFrg) this.fragment.getParentFragment()).switchFragment(1);
    }
}

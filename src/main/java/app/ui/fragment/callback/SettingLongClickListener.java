/*
 * Long-click listener that hands the event to its SettingFrg's onDebugLongClick and returns that
 * result, which tells Android whether the long click was consumed.
 */
package app.ui.fragment.callback;

import android.view.View;

import com.example.hpl_200x.fragment.SettingFrg;

public final class SettingLongClickListener implements View.OnLongClickListener {
    public final SettingFrg fragment;

    public SettingLongClickListener(final SettingFrg fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(final View view) {
        return this.fragment.onDebugLongClick(view);
    }
}

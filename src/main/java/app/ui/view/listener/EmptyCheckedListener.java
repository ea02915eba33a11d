package app.ui.view.listener;

import android.widget.CompoundButton;

public final class EmptyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public static final EmptyCheckedListener INSTANCE = new EmptyCheckedListener();

    /**
     * Does nothing: open, reset and save read the checked state themselves.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
    }
}

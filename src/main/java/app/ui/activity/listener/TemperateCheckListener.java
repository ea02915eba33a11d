/*
 * Switch listener that turns temperature fitting on or off through the shared Bluetooth singleton
 * as the compound button is checked or unchecked.
 */
package app.ui.activity.listener;

import android.widget.CompoundButton;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;

public final class TemperateCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds no state, so this single instance can serve every switch.
     */
    public static final TemperateCheckListener INSTANCE = new TemperateCheckListener();

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            HpgsBluetoothSingle.hpgsBluetoothSingle().openTemperateFitting();
        } else {
            HpgsBluetoothSingle.hpgsBluetoothSingle().closeTemperateFitting();
        }
    }
}

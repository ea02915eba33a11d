/*
 * Stateless dialog button handler, shared as one INSTANCE, that asks the Bluetooth singleton to
 * restore the meter's factory settings whichever button index arrives.
 */
package app.ui.fragment.callback;

import android.content.DialogInterface;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;

public final class RestoreFactoryClickListener implements DialogInterface.OnClickListener {
    public static final RestoreFactoryClickListener INSTANCE = new RestoreFactoryClickListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        HpgsBluetoothSingle.hpgsBluetoothSingle().restoreFactorySetting();
    }
}

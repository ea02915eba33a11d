/*
 * Confirm handler for the save-file dialog, shared as one INSTANCE, that forwards the typed
 * interval to the Bluetooth singleton as whole seconds.
 */
package app.ui.fragment.callback;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.dialog.XlsDialog;

public final class DefaultSaveIntervalListener implements XlsDialog.XlsDialogSureOnClick {
    public static final DefaultSaveIntervalListener INSTANCE = new DefaultSaveIntervalListener();

    /**
     * Sends the typed interval in seconds; empty text is ignored.
     */
    @Override
    public final void saveFileName(final String seconds) {
        if (!seconds.isEmpty()) {
            // Text such as "5" becomes 5; LinkTest shows writeSaveInterval(5) leaving the meter's
            // save interval at 5.
            HpgsBluetoothSingle.hpgsBluetoothSingle().writeSaveInterval(Integer.parseInt(seconds));
        }
    }
}

/*
 * Stateless confirm handler for CustomDialog, shared as one INSTANCE; the dialog passes no input,
 * so confirming only triggers the singleton's zero correction.
 */
package app.ui.fragment.callback;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.dialog.CustomDialog;

public final class DefaultSureListener implements CustomDialog.CustomSureListen {
    public static final DefaultSureListener INSTANCE = new DefaultSureListener();

    /**
     * Confirming the zero dialog sends the zero-correction frame.
     */
    @Override
    public final void sure() {
        HpgsBluetoothSingle.hpgsBluetoothSingle().zeroCorrection();
    }
}

/*
 * Checks on the welcome screen whether the Bluetooth service and function are ready, then either
 * moves on to the main screen or shows a bluetooth_unavailable toast.
 */
package app.ui.activity.listener;

import android.content.Intent;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.activity.WelAct;

public final class WelcomeCheckTask implements Runnable {
    public final WelAct activity;

    public WelcomeCheckTask(final WelAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the service state check fails, nothing happens here: no toast and no navigation.
        if (HpgsBluetoothSingle.hpgsBluetoothSingle().initServiceState()) {
            int bluetoothFuncationIsOpen = HpgsBluetoothSingle.hpgsBluetoothSingle().bluetoothFuncationIsOpen();
            // Only the codes for enable() returning true or false move on to the main screen; any
            // other code shows a toast and stays.
            if (bluetoothFuncationIsOpen != Constant.BLUETOOTH_FUNCATION_ISOPEN
                    && bluetoothFuncationIsOpen != Constant.NOT_OPEN_BLUETOOTH_FUNCATION) {
                this.activity.showToast(this.activity.getStr(R.string.bluetooth_unavailable));
            } else {
                // Opens the main screen by an action string rather than a class reference;
                // finishing right after drops the welcome screen from the back stack.
                this.activity.startActivity(new Intent("com.example.hpl_200x.activity.MainAct"));
                this.activity.finish();
            }
        }
    }
}

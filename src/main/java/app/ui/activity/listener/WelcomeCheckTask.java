package app.ui.activity.listener;

import android.content.Intent;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.activity.WelAct;

public final class WelcomeCheckTask implements Runnable {
    public final WelAct activity;

    public WelcomeCheckTask(final WelAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing until the service reports ready.
        if (HpgsBluetoothSingle.hpgsBluetoothSingle().initServiceState()) {
            int bluetoothFuncationIsOpen = HpgsBluetoothSingle.hpgsBluetoothSingle().bluetoothFuncationIsOpen();
            // Only codes 1001 and 1002 move on to the main screen; any other code shows a toast
            // and stays.
            if (bluetoothFuncationIsOpen != 1002 && bluetoothFuncationIsOpen != 1001) {
                this.activity.showToast(this.activity.getStr(2131755138));
            } else {
                this.activity.startActivity(new Intent("com.example.hpl_200x.activity.MainAct"));
                this.activity.finish();
            }
        }
    }
}

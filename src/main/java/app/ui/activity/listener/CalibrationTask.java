package app.ui.activity.listener;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.activity.MainAct;

public final class CalibrationTask implements Runnable {
    public final MainAct owner;

    public CalibrationTask(final MainAct owner) {
        this.owner = owner;
    }

    /**
     * Each step waits 800 ms so the device gets one request at a time; an interrupt skips the
     * rest.
     */
    @Override
    public final void run() {
        // Reads calibration and coefficients, then sets up the device by model
        try {
            this.owner.measureInterface.preRequire(false);
            Thread.sleep(800L);
            HpgsBluetoothSingle.hpgsBluetoothSingle().readCalibration();
            Thread.sleep(800L);
            HpgsBluetoothSingle.hpgsBluetoothSingle().readCoefficient();
            // With an empty buffer, no model-specific step runs.
            if (!this.owner.connectedDeviceBuffer.isEmpty()) {
                // Only a name starting with "HPL-200F" takes the test200FType branch; shorter names
                // take the other one.
                if (this.owner.connectedDeviceBuffer.startsWith("HPL-200F")) {
                    Thread.sleep(800L);
                    HpgsBluetoothSingle.hpgsBluetoothSingle().test200FType(3);
                } else {
                    Thread.sleep(800L);
                    HpgsBluetoothSingle.hpgsBluetoothSingle().energyIsOpen(true);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

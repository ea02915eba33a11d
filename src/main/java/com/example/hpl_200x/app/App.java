/*
 * Runs at process start to install MultiDex, bind the Bluetooth service through its singleton and
 * register CrashUtils with this Application. onTerminate unbinds that service.
 */
package com.example.hpl_200x.app;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.utils.CrashUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        HpgsBluetoothSingle.hpgsBluetoothSingle().bindService(this);
        CrashUtils.getInstance().init(this, this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HpgsBluetoothSingle.hpgsBluetoothSingle().unbindService(this);
    }
}

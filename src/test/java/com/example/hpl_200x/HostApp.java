package com.example.hpl_200x;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.bind.HpgsService;
import com.example.hpl_200x.app.App;
import com.example.hpl_200x.utils.DataStoreCore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the start: each start is a new process (no singletons left from the last), and
 * the device has an external storage volume, and Android would hand App.onCreate's bindService the
 * service's binder.
 */
public class HostApp extends App {
    public HpgsService service;

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(HpgsBluetoothSingle.class, "hpgsSingle", null);
        DataStoreCore.instance(this).clean();
        ShadowEnvironment.addExternalDir("emulated");
        Intent intent = new Intent(this, HpgsService.class);
        service = Robolectric.buildService(HpgsService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, HpgsService.class), service.onBind(intent));
        super.onCreate();
    }
}

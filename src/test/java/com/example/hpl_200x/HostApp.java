package com.example.hpl_200x;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.example.hpgs_bluetooth.bind.HpgsService;
import com.example.hpl_200x.app.App;

import org.robolectric.Robolectric;

/** The host's part of the start: Android would hand App.onCreate's bindService the service's binder. */
public class HostApp extends App {
    public HpgsService service;

    @Override
    public void onCreate() {
        Intent intent = new Intent(this, HpgsService.class);
        service = Robolectric.buildService(HpgsService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, HpgsService.class), service.onBind(intent));
        super.onCreate();
    }
}

/*
 * Covers the app's start: the service binding and crash log at launch, the splash screen and the
 * main screen. The splash checks are the database copy, the gif, refused permissions and
 * Bluetooth; the main-screen checks are the tabs and back press. Splash tests build WelAct
 * directly, while the others launch main through the host.
 */
package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpl_200x.activity.WelAct;
import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 1-3: the app's start, the splash and the main screen. */
public class StartTest extends AppCase {

    @Test
    public void appBindsTheServiceAndRecordsCrashes() throws Exception {
        Host.idle(10);
        // The service binding is expected to be up shortly after start, and the Bluetooth check is
        // expected to return 1002 here.
        assertTrue(HpgsBluetoothSingle.hpgsBluetoothSingle().initServiceState());
        assertEquals(1002, HpgsBluetoothSingle.hpgsBluetoothSingle().bluetoothFuncationIsOpen());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashUtils);
        // A no-op default handler goes in before init runs again. The handler that init leaves is
        // then called directly with a test exception.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        CrashUtils.getInstance().init(Host.app(), Host.app());
        handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("meter lost"));
        File[] logs = new File(Host.app().getFilesDir(), "crash").listFiles();
        // Exactly one crash log is expected, holding the exception's class and message.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: meter lost"));
    }

    @Test
    public void splashCopiesTheDatabaseAndOpensMain() {
        main = Host.launch();
        // The database copied to the cache dir is non-empty, and the first fragment is the Measure
        // tab.
        assertTrue(new File(Host.app().getCacheDir(), "hpgs.db").length() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MeasureFrg);
    }

    @Test
    public void splashPlaysTheGif() {
        WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
        ImageView gif = wel.findViewById(R.id.gif_welcome);
        // The gif loads asynchronously, so the test waits for the drawable.
        await(() -> gif.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void splashClosesWhenPermissionsAreRefused() {
        WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(wel).getAction());
        // -1 is PERMISSION_DENIED. Refusing closes the splash, and even after a long idle no
        // activity follows.
        wel.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertTrue(wel.isFinishing());
        Host.idle(5000);
        assertNull(nextStarted(wel));
    }

    @Test
    public void splashToastsWhenBluetoothCannotBeTurnedOn() {
        // With no adapter and all permissions granted, the splash toasts instead of closing.
        Host.app().service.bluetoothAdapter = null;
        shadowOf(Host.app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
        Host.idle(4000);
        assertEquals("Bluetooth cannot be turned on", ShadowToast.getTextOfLatestToast());
        assertFalse(wel.isFinishing());
    }

    @Test
    public void mainShowsThreeTabsMeasureFirstAndBackAsksToLeave() {
        main = Host.launch();
        assertTrue(((RadioButton) main.findViewById(R.id.measure_tabs)).isChecked());
        assertEquals("Bluetooth", text(R.id.bluetooth_tabs));
        assertEquals("Setting", text(R.id.set_tabs));
        // Back only asks. The activity finishes once the dialog is confirmed.
        main.onBackPressed();
        assertEquals("Leave the app?", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertFalse(main.isFinishing());
        confirm();
        assertTrue(main.isFinishing());
    }
}

package com.example.hpl_200x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hpl_200x.activity.MainAct;
import com.example.meter.MeterStandIn;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Tests that run the app from its start, as a user, with the stand-in meter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public abstract class AppCase {
    protected MainAct main;
    protected MeterStandIn meter;

    @After
    public void leave() {
        Host.stopAll();
    }

    /** Starts the app and connects it to a meter of this model. */
    protected void startWith(String model) {
        meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", model, model, "SN00012345");
        main = Host.launch();
        Host.connect(meter);
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        Host.idle(100);
    }

    /** Types into the latest dialog's edit field and confirms it. */
    protected static Dialog enter(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.saveFile_edit)).setText(value);
        dialog.findViewById(R.id.xls_sure).performClick();
        Host.idle(100);
        return dialog;
    }

    /** Confirms the latest yes/no dialog. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Host.idle(100);
    }

    /** Waits for work the app does on its own threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Host.idle(20);
            Thread.yield();
        }
    }

    protected static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    protected int appColor(int id) {
        return main.getResources().getColor(id);
    }

    protected static android.content.Intent nextStarted(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}

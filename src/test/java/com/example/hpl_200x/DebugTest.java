/*
 * Drives the service screen, opened by its intent action after a meter link, and checks its
 * effects on the meter and on the cached password database. Each press idles the main looper 100
 * ms; the password change finishes on the app's own threads, so its toasts are awaited instead.
 */
package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.hpl_200x.activity.DebugAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 19 and 20: the service screen. */
public class DebugTest extends AppCase {
    private DebugAct debug;

    private void openServiceScreen() {
        startWith("HPL-200A");
        // Host.start resolves DebugAct by its action as Android would and tracks it, so
        // AppCase.leave destroys it after the test.
        debug = Host.start(new Intent("com.example.hpl_200x.activity.activity.DebugAct"));
    }

    private void press(int id) {
        debug.findViewById(id).performClick();
        Host.idle(100);
    }

    private String shown(int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceScreenReadsAndWritesModelAndSerialNumber() {
        openServiceScreen();
        press(R.id.read_debug_model);
        // The model read back ends in two spaces after HPL-200A, so the expected text keeps them.
        assertEquals("HPL-200A  ", shown(R.id.debug_model_txt));
        press(R.id.read_debug_sn);
        assertEquals("SN00012345", shown(R.id.debug_sn_txt));

        // With both fields still empty, each write only shows a prompt toast.
        press(R.id.write_model);
        assertEquals("Enter the model", ShadowToast.getTextOfLatestToast());
        press(R.id.write_sn);
        assertEquals("Enter the serial number", ShadowToast.getTextOfLatestToast());
        ((EditText) debug.findViewById(R.id.write_model_txt)).setText("HPL-200UV");
        press(R.id.write_model);
        ((EditText) debug.findViewById(R.id.write_sn_txt)).setText("SN777");
        press(R.id.write_sn);
        assertEquals("HPL-200UV", meter.model);
        assertEquals("SN777", meter.sn);
    }

    @Test
    public void temperatureFittingSwitchReadAndBack() {
        openServiceScreen();
        ((Switch) debug.findViewById(R.id.temperateFitting)).setChecked(true);
        // The switch's change reaches the meter at once, with no idle in between.
        assertTrue(meter.fitting);
        press(R.id.read_temperate_fit);
        assertTrue(meter.received(116, 0));
        press(R.id.debug_back);
        assertTrue(debug.isFinishing());
        // Destroying the screen turns temperature fitting back off on the meter.
        Host.stopAll();
        assertFalse(meter.fitting);
    }

    @Test
    public void changesTheSecondLevelPasswordInTheDatabase() {
        openServiceScreen();
        press(R.id.debug_mod);
        assertEquals("New second-level password", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.xls_title)).getText().toString());
        // An empty new password ends in the failure toast and keeps the screen open.
        enter("");
        await(() -> "Change failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(debug.isFinishing());
        // hpgs.db in the cache dir is the copy BaseActivity.writeDBToCache makes from assets and
        // keeps once it exists.
        File cached = new File(debug.getCacheDir(), "hpgs.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(cached.getPath(), null, 0)) {
            // With a first-level row added here, the final query shows that row unchanged beside
            // the new second-level value.
            db.execSQL("INSERT INTO password VALUES (?, ?)", new Object[]{"一级密码", "hpgs2024"});
        }
        enter("newpass");
        await(() -> "Changed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(debug.isFinishing());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(cached.getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT id, password FROM password ORDER BY id", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("一级密码 hpgs2024", c.getString(0) + " " + c.getString(1));
            assertTrue(c.moveToNext());
            assertEquals("二级密码 newpass", c.getString(0) + " " + c.getString(1));
        }
    }
}

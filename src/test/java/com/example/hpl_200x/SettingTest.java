package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.utils.DataStoreCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 14-18: the Setting tab. */
public class SettingTest extends AppCase {

    private static String dialogText(int id) {
        // Reads a TextView by id from the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private SoundPool alarm() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeasureFrg) {
                Object stand = ReflectionHelpers.getField(f, "standFrg");
                // The SoundPool is held by the data fragment inside MeasureFrg's standFrg, two
                // private fields down.
                return ReflectionHelpers.getField(ReflectionHelpers.getField(stand, "dataFrag"), "soundPool");
            }
        }
        throw new AssertionError("no Measure tab");
    }

    @Test
    public void limitsAreSavedShownAndColourTheValueWithTheAlarm() throws Exception {
        startWith("HPL-200A");
        // The shadow records a played sound only once its resource is marked as loaded.
        shadowOf(alarm()).notifyResourceLoaded(R.raw.warn, true);
        click(R.id.set_tabs);
        click(R.id.upLineValue);
        assertEquals("Upper limit", dialogText(R.id.xls_title));
        // An empty entry keeps the dialog open and stores an empty upper limit.
        Dialog up = enter("");
        assertTrue(up.isShowing());
        assertEquals("", DataStoreCore.instance(main).readDataStore("UPPER_LIMIT"));
        enter("200");
        assertFalse(up.isShowing());
        click(R.id.loweLineValue);
        enter("50");
        ((SwitchCompat) main.findViewById(R.id.alarmTips)).setChecked(true);
        Host.idle(100);
        assertEquals("200", text(R.id.upValue));
        assertEquals("50", text(R.id.lowerValue));

        meter.sendReading(250f, 900, 1.0, 10);
        Host.idle(100);
        // 250 is above the upper limit 200, so the value turns the warning colour and the alarm
        // plays. 100 lies between 50 and 200 and brings back the normal colour.
        assertEquals(appColor(R.color.dynamic_value_warn_color), color(main.findViewById(R.id.value_p)));
        assertTrue(shadowOf(alarm()).wasResourcePlayed(R.raw.warn));
        meter.sendReading(100f, 900, 1.0, 20);
        Host.idle(100);
        assertEquals(appColor(R.color.dynamic_value_color), color(main.findViewById(R.id.value_p)));

        assertEquals("50", DataStoreCore.instance(main).readDataStore("LOWER_LIMIT"));
        assertTrue(DataStoreCore.instance(main).readBooleanStore("ALARM_TIPS"));
        // Reading the preferences file as ISO-8859-1 maps each byte to one character, so key names
        // and values can be searched in the raw bytes.
        String file = new String(Files.readAllBytes(new File(main.getFilesDir(), "datastore/setting.preferences_pb").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(file, file.contains("UPPER_LIMIT") && file.contains("200") && file.contains("ALARM_TIPS"));
        // The stored lower limit is expected to survive clean().
        DataStoreCore.instance(main).clean();
        assertEquals("50", DataStoreCore.instance(main).readDataStore("LOWER_LIMIT"));
    }

    @Test
    public void zeroDialogSendsTheZeroCorrectionFrame() {
        startWith("HPL-200A");
        click(R.id.set_tabs);
        click(R.id.zeroValue);
        assertEquals("Zero the meter?", dialogText(R.id.dialog_content));
        assertFalse(meter.received(67, 7));
        confirm();
        assertTrue(meter.received(67, 7, -15));
    }

    @Test
    public void intervalRowSendsTypedSecondsAndNothingWhenEmpty() {
        startWith("HPL-200A");
        click(R.id.set_tabs);
        click(R.id.autoSaveInterval);
        assertEquals("Auto-save interval (s)", dialogText(R.id.xls_title));
        Dialog dialog = enter("");
        // An empty entry keeps the dialog open and sends nothing.
        assertTrue(dialog.isShowing());
        assertFalse(meter.received(67, 34));
        enter("5");
        assertFalse(dialog.isShowing());
        assertEquals(5, meter.saveInterval);
    }

    @Test
    public void restoreRowConfirmedPutsTheMeterBackToFactoryCalibration() {
        startWith("HPL-200A");
        // Non-factory values give the restore something to reset.
        meter.calibration = 2.5f;
        meter.coefficient = 1.5f;
        click(R.id.set_tabs);
        click(R.id.restoreFactory);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Restore the meter's factory settings?", dialogText(android.R.id.message));
        // This dialog is an AppCompat AlertDialog, so it is confirmed through its positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(meter.received(67, 10));
        assertEquals(1f, meter.calibration, 0f);
        assertEquals(1f, meter.coefficient, 0f);
    }

    @Test
    public void calibrationDialogShowsReadsSetsAndDerivesTheCoefficient() {
        meter = new com.example.meter.MeterStandIn(Host.app(), "00:11:22:33:44:55", "HPL-200A", "HPL-200A", "SN1");
        meter.calibration = 2.5f;
        meter.coefficient = 1.5f;
        main = Host.launch();
        Host.connect(meter);
        click(R.id.set_tabs);
        click(R.id.calibration);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.5", dialogText(R.id.ed_calibration));
        assertEquals("1.5", dialogText(R.id.ed_edit));

        meter.sendReading(250f, 900, 1.0, 10);
        await(() -> dialogText(R.id.ed_set_P).equals("250.0"));
        assertEquals("900", dialogText(R.id.ed_set_AD));
        // The coefficient field now reads 0.01, which is the calibration 2.5 divided by the
        // reading 250.
        assertEquals("0.01", dialogText(R.id.ed_edit));

        ((EditText) dialog.findViewById(R.id.ed_calibration)).setText("500");
        dialog.findViewById(R.id.coefficient_cancel).performClick();
        ((EditText) dialog.findViewById(R.id.ed_edit)).setText("2");
        dialog.findViewById(R.id.coefficient).performClick();
        assertEquals(500f, meter.calibration, 0f);
        assertEquals(500f, main.calibrationValue, 0f);
        assertEquals(2f, meter.coefficient, 0f);
        assertEquals(2f, main.coefficientValue, 0f);
    }

    @Test
    public void languageRowOpensLocaleSettingsAndSignOutAsksToLeave() {
        startWith("HPL-200A");
        click(R.id.set_tabs);
        click(R.id.languageSet);
        assertEquals("android.settings.LOCALE_SETTINGS", nextStarted(main).getAction());
        click(R.id.signOut);
        assertEquals("Leave the app?", dialogText(R.id.dialog_content));
        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void debugEntryChecksThePasswordInTheDatabase() {
        startWith("HPL-200A");
        click(R.id.set_tabs);
        main.findViewById(R.id.debugging).performLongClick();
        assertEquals("Service password", dialogText(R.id.xls_title));
        enter("wrong");
        // A wrong password only toasts and opens nothing. The test has to wait because the result
        // arrives later.
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, nextStarted(main));
        main.findViewById(R.id.debugging).performLongClick();
        enter("hpgs2024");
        // The right password opens DebugAct once the check completes.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.example.hpl_200x.activity.activity.DebugAct", nextStarted(main).getAction());
    }
}

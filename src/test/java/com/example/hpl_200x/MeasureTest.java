package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.fragment.MeasureStandFrg;
import com.example.hpl_200x.utils.XlsUtils;
import com.example.meter.MeterStandIn;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Workbook;

/** Jobs 6-11: the Bluetooth tab and the Measure tab. */
public class MeasureTest extends AppCase {
    /**
     * Folder under external storage where the save tests expect the tables. A file here can appear
     * before its writing has ended.
     */
    private final File xls = new File(Environment.getExternalStorageDirectory(), "hpl_200x/xls");

    private int chartEntries(View root, int chartFragment) {
        // A <fragment> tag gives its fragment's root view, the chart, the tag's id.
        return ((LineChart) root.findViewById(chartFragment)).getLineData().getEntryCount();
    }

    /** True while the app's save thread is still writing a table. */
    private static boolean saving() {
        // Scans every live thread's stack for a frame whose method name contains saveData2Xls.
        // This matters because a table file can exist before the thread writing it has returned.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getMethodName().contains("saveData2Xls")) return true;
        }
        return false;
    }

    /**
     * Unchecking the start box ends the measurement. While it stays checked, open, reset and save
     * only toast.
     */
    private void stop() {
        ((CheckBox) main.findViewById(R.id.start)).setChecked(false);
    }

    private void readings(float... ps) {
        // Reading i goes out with AD 1000 + i, third argument 10.0 * i and last argument 10 * (i +
        // 1). For readings(100f, 200f) that is (100, 1000, 0.0, 10) and then (200, 1001, 10.0,
        // 20); the idle after the loop lets the app handle them.
        for (int i = 0; i < ps.length; i++) meter.sendReading(ps[i], 1000 + i, 10.0 * i, 10 * (i + 1));
        Host.idle(100);
    }

    @Test
    public void bluetoothTabListsMetersPairsOnTapAndRefreshes() {
        MeterStandIn second = new MeterStandIn(Host.app(), "00:11:22:33:44:66", "HPL-200UV", "HPL-200UV", "SN2");
        meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", "HPL-200A", "HPL-200A", "SN1");
        main = Host.launch();
        second.advertise(-90);
        Host.connect(meter);
        click(R.id.bluetooth_tabs);
        RecyclerView list = main.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is expected to be the connected meter, so tapping it only toasts.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("This meter is already connected", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout refresh = main.findViewById(R.id.pull_refresh);
        // SwipeRefreshLayout has no getter for its listener, so the test reads the private
        // mListener field and calls onRefresh itself, as a pull would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(refresh, "mListener");
        refresh.setRefreshing(true);
        pull.onRefresh();
        // Nothing advertises during this first refresh. After the wait, the empty-list view shows
        // instead of the list and the spinner has stopped.
        Host.idle(3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.null_blue_device).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(refresh.isRefreshing());
        Host.idle(3000);
        refresh.setRefreshing(true);
        pull.onRefresh();
        second.advertise(-90);
        meter.advertise(-50);
        Host.idle(3000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(refresh.isRefreshing());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(Host.app().service.connected);
        assertEquals("", Host.app().service.deviceModel);
        Host.idle(100);
        assertTrue(second.isLinked());
        assertFalse(meter.isLinked());
        assertTrue(main.findViewById(R.id.viewPage).isShown());
        await(() -> second.received(67, 21));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void measureTabShowsStatusUnitNameAndLiveValues() {
        meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", "HPL-200A", "HPL-200A", "SN1");
        main = Host.launch();
        // Before any connection the name field reads Searching… in red, with the reconnect spinner
        // visible. Connecting turns it into the model name in green and hides the spinner.
        assertEquals("Searching…", text(R.id.sn));
        assertEquals(appColor(R.color.red), color(main.findViewById(R.id.sn)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.reconnect_progress).getVisibility());
        Host.connect(meter);
        assertEquals("HPL-200A", text(R.id.sn));
        assertEquals(appColor(R.color.green), color(main.findViewById(R.id.sn)));
        assertEquals(View.GONE, main.findViewById(R.id.reconnect_progress).getVisibility());
        assertEquals("Illuminance meter", text(R.id.deviceName));

        meter.sendReading(250f, 900, 100.0, 15);
        meter.sendReading(12345f, 901, 25000.0, 25);
        Host.idle(100);
        // 12345 shows as 12.345 klx and the third argument 25000.0 as 25.000 klx*s. The last
        // argument 25 shows as 2.5s.
        assertEquals("12.345", text(R.id.value_p));
        assertEquals("klx", text(R.id.unit_p));
        assertEquals("25.000", text(R.id.value_e));
        assertEquals("klx*s", text(R.id.unit_e));
        assertEquals("2.5s", text(R.id.value_sec));
        // Max and min are 12345 and 250, and the expected avg 6297.50 is (12345 + 250) / 2.
        assertEquals("12345.00", text(R.id.value_max));
        assertEquals("250.00", text(R.id.value_min));
        assertEquals("6297.50", text(R.id.value_avg));
        // Each of the two readings adds one chart point.
        assertEquals(2, chartEntries(main.findViewById(R.id.viewPage), R.id.grapFrag));
    }

    @Test
    public void modelNameComesFromTheDatabaseInTheUsersLanguage() {
        Locale before = Locale.getDefault();
        // The default locale is Chinese only while the meter connects, and finally restores it so
        // other tests keep theirs. The Chinese name is still expected afterwards, so it is fixed
        // when the meter connects.
        Locale.setDefault(Locale.CHINA);
        try {
            startWith("HPL-200UV");
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("紫外辐照计", text(R.id.deviceName));
        meter.sendReading(12345f, 900, 100.0, 15);
        Host.idle(100);
        // Unlike the illuminance model, 12345 stays unscaled here and shows in mW/cm².
        assertEquals("12345.00", text(R.id.value_p));
        assertEquals("mW/cm²", text(R.id.unit_p));
    }

    @Test
    public void flickerPageShowsFlickerValuesAndWaveformAndSwitchesBack() {
        startWith("HPL-200F");
        ViewPager2 pager = main.findViewById(R.id.viewPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.switchHZ).getVisibility());
        // switchHZ moves the pager to the flicker page at index 1, and switch_i later moves it
        // back to 0.
        click(R.id.switchHZ);
        assertEquals(1, pager.getCurrentItem());
        meter.sendFlicker(100f, 5f, 12.5f, 0.123f);
        short[] wave = new short[800];
        // 800 samples repeating 0..49. The test later waits for the waveform chart to hold 798
        // entries.
        for (int i = 0; i < wave.length; i++) wave[i] = (short) (i % 50);
        meter.sendWave(wave);
        Host.idle(100);
        assertEquals("100.0", text(R.id.rate_i));
        // Cycle 10.00 is 1000 divided by the rate 100.
        assertEquals("10.00", text(R.id.cycle_i));
        assertEquals("5.0%", text(R.id.deep_i));
        assertEquals("12.5%", text(R.id.flicker_i));
        assertEquals("0.123%", text(R.id.scintillation_i));
        // The waveform chart lives on the flicker page, so the chart is looked up by its fragment
        // id from that page's own root view.
        await(() -> chartEntries(main.findViewById(R.id.grapFrag_I).getRootView(), R.id.grapFrag_I) == 798);
        click(R.id.switch_i);
        assertEquals(0, pager.getCurrentItem());

        // The page's view is made again, then the page goes while the meter still sends waves.
        Fragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // ViewPager2's FragmentStateAdapter tags each page f plus its item id, so f1 is the
            // flicker page in MeasureFrg's child manager.
            if (f instanceof MeasureFrg) page = f.getChildFragmentManager().findFragmentByTag("f1");
        }
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        // This wave arrives after the page is removed. The test passes only if handling it throws
        // nothing.
        meter.sendWave(wave);
        Host.idle(100);
    }

    @Test
    public void whileStartIsCheckedOpenResetAndSaveOnlyToast() {
        startWith("HPL-200A");
        assertTrue(((CheckBox) main.findViewById(R.id.start)).isChecked());
        for (int id : new int[]{R.id.open, R.id.reset, R.id.saveBtn}) {
            // Clearing toasts before each click makes the checked toast come from that click.
            ShadowToast.reset();
            click(id);
            assertEquals("Stop the measurement first", ShadowToast.getTextOfLatestToast());
        }
        // None of the three clicks started an activity.
        assertEquals(null, nextStarted(main));
        stop();
        click(R.id.open);
        assertEquals("com.example.hpl_200x.activity.XlsActivity", nextStarted(main).getAction());
    }

    @Test
    public void resetAfterConfirmClearsValuesChartEnergyAndMaxMin() {
        startWith("HPL-200A");
        readings(100f, 200f);
        stop();
        click(R.id.reset);
        assertEquals("Clear all data?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        // The value stays on screen until the dialog is confirmed.
        assertEquals("200.00", text(R.id.value_p));
        confirm();
        assertEquals("", text(R.id.value_p));
        assertEquals("", text(R.id.value_max));
        assertEquals(0, chartEntries(main.findViewById(R.id.viewPage), R.id.grapFrag));
        assertEquals(2, meter.energy);
        ((CheckBox) main.findViewById(R.id.start)).setChecked(true);
        readings(150f);
        // One reading of 150 makes max, min and avg all 150.00, which shows the earlier 100 and
        // 200 were cleared.
        for (int id : new int[]{R.id.value_max, R.id.value_min, R.id.value_avg}) assertEquals("150.00", text(id));
    }

    @Test
    public void saveWritesTheTableAsNamedOrTimeStampedAndNeedsData() throws Exception {
        startWith("HPL-200F");
        stop();
        click(R.id.saveBtn);
        // With no data, confirming even an empty name only toasts and closes the dialog, without
        // writing a table.
        Dialog dialog = enter("");
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        meter.sendFlicker(100f, 5f, 12.5f, 0.123f);
        meter.sendFlicker(50f, 5f, 12.5f, 0.123f);
        readings(100f, 300f, 200f);
        click(R.id.saveBtn);
        enter("run1");
        File run1 = new File(xls, "run1.xls");
        // The wait needs both conditions, because the file exists before the save thread has
        // finished.
        await(() -> run1.exists() && !saving());
        ArrayList<XlsBean> rows = XlsUtils.readExcelData(new ArrayList<>(), run1);
        // Three readings give three rows. Row 1 is the 300 reading, and its num is 0.1.
        assertEquals(3, rows.size());
        assertEquals(300f, rows.get(1).p, 0f);
        assertEquals(0.1f, rows.get(1).num, 1e-6f);
        // A named save leaves the displayed value in place.
        assertEquals("200.00", text(R.id.value_p));

        click(R.id.saveBtn);
        enter("");
        await(() -> xls.list().length == 2 && !saving());
        // An unnamed save is named from a time stamp: four digits followed by five
        // dash-and-two-digit groups.
        for (String name : xls.list()) assertTrue(name, name.equals("run1.xls") || name.matches("\\d{4}(-\\d\\d){5}\\.xls"));
        // After the unnamed save, the displayed value is expected to clear.
        await(() -> text(R.id.value_p).isEmpty());

        // After the table was saved and cleared, the next one has no frequency rows of the last.
        readings(120f);
        click(R.id.saveBtn);
        enter("run3");
        File run3 = new File(xls, "run3.xls");
        await(() -> run3.exists() && !saving());
        assertEquals(1, XlsUtils.readExcelData(new ArrayList<>(), run3).size());
        // Column 7 holds frequency values, and here it is empty in row 1.
        assertEquals("", Workbook.getWorkbook(run3).getSheet(0).getCell(7, 1).getContents());
    }

    @Test
    public void saveWithoutAllFilesAccessOpensItsSettingsPage() {
        startWith("HPL-200F");
        // Denying MANAGE_EXTERNAL_STORAGE through the app-ops shadow makes the save ask for
        // all-files access instead of writing.
        shadowOf(Host.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Host.app().getApplicationInfo().uid, Host.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        meter.sendFlicker(100f, 5f, 12.5f, 0.123f);
        readings(100f);
        stop();
        click(R.id.saveBtn);
        enter("run2");
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The intent names the app's package as a package: URI.
        assertEquals("package:com.example.hpl_200x", settings.getDataString());
        assertFalse(new File(xls, "run2.xls").exists());
    }
}

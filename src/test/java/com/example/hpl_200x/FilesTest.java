/*
 * Covers the files screen and the chart screen, using tables it writes itself into the external
 * xls folder. table builds one row per P value and writes it with XlsUtils; openFiles reaches the
 * files screen from the main screen's open button. Screens are started through Host, so each one
 * is tracked and destroyed after the test.
 */
package com.example.hpl_200x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hpl_200x.activity.TermGrapAct;
import com.example.hpl_200x.activity.XlsActivity;
import com.example.hpl_200x.bean.FBean;
import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.utils.XlsUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13: the files screen and the chart of one table. */
public class FilesTest extends AppCase {
    /**
     * The folder under external storage where the files screen looks for tables and where table
     * writes them.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "hpl_200x/xls");

    private void table(String name, float... ps) {
        dir.mkdirs();
        List<XlsBean> rows = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            XlsBean bean = new XlsBean();
            // num steps by 0.1 per row, so three values get 0, 0.1 and 0.2.
            bean.num = i * 0.1f;
            bean.p = ps[i];
            // The chained assignment sets all three summary columns to empty text.
            bean.max = bean.min = bean.avg = "";
            rows.add(bean);
        }
        String path = new File(dir, name).getPath();
        // initExcel creates the file, then writeObjListToExcel fills the same path with the rows
        // and an empty FBean list.
        XlsUtils.initExcel(path, false, "lx");
        XlsUtils.writeObjListToExcel(rows, new ArrayList<FBean>(), path);
    }

    private XlsActivity openFiles() {
        main = Host.launch();
        ((CheckBox) main.findViewById(R.id.start)).setChecked(false);
        click(R.id.open);
        // Host.next starts the intent the main screen fired last, the files screen.
        XlsActivity files = Host.next(main);
        Host.idle(100);
        return files;
    }

    @Test
    public void filesScreenShowsTheEmptyViewWithoutTables() throws Exception {
        XlsActivity files = openFiles();
        // With no tables the empty view shows in place of the list.
        assertEquals(View.VISIBLE, files.findViewById(R.id.xlsActivity_GS_null).getVisibility());
        assertEquals(View.GONE, files.findViewById(R.id.xlsActivity_RecyclerView).getVisibility());
        files.findViewById(R.id.xlsActivity_back).performClick();
        assertTrue(files.isFinishing());

        // A folder that cannot be listed shows the empty view too.
        dir.getParentFile().mkdirs();
        // A plain file where the folder should be cannot be listed (File.listFiles returns null
        // for a non-directory), and the screen must still fall back to the empty view;
        // createNewFile succeeds only because no table was written in this test.
        assertTrue(dir.createNewFile());
        click(R.id.open);
        files = Host.next(main);
        Host.idle(100);
        assertEquals(View.VISIBLE, files.findViewById(R.id.xlsActivity_GS_null).getVisibility());
    }

    @Test
    public void filesScreenOpensSharesAndDeletesTables() {
        table("run1.xls", 1f, 2f);
        XlsActivity files = openFiles();
        RecyclerView list = files.findViewById(R.id.xlsActivity_RecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.performClick();
        // A row click fires an intent by action with the file name in the data extra; nextStarted
        // reads it without starting the chart.
        Intent chart = nextStarted(files);
        assertEquals("com.example.hpl_200x.activity.TermGrapAct", chart.getAction());
        assertEquals("run1.xls", chart.getStringExtra("data"));

        row.findViewById(R.id.xlsActivityHolder_share).performClick();
        Intent chooser = nextStarted(files);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // shareFunction wraps ACTION_SEND in a chooser, which carries the inner intent in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package plus .fileprovider, as shareFunction builds it, and
        // xls/run1.xls is the provider path for the file.
        assertEquals("content://com.example.hpl_200x.fileprovider/xls/run1.xls", uri.toString());

        row.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric draws no real popup, so the delete item is chosen by calling the menu's
        // listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        Host.idle(100);
        assertFalse(new File(dir, "run1.xls").exists());
        // Deleting the only table brings the empty view back.
        assertEquals(View.VISIBLE, files.findViewById(R.id.xlsActivity_GS_null).getVisibility());
    }

    @Test
    public void chartScreenChartsTheTablesPValues() {
        table("run2.xls", 5f, 7.5f, 6f);
        // Opens the chart screen with the file name in the data extra, as a row click sends it.
        TermGrapAct chart = Host.start(new Intent("com.example.hpl_200x.activity.TermGrapAct").putExtra("data", "run2.xls"));
        LineChart line = chart.findViewById(R.id.term_grap_frag);
        // The table is loaded on the app's own threads, so the test waits for all three entries.
        await(() -> line.getLineData().getEntryCount() == 3);
        List<Entry> entries = line.getLineData().getDataSetByIndex(0).getEntries();
        assertEquals(7.5f, entries.get(1).getY(), 0f);
        // x is the row index, so the third entry has x 2, which XAxisLabelFormatter labels as 2 ×
        // 0.1 = 0.2 s.
        assertEquals(2f, entries.get(2).getX(), 0f);
        chart.findViewById(R.id.term_atom_grap_back).performClick();
        assertTrue(chart.isFinishing());
    }
}

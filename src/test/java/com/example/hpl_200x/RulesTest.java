/*
 * Checks the rules beneath the jobs without driving a whole meter: the service's notification
 * parser, the little-endian byte helpers, the data fragment's value display and the xls table
 * round trip. notify feeds raw frames straight into the service's GATT callback and records each
 * BluetoothConnectState call. Each parser test then compares its expected call list with what was
 * recorded. The DataFrag tests reach the fragment through private fields and call readRealData
 * directly.
 */
package com.example.hpl_200x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.bind.HpgsService;
import com.example.hpgs_bluetooth.common.Utils;
import com.example.hpl_200x.bean.FBean;
import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.fragment.DataFrag;
import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.utils.XlsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jxl.Workbook;

/** The rules the jobs rest on: frame parsing, byte conversions, the value display and the tables. */
public class RulesTest extends AppCase {
    /**
     * Each call on the recording proxy, stored as method name plus its argument array, in arrival
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    /** Hands the service's notification parser the given frames from a meter of this name. */
    private void notify(String name, byte[]... frames) {
        HpgsService service = Robolectric.buildService(HpgsService.class).create().get();
        // A dynamic proxy stands in for the listener and records every call, so nothing past the
        // parser runs.
        service.connectState = (BluetoothConnectState) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BluetoothConnectState.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a)));
        // The parser picks the frame layout by the device's name, which is set here through the
        // Bluetooth shadow.
        BluetoothDevice device = Host.app().getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(device).setName(name);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        // The characteristic has a random UUID and no properties, so only the device name and the
        // frame bytes vary between tests.
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        for (byte[] frame : frames) {
            ch.setValue(frame);
            service.gattCallback.onCharacteristicChanged(gatt, ch);
        }
    }

    private static ByteBuffer frame(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] reading(int size, float p, int ad, double e) {
        // Builds a 20-byte little-endian frame with p at offset 2, AD at 6, byte 1 at offset 10
        // and e at 12, then cuts or zero-pads it to size. For example, reading(19, ...) loses e's
        // last byte.
        return Arrays.copyOf(frame(20).putFloat(2, p).putInt(6, ad).putDouble(12, e).put(10, (byte) 1).array(), size);
    }

    @Test
    public void otherModelsTakeTheSequenceFromTypeZeroFramesAndDropShortFrames() {
        // The sequence starts at 0. The second frame has byte 10 set to 0 and carries 42 at offset
        // 16, which the later readings report. The 19-byte reading, the 16-byte type-zero frame
        // and the 10-byte frame make no call, so the sequence stays 42.
        notify("HPL-200A",
                reading(20, 5f, 0x01020304, 2.5),
                frame(20).put(10, (byte) 0).putInt(16, 42).array(),
                reading(20, 6f, 7, 3.0),
                reading(19, 7f, 7, 3.0),
                frame(16).put(10, (byte) 0).putInt(12, 99).array(),
                reading(20, 8f, 7, 3.0),
                new byte[10]);
        // Each call reads realValue[p, e, sequence, AD]. 0x01020304 is written as bytes 04 03 02
        // 01 and comes back as 131844, which is 0x020304 from the low three bytes.
        assertEquals(Arrays.asList("realValue[5.0, 2.5, 0, 131844]", "realValue[6.0, 3.0, 42, 7]", "realValue[8.0, 3.0, 42, 7]"), calls);
    }

    @Test
    public void flickerModelParsesRealValueFrequencyAndWaveFrames() {
        byte[] real = reading(20, 5f, 9, 1.5);
        // With byte 1 set to 0xF2, this frame yields a realValue call for the flicker model.
        real[1] = (byte) 0xF2;
        notify("HPL-200F",
                real,
                frame(18).put(1, (byte) 0xF1).putFloat(2, 0f).putFloat(6, 1f).array(),
                frame(18).put(1, (byte) 0xF1).putFloat(2, 100f).putFloat(6, 1f).putFloat(10, 2f).putFloat(14, 3f).array(),
                frame(17).put(1, (byte) 0xF1).putFloat(2, 100f).array(),
                frame(7).put(1, (byte) 0xF0).putShort(4, (short) -2).array(),
                frame(4).putShort(0, (short) 11).putShort(2, (short) 12).array());
        // The F1 frame with frequency 0 and the 17-byte F1 frame make no call. The 7-byte F0 frame
        // gives its one sample at offset 4, and the 4-byte frame with no marker gives each of its
        // two shorts as a sample.
        assertEquals(Arrays.asList("realValue[5.0, 1.5, 0, 9]", "frequencyValue[100.0, 1.0, 2.0, 3.0]", "waveForm[-2.0]",
                "waveForm[11.0]", "waveForm[12.0]"), calls);
    }

    @Test
    public void byteConversionsAreLittleEndian() {
        // 1.0f is 0x3F800000, so little-endian order puts 0x80 and 0x3F last.
        assertArrayEquals(new byte[]{0, 0, (byte) 0x80, 0x3F}, Utils.floatToBytes(1.0f));
        assertEquals(-12.75f, Utils.bytesToFloat(Utils.floatToBytes(-12.75f)), 0f);
        // Bytes FF 01 FF 80 read low byte first give 0x80FF01FF. Bytes 44 and 1 give 1 * 256 + 44
        // = 300.
        assertEquals(0x80FF01FF, Utils.bytesToInt(new byte[]{-1, 1, -1, -128}));
        assertEquals(-1, Utils.bytesToShort(new byte[]{-1, -1}));
        assertEquals(300, Utils.bytesToShort(new byte[]{44, 1}));
        // Seven bytes are padded with spaces to ten.
        assertArrayEquals("HPL-200   ".getBytes(), Utils.padBytes("HPL-200".getBytes()));
        assertArrayEquals(new byte[]{1, 2, 3}, Utils.concatBytes(new byte[]{1}, new byte[]{2, 3}));
    }

    private DataFrag dataFrag() {
        main = Host.launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The data fragment sits two private fields deep: MeasureFrg's standFrg, then that
            // fragment's dataFrag.
            if (f instanceof MeasureFrg) return ReflectionHelpers.getField(ReflectionHelpers.getField(f, "standFrg"), "dataFrag");
        }
        throw new AssertionError("no Measure tab");
    }

    private void show(DataFrag data, float p, double e, float t) {
        data.readRealData(p, e, t);
        Host.idle(10);
    }

    @Test
    public void valuesSwitchUnitsAndKeepMaxMinAndMidpoint() {
        DataFrag data = dataFrag();
        data.valueUnit("lx");
        show(data, 10000f, 10000.0, 9999f);
        // 10000 stays in lx, and 9999 stays in seconds.
        assertEquals("10000.00 lx 10000.00 lx*s 9999.0s", text(R.id.value_p) + " " + text(R.id.unit_p) + " "
                + text(R.id.value_e) + " " + text(R.id.unit_e) + " " + text(R.id.value_sec));
        show(data, 10001f, 10001.0, 12000f);
        // Above 10000 the value switches to klx, so 10001 shows as 10.001. 12000 s shows as 200.0
        // minutes.
        assertEquals("10.001 klx 10.001 klx*s 200.0m", text(R.id.value_p) + " " + text(R.id.unit_p) + " "
                + text(R.id.value_e) + " " + text(R.id.unit_e) + " " + text(R.id.value_sec));
        show(data, 0f, 0.0, 700000f);
        // 700000 s / 3600 = 194.44444 hours.
        assertEquals("194.44444h", text(R.id.value_sec));
        // The 0 reading leaves min at 10000. The expected avg 10000.50 is the midpoint of max
        // 10001 and min 10000.
        assertEquals("10001.00 10000.00 10000.50", text(R.id.value_max) + " " + text(R.id.value_min) + " " + text(R.id.value_avg));
    }

    @Test
    public void limitsColourOnlyOnceOneIsSetAndEachBoundCounts() {
        DataFrag data = dataFrag();
        TextView p = main.findViewById(R.id.value_p);
        int before = color(p);
        // With no limit set, even 99999 keeps the starting colour.
        show(data, 99999f, 0.0, 1f);
        assertEquals(before, color(p));
        // Limits arrive as a broadcast carrying a type and a string value. After this first one,
        // 150 shows as a warning.
        main.sendBroadcast(new Intent("com.example.hpl_200x.fragment.VALUE_P_LIMIT").putExtra("type", 1).putExtra("value", "100"));
        Host.idle(10);
        show(data, 150f, 0.0, 1f);
        assertEquals(appColor(R.color.dynamic_value_warn_color), color(p));
        main.sendBroadcast(new Intent("com.example.hpl_200x.fragment.VALUE_P_LIMIT").putExtra("type", 0).putExtra("value", "200"));
        Host.idle(10);
        // After the second broadcast, 150 returns to the normal colour while 50 warns.
        show(data, 150f, 0.0, 1f);
        assertEquals(appColor(R.color.dynamic_value_color), color(p));
        show(data, 50f, 0.0, 1f);
        assertEquals(appColor(R.color.dynamic_value_warn_color), color(p));
    }

    @Test
    public void tablesAreWrittenWithTheirUnitAndReadBack() throws Exception {
        File file = new File(Host.app().getFilesDir(), "t.xls");
        XlsBean row = new XlsBean();
        row.num = 0.5f;
        row.p = 12.5f;
        row.e = 3.25;
        row.t = 2f;
        row.max = "12.50";
        row.min = "1.00";
        row.avg = "6.75";
        FBean flicker = new FBean();
        flicker.frequency = "100.0";
        // The header takes the unit into each column title, as the P and E headers below show.
        XlsUtils.initExcel(file.getPath(), true, "lx");
        XlsUtils.writeObjListToExcel(Arrays.asList(row, row), Arrays.asList(flicker), file.getPath());
        Workbook book = Workbook.getWorkbook(file);
        assertEquals("P值lx", book.getSheet(0).getCell(1, 0).getContents());
        assertEquals("E值lx/s", book.getSheet(0).getCell(2, 0).getContents());
        // The single flicker row fills column 7 of data row 1 only, and row 2 stays empty.
        assertEquals("100.0", book.getSheet(0).getCell(7, 1).getContents());
        assertEquals("", book.getSheet(0).getCell(7, 2).getContents());
        List<XlsBean> back = XlsUtils.readExcelData(new ArrayList<>(), file);
        assertEquals(2, back.size());
        assertEquals(12.5f, back.get(1).p, 0f);
        assertEquals(3.25f, back.get(1).e, 0f);
        assertEquals("6.75", back.get(1).avg);
        // A missing file reads back as an empty list.
        assertTrue(XlsUtils.readExcelData(new ArrayList<>(), new File(file.getParent(), "none.xls")).isEmpty());
    }
}

/*
 * Exercises the Bluetooth link end to end: choosing a meter by signal strength, reconnecting after
 * a dropped link, unbinding and rebinding the service, and each library call's frame and callback.
 * Meters advertise into the shadow Bluetooth adapter, and a scan counts as running while the
 * adapter holds any LE scan callback. Frames the app sends collect in each meter's commands list,
 * which received checks.
 */
package com.example.hpl_200x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

import com.example.hpgs_bluetooth.BluetoothAidl;
import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.bind.HpgsService;
import com.example.meter.MeterStandIn;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4, 5 and 21: auto-connect, the meter link and the library's calls. */
public class LinkTest extends AppCase {

    private BluetoothAdapter adapter() {
        return Host.app().getSystemService(BluetoothManager.class).getAdapter();
    }

    private boolean scanning() {
        return !shadowOf(adapter()).getLeScanCallbacks().isEmpty();
    }

    @Test
    public void strongestMeterIsPairedAndALostLinkScansForTheOneBefore() throws InterruptedException {
        MeterStandIn weak = new MeterStandIn(Host.app(), "00:11:22:33:44:01", "HPL-200A", "HPL-200A", "SN1");
        MeterStandIn strong = new MeterStandIn(Host.app(), "00:11:22:33:44:02", "HPL-200A", "HPL-200A", "SN2");
        // Both meters advertise within the 3 s scan; the -40 dBm one outranks the -80 one and is
        // linked.
        main = Host.launch();
        weak.advertise(-80);
        strong.advertise(-40);
        Host.idle(3000);
        assertTrue(strong.isLinked());
        assertFalse(weak.isLinked());
        // This is the frame Host.connect also waits for as the sign that setup after the handshake
        // is done.
        await(() -> strong.received(67, 21));

        // Clearing the energy schedules a restart half a second later; the link is dropped before
        // it runs.
        HpgsBluetoothSingle.hpgsBluetoothSingle().clearEnergyValue();
        strong.dropLink();
        Host.idle(100);
        assertEquals("Disconnected", text(R.id.deviceName));
        // The energy restart that the clear schedules finds no link and leaves no crash report.
        Thread.sleep(700);
        // list() returns null while files/crash does not exist, and CrashUtils creates that folder
        // only when writing a report.
        assertEquals(null, new File(Host.app().getFilesDir(), "crash").list());
        // After the drop the app scans again.
        assertTrue(scanning());
        // Now the other meter is stronger, -30 against -60, yet the meter linked before is linked
        // again.
        weak.advertise(-30);
        strong.advertise(-60);
        Host.idle(3000);
        assertTrue(strong.isLinked());
        assertFalse(weak.isLinked());
        await(() -> strong.received(67, 21));
    }

    @Test
    public void unbindingReleasesTheServiceAndALaterBindReachesItAgain() {
        startWith("HPL-200A");
        HpgsBluetoothSingle single = HpgsBluetoothSingle.hpgsBluetoothSingle();
        // After unbinding no connection is bound and the open check gives 0; the rebind needs a
        // looper idle to deliver its connection, after which the check gives 1002 again.
        single.unbindService(Host.app());
        assertTrue(shadowOf(Host.app()).getBoundServiceConnections().isEmpty());
        assertEquals(0, single.bluetoothFuncationIsOpen());
        single.bindService(Host.app());
        Host.idle(10);
        assertEquals(1, shadowOf(Host.app()).getBoundServiceConnections().size());
        assertEquals(1002, single.bluetoothFuncationIsOpen());
    }

    @Test
    public void bluetoothTurnedOnStartsAScan() {
        startWith("HPL-200A");
        // After startWith the meter is linked and the scan has ended, so none runs.
        assertFalse(scanning());
        // A STATE_ON broadcast starts a new scan.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Host.idle(10);
        assertTrue(scanning());
    }

    @Test
    public void scanKeepsMetersOnlyForThreeSecondsThenHandshakes() {
        // Phone advertises at -10 dBm, far stronger than the meter's -90, but is not the one
        // linked.
        MeterStandIn other = new MeterStandIn(Host.app(), "00:11:22:33:44:09", "Phone", "Phone", "SN9");
        // The advertised name HPL-A differs from the model "HPL-200A ", which ends in one space.
        meter = new MeterStandIn(Host.app(), "00:11:22:33:44:55", "HPL-A", "HPL-200A ", "SN00012345");
        main = Host.launch();
        other.advertise(-10);
        meter.advertise(-90);
        // The scan still runs at 2.9 s and has stopped by 3 s.
        Host.idle(2900);
        assertTrue(scanning());
        Host.idle(100);
        assertFalse(scanning());
        assertFalse(other.isLinked());
        assertTrue(meter.isLinked());
        HpgsService service = Host.app().service;
        // The first three frames after linking must match exactly and in this order.
        assertArrayEquals(new byte[]{72, 80, 67, 13, 2, 0, 86, 89}, meter.commands.get(0));
        assertArrayEquals(new byte[]{72, 80, 66, 1, 1, 0, 1}, meter.commands.get(1));
        assertArrayEquals(new byte[]{72, 80, 66, 2, 1, 0, 1}, meter.commands.get(2));
        // The model read back ends in two spaces, though the meter's model text ends in one.
        assertEquals("HPL-200A  ", service.deviceModel);
        assertTrue(service.initialized && service.notifying);
        // The sn view shows the advertised name, not the model.
        assertEquals("HPL-A", text(R.id.sn));
        // A name shorter than the model still gets its measurement set up, with no crash report.
        await(() -> meter.received(67, 21, 1));
        assertEquals(null, new File(Host.app().getFilesDir(), "crash").list());
    }

    @Test
    public void everyLibraryCallSendsItsFrameAndItsReplyReachesItsCallback() throws Exception {
        startWith("HPL-200A");
        List<String> replies = new ArrayList<>();
        HpgsBluetoothSingle single = HpgsBluetoothSingle.hpgsBluetoothSingle();
        // The dynamic proxy records every callback as its method name plus its argument list, e.g.
        // readVoltageCallBack[3.7].
        single.setBlueConnectListener((BluetoothConnectState) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BluetoothConnectState.class},
                (proxy, method, args) -> replies.add(method.getName() + Arrays.toString(args))));
        // Clearing the handshake frames makes index 0 the first call below.
        meter.commands.clear();
        single.writeSaveInterval(5);
        single.restoreFactorySetting();
        single.energyIsOpen(false);
        single.test200FType(2);
        single.readSaveInterval();
        single.readVoltage();
        single.readShutDown();
        single.readZeroPointValue();
        single.readCalibrationK();
        single.stopNotification();
        single.startNotification();
        single.clearEnergyValue();
        assertEquals("", single.getDataUnit("lx"));
        // While notifying, clearing the energy starts it again half a second later.
        await(() -> meter.commands.size() == 13);
        // The twelve calls give twelve frames in call order, getDataUnit sends none, and the
        // thirteenth, 67 21 1, is the restart the energy clear schedules; e.g.
        // writeSaveInterval(5) sends 67 34 5 and test200FType(2) sends 67 17 2.
        int[][] frames = {{67, 34, 5}, {67, 10, -1}, {67, 21, 0}, {67, 17, 2}, {67, 34, 1}, {66, 32, 1},
                {66, 19, 1}, {66, 23, 1}, {66, 25, 1}, {67, 21, 3}, {67, 21, 1}, {67, 21, 2}, {67, 21, 1}};
        for (int i = 0; i < frames.length; i++) {
            byte[] sent = meter.commands.get(i);
            // Only bytes 2, 3 and 6 of each sent frame are compared.
            assertArrayEquals("frame " + i, new byte[]{(byte) frames[i][0], (byte) frames[i][1], (byte) frames[i][2]},
                    new byte[]{sent[2], sent[3], sent[6]});
        }
        assertEquals(72, meter.commands.get(4)[0]);
        assertEquals(5, meter.saveInterval);
        // Exactly these six callbacks arrive, in this order.
        assertEquals(Arrays.asList("readVoltageCallBack[3.7]", "readShutDownCallBack[30, 0]", "readZeroPointValue[0.0]",
                "readCalibrationK[1.0]", "pNotificationState[false]", "pNotificationState[true]"), replies);
        replies.clear();
        // This write goes through the service's AIDL binder instead of the singleton.
        BluetoothAidl.Stub.asInterface(Host.app().service.onBind(null)).writeShutDown("300");
        assertEquals(300, meter.shutDown);
        // 300 = 1 × 256 + 44, so the frame's last two bytes carry it low byte first, and the
        // callback reports the same pair.
        assertArrayEquals(new byte[]{72, 80, 67, 19, 2, 0, 44, 1}, meter.commands.get(meter.commands.size() - 1));
        assertEquals(Arrays.asList("readShutDownCallBack[44, 1]"), replies);
        single.close();
        Host.idle(10);
        assertFalse(meter.isLinked());
        // After close the listener's last call is connectCurState, carrying the meter's model and
        // address.
        assertEquals("connectCurState[-1, 0x02, HPL-200A, 00:11:22:33:44:55]", replies.get(replies.size() - 1));
    }
}

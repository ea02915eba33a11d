// Stand-in for the Bluetooth LE light meter (a device), on Robolectric's Bluetooth shadows: it
// advertises, serves fff0 (fff6 write, fff2 read, fff5 notify), answers each command from its own
// state and sends the readings its caller gives it as notification frames.
package com.example.meter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MeterStandIn {
    private static final UUID SERVICE = uuid("fff0"), WRITE = uuid("fff6"), READ = uuid("fff2"), NOTIFY = uuid("fff5");
    private static final UUID CCC = uuid("2902");

    public final String mac;
    public final String name;
    public String model;
    public String sn;
    public float calibration = 1f, coefficient = 1f, calibrationK = 1f, voltage = 3.7f, zeroPoint;
    public int shutDown = 30, saveInterval = 1, testType, energy = -1, lastAd;
    public boolean fitting;
    /** Every command frame written to fff6, in order; the app's worker threads write too. */
    public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic readCh, notifyCh;
    private boolean linked;

    public MeterStandIn(Context context, String mac, String name, String model, String sn) {
        this.mac = mac;
        this.name = name;
        this.model = model;
        this.sn = sn;
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Answers the scans running now, as an advertisement with this signal strength. */
    public void advertise(int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // The scan record passed is empty, whereas Android hands onLeScan the device's
            // advertisement data.
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** True once a frame with these bytes 2-3 (and this first payload byte, when given) was written. */
    public boolean received(int b2, int b3, int... payload) {
        for (byte[] c : commands.toArray(new byte[0][])) {
            if (c[2] == (byte) b2 && c[3] == (byte) b3 && (payload.length == 0 || c[6] == (byte) payload[0])) return true;
        }
        return false;
    }

    public boolean isLinked() {
        return linked;
    }

    /** The link drops, as when the meter goes out of range. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeCh = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        readCh = new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCh = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCh.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeCh);
        service.addCharacteristic(readCh);
        service.addCharacteristic(notifyCh);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifyCh);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link());
        // The connection is reported later on the main looper. On a device, GATT callbacks by
        // default arrive on a binder thread.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(mac));
    }

    /** Sits between the host's GATT and the app's callback, so the meter sees every write. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A disconnect() while already disconnected calls nothing back, and the news of a lost
            // link comes later, not inside disconnect(), as on a device; a link closed by then
            // hears nothing.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                if (!linked) return;
                linked = false;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!shadowOf(g).isClosed()) app.onConnectionStateChange(g, status, newState);
                });
                return;
            }
            linked = true;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (WRITE.equals(ch.getUuid())) readCh.setValue(answer(ch.getValue()));
            app.onCharacteristicWrite(g, ch, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }
    }

    /** The reply to one command frame: header, the command's bytes 2-3, length, payload at offset 6. */
    byte[] answer(byte[] frame) {
        commands.add(frame.clone());
        byte[] in = frame.length > 6 ? Arrays.copyOfRange(frame, 6, frame.length) : new byte[0];
        byte[] out = in;
        int command = (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF);
        switch (command) {
            case 66 << 8 | 1: out = text(model); break;
            case 66 << 8 | 2: out = text(sn); break;
            case 67 << 8 | 1: model = new String(in).trim(); break;
            case 67 << 8 | 2: sn = new String(in).trim(); break;
            case 66 << 8 | 15: out = le(4).putFloat(calibration).array(); break;
            case 67 << 8 | 8: calibration = le(4).put(in, 0, 4).getFloat(0); break;
            case 66 << 8 | 24: out = le(4).putFloat(coefficient).array(); break;
            case 67 << 8 | 15: coefficient = le(4).put(in, 0, 4).getFloat(0); break;
            case 66 << 8 | 32: out = le(4).putFloat(voltage).array(); break;
            case 66 << 8 | 23: out = le(4).putFloat(zeroPoint).array(); break;
            case 67 << 8 | 7: zeroPoint = lastAd; break;
            case 66 << 8 | 25: out = le(4).putFloat(calibrationK).array(); break;
            case 66 << 8 | 19: out = le(2).putShort((short) shutDown).array(); break;
            case 67 << 8 | 19: shutDown = le(2).put(in, 0, 2).getShort(0); break;
            case 67 << 8 | 34: if (frame[4] == 4) saveInterval = in[0] & 0xFF; else out = new byte[]{(byte) saveInterval}; break;
            case 67 << 8 | 10: calibration = 1f; coefficient = 1f; calibrationK = 1f; zeroPoint = 0f; break;
            case 67 << 8 | 21: energy = in[0]; break;
            case 67 << 8 | 17: testType = in[0]; break;
            case 67 << 8 | 22: fitting = in[0] == 1; break;
            case 116 << 8: out = new byte[]{(byte) (fitting ? 1 : 0)}; break;
            default: break;
        }
        byte[] reply = new byte[6 + out.length];
        reply[0] = 72;
        reply[1] = 80;
        reply[2] = frame[2];
        reply[3] = frame[3];
        reply[4] = (byte) out.length;
        System.arraycopy(out, 0, reply, 6, out.length);
        return reply;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String s) {
        byte[] out = new byte[10];
        Arrays.fill(out, (byte) ' ');
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, out, 0, Math.min(10, b.length));
        return out;
    }

    private boolean flicker() {
        return model.trim().equals("HPL-200F");
    }

    /** One reading; sequence counts tenths of a second. Sent only while notifications are on. */
    public void sendReading(float p, int ad, double e, int sequence) {
        lastAd = ad;
        ByteBuffer value = le(20).putFloat(2, p).putInt(6, ad).putDouble(12, e);
        if (flicker()) {
            value.put(1, (byte) 0xF2);
        } else {
            notifyFrame(le(20).put(10, (byte) 0).putInt(16, sequence).array());
            value.put(9, (byte) 0).put(10, (byte) 1);
        }
        notifyFrame(value.array());
    }

    /** The flicker model's frequency frame. */
    public void sendFlicker(float frequency, float waveDepth, float flickerDepth, float scintillation) {
        notifyFrame(le(18).put(1, (byte) 0xF1).putFloat(2, frequency).putFloat(6, waveDepth)
                .putFloat(10, flickerDepth).putFloat(14, scintillation).array());
    }

    /** The flicker model's waveform, eight samples a frame. */
    public void sendWave(short... samples) {
        for (int i = 0; i < samples.length; i += 8) {
            ByteBuffer frame = le(20).put(1, (byte) 0xF0);
            for (int j = 0; j < 8 && i + j < samples.length; j++) frame.putShort(4 + 2 * j, samples[i + j]);
            notifyFrame(frame.array());
        }
    }

    private void notifyFrame(byte[] value) {
        BluetoothGattDescriptor ccc = notifyCh == null ? null : notifyCh.getDescriptor(CCC);
        if (!linked || ccc == null || !Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        notifyCh.setValue(value);
        // The notification is delivered at once, on whichever thread called sendReading,
        // sendFlicker or sendWave. On a device, notifications by default arrive on a binder
        // thread.
        app.onCharacteristicChanged(gatt, notifyCh);
    }
}

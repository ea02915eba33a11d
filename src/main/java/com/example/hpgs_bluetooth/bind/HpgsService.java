package com.example.hpgs_bluetooth.bind;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.DebugAidl;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpgs_bluetooth.common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 功能：核心 蓝牙数据处理
 */
public class HpgsService extends HpgsAbstrackService {

    /****************************************************************************************/
    /**************************************成员变量*******************************************/
    /****************************************************************************************/

    public BluetoothAdapter bluetoothAdapter = null;                        //蓝牙适配器
    public BluetoothConnectState connectState = null;                      //客户端 连接状态回调接口
    public DebugAidl debugCallback = null;                                  //调试板 回调接口

    /**
     * Set once the SN handshake has enabled notifications for the current connection.
     */
    public boolean initialized = false;                                      //初始化状态
    /**
     * Sequence number taken from non-200 frames and passed along with each real value. It is reset
     * to 0 on disconnect and by resetConnection.
     */
    public int sequence = 0;                                                 //序列号

    /**
     * Created on the thread that builds the service, so stopScanTask runs on that thread's looper.
     */
    public Handler handler = new Handler();

    public String action;

    //搜蓝牙条件
    public Set<BluetoothDevice> scannedDevices = new LinkedHashSet<>();              //蓝牙列表
    public HashMap<String, Integer> rssiByAddress = new HashMap<>();                 //强度


    /****************************************************************************************/
    /**************************************服务方法*******************************************/
    /****************************************************************************************/

    /**
     * 绑定服务函数
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        //获取适配器
        if (bluetoothAdapter == null) {
            // The adapter is looked up on the first bind only. Each bind returns a new binder
            // wrapping this same service.
            bluetoothAdapter = getSystemService(BluetoothManager.class).getAdapter();
        }

        return new BluetoothBind(this);
    }

    /**
     * 扫描回调
     */

    public BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> recordScanResult(device, rssi, scanRecord);

    /**
     * 扫描结果
     */

    private void recordScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceName = device.getName();
        String macAddress = device.getAddress();

        // Only devices whose name contains "HPL" are recorded. Devices with no name are ignored.
        boolean hpl = deviceName != null && device.getName().contains("HPL");
        if (!hpl || rssiByAddress.containsKey(macAddress) || scannedDevices.contains(device)) return;

        // Stores the absolute value so that a smaller number means a stronger signal. finishScan
        // relies on this for its sort.
        int rssiInt = Math.abs(rssi);
        rssiByAddress.put(macAddress, rssiInt);
        scannedDevices.add(device);
    }

    /**
     * 启用蓝牙，返回状态码
     */
    @Override
    public int enableBluetooth() {
        // One code each for no adapter, enable() returning true and enable() returning false.
        if (bluetoothAdapter == null) return Constant.NOLL_BLUETOOTH_FUNCATION;
        if (bluetoothAdapter.enable()) return Constant.BLUETOOTH_FUNCATION_ISOPEN;
        return Constant.NOT_OPEN_BLUETOOTH_FUNCATION;
    }


    /****************************************************************************************/
    /**************************************扫描方法*******************************************/
    /****************************************************************************************/

    @Override
    @SuppressLint("NewApi")
    public synchronized void startScan(String action) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;
        this.action = action;
        // With this action and no link, state 0x04 is reported when the scan starts, and 0x03 if
        // it finds nothing.
        if (action.equals(Constant.STOP_BLUETOOTH_SCAN_DEVICES) && !connected) {
            notifyConnectState(Constant.STATE, Constant.SCAN_DEVICE, "", "");
        }
        // The scan always stops after 3000 ms through stopScanTask, which is posted on the
        // handler's looper.
        bluetoothAdapter.startLeScan(scanCallback);
        scannedDevices.clear();
        handler.postDelayed(stopScanTask, 3000);
    }

    //发送扫描结果
    @SuppressLint("NewApi")
    public Runnable stopScanTask = () -> finishScan();

    private void finishScan() {
        bluetoothAdapter.stopLeScan(scanCallback);

        if (rssiByAddress.isEmpty() || scannedDevices.isEmpty()) {
            if (action.equals(Constant.STOP_BLUETOOTH_SCAN_DEVICES)) {
                // For other actions an empty result is still broadcast, with no extras, so
                // receivers must allow for missing "devices" and "strong".
                if (!connected) notifyConnectState(Constant.STATE, Constant.NEAR_NO_DEVICE, "", "");
            } else {
                Intent intent = new Intent();
                intent.setAction(action);
                sendBroadcast(intent);
            }
        } else {
            ArrayList<Map.Entry<String, Integer>> infoIds = new ArrayList<>(rssiByAddress.entrySet());

            //对信号强度进行排序
            Collections.sort(infoIds, (o1, o2) -> (o1.getValue() - o2.getValue()));

            //拿到最强的信号的mac地址
            String strong = infoIds.get(0).getKey();


            Object[] devicesObject = scannedDevices.toArray();
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("devices", devicesObject);//拿到设备对象
            intent.putExtra("strong", strong);//信号最强的mac地址
            sendBroadcast(intent);
            // Only the RSSI map is cleared. scannedDevices is kept so connectToDevice can find the
            // device chosen from this result.
            rssiByAddress.clear();
        }
    }

    /****************************************************************************************/
    /**************************************连接方法*******************************************/
    /****************************************************************************************/

    @Override
    public void connectToDevice(String macAddress) {
         /* 连接中断 */
        if (connected) {
            // An existing link is torn down before the new connect. stopMeasurement runs first,
            // while gatt is still usable. A closed link reports no disconnection, so its state is
            // cleared here; the client asked for the new device and clears its own data.
            initialized = false;
            if (gatt != null) {
                stopMeasurement();
                gatt.disconnect();
                gatt.close();
            }
            connected = false;
            gatt = null;
            deviceModel = "";
            sequence = 0;
        }

         /* 重新寻找 && 连接设备 */
        for (BluetoothDevice device : scannedDevices) {
            final String targetDeviceAddress = macAddress;
            if (targetDeviceAddress.equals(device.getAddress())) {
                // The transport parameter exists from API 23, so it forces LE there. Older
                // versions use the default transport. autoConnect false asks for a direct
                // connection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    device.connectGatt(this, false, gattCallback);
                }
                break;
            }
        }

    }

    public boolean connected = false;

    private void sendEnergyStateDelayed() {
        try {
            Thread.sleep(500);
            // The link may have dropped during the pause, which leaves gatt null.
            BluetoothGatt link = gatt;
            if (link == null) return;
            writeGattCharacteristic(link, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_STATE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the last state sent by setNotificationState. resetConnection uses it to decide
     * whether to restart the stream.
     */
    public boolean notifying = false;

    /****************************************************************************************/
    /**************************************GATT状态机*****************************************/
    /****************************************************************************************/

    public BluetoothGatt gatt = null;

    /**
     * Empty until the model reply arrives. It is compared trimmed against "HPL-200F" to pick the
     * command set.
     */
    public String deviceModel = "";//设备型号

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * GATT连接状态 回调
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            //连接
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // The field is set here, not when connectGatt is called, so the command methods
                // stay no-ops until the link is up.
                HpgsService.this.gatt = gatt;
                connected = true;
                gatt.discoverServices();
            }
            //断开
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Clears the per-connection state so the next connection starts again with no
                // model, a zero sequence and the handshake not yet done.
                gatt.disconnect();
                gatt.close();
                connected = false;
                HpgsService.this.gatt = null;
                initialized = false;
                deviceModel = "";
                sequence = 0;
                String mac = gatt.getDevice().getAddress();
                String name = gatt.getDevice().getName();

                if (connectState != null) {
                    try {
                        connectState.connectCurState(Constant.FALSE, Constant.CONNECT_FAILS, name, mac);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 服务发现 回调
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The handshake starts only after the services are known, because findCharacteristic
            // needs them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID,
                        Constant.COMMAND_WRITE_UUID, Constant.ONLINE_COMMAND);
            }
        }

        /**
         * 写 回调
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every successful write is followed by a read of fff2, and the reply reaches
                // onCharacteristicRead. This is how every command gets its response, and how the
                // handshake steps online, then model, then SN.
                BluetoothGattCharacteristic characteristic_f2 = findCharacteristic(gatt,
                        Constant.MAIN_SERVICE_UUID, Constant.WRITE_CALLBACK_UUID);
                if (characteristic_f2 == null) {
                    return;
                }
                gatt.readCharacteristic(characteristic_f2);
            }
        }

        /**
         * 读 回调;指令解析
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] readBuf = characteristic.getValue();
                if (readBuf == null || readBuf.length < 4) return;
                // Responses are matched by bytes 2 and 3 against the same bytes of the command
                // that was sent. The first matching branch wins.
                byte bHigh = readBuf[3];
                byte bLow = readBuf[2];

             /* 上电完成确认指令 */
                if (bHigh == Constant.ONLINE_COMMAND[3] && bLow == Constant.ONLINE_COMMAND[2]) {
                    if (connectState != null) {
                        try {
                            connectState.connectCurState(Constant.STATE, Constant.CONNECT_SUCCESS,
                                    gatt.getDevice().getName(), gatt.getDevice().getAddress());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    BluetoothGatt gatter = HpgsService.this.gatt;
                    BluetoothGattCharacteristic characteristic_f6 =
                            findCharacteristic(gatter, Constant.MAIN_SERVICE_UUID,
                                    Constant.COMMAND_WRITE_UUID);
                    if (characteristic_f6 != null) {
                        characteristic_f6.setValue(Constant.READ_DEVICE_MODEL);
                        gatter.writeCharacteristic(characteristic_f6);
                    }
                }
             /* 设备型号 */
                else if (bHigh == Constant.READ_DEVICE_MODEL[3] && bLow == Constant.READ_DEVICE_MODEL[2]) {
                    byte[] btAryBuffer = new byte[10];
                    // Model and SN are 10 bytes starting at offset 6, so the frame needs at least
                    // 16 bytes. They are decoded with the platform default charset.
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    deviceModel = new String(btAryBuffer);
                    if (connectState != null) {
                        try {
                            connectState.connectCurState(Constant.READ_MODEL, deviceModel, "", "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    if (debugCallback != null) {
                        try {
                            debugCallback.debugReadDeviceModel(deviceModel);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // The handshake goes on to read the SN only when no debug callback is set.
                    // With one set, the chain stops after the model.
                    if (debugCallback == null) {
                        BluetoothGatt gatter = HpgsService.this.gatt;
                        BluetoothGattCharacteristic characteristic_f6 =
                                findCharacteristic(gatter, Constant.MAIN_SERVICE_UUID,
                                        Constant.COMMAND_WRITE_UUID);
                        if (characteristic_f6 != null) {
                            characteristic_f6.setValue(Constant.READ_DEVICE_SEQ);
                            gatter.writeCharacteristic(characteristic_f6);
                        }
                    }
                }
             /* 设备SN */
                else if (bHigh == Constant.READ_DEVICE_SEQ[3] && bLow == Constant.READ_DEVICE_SEQ[2]) {
                    byte[] btAryBuffer = new byte[10];
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    String seq = new String(btAryBuffer);
                    notifyConnectState(Constant.READ_SN, seq, "", "");
                    if (debugCallback != null) {
                        try {
                            debugCallback.debugReadDeviceSn(seq);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Notifications on fff5 are enabled once per connection. initialized is
                    // cleared on disconnect and on a new connect, so a repeated SN reply does not
                    // enable them again.
                    if (!initialized && debugCallback == null) {
                        initialized = true;
                        setNotification(gatt, Constant.MAIN_SERVICE_UUID,
                                Constant.NOTIFICATION_UUID, true,
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        setNotificationState(true);
                    }
                }
             /* 校准值 */
                else if (bHigh == Constant.READ_CALIBRATION[3] && bLow == Constant.READ_CALIBRATION[2]) {
                    byte[] bArray = new byte[4];
                    if (readBuf.length < 6 + bArray.length) return;
                    System.arraycopy(readBuf, 6, bArray, 0, bArray.length);
                    float calibration = Utils.bytesToFloat(bArray);
                    try {
                        connectState.calibrationCallBack(calibration);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
             /* 系数值 */
                else if (bHigh == Constant.READ_COEFFICIENT[3]) {
                    byte[] bArray = new byte[4];
                    if (readBuf.length < 6 + bArray.length) return;
                    System.arraycopy(readBuf, 6, bArray, 0, bArray.length);
                    float calibration = Utils.bytesToFloat(bArray);
                    try {
                        connectState.coefficientCallBack(calibration);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
             /* 校准写操作回调返回 */
                else if (bHigh == Constant.SET_CALIBRATION[3]) {
                    BluetoothGatt gatter = HpgsService.this.gatt;
                    if (gatter == null) return;
                    BluetoothGattCharacteristic characteristic_f6 =
                            findCharacteristic(gatter, Constant.MAIN_SERVICE_UUID,
                                    Constant.COMMAND_WRITE_UUID);
                    if (characteristic_f6 == null) return;
                    characteristic_f6.setValue(Constant.READ_CALIBRATION);
                    gatter.writeCharacteristic(characteristic_f6);
                }
             /* 系数写操作回调返回 */
                else if (bHigh == Constant.SET_COEFFICIENT[3] && bLow == Constant.SET_COEFFICIENT[2]) {
                    BluetoothGatt gatter = HpgsService.this.gatt;
                    if (gatter == null) return;
                    BluetoothGattCharacteristic characteristic_f6 =
                            findCharacteristic(gatter, Constant.MAIN_SERVICE_UUID,
                                    Constant.COMMAND_WRITE_UUID);
                    if (characteristic_f6 == null) return;
                    characteristic_f6.setValue(Constant.READ_COEFFICIENT);
                    gatter.writeCharacteristic(characteristic_f6);
                }
             /* 电压读操作返回值 */
                else if (bHigh == Constant.READ_VOLTAGE[3]) {
                    byte[] btAryBuffer = new byte[4];
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    float voltage = Utils.bytesToFloat(btAryBuffer);
                    try {
                        connectState.readVoltageCallBack(voltage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
             /* 关机时间读操作返回值 */
                else if (bHigh == Constant.READ_SHUT_DOWN[3]) {
                    byte[] btAryBuffer = new byte[2];
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    try {
                        connectState.readShutDownCallBack(btAryBuffer[0], btAryBuffer[1]);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
             /* 零点读操作返回值 */
                else if (bHigh == Constant.READ_ZERO_POINT_VALUE[3]) {
                    byte[] btAryBuffer = new byte[4];
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    float zeroPoint = Utils.bytesToFloat(btAryBuffer);
                    try {
                        connectState.readZeroPointValue(zeroPoint);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
             /* K差系数 */
                else if (bHigh == Constant.READ_CALIBRATION_K[3]) {
                    byte[] btAryBuffer = new byte[4];
                    if (readBuf.length < 6 + btAryBuffer.length) return;
                    System.arraycopy(readBuf, 6, btAryBuffer, 0, btAryBuffer.length);
                    float value = Utils.bytesToFloat(btAryBuffer);
                    try {
                        connectState.readCalibrationK(value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 指令解析
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            String deviceName = gatt.getDevice().getName();
            byte[] valueF5 = characteristic.getValue();
            //process result
            if (valueF5 == null || valueF5.length <= 0) return;
         /**
          * 因为硬件架构不统一 需要区分处理
          */
            String deviceNamePrefix = deviceName == null ? "" : deviceName.substring(0, Math.min(8, deviceName.length()));
            deviceNamePrefix = deviceNamePrefix.trim();
            //区分200和非200
            if (deviceNamePrefix.equals("HPL-200F")) {
                if (valueF5.length < 2) return;
                // The frame type is in byte 1. As signed bytes, -15, -14 and -16 are 0xF1, 0xF2
                // and 0xF0.
                final byte responseStatus = valueF5[1];
                if (responseStatus == -15) {//频率数据
                    dispatchFrequency(HpgsService.this, valueF5);
                } else if (responseStatus == -14) {//实时数据
                    dispatchRealValue(HpgsService.this, valueF5, sequence);
                } else if (responseStatus == -16) {//波形数据
                    // Waveform samples start after a 4-byte header and take 2 bytes each, at most
                    // 8 per frame. The length check skips a trailing half sample.
                    for (int index = 4; index < 20 && index + 2 <= valueF5.length; index += 2) {
                        byte[] array = new byte[2];
                        copyBytes(valueF5, array, index, array.length);
                        short sample = Utils.bytesToShort(array);
                        noticeWaveform(sample);
                    }
                } else {
                    // Any other frame is read as raw samples from offset 0, at most 10 per frame.
                    for (int index = 0; index < 20 && index + 2 <= valueF5.length; index += 2) {
                        byte[] array = new byte[2];
                        copyBytes(valueF5, array, index, array.length);
                        short sample = Utils.bytesToShort(array);
                        noticeWaveform(sample);
                    }
                }
            } else {//检测200以外的 PCBA
                // Byte 10 selects the frame kind. A frame of type 0 updates the sequence from
                // bytes 16..19. A frame of type 1 is reported with the last sequence seen, which
                // stays 0 until a type-0 frame arrives.
                if (valueF5.length <= 10) return;
                if (valueF5[10] == 0) {
                    byte[] bArray = new byte[4];
                    if (valueF5.length < 16 + bArray.length) return;
                    System.arraycopy(valueF5, 16, bArray, 0, bArray.length);
                    sequence = Utils.bytesToInt(bArray);
                }
                if (valueF5[10] == 1) {
                    dispatchRealValue(HpgsService.this, valueF5, sequence);
                }
            }
        }
    };

    /****************************************************************************************/
    /*************************************特征值方法*******************************************/
    /****************************************************************************************/
    //调试相关
    @Override
    public void readDeviceModel() {//读取型号
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_DEVICE_MODEL);
    }

    @Override
    public void readDeviceSn() {//读取SN
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_DEVICE_SEQ);
    }

    @Override
    public void readZeroPointValue() {//读取零点校准值（零点值）
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_ZERO_POINT_VALUE);
    }

    @Override
    public void zeroCorrection() {//零点校准
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.ZERO_CORRECTION);
    }

    @Override
    public void restoreFactorySetting() {//恢复出厂设置
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.RESTORE_FACTORY_SETTING);
    }

    @Override
    public void readCalibration() {//读取校准值
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_CALIBRATION);

    }

    @Override
    public void readCalibrationK() {//读取K值校准值

        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_CALIBRATION_K);
    }

    @Override
    public void setCalibrationValue(float value) {//设置校准值

        if (gatt == null) return;
        byte[] argument = Utils.floatToBytes(value);
        byte[] command = Utils.concatBytes(Constant.SET_CALIBRATION, argument);
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, command);
    }

    @Override
    public void setCoefficient(float value) {//设置系数值

        if (gatt == null) return;
        byte[] argument = Utils.floatToBytes(value);
        byte[] command = Utils.concatBytes(Constant.SET_COEFFICIENT, argument);
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, command);
    }

    @Override
    public void readCoefficient() {//读取系数值

        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_COEFFICIENT);
    }

    @Override
    public void turnTemperatureFittingOff() {//关闭温度补偿
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.TEMPERATURE_FITTING_OFF);
    }

    @Override
    public void turnTemperatureFittingOn() {//开启温度补偿
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.TEMPERATURE_FITTING_ON);
    }

    @Override
    public void readFittingData() {//读取温度补偿数据
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_FITTING_DATA);
    }

    @Override
    public void setTestType(int type) {//设置测试方式
        if (gatt == null) return;
        // Writes the type into byte 6 of the shared command array. The value stays there for every
        // later send of that array.
        Constant.SETTING_200F_TEST_TYPE[6] = (byte) type;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.SETTING_200F_TEST_TYPE);
    }

    @Override
    public String getDeviceInfo(String infoName) {
        return "";
    }

    /**
     * 读取电压
     */
    @Override
    public void readVoltage() {
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_VOLTAGE);
    }

    /**
     * 读取关机时间
     */
    @Override
    public void readShutDown() {
        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_SHUT_DOWN);
    }

    /**
     * 写入关机时间：两字节小端序，与 readShutDown 的回复相同
     */
    @Override
    public void writeShutDown(String time) {
        if (gatt == null) return;
        int value = Integer.parseInt(time);
        byte[] command = Utils.concatBytes(Constant.WRITE_SHUT_DOWN, new byte[]{(byte) value, (byte) (value >> 8)});
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, command);
    }

    /**
     * 读取存储时间间隔
     */
    @Override
    public void readSaveInterval() {

        if (gatt == null) return;
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.READ_SAVE_INTERVAL);
    }

    /**
     * 写存储时间间隔
     */
    @Override
    public void setSaveInterval(int second) {
        if (gatt != null) {
            // The cast keeps only the low 8 bits: 300 becomes 44 and 256 becomes 0. Like
            // setTestType, the value stays in the shared array.
            Constant.WRITE_SAVE_INTERVAL[6] = (byte) second;
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, Constant.WRITE_SAVE_INTERVAL);
        }
    }

    /**
     * 写入型号
     */
    @Override
    public void writeModel(String model) {

        if (gatt == null) return;
        byte[] mBytes = model.getBytes();
        mBytes = Utils.padBytes(mBytes);
        byte[] order = Utils.concatBytes(Constant.WRITE_MODEL, mBytes);
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, order);
    }

    @Override
    public void writeSn(String sn) {
        if (gatt == null) return;

        byte[] mBytes = sn.getBytes();
        mBytes = Utils.padBytes(mBytes);
        byte[] order = Utils.concatBytes(Constant.WRITE_SN, mBytes);
        writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID, order);
    }

    @Override
    public void startMeasurement() {
        if (gatt == null) return;
        // deviceModel is "" until the model reply arrives, so before that every device takes the
        // non-200 path.
        BluetoothGatt link = gatt;
        Runnable notification = () -> {
            if (gatt == link) setNotification(link, Constant.MAIN_SERVICE_UUID, Constant.NOTIFICATION_UUID, true,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        };
        if (!deviceModel.trim().equals("HPL-200F")) {//如果不是200设备，可使用以下方法。
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_STATE);
            // The GATT client runs one operation at a time, so the descriptor write waits 500 ms
            // for this write, as in resetConnection.
            handler.postDelayed(notification, 500);
        } else {
            notification.run();
        }
        setNotificationState(true);
    }

    @Override
    public void stopMeasurement() {
        if (gatt == null) return;
        BluetoothGatt link = gatt;
        Runnable notification = () -> {
            if (gatt == link) setNotification(link, Constant.MAIN_SERVICE_UUID, Constant.NOTIFICATION_UUID, false,
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        };
        if (!deviceModel.trim().equals("HPL-200F")) {
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_STOP);
            handler.postDelayed(notification, 500);
        } else {
            notification.run();
        }
        setNotificationState(false);
    }

    @Override
    public void resetConnection() {
        if (gatt == null) return;
        if (!deviceModel.trim().equals("HPL-200F")) {
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_CLEAR);

        }
        sequence = 0;
        // The Android GATT client runs one operation at a time. The 500 ms pause on a separate
        // thread lets the clear write complete before the start command is sent again. It is sent
        // only while notifications are on.
        if (!deviceModel.trim().equals("HPL-200F") && notifying) {
            new Thread(() -> sendEnergyStateDelayed()).start();
        }
    }

    @Override
    public void setEnergyState(boolean state) {
        if (gatt == null) return;
        if (state) {
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_STATE);

        } else {
            writeGattCharacteristic(gatt, Constant.MAIN_SERVICE_UUID, Constant.COMMAND_WRITE_UUID,
                    Constant.SETTING_ENERGY_CLOSE);
        }
    }


    /****************************************************************************************/
    /**************************************通知类方法*****************************************/
    /****************************************************************************************/


    public final void notifyConnectState(int status, String state, String name, String address) {
        if (connectState != null) {
            try {
                connectState.connectCurState(status, state, name, address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final void setNotificationState(boolean enable) {
        try {
            notifying = enable;
            connectState.pNotificationState(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /****************************************************************************************/
    /**************************************公有回调方法***************************************/
    /****************************************************************************************/
    @Override
    public void disconnect() {
        // initialized is cleared even when there is no link, so the next connection goes through
        // the full handshake.
        initialized = false;
        if (gatt == null) return;
        stopMeasurement();
        // A closed link reports no disconnection, so the disconnected branch runs here: it
        // disconnects and closes the link, clears the link state and sends the client 0x02.
        gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_DISCONNECTED);
    }

    @Override
    public void setConnectState(BluetoothConnectState connectState) {
        this.connectState = connectState;
    }

    @Override
    public void setDebugCallback(DebugAidl debuging) {
        debugCallback = debuging;
    }

    @Override
    public void clearDebugCallback() {

        if (debugCallback != null) { //回收
            debugCallback = null;
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onRemoteString(String remote) {
    }

    /****************************************************************************************/
    /**************************************公有封装方法***************************************/
    /****************************************************************************************/

    //开启或关闭特征通知
    public final void setNotification(BluetoothGatt gatt, String serviceUUID, String characteristicUUID, boolean enable, byte[] value) {

        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID, characteristicUUID);
        if (characteristic == null) return;
        // 0x2902 is the standard Client Characteristic Configuration descriptor. Both the local
        // setCharacteristicNotification call and the descriptor write are needed: the first routes
        // updates to onCharacteristicChanged, the second tells the device to send them.
        UUID descriptorUUID = UUID.fromString(Constant.NOTIFICATION_DES_UUID);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUUID);
        gatt.setCharacteristicNotification(characteristic, enable);
        descriptor.setValue(value);
        gatt.writeDescriptor(descriptor);
    }

    //写指令
    public final void writeGattCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicUUID, byte[] value) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID,
                characteristicUUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setValue(value);

        gatt.writeCharacteristic(characteristic);
    }

    //找特征函数
    public final BluetoothGattCharacteristic findCharacteristic(
            BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        // Returns null when the service or characteristic is absent, for example before discovery.
        // Callers then skip the operation without any signal.
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
        if (service != null) {
            return service.getCharacteristic(UUID.fromString(characteristicUUID));
        }
        return null;
    }

    /**
     * 处理回调真实数据
     */
    public static void dispatchRealValue(HpgsService hpgsService, byte[] valueChanged, int sequence) {

        // Frame layout: P as a float at offsets 2..5, the AD value at 6..9 and E as a double at
        // 12..19. Frames shorter than 20 bytes are dropped whole.
        if (valueChanged == null || valueChanged.length < 20) return;
        //辐照度
        byte[] btAryPower = new byte[4];
        //曝光量
        byte[] btAryExposure = new byte[8];
        //AD值
        byte[] btAryAd = new byte[4];
        System.arraycopy(valueChanged, 2, btAryPower, 0, btAryPower.length);
        System.arraycopy(valueChanged, 12, btAryExposure, 0, btAryExposure.length);
        System.arraycopy(valueChanged, 6, btAryAd, 0, btAryAd.length);
        float power = Utils.bytesToFloat(btAryPower);

        // 8字节小端序转 double
        long long8ByteToLong = 0;
        // Assembles the eight bytes at offsets 12..19 as little-endian, with byte i shifted by
        // 8*i. Bytes 00 00 00 00 00 00 F0 3F give 0x3FF0000000000000, which is 1.0 as a double.
        for (int i = 0; i < 8; i++) {
            long8ByteToLong |= ((long) (btAryExposure[i] & 0xff)) << (8 * i);
        }

        double exposure = Double.longBitsToDouble(long8ByteToLong);
        // Zeroes the byte at offset 9, so the int is built only from the bytes at offsets 6..8,
        // whatever byte order bytesToInt uses.
        btAryAd[3] = 0;

        int ad = Utils.bytesToInt(btAryAd);
        if (hpgsService.connectState != null) {
            try {
                hpgsService.connectState.realValue(power, exposure, sequence, ad);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public static void copyBytes(byte[] src, byte[] des, int srcPos, int length) {

        System.arraycopy(src, srcPos, des, 0, length);
    }

    private void noticeWaveform(short value) {
        try {
            connectState.waveForm(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public byte[] frequencyBuf = null;
    public byte[] waveDepthBuf = null;
    public byte[] flickerDepthBuf = null;
    public byte[] scintillationBuf = null;

    private void dispatchFrequency(HpgsService service, byte[] valueFeq) {

        // Layout: frequency at offsets 2..5, then wave depth, flicker depth and scintillation at
        // 6..9, 10..13 and 14..17, so at least 18 bytes are needed.
        if (valueFeq == null || valueFeq.length < 18) return;
        try {
            // The four buffers are created once and reused for every frame. They are overwritten
            // on each call, so they only hold the latest frame.
            if (frequencyBuf == null) {
                frequencyBuf = new byte[4];
            }

            System.arraycopy(valueFeq, 2, frequencyBuf, 0, frequencyBuf.length);
            float frequency = Utils.bytesToFloat(frequencyBuf);

            // Values are reported only for a positive frequency. Zero, negative and NaN
            // frequencies send nothing to the client.
            if (frequency > 0) {
                if (waveDepthBuf == null) {
                    waveDepthBuf = new byte[4];
                }

                if (flickerDepthBuf == null) {
                    flickerDepthBuf = new byte[4];
                }

                if (scintillationBuf == null) {
                    scintillationBuf = new byte[4];
                }

                System.arraycopy(valueFeq, 6, waveDepthBuf, 0, waveDepthBuf.length);
                System.arraycopy(valueFeq, 10, flickerDepthBuf, 0, flickerDepthBuf.length);
                System.arraycopy(valueFeq, 14, scintillationBuf, 0, scintillationBuf.length);

                float waveDepth = Utils.bytesToFloat(waveDepthBuf);
                float flickerDepth = Utils.bytesToFloat(flickerDepthBuf);
                float scintillation = Utils.bytesToFloat(scintillationBuf);
                service.connectState.frequencyValue(frequency, waveDepth, flickerDepth, scintillation);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

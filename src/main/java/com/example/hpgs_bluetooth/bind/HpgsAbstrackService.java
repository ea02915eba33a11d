/*
 * Declares, as abstract methods of an Android Service, the operations the binder side can ask of
 * the meter service: enabling Bluetooth, scanning and connecting, reading and writing meter
 * settings, starting and stopping measurement, and setting connection and debug callbacks. It has
 * no fields or bodies of its own, so a concrete subclass supplies every behaviour.
 */
package com.example.hpgs_bluetooth.bind;

import android.app.Service;

import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.DebugAidl;

/*
 *@描述 服务端的操作方法，BluetoothBind 通过它调用 HpgsService
 */
public abstract class HpgsAbstrackService extends Service {

    public abstract int enableBluetooth();

    public abstract void startScan(String action);

    public abstract void connectToDevice(String macAddress);

    public abstract void readDeviceModel();

    public abstract void readDeviceSn();

    public abstract void readZeroPointValue();

    public abstract void zeroCorrection();

    public abstract void restoreFactorySetting();

    public abstract void readCalibration();

    public abstract void readCalibrationK();

    public abstract void setCalibrationValue(float value);

    public abstract void setCoefficient(float value);

    public abstract void readCoefficient();

    public abstract void turnTemperatureFittingOff();

    public abstract void turnTemperatureFittingOn();

    public abstract void readFittingData();

    public abstract void setTestType(int type);

    public abstract String getDeviceInfo(String infoName);

    public abstract void readVoltage();

    public abstract void readShutDown();

    /**
     * The time arrives as text; LinkTest's call of the binder's writeShutDown with "300" ends with
     * the meter's shutdown at 300.
     */
    public abstract void writeShutDown(String time);

    public abstract void readSaveInterval();

    public abstract void setSaveInterval(int second);

    public abstract void writeModel(String model);

    public abstract void writeSn(String sn);

    public abstract void startMeasurement();

    public abstract void stopMeasurement();

    public abstract void resetConnection();

    public abstract void setEnergyState(boolean state);

    public abstract void disconnect();

    public abstract void setConnectState(BluetoothConnectState connectState);

    public abstract void setDebugCallback(DebugAidl debuging);

    public abstract void clearDebugCallback();

    public abstract void onRemoteString(String remote);
}

package com.example.hpgs_bluetooth;

import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.DebugAidl;

interface BluetoothAidl {
    int bluetoothFuncationIsOpen();
    void getBluetoothDevices(String address);
    void checkDeviceToPairing(String address);
    void setBlueConnectListener(BluetoothConnectState blueConnectListener);
    void debugOnDestroy();
    void readDeviceModel();
    void readDeviceSn();
    void stopNotification();
    void startNotification();
    void writeDeviceModel(String data);
    void writeDeviceSn(String data);
    void zeroCorrection();
    void readCalibration();
    void readCoefficient();
    void readSaveInterval();
    void writeSaveInterval(int data);
    void restoreFactorySetting();
    void test200FType(int type);
    void energyIsOpen(boolean flag);
    void clearEnergy();
    void closeTemperatureFitting();
    void openTemperatureFitting();
    String getDataUnit(String data);
    void readVoltage();
    void readShutDown();
    void readZeroPointValue();
    void readCalibrationK();
    void readTemperateFittingData();
    void writeShutDown(String data);
    void setCalibration(float data);
    void setCoefficient(float data);
    void setDebugCallBack(DebugAidl debugCallBack);
    void close();
}

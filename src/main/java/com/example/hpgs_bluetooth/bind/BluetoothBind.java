/*
 * Server side of the BluetoothAidl interface. Each method passes its call, with arguments
 * unchanged, to the HpgsAbstrackService given to the constructor. The two methods that return a
 * value hand the service's result straight back. HpgsBluetoothSingle is the client that reaches
 * these methods through the bound interface. No method checks state or catches exceptions, so the
 * service alone decides what happens on bad input. Several methods map to a service method of
 * another name, for example clearEnergy to resetConnection and getDataUnit to getDeviceInfo.
 */
package com.example.hpgs_bluetooth.bind;

import com.example.hpgs_bluetooth.BluetoothAidl;
import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.DebugAidl;

/*
 *@描述 暴露给客户端提供的操作方法
 */
public class BluetoothBind extends BluetoothAidl.Stub{

    /**
     * Every method dereferences this without a null check, so an instance built with null throws
     * on each call.
     */
    public HpgsAbstrackService mService;

    public BluetoothBind(HpgsAbstrackService mService){
        this.mService = mService;
    }

    @Override
    public int bluetoothFuncationIsOpen() {
        return mService.enableBluetooth();
    }

    @Override
    public void getBluetoothDevices(String address) {
        mService.startScan(address);
    }

    @Override
    public void checkDeviceToPairing(String address) {
        mService.connectToDevice(address);
    }

    @Override
    public void setBlueConnectListener(BluetoothConnectState blueConnectListener) {
        mService.setConnectState(blueConnectListener);
    }

    @Override
    public void debugOnDestroy() {
        mService.clearDebugCallback();
    }

    @Override
    public void readDeviceModel() {
        mService.readDeviceModel();
    }

    @Override
    public void readDeviceSn() {
        mService.readDeviceSn();
    }

    @Override
    public void stopNotification() {
        mService.stopMeasurement();
    }

    @Override
    public void startNotification() {
        mService.startMeasurement();
    }


    @Override
    public void writeDeviceModel(String data) {
        mService.writeModel(data);
    }

    @Override
    public void writeDeviceSn(String data) {
        mService.writeSn(data);
    }

    @Override
    public void zeroCorrection() {
        mService.zeroCorrection();
    }

    @Override
    public void readCalibration() {
        mService.readCalibration();
    }

    @Override
    public void readCoefficient() {
        mService.readCoefficient();
    }

    @Override
    public void readSaveInterval() {
        mService.readSaveInterval();
    }

    @Override
    public void writeSaveInterval(int data) {
        mService.setSaveInterval(data);
    }

    @Override
    public void restoreFactorySetting() {
        mService.restoreFactorySetting();
    }

    @Override
    public void test200FType(int type) {
        mService.setTestType(type);
    }

    @Override
    public void energyIsOpen(boolean flag) {
        mService.setEnergyState(flag);
    }

    @Override
    public void clearEnergy() {
        mService.resetConnection();
    }

    @Override
    public void closeTemperatureFitting() {
        mService.turnTemperatureFittingOff();
    }

    @Override
    public void openTemperatureFitting() {
        mService.turnTemperatureFittingOn();
    }

    /**
     * The string reaches the client unchanged; HpgsBluetoothSingle puts "(lux)" in its place only
     * when it cannot make the call.
     */
    @Override
    public String getDataUnit(String data) {
        return mService.getDeviceInfo(data);
    }

    @Override
    public void readVoltage() {
        mService.readVoltage();
    }

    @Override
    public void readShutDown() {
        mService.readShutDown();
    }

    @Override
    public void readZeroPointValue() {
        mService.readZeroPointValue();
    }

    @Override
    public void readCalibrationK() {
        mService.readCalibrationK();
    }

    @Override
    public void readTemperateFittingData() {
        mService.readFittingData();
    }

    @Override
    public void writeShutDown(String data) {
        mService.writeShutDown(data);
    }

    @Override
    public void setCalibration(float data) {
        mService.setCalibrationValue(data);
    }

    @Override
    public void setCoefficient(float data) {
        mService.setCoefficient(data);
    }

    /**
     * Paired with debugOnDestroy, which reaches clearDebugCallback on the same service.
     */
    @Override
    public void setDebugCallBack(DebugAidl debugCallBack) {
        mService.setDebugCallback(debugCallBack);
    }

    /**
     * Only asks the service to disconnect; the client's binding to the service is left in place.
     */
    @Override
    public void close() {
        mService.disconnect();
    }
}

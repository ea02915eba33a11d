package com.example.hpgs_bluetooth;

interface BluetoothConnectState {
    void connectCurState(int stateCode, String status, String connectedDevice, String connectedDeviceMac);
    void realValue(float realValue, double nuqValue, int signSign, int enable);
    void frequencyValue(float peakDiff, float peak, float resonanceFrequency, float bandwidth);
    void waveForm(float value);
    void calibrationCallBack(float calibrationValue);
    void coefficientCallBack(float coefficient);
    void readVoltageCallBack(float voltage);
    void readZeroPointValue(float zeroPavlue);
    void readCalibrationK(float K);
    void readShutDownCallBack(byte first, byte second);
    void pNotificationState(boolean isServiceDiscovered);
}

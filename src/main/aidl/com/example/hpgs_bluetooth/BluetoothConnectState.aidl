package com.example.hpgs_bluetooth;

interface BluetoothConnectState {
    void connectCurState(int stateCode, String status, String connectedDevice, String connectedDeviceMac);
    void realValue(float power, double exposure, int sequence, int ad);
    void frequencyValue(float frequency, float waveDepth, float flickerDepth, float scintillation);
    void waveForm(float value);
    void calibrationCallBack(float calibrationValue);
    void coefficientCallBack(float coefficient);
    void readVoltageCallBack(float voltage);
    void readZeroPointValue(float zeroPavlue);
    void readCalibrationK(float K);
    void readShutDownCallBack(byte first, byte second);
    void pNotificationState(boolean isServiceDiscovered);
}

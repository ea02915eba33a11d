package com.example.hpl_200x.interfaze;

public interface MeasureInterface {
    void breakBlueConnectClearData();

    void pNotificationState(boolean state);

    void preRequire(boolean state);

    void deviceConnectState(String deviceName, String deviceAddr);

    void deviceModelName(String name);

    void deviceSnNUm(String sn);

    /**
     * Live power and exposure with an extra int field for the caller.
     */
    void realData(float power, double exposure,int i);

    void waveValue(float wave);

    void frequencyValue(float frequency, float cycle, float waveDepth, float flicker);

}

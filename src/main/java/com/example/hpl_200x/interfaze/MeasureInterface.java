/*
 * Callback contract through which an implementer receives connection and notification states,
 * device model and serial strings, live readings, a wave value and four frequency-related values.
 */
package com.example.hpl_200x.interfaze;

public interface MeasureInterface {
    void breakBlueConnectClearData();

    void pNotificationState(boolean state);

    void preRequire(boolean state);

    void deviceConnectState(String status, String deviceName);

    void deviceModelName(String name);

    void deviceSnNUm(String sn);

    /**
     * Live power and exposure with the meter's sequence number.
     */
    void realData(float power, double exposure,int sequence);

    void waveValue(float wave);

    /**
     * Carries the same four values, in the same order, as MeasureFFrgInterface.stroboscopicValue.
     */
    void frequencyValue(float frequency, float waveDepth, float flickerDepth, float scintillation);

}

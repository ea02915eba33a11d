/*
 * Callback contract delivering a unit string and real-time p, e and time readings.
 */
package com.example.hpl_200x.interfaze;

public interface DataFragInterface {
    void valueUnit(String unit);

    void readRealData(float p, double e,float time);
}

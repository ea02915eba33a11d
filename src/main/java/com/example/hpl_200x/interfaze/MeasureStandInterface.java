package com.example.hpl_200x.interfaze;

public interface MeasureStandInterface {
    /**
     * One stand reading: its index, P, E and time.
     */
    void measureStandValue(float index, float power, double exposure, float time);

    void measureStandUnit(String str);
}

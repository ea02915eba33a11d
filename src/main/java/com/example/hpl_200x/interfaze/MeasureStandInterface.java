package com.example.hpl_200x.interfaze;

public interface MeasureStandInterface {
    /**
     * Max, min and average of the stand measurement plus the current P value.
     */
    void measureStandValue(float max, float min, double avg, float p);

    void measureStandUnit(String str);
}

/*
 * Callback contract delivering a wave value and four stroboscopic measurements as floats.
 */
package com.example.hpl_200x.interfaze;

public interface MeasureFFrgInterface {
    void waveValue(float wave);

    void stroboscopicValue(float frequency, float waveDepth, float flickerDepth, float scintillation);
}

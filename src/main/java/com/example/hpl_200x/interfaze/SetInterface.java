package com.example.hpl_200x.interfaze;

public interface SetInterface {
    /**
     * Pushes the current power and AD value to the settings screen.
     */
    void setRealData(float power, int ad);

    void inputIsShow(boolean isShow);
}

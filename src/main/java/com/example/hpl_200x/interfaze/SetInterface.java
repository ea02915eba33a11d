package com.example.hpl_200x.interfaze;

public interface SetInterface {
    /**
     * Pushes the current power and exposure to the settings screen.
     */
    void setRealData(float power, int exposure);

    void inputIsShow(boolean isShow);
}

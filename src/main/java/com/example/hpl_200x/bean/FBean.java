/*
 * Holds five public string fields as a plain data carrier, with no behaviour.
 */
package com.example.hpl_200x.bean;

public class FBean {
    public String frequency;
    public String wave;
    public String cycle;
    public String flicker;
    public String scintillation;
}

package com.example.hpgs_bluetooth;

interface DebugAidl {
    void debugReadDeviceModel(String model);
    void debugReadDeviceSn(String sn);
}

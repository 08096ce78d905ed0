// Stand-in for mPaaS common DeviceInfo: the device id that the framework reads once the user has
// agreed to the terms; the stand-in framework reads none.
package com.alipay.mobile.common.info;

public class DeviceInfo {

    private static DeviceInfo sInstance;

    public static synchronized DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public static synchronized void forceRefreashInstance() {
        sInstance = new DeviceInfo();
    }

    public void refreashUtDid() {
    }
}

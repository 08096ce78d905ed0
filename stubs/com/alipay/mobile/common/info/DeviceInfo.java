// Stand-in for mPaaS common DeviceInfo: re-reads the device id once the user has agreed to the terms.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.provider.Settings;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class DeviceInfo {

    private static DeviceInfo sInstance;
    private String mUtDid;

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
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        mUtDid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

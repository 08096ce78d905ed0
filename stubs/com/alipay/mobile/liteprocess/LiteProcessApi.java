// Stand-in for mPaaS lite process API: tells a lite process (":lite…") from the main process by name.
package com.alipay.mobile.liteprocess;

import android.app.Application;
import android.os.Build;

public class LiteProcessApi {

    private static String processName() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    public static boolean isLiteProcess() {
        String name = processName();
        return name != null && name.contains(":lite");
    }

    public static boolean isMainProcess() {
        String name = processName();
        return name == null || name.indexOf(':') < 0;
    }
}

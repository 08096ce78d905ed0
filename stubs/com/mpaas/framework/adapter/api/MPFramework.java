// Stand-in for mPaaS framework adapter MPFramework: hands out the framework's services by interface name.
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MPFramework {
    public static Object getExternalService(String className) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(className);
    }
}

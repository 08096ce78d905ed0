// Stand-in for mPaaS framework FrameworkMonitor: business monitoring reports go to MPLogger's record.
package com.alipay.mobile.framework;

import android.content.Context;

import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

public class FrameworkMonitor {

    private static final FrameworkMonitor INSTANCE = new FrameworkMonitor();

    public static FrameworkMonitor getInstance(Context context) {
        return INSTANCE;
    }

    public void mtBizReport(String bizName, String subName, Map<String, String> params) {
        MPLogger.record("mtBizReport " + bizName + " " + subName + " " + params);
    }
}

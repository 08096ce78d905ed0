// Stand-in for mPaaS logging LoggerFactory: trace logs go to logcat, behaviour logs to MPLogger's record.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

public class LoggerFactory {

    private static final TraceLogger TRACE = new TraceLogger();
    private static final MpaasLogger MPAAS = new MpaasLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static MpaasLogger getMpaasLogger() {
        return MPAAS;
    }

    public static class TraceLogger {
        public void info(String tag, String msg) { Log.i(tag, msg); }
        public void debug(String tag, String msg) { Log.d(tag, msg); }
        public void error(String tag, String msg) { Log.e(tag, msg); }
        public void error(String tag, Throwable t) { Log.e(tag, "", t); }
    }

    public static class MpaasLogger {
        public void behavior(Behavor behavor, BizType bizType, Map<String, String> extParams) {
            MPLogger.record("behavior " + bizType.getDesc() + " " + behavor + (extParams == null ? "" : " " + extParams));
        }
    }
}

// Stand-in for mPaaS Quinox TraceLogger: writes to logcat.
package com.alipay.mobile.quinox.utils;

import android.util.Log;

public class TraceLogger {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void w(String tag, Throwable t) { Log.w(tag, t); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }
    public static void e(String tag, Throwable t) { Log.e(tag, "", t); }
}

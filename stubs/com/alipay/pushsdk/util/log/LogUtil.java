// Stand-in for mPaaS push SDK LogUtil: writes to logcat.
package com.alipay.pushsdk.util.log;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) { Log.d("mPush", msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
}

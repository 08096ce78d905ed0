// Stand-in for mPaaS analytics MPLogger: keeps the log calls in memory and writes them to logcat on upload.
package com.mpaas.mas.adapter.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MPLogger {

    private static final List<String> sPending = new ArrayList<>();

    public static void reportUserLogin(String userId) {
        record("login " + userId);
    }

    public static void uploadAll() {
        synchronized (sPending) {
            for (String line : sPending) {
                Log.i("MPLogger", line);
            }
            sPending.clear();
        }
    }

    /** Called by the logging stand-ins (behaviours, monitor reports). */
    public static void record(String line) {
        synchronized (sPending) {
            sPending.add(line);
        }
    }
}

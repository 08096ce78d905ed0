// Stand-in for mPaaS Quinoxless framework: sets up the launcher agent and the privacy gate, and
// calls the app's IInitCallback once the user may be served (at once, or after the terms are
// agreed, waiting on a worker thread, never on the main thread).
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.privacypermission.PermissionGate;

public class QuinoxlessFramework {

    private static Application sApp;
    private static IInitCallback sCallback;

    public static void setup(Application application, IInitCallback callback) {
        sApp = application;
        sCallback = callback;
        LauncherApplicationAgent.create(application);
        PermissionGate gate = PermissionGate.getInstance();
        PermissionGate.createInstance(application);
        // The gate lives once a process; a host that makes a new Application (a test run) gets it too.
        if (gate != null) {
            application.registerActivityLifecycleCallbacks(gate.getPermissionGateActivityLifeCycle());
        }
    }

    public static void init() {
        final Application app = sApp;
        final LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        final PermissionGate gate = PermissionGate.getInstance();
        agent.initStarted();
        if (gate == null || !gate.shouldWaitForUserConfirm(app, PermissionGate.Caller.QUINOX)) {
            agent.initFinished();
            sCallback.onPostInit();
            return;
        }
        Thread worker = new Thread(() -> {
            try {
                gate.waitForUserConform(app, agent.getMicroApplicationContext());
            } finally {
                agent.initFinished();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (app == sApp) {
                    sCallback.onPostInit();
                }
            });
        }, "quinoxless-init");
        worker.setDaemon(true);
        worker.start();
    }
}

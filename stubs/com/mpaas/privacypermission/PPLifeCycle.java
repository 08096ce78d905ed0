// Companion of the project's PermissionGate (mPaaS privacy permission): watches the activities and,
// the first time it sees the terms agreed, opens the gate and tells the privacy callbacks.
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class PPLifeCycle implements Application.ActivityLifecycleCallbacks {

    private final AtomicBoolean mAgreed = new AtomicBoolean(false);

    private void check(Activity activity) {
        PermissionGate gate = PermissionGate.getInstance();
        if (gate == null || mAgreed.get() || CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(activity)) {
            return;
        }
        if (mAgreed.compareAndSet(false, true)) {
            gate.getPermissionGateCountDownLatch().countDown();
            gate.notifyPrivacyAgreed();
        }
    }

    @Override public void onActivityResumed(Activity activity) { check(activity); }
    @Override public void onActivityPaused(Activity activity) { check(activity); }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}

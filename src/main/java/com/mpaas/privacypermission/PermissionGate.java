/*
 * Holds app startup until the user accepts the privacy terms, and only when
 * PrivacyUtil.NEW_PRIVACY is on. createInstance builds one shared instance, registers its activity
 * lifecycle listener and subscribes it to the launcher's wait-init notifications.
 * waitForUserConform stores the MicroApplicationContext, releases mPreInit and, if
 * shouldWaitForUserConfirm says so, blocks on mPermissionGate. update, when called on the main
 * thread with true, opens that gate and reports a deadlock if a thread is still waiting for
 * confirmation. Callbacks added through registerPrivacyCallback are handed off by
 * notifyPrivacyAgreed.
 */
package com.mpaas.privacypermission;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.FrameworkMonitor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionGate implements Observer {
    public static final String TAG = "PermissionGate";

    /**
     * Set only by waitForUserConform; before that it is null, and reportPermissionDeadlock's catch
     * then logs the resulting exception.
     */
    private MicroApplicationContext mMicroApplicationContext;

    /**
     * Counted down once at the start of waitForUserConform, so code holding this latch can wait
     * until that method has been entered.
     */
    private CountDownLatch mPreInit = new CountDownLatch(1);

    /**
     * Single-use gate: once counted down, every later await returns at once. update counts it
     * down, and so can any code holding the getter.
     */
    private CountDownLatch mPermissionGate = new CountDownLatch(1);

    private static PermissionGate sInstance;

    /**
     * The copy-on-write set lets callbacks be added or removed from any thread while
     * notifyPrivacyAgreed takes its snapshot, and it stores a repeated registration of the same
     * callback once.
     */
    private final CopyOnWriteArraySet<PrivacyCallback> mPrivacyCallbacks = new CopyOnWriteArraySet<>();

    private final PPLifeCycle mPermissionGateActivityLifeCycle = new PPLifeCycle();

    /**
     * True only while waitForUserConform is blocked on mPermissionGate; shouldWaitForUserConfirm
     * and update read it.
     */
    private volatile AtomicBoolean misWaitingUserConform = new AtomicBoolean(false);
    /**
     * Last Boolean the launcher passed to update on the main thread.
     */
    private volatile AtomicBoolean mIsWaitingInitOnMainThread = new AtomicBoolean(false);

    private PermissionGate(Application application) {
        application.registerActivityLifecycleCallbacks(mPermissionGateActivityLifeCycle);
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    public CountDownLatch getPreInitCountDownLatch() {
        return mPreInit;
    }

    public PPLifeCycle getPermissionGateActivityLifeCycle() {
        return mPermissionGateActivityLifeCycle;
    }

    public CountDownLatch getPermissionGateCountDownLatch() {
        return mPermissionGate;
    }

    /**
     * When NEW_PRIVACY is off, nothing is created and getInstance returns null, so callers must
     * check for null.
     */
    public static void createInstance(Application application) {
        if (!PrivacyUtil.NEW_PRIVACY) {
            return;
        }
        if (sInstance != null) {
            return;
        }
        sInstance = new PermissionGate(application);

        // The instance is kept even if subscribing to the launcher fails; the failure is only
        // logged.
        try {
            LauncherApplicationAgent.addWaitInitObserver(sInstance);
        } catch (Throwable throwable) {
            TraceLogger.w(TAG, "addWaitInitObserver fail:" + throwable);
        }
    }

    public static PermissionGate getInstance() {
        return sInstance;
    }

    /**
     * @param callerId {@link Caller}
     */
    public boolean shouldWaitForUserConfirm(Context context, int callerId) {
        // A pending terms-of-service dialog means wait for every caller, except QUINOX when
        // NEW_PRIVACY is off. With no dialog, QUINOX never waits and other callers wait only while
        // a thread is blocked in waitForUserConform. Example: LOGIN_GUIDE_HELPER, no dialog and
        // misWaitingUserConform true gives true.
        TraceLogger.d(TAG,
            "shouldWaitForUserConfirm: context=" + context + ", caller=" + callerId);
        if (callerId == Caller.QUINOX && !PrivacyUtil.NEW_PRIVACY) {
            return false;
        }
        if (CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(context)) {
            TraceLogger.d(TAG, "should show TOS dialog");
        } else {
            if (callerId==Caller.QUINOX){
                return false;
            }
            if (!misWaitingUserConform.get()) {
                return false;
            }
            TraceLogger.d(TAG, "misWaitingUserConform is true");

        }
        return true;
    }

    public void registerPrivacyCallback(final PrivacyCallback callback) {
        TraceLogger.d(TAG, "registerPrivacyCallback: " + callback);
        if (callback != null) {
            mPrivacyCallbacks.add(callback);
        }
    }

    public void unregisterPrivacyCallback(final PrivacyCallback callback) {
        TraceLogger.d(TAG, "unregisterPrivacyCallback: " + callback);
        if (callback != null) {
            mPrivacyCallbacks.remove(callback);
        }
    }

    /**
     * Callbacks are copied and then removed, so each registration fires at most once. Callbacks
     * registered after this call wait for the next call. They run on a new thread, after the
     * device info refresh.
     */
    void notifyPrivacyAgreed() {
        TraceLogger.d(TAG, "notifyPrivacyAgreed() called");
        if (mPrivacyCallbacks.isEmpty()) {
            return;
        }
        final PrivacyCallback[] callbacks = mPrivacyCallbacks.toArray(new PrivacyCallback[0]);
        // removeAll of the snapshot, not clear(), so a callback added between toArray and this
        // line survives for the next call.
        mPrivacyCallbacks.removeAll(Arrays.asList(callbacks));
        Thread thread = new Thread(() -> {
            //notify ut
            DeviceInfo.forceRefreashInstance();
            DeviceInfo.getInstance().refreashUtDid();
            for (PrivacyCallback callback : callbacks) {
                TraceLogger.d(TAG, "onTermsOfUseAgreed: " + callback);
                callback.onTermsOfUseAgreed();
            }
        }, "onTermsOfUseAgreed-callback");
        thread.start();
    }

    public void waitForUserConform(Context context,MicroApplicationContext microApplicationContext) {
        // The context is stored and mPreInit released before any blocking, so threads waiting on
        // mPreInit go on even if this thread then waits.
        mMicroApplicationContext=microApplicationContext;
        mPreInit.countDown();
        TraceLogger.i(TAG, "waitForUserConform() start. mPreInit.countDown()");
        boolean shouldWait=shouldWaitForUserConfirm(context,Caller.WAIT_FOR_USER_CONFIRM);
        TraceLogger.w(TAG, "waitForUserConform().shouldWaitForUserConfirm:" + shouldWait
                + ", mIsWaitingInitOnMainThread:" + mIsWaitingInitOnMainThread);
        if (shouldWait) {
            // If the main thread is already waiting for init, this thread does not block; it only
            // reports and returns.
            if (mIsWaitingInitOnMainThread.get()) {
                reportPermissionDeadlock();
            } else {
                TraceLogger.i(TAG, "mPermissionGate.await() start:" + mPermissionGate.getCount());
                try {
                    // The flag is raised before await so that update and shouldWaitForUserConfirm
                    // see this thread as waiting.
                    misWaitingUserConform.set(true);
                    mPermissionGate.await();
                    misWaitingUserConform.set(false);
                    TraceLogger.i(TAG, "recover StartupPending and InternalPreparePending monitor");
                    // Runs only after await returns normally; it sets both StartupSafeguard
                    // pending flags back to true.
                    StartupSafeguard.getInstance().setStartupPending(true);
                    StartupSafeguard.getInstance().setInternalPreparePending(true);
                } catch (Exception e) {
                    TraceLogger.w(TAG, e);
                } finally {
                    TraceLogger.i(TAG, "mPermissionGate.await() end");
                }
            }
        }
        TraceLogger.w(TAG, "waitForUserConform() end.");
    }

    @Override
    public void update(Observable o, Object arg) {
        // Acts only on calls made on the main thread; arg is cast to Boolean.
        if (Looper.getMainLooper() != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                mIsWaitingInitOnMainThread.set((Boolean) arg);
                if (mIsWaitingInitOnMainThread.get()) {
                    TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread,new Throwable("stack"));
                } else {
                    TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread);
                }
                // On true, the gate opens so a blocked waitForUserConform resumes. The waiter
                // clears misWaitingUserConform only after it wakes, so the check below can still
                // see true and report.
                if (mIsWaitingInitOnMainThread.get()) {
                    if (getPermissionGateCountDownLatch().getCount() != 0) {
                        TraceLogger.w(TAG, "CountDown PermissionGateCountDownLatch, misWaitingUserConform=" + misWaitingUserConform);
                        getPermissionGateCountDownLatch().countDown();
                    }
                    if (misWaitingUserConform.get()) {
                        reportPermissionDeadlock();
                    }
                }
            }
        }
    }

    /**
     * The report's stack trace is the main thread's current stack, not this caller's. It is logged
     * and sent through FrameworkMonitor with the waiting flag as text; any failure is only logged.
     */
    private void reportPermissionDeadlock() {
        try {
            Map<String, String> ext = new HashMap<>();
            Throwable throwable = new Throwable("reportPermissionDeadlock, isWaitingUserConform:" + misWaitingUserConform.toString());
            throwable.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
            ext.put("StackTrace", Log.getStackTraceString(throwable));
            TraceLogger.e(TAG, throwable);
            FrameworkMonitor.getInstance(mMicroApplicationContext.getApplicationContext()).mtBizReport(
                    TAG, misWaitingUserConform.toString(), ext);

        } catch (Throwable throwable) {
            TraceLogger.e(TAG, throwable);
        }
    }

    /**
     * Caller ids for shouldWaitForUserConfirm; QUINOX gets the stricter rules.
     */
    public @interface Caller {
        int LOGIN_GUIDE_HELPER = 2;
        int QUINOX = 1;
        int WAIT_FOR_USER_CONFIRM=3;

    }
}

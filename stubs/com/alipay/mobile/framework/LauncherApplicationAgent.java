// Stand-in for mPaaS framework LauncherApplicationAgent: holds the application and its
// MicroApplicationContext, and tells the wait-init observers when the main thread waits for init.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

public class LauncherApplicationAgent {

    private static final Observable sWaitInit = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    private static LauncherApplicationAgent sInstance;

    private final Application mApplication;
    private final MicroApplicationContext mMicroApplicationContext;
    private final CountDownLatch mInitDone = new CountDownLatch(1);
    private volatile boolean mInitStarted;

    private LauncherApplicationAgent(Application application) {
        mApplication = application;
        mMicroApplicationContext = new MicroApplicationContext(application, this);
    }

    /** Called by the framework's set-up. */
    public static void create(Application application) {
        sInstance = new LauncherApplicationAgent(application);
    }

    public static LauncherApplicationAgent getInstance() {
        return sInstance;
    }

    public static void addWaitInitObserver(Observer observer) {
        sWaitInit.addObserver(observer);
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    public void initStarted() {
        mInitStarted = true;
    }

    public void initFinished() {
        mInitDone.countDown();
    }

    /** Blocks until init is done; on the main thread the observers are told while it waits. */
    void waitForInit() {
        if (!mInitStarted || mInitDone.getCount() == 0) {
            return;
        }
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        if (main) {
            sWaitInit.notifyObservers(Boolean.TRUE);
        }
        try {
            mInitDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (main) {
                sWaitInit.notifyObservers(Boolean.FALSE);
            }
        }
    }
}

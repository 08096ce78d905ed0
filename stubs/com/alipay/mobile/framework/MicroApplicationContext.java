// Stand-in for mPaaS framework MicroApplicationContext: tracks the top activity, starts activities
// and the share app "10000012", and hands out services (ShareService -> the project's ShareServiceImpl).
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.shareassist.ShareApp;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ExternalService;
import com.alipay.mobile.framework.service.ShareService;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {

    private static final Map<String, String> SERVICES = Collections.singletonMap(
            ShareService.class.getName(), "com.alipay.mobile.framework.service.impl.ShareServiceImpl");

    private final Application mApplication;
    private final LauncherApplicationAgent mAgent;
    private final MicroApplication mLauncherApp = new MicroApplication();
    private final Map<String, Object> mServices = new HashMap<>();
    private volatile WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    MicroApplicationContext(Application application, LauncherApplicationAgent agent) {
        mApplication = application;
        mAgent = agent;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { mTopActivity = new WeakReference<>(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { mTopActivity = new WeakReference<>(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (mTopActivity.get() == a) {
                    mTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    public WeakReference<Activity> getTopActivity() {
        return mTopActivity;
    }

    public MicroApplication findTopRunningApp() {
        return mLauncherApp;
    }

    public void startApp(String sourceAppId, String targetAppId, Bundle params) throws AppLoadException {
        if (!ShareApp.APP_ID.equals(targetAppId)) {
            throw new AppLoadException("no such app: " + targetAppId);
        }
        ShareApp.start(params);
    }

    public void startActivity(MicroApplication app, String className) {
        startExtActivity(app, new Intent().setClassName(mApplication, className));
    }

    public void startExtActivity(MicroApplication app, Intent intent) {
        Activity top = mTopActivity.get();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /** Services are there once the framework is initialised; the first call creates one. */
    public Object findServiceByInterface(String name) {
        mAgent.waitForInit();
        synchronized (mServices) {
            Object service = mServices.get(name);
            if (service == null && SERVICES.containsKey(name)) {
                try {
                    service = Class.forName(SERVICES.get(name)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + name, e);
                }
                ((ExternalService) service).create(this, null);
                mServices.put(name, service);
            }
            return service;
        }
    }
}

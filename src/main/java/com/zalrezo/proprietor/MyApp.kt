/*
 * Application subclass that sets up the push framework, JSON, image loading and activity tracking
 * when the process starts, and reports device info once both a push token and a login exist.
 * attachBaseContext runs before onCreate, so the framework setup and its push callback are
 * registered before onCreate calls init. onCreate then publishes the singleton and Gson and
 * subscribes to two RxBus events that cover both orders: token before login, or login before
 * token. Lifecycle callbacks keep activityList in step with created and destroyed activities, and
 * exit() finishes them before ending processes.
 */
package com.zalrezo.proprietor

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex

import com.alipay.mobile.framework.quinoxless.IInitCallback
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework
import com.bumptech.glide.Glide
import com.zalrezo.proprietor.event.DeviceTokenEvent
import com.zalrezo.proprietor.event.LoginSuccessEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.viewmodel.DeviceViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mpaas.mps.adapter.api.MPPush
import com.yuyh.library.imgsel.ISNav

import java.util.Collections

class MyApp : Application(), ViewModelStoreOwner {
    /**
     * Activities are added in onActivityCreated and removed in onActivityDestroyed; exit()
     * finishes and empties whatever is still listed.
     */
    internal val activityList = Collections.synchronizedList(mutableListOf<Activity>())
    private lateinit var deviceViewModel: DeviceViewModel

    companion object {
        private var app: MyApp? = null
        private var _gson: Gson? = null

        /**
         * Both getters throw NullPointerException if read before onCreate assigns app and _gson,
         * for example from attachBaseContext.
         */
        val instance: MyApp
            get() = app!!

        val gson: Gson
            get() = _gson!!
    }

    /**
     * Holds the last token from DeviceTokenEvent and stays null until one arrives; the login
     * handler reads it.
     */
    var deviceToken: String? = null

    override fun onCreate() {
        super.onCreate()
        QuinoxlessFramework.init()
        app = this
        _gson = GsonBuilder().create()
        deviceViewModel = ViewModelProvider(this).get(DeviceViewModel::class.java)
        // Stores the token and reports at once only when already logged in; otherwise the login
        // handler below reports later with the stored token. A null token is reported as an empty
        // string.
        RxBus.defaultBus.toObservable(DeviceTokenEvent::class.java).subscribe {
            LogUtil.error("App接收到adToken:  ${it.adToken}", "xxxxxxxxx")
            deviceToken = it.adToken
            //上传设备信息
            if (isLogin(this)) {
                deviceViewModel.reportDeviceInfo(
                    it.adToken ?: "", Build.MODEL, "android", "${Build.VERSION.SDK_INT}",
                    Build.BRAND
                )
            }
        }
        // Reports only if a non-empty token arrived earlier, so a login before the first token
        // event sends nothing here.
        RxBus.defaultBus.toObservable(LoginSuccessEvent::class.java).subscribe {
            //上传设备信息
            if (!deviceToken.isNullOrEmpty()) {
                deviceViewModel.reportDeviceInfo(
                    deviceToken!!, Build.MODEL, "android", "${Build.VERSION.SDK_INT}",
                    Build.BRAND
                )
            }
        }
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context).load(path).into(imageView)
        }
        // Reset on every process start, so the notify tip card is not dismissed at launch.
        PrefsHelper.get().isDismissNotifyTipCard = false
        Fresco.initialize(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                activityList.remove(activity)

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityList.add(activity)
            }

        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // Push setup waits for onPostInit so MPPush runs only after the framework finishes
        // initializing; badges are cleared on each start.
        QuinoxlessFramework.setup(this, object : IInitCallback {
            override fun onPostInit() {
                // 框架初始化后的操作
                MPPush.setup(this@MyApp)
                MPPush.init(this@MyApp.applicationContext)
                MPPush.clearBadges(this@MyApp.applicationContext)
            }
        })
    }

    /**
     * Finishes every tracked activity, then kills each other process listed by
     * runningAppProcesses, then its own process.
     */
    fun exit() {
        val iterator = activityList.iterator()
        while (iterator.hasNext()) {
            iterator.next().finish()
            iterator.remove()
        }
        activityList.clear()
        val manager: ActivityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppList = manager.runningAppProcesses
        for (running in runningAppList) {
            if (running.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(running.pid)
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    override fun getViewModelStore(): ViewModelStore {
        return ViewModelStore()
    }
}

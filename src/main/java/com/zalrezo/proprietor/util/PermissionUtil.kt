/*
 * Asks at runtime for the CALL_PHONE permission through RxPermissions, bound to either a fragment
 * or an activity, and runs the caller's callback only when it is granted. A denial shows a toast
 * telling the user to enable the permission in settings. Both overloads share the same logic.
 */
package com.zalrezo.proprietor.util

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * 权限工具类
 */
object PermissionUtil {

    /**
     * 申请拨打电话权限
     */
    fun requestCallPhone(fragment: Fragment, successCallback: () -> Unit) {
        RxPermissions(fragment)
                .request(Manifest.permission.CALL_PHONE)
                .subscribeNext {
                    // The emitted Boolean is true only when the permission is granted, and
                    // successCallback runs from inside the subscription after the request result
                    // arrives.
                    when (it) {
                        true -> successCallback()
                        false -> toast("请在设置中打开应用拨打电话的权限")
                    }
                }
    }


    /**
     * 申请拨打电话权限
     */
    fun requestCallPhone(fragmentActivity: FragmentActivity, successCallback: () -> Unit) {
        RxPermissions(fragmentActivity)
                .request(Manifest.permission.CALL_PHONE)
                .subscribeNext {
                    when (it) {
                        true -> successCallback()
                        false -> toast("请在设置中打开应用拨打电话的权限")
                    }
                }
    }


}

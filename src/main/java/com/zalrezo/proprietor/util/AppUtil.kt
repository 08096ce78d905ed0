/*
 * Collects app-wide helpers that read from MyApp.instance: the version name, whether any screen is
 * open and in front, an H5 link, reformatting of server time, dp-to-pixel conversion and a phone
 * call that first goes through PermissionUtil.
 */
package com.zalrezo.proprietor.util

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.MyApp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 应用工具类
 */
object AppUtil {

    /**
     * 版本名，作为 version 参数随每个请求发送
     */
    val versionName: String
        get() = MyApp.instance.packageManager.getPackageInfo(MyApp.instance.packageName, 0).versionName ?: ""

    /**
     * Renamed on the JVM because the getter of the versionName property already has the signature
     * getVersionName().
     */
    @JvmName("versionNameOf")
    fun getVersionName() = versionName

    /**
     * 应用状态: 0 已被杀死(没有界面), 1 在后台, 2 在前台
     */
    fun isAppAlive(): Int {
        // An empty list gives 0. Otherwise the result is 2 if any activity is at least STARTED,
        // else 1, so an activity that is not a LifecycleOwner counts as not in front.
        val activities = MyApp.instance.activityList
        synchronized(activities) {
            return when {
                activities.isEmpty() -> 0
                activities.any {
                    (it as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
                } -> 2
                else -> 1
            }
        }
    }

    /**
     * 社区资讯详情的H5地址
     */
    fun getCommunityMessageUrl(id: String?): String = "${AppConfig.h5Url}/#/community-message/${id ?: ""}"

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd HH:mm
     */
    fun dateFormat(time: String): String = reformat(time, "yyyy-MM-dd HH:mm")

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss 转为 yyyy年MM月dd
     */
    fun dateFormat2(time: String): String = reformat(time, "yyyy年MM月dd")

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss 转为 HH:mm
     */
    fun dateFormat3(time: String): String = reformat(time, "HH:mm")

    /**
     * Text that is not a server time (e.g. empty) is returned as it is.
     */
    private fun reformat(time: String, pattern: String): String = try {
        // Parses with the server pattern, then writes the same instant in the target pattern, both
        // in Locale.CHINA.
        SimpleDateFormat(pattern, Locale.CHINA).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)!!)
    } catch (e: ParseException) {
        time
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dp2px(dp: Float): Int = (dp * MyApp.instance.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 拨打电话，先申请拨打电话权限
     */
    fun callPhone(activity: FragmentActivity, phone: String) {
        PermissionUtil.requestCallPhone(activity) {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission, so it is started only
            // from PermissionUtil's callback.
            activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }

    fun callPhone(fragment: Fragment, phone: String) {
        PermissionUtil.requestCallPhone(fragment) {
            fragment.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }
}

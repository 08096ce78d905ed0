/*
 * Receives push messages and push-token callbacks as a subclass of the push SDK's receiver
 * service. For a message, handleActionReceived decodes the JSON into a NotifyMessage and decodes
 * its url field as a second JSON MessageData. For a logged-in user it then either starts
 * SplashActivity when the app is killed, or builds an intent for the detail screen named by
 * pushType. That intent is either posted through sendNotify or started directly. The two token
 * callbacks share three fields: whichever arrives second finds all three set, reports them through
 * MPPush.report and clears them.
 */
package com.zalrezo.proprietor.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.alipay.pushsdk.content.AliPushRcvService
import com.zalrezo.proprietor.MyApp
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.bean.MessageData
import com.zalrezo.proprietor.bean.NotifyMessage
import com.zalrezo.proprietor.event.DeviceTokenEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.LogUtil
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AnnouncementDetailActivity
import com.zalrezo.proprietor.view.AskDetailActivity
import com.zalrezo.proprietor.view.CommunityEventDetailActivity
import com.zalrezo.proprietor.view.ComplaintDetailActivity
import com.zalrezo.proprietor.view.RepairDetailActivity
import com.zalrezo.proprietor.view.SplashActivity
import com.zalrezo.proprietor.view.WebViewActivity
import com.mpaas.mps.adapter.api.MPPush

class PushMsgService : AliPushRcvService() {
    companion object {
        const val KEY_ID = "id"
        const val KEY_TYPE = "type"
        /**
         * Fetched through MyApp.instance when the companion is first touched, so the application
         * instance must exist before this class is used.
         */
        val notificationManager =
            MyApp.instance.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Filled by handleActionThirdId and handleActionId, which may arrive in either order; all
     * three are nulled after a report.
     */
    private var thirdToken: String? = null
    private var adToken: String? = null
    private var platformType: Int? = null

    private fun sendNotify(context: Context, title: String?, content: String?, intent: Intent) {
        // Channels exist only from API 26; this channel ID matches the one given to
        // NotificationCompat.Builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("com.zalrezo.proprietor", "com.zalrezo.proprietor", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification for the same screen
        // replaces the extras of an earlier pending intent for it.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification =
            NotificationCompat.Builder(context, "com.zalrezo.proprietor").setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        // The fixed ID 1 makes each new notification replace the one shown before it.
        notificationManager.notify(1, notification)

    }

    override fun handleActionReceived(msgKey: String?, msgValue: String?, clicked: Boolean) {

        LogUtil.error("msgKey: $msgKey  === msgValue $msgValue", "handleActionReceived")

        val messageBean = MyApp.gson.fromJson(
            msgValue, NotifyMessage::class.java
        )
        // The url field holds nested JSON whose messageId and pushType drive the routing below;
        // every read uses a safe call because this result may be null.
        val urlBean: MessageData? = MyApp.gson.fromJson(
            messageBean.url, MessageData::class.java
        )

        if (isLogin(this)) {
            // 0: killed, 1 / 2: running in background or foreground
            val appAliveState = AppUtil.isAppAlive()
            // The killed-app path goes through SplashActivity, passing id and type extras, or
            // empty strings when the nested data lacks them.
            if (appAliveState == 0) {
                val intent =
                    Intent(this, SplashActivity::class.java)
                intent.putExtra(KEY_ID, urlBean?.messageId ?: "")
                intent.putExtra(KEY_TYPE, urlBean?.pushType ?: "")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else if (appAliveState == 1 || appAliveState == 2) {
                //应用未被杀死
                val intent = Intent()

                // Each known pushType sets both the target screen and the extra key that screen
                // reads; an unknown or null type leaves the intent without a component.
                when (urlBean?.pushType) {
                    MessageData.TYPE_COMPLAINT -> {
                        intent.setClass(this, ComplaintDetailActivity::class.java)
                        intent.putExtra(ComplaintDetailActivity.KEY_CALLACCEPTED_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_REPAIR -> {
                        intent.setClass(this, RepairDetailActivity::class.java)
                        intent.putExtra(RepairDetailActivity.KEY_REPAIR_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_CONSULT -> {
                        intent.setClass(this, AskDetailActivity::class.java)
                        intent.putExtra(AskDetailActivity.KEY_CALLACCEPTED_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_NOTICE -> {
                        intent.setClass(this, AnnouncementDetailActivity::class.java)
                        intent.putExtra(AnnouncementDetailActivity.KEY_ANNOUNCEMENT_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_ACTIVITY -> {
                        intent.setClass(this, CommunityEventDetailActivity::class.java)
                        intent.putExtra(CommunityEventDetailActivity.KEY_COMMUNITY_EVENT_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_SHOP -> {
                        intent.setClass(this, WebViewActivity::class.java)
                        intent.putExtra(WebViewActivity.KEY_ORDER_ID, urlBean?.messageId)
                    }
                    MessageData.TYPE_INFO -> {
                        //资讯详情
                        intent.setClass(this, WebViewActivity::class.java)
                        // Unlike TYPE_SHOP, which passes the raw ID, this passes a full page URL
                        // built from messageId.
                        intent.putExtra(WebViewActivity.KEY_URL, AppUtil.getCommunityMessageUrl(urlBean?.messageId))
                    }
                    else -> {
                    }
                }

                // Messages from the ANDROID channel become a notification. Any other channel opens
                // the screen at once, when its pushType names one.
                if (messageBean.params.ALIMpsChannel == "ANDROID") {

                    sendNotify(this, messageBean.title, messageBean.content, intent)

                } else if (intent.component != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

            }

        }
    }

    /**
     * Logs and returns false for every message; notifications are built in handleActionReceived
     * instead.
     */
    override fun useDefaultNotification(msgKey: String?, msgValue: String?): Boolean {
        LogUtil.error("msgKey: $msgKey  === msgValue $msgValue", "useDefaultNotification")
        return false
    }


    /**
     * Reports only if the third-party token and platform type have already arrived;
     * DeviceTokenEvent is posted on every call, even when id is null.
     */
    override fun handleActionId(id: String?) {
        this.adToken = id
        if (this.adToken != null && this.thirdToken != null && this.platformType != null) {
            MPPush.report(this, adToken, platformType!!, thirdToken)
            this.thirdToken = null
            this.adToken = null
            this.platformType = null
        }
        RxBus.getDefaultBus()
            .post(DeviceTokenEvent(id))
    }

    /**
     * Mirrors handleActionId: it stores the third-party token and type, then reports if the ad
     * token is already known, but posts no event.
     */
    override fun handleActionThirdId(id: String?, platformType: Int) {
        LogUtil.error("thirdToken =$id    platformType=$platformType")
        this.thirdToken = id
        this.platformType = platformType
        if (this.adToken != null && this.thirdToken != null && this.platformType != null) {
            MPPush.report(this, adToken, platformType, thirdToken)
            this.thirdToken = null
            this.adToken = null
            this.platformType = null
        }
    }

}

/*
 * Robolectric tests of push handling. A message is handed to AliPushRcvService.deliverMessage, and
 * the service start that follows is carried out on PushMsgService by runPushService. The tests
 * check which screen a notification or message opens, both with the app running and with no
 * activity alive. They also check that the device token reaches Stub.server. repairMessage builds
 * the payload each repair test sends; its url field holds the target as a JSON string, not a
 * nested object.
 */
package com.zalrezo.proprietor

import android.Manifest
import android.content.Context
import android.content.Intent
import com.alipay.pushsdk.content.AliPushRcvService
import com.zalrezo.proprietor.service.PushMsgService
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.view.AboutUsActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.RepairDetailActivity
import com.zalrezo.proprietor.view.SplashActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = closeShown()

    /** What the push channel sends for a repair: the target in "url", itself JSON. */
    private fun repairMessage(repairId: String, channel: String) = JSONObject()
        .put("id", "msg-$repairId").put("title", "报修进度").put("content", "您的报修已受理")
        .put("params", JSONObject().put("ALIMpsChannel", channel).put("ALIMpsTaskId", "t1").put("ALIMpsPushType", "SIMPLE"))
        .put("url", JSONObject().put("messageId", repairId).put("pushType", "repair").toString()).toString()

    /** Runs the push service for the start the push stand-in made, as Android would; returns that start. */
    private fun runPushService(action: String): Intent {
        var start: Intent? = null
        // nextStartedService removes each intent it returns, so starts with any other action are
        // passed over and dropped, and the one with the wanted action is kept in start.
        waitUntil { shadowOf(app).nextStartedService?.takeIf { it.action == action }?.also { start = it } != null }
        // The service is created, then started once on the captured intent.
        Robolectric.buildService(PushMsgService::class.java, start).create().startCommand(0, 1)
        return start!!
    }

    @Test
    fun aRepairMessageWhileTheAppRunsOpensThatRepairNotTheOneBefore() {
        login("13900160001")
        show(AboutUsActivity::class.java)
        for (repairId in listOf("r16000", "r16001")) {
            AliPushRcvService.deliverMessage(app, "k-$repairId", repairMessage(repairId, "ANDROID"), false)
            runPushService("com.alipay.pushsdk.action.MESSAGE")
        }

        // After both messages, the notification under id 1 must open the later repair, r16001, not
        // the earlier one.
        shadowOf(PushMsgService.notificationManager).getNotification(1).contentIntent.send()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(RepairDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("r16001", detail.getStringExtra("repairId"))
    }

    @Test
    fun aMessageOfAnUnknownKindFromAVendorChannelOpensNothing() {
        login("13900160004")
        show(AboutUsActivity::class.java)
        // With checkActivities on, starting an activity that does not resolve throws instead of
        // being recorded.
        shadowOf(app).checkActivities(true)
        // The same payload, with pushType survey in place of repair.
        val message = JSONObject(repairMessage("r16004", "HUAWEI")).put("url", JSONObject().put("messageId", "r16004").put("pushType", "survey").toString())
        AliPushRcvService.deliverMessage(app, "k4", message.toString(), false)
        runPushService("com.alipay.pushsdk.action.MESSAGE")
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theSameMessageWithTheAppNotAliveGoesThroughSplashAndHome() {
        bindOwner("13900160002")
        // The agreement and guide flags and the storage permission are set so the splash screen
        // goes on to HomeActivity.
        PrefsHelper.get().alreadyAgreeAgreement = true
        PrefsHelper.get().alreadyGuide = true
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // No activity alive: the vendor's notification, tapped, reaches the push service.
        AliPushRcvService.deliverMessage(app, "k2", repairMessage("r16002", "HUAWEI"), true)
        runPushService("com.alipay.pushsdk.action.MESSAGE")

        val splashIntent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component!!.className)
        // The repair id and its kind travel on the splash intent as id and type, and reach the
        // detail screen as repairId.
        assertEquals("r16002", splashIntent.getStringExtra("id"))
        assertEquals("repair", splashIntent.getStringExtra("type"))
        val splash = show(SplashActivity::class.java, splashIntent)
        val homeIntent = nextStarted(splash.get())
        val home = show(HomeActivity::class.java, homeIntent)
        val detail = nextStarted(home.get())
        assertEquals(RepairDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("r16002", detail.getStringExtra("repairId"))
    }

    @Test
    fun theDeviceTokenReachesTheServerForALoggedInUser() {
        login("13900160003")
        // The terms agreed, in this run's "sp_normal".
        app.getSharedPreferences("sp_normal", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeAgreement", true).commit()
        // An activity shows with the terms agreed: the framework's set-up goes on and starts push.
        show(AboutUsActivity::class.java)
        // The push framework starts the service with the ID action, and the token is read from
        // that start's id extra.
        val token = runPushService("com.alipay.pushsdk.action.ID").getStringExtra("id")!!
        // Stub.server.state is read under its lock; the device record keyed by the token must name
        // the logged-in account.
        waitUntil { synchronized(Stub.server.state) { Stub.server.state.devices[token]?.account } == "13900160003" }
    }
}

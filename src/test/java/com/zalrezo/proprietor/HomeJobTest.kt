package com.zalrezo.proprietor

import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.SubmitRepairActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.fragment.HomeFragment
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

private fun drawees(view: View): List<SimpleDraweeView> = when (view) {
    is SimpleDraweeView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { drawees(view.getChildAt(it)) }
    else -> emptyList()
}

private fun homeOf(activity: HomeActivity) = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    @Test
    fun boundUsersHomeShowsTheServersContentAndOpensRepair() {
        Stub.server
        val phone = "13900070001"
        bindOwner(phone)
        Stub.server.addMessage(phone, 0, "报修已受理", "您的报修已受理")
        Stub.server.addMessage(phone, 2, "停水通知", "本周六停水")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val home = homeOf(activity)
        val view = home.requireView()
        waitUntil { texts(view).containsAll(listOf("阳光花园", "电梯年检公告", "刘敏", "邻里文化节", "小区新增健身器材")) }
        waitUntil { drawees(view.findViewById(R.id.banner)).any { it.controller.toString().contains("banner-bn1.png") } }
        waitUntil { badgeNumber(home) == 2 }

        view.findViewById<View>(R.id.repairLayout).performClick()
        assertEquals(SubmitRepairActivity::class.java.name, startedFrom(activity).component!!.className)
    }

    @Test
    fun guestsHomeShowsTheTouristCommunityAndAsksToLogIn() {
        Stub.server
        LoginViewModel().login(AppConfig.touristPhone, AppConfig.touristCode)
        waitUntil { ObjectPrefsHelper.get().currentUser != null }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val view = homeOf(activity).requireView()
        waitUntil { texts(view).containsAll(listOf("游客身份", "停水通知", "邻里文化节")) }

        view.findViewById<View>(R.id.repairLayout).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is LoginTipDialog } }
    }
}

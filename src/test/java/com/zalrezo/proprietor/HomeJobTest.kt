package com.zalrezo.proprietor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.SubmitRepairActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.fragment.HomeFragment
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logs [phone] in and binds 张伟's houses through the app's view model, with h101 in 阳光花园 (5-4) as the current house. */
private fun bindOwner(phone: String) {
    login(phone)
    val houses = HouseInfoViewModel()
    houses.authBinding(phone, "110105198003072413", "张伟")
    waitUntil { houses.authResult.value is LoadState.Success }
    houses.setDefaultCommunity("5-4", "h101")
    waitUntil { MyApp.instance.isAuth() }
}

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun drawees(view: View): List<SimpleDraweeView> = when (view) {
    is SimpleDraweeView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { drawees(view.getChildAt(it)) }
    else -> emptyList()
}

/** The number on the home page's unread badge. */
private fun badgeNumber(home: HomeFragment): Int {
    val badge = HomeFragment::class.java.getDeclaredField("messageBadge").apply { isAccessible = true }.get(home)
    return badge.javaClass.getDeclaredField("number").apply { isAccessible = true }.getInt(badge)
}

/** The next screen [from] opened (a permission request has no component and is passed over). */
private fun startedFrom(from: Activity): String {
    var name: String? = null
    waitUntil { shadowOf(from).nextStartedActivity?.component?.className?.also { name = it } != null }
    return name!!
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
        assertEquals(SubmitRepairActivity::class.java.name, startedFrom(activity))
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

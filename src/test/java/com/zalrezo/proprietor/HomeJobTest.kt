/*
 * Checks the home screen under Robolectric: what a bound owner and a guest see, the repair and
 * service tiles, whose context a reopened home's rows use, and the red-pack dialog across
 * recreation. Activities are opened with show and closed after each test by closeShown in the
 * @After hook, and homeOf gives the home fragment whose view the tests read. The file-level
 * drawees helper walks a view tree recursively and collects every SimpleDraweeView, so the
 * banner's image request can be matched by its file name.
 */
package com.zalrezo.proprietor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zalrezo.proprietor.event.FirstAuthEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.view.GetServiceActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.SJMJActivity
import com.zalrezo.proprietor.view.SubmitRepairActivity
import com.zalrezo.proprietor.view.dialog.AppThemeDialog
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.RedPackDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A view that is neither a SimpleDraweeView nor a ViewGroup adds nothing, and an empty group
 * yields an empty list.
 */
private fun drawees(view: View): List<SimpleDraweeView> = when (view) {
    is SimpleDraweeView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { drawees(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    @After
    fun closeScreens() = closeShown()

    @Test
    fun boundUsersHomeShowsTheServersContentAndOpensRepair() {
        val phone = "13900070001"
        bindOwner(phone)
        // Two messages are seeded for this phone, and the home badge is expected to count both.
        Stub.server.addMessage(phone, 0, "报修已受理", "您的报修已受理")
        Stub.server.addMessage(phone, 2, "停水通知", "本周六停水")
        val activity = show(HomeActivity::class.java).get()
        val home = homeOf(activity)
        val view = home.requireView()
        waitUntil { texts(view).containsAll(listOf("阳光花园", "电梯年检公告", "刘敏", "邻里文化节", "小区新增健身器材")) }
        // The match is on the string form of each drawee's controller, where the test looks for
        // the requested banner file name.
        waitUntil { drawees(view.findViewById(R.id.banner)).any { it.controller.toString().contains("banner-bn1.png") } }
        waitUntil { badgeNumber(home) == 2 }

        view.findViewById<View>(R.id.repairLayout).performClick()
        assertEquals(SubmitRepairActivity::class.java.name, startedFrom(activity).component!!.className)
    }

    @Test
    fun guestsHomeShowsTheTouristCommunityAndAsksToLogIn() {
        enterAsGuest()
        val activity = show(HomeActivity::class.java).get()
        val view = homeOf(activity).requireView()
        waitUntil { texts(view).containsAll(listOf("游客身份", "停水通知", "邻里文化节")) }

        view.findViewById<View>(R.id.repairLayout).performClick()
        // A guest's tap on repair starts nothing; the activity shows LoginTipDialog instead.
        waitUntil { activity.supportFragmentManager.fragments.any { it is LoginTipDialog } }
    }

    @Test
    fun theServiceTileOpensAFormThatTakesANameAndAnElevenDigitPhone() {
        bindOwner("13900070003")
        val activity = show(HomeActivity::class.java).get()
        homeOf(activity).requireView().findViewById<View>(R.id.sjmjLayout).performClick()
        val services = launch<SJMJActivity>(startedFrom(activity))
        services.findViewById<View>(R.id.getService).performClick()
        val form = launch<GetServiceActivity>(startedFrom(services))
        val submit = form.findViewById<View>(R.id.submit)
        assertFalse(submit.isEnabled)
        form.findViewById<EditText>(R.id.phoneInput).setText("1390007000")
        form.findViewById<EditText>(R.id.nameInput).setText("张伟")
        // Ten digits plus a name still leave submit disabled; only an eleven-digit phone enables
        // it.
        assertFalse(submit.isEnabled)
        form.findViewById<EditText>(R.id.phoneInput).setText("13900070003")
        assertTrue(submit.isEnabled)
        submit.performClick()
        val done = dialog<AppThemeDialog>(form).requireView()
        assertEquals("提交成功！", done.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aHomeScreenOpenedAgainBuildsItsRowsInItself() {
        bindOwner("13900070004")
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { "刘敏" in texts(homeOf(first.get()).requireView()) }
        // The first home is fully destroyed before the second one opens.
        first.pause().stop().destroy()
        val again = show(HomeActivity::class.java).get()
        val housekeeper = homeOf(again).requireView().findViewById<RecyclerView>(R.id.housekeeperList).row(0)
        // The row must use the new activity as its context, not the destroyed one.
        assertSame(again, housekeeper.context)
    }

    @Test
    fun aTurnedHomeScreenClosesTheRedPackItCanNoLongerAnswer() {
        bindOwner("13900070005")
        val home = show(HomeActivity::class.java)
        homeOf(home.get())
        // Posting FirstAuthEvent makes the home screen show RedPackDialog.
        RxBus.defaultBus.post(FirstAuthEvent())
        dialog<RedPackDialog>(home.get())
        home.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate and an idle looper, the new activity must hold no RedPackDialog.
        assertTrue(home.get().supportFragmentManager.fragments.none { it is RedPackDialog })
    }
}

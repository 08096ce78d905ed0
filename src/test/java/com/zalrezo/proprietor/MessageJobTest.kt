/*
 * Robolectric tests of the owner's message screens, run against Stub.server: the message centre
 * opened from the home page, the home page's announcement strip, and an announcement screen
 * destroyed while it is still loading. Each test binds its own owner and seeds Stub.server. It
 * then clicks real views and checks both the texts on screen and the records Stub.server holds
 * afterwards.
 */
package com.zalrezo.proprietor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AnnouncementDetailActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.MessageActivity
import com.zalrezo.proprietor.view.NoticeListActivity
import com.zalrezo.proprietor.view.RepairDetailActivity
import com.zalrezo.proprietor.view.dialog.LoadingDialog
import com.zalrezo.proprietor.view.fragment.HomeFragment
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.RepairViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home page, shown. */
private fun showHome(): HomeFragment {
    return homeOf(show(HomeActivity::class.java).get())
}

@RunWith(RobolectricTestRunner::class)
class MessageJobTest {
    /**
     * Runs after every test, so screens a test leaves open go to closeShown before the next test
     * starts.
     */
    @After
    fun closeScreens() = closeShown()

    @Test
    fun messageCentreOpensARepairNoticeAndMarksAllRead() {
        val phone = "13900130001"
        bindOwner(phone)
        val house = ObjectPrefsHelper.get().currentHouse!!
        // The repair goes through the view model, not the form, so that a real repair id exists
        // for the second message below to point at.
        val repairs = RepairViewModel()
        repairs.submitRepair(ObjectPrefsHelper.get().currentUser!!.user_id, phone, 1, 1, "水电维修", "5-4", "b1", "b1u1", "h101",
            "厨房水管漏水", 0, "", "张伟", phone, "阳光花园", "1", "1", "101", house.branchId, "", house.organId, "", "", emptyList(), null, null)
        waitUntil { repairs.repairSubmitState.value is LoadState.Success }
        val repairId = (repairs.repairSubmitState.value as LoadState.Success).data!!.callAcceptedId
        // Two messages of type 0 and one of type 2. The centre is expected to group them as repair
        // messages with count 2 and announcements with count 1, and the badge's 3 is their total.
        Stub.server.addMessage(phone, 0, "报修已提交", "您的报修已提交")
        Stub.server.addMessage(phone, 0, "报修已受理", "厨房水管漏水已受理", 0, repairId)
        Stub.server.addMessage(phone, 2, "停水通知", "本周六停水", 0, "a1")

        val home = showHome()
        waitUntil { badgeNumber(home) == 3 }
        home.requireView().findViewById<View>(R.id.messageLayout).performClick()
        val centre = launch<MessageActivity>(startedFrom(home.requireActivity()))
        val types = centre.findViewById<RecyclerView>(R.id.messageTypeList)
        // Each group row shows its newest title, so the repair group shows the accepted message,
        // which was added last.
        waitUntil { texts(types, visibleOnly = true).containsAll(listOf("报修消息", "报修已受理", "2", "通知公告", "停水通知", "1")) }

        types.getChildAt(0).performClick()
        val notices = launch<NoticeListActivity>(startedFrom(centre))
        val list = notices.findViewById<RecyclerView>(R.id.noticeList)
        waitUntil { texts(list, visibleOnly = true).containsAll(listOf("报修已受理", "报修已提交")) }
        // The first row must be the accepted message, since it is the one in this group that
        // carries repairId.
        val row = list.getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unread).visibility)
        row.findViewById<View>(R.id.goDetail).performClick()
        val detail = startedFrom(notices)
        assertEquals(RepairDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(repairId, detail.getStringExtra("repairId"))
        // Opening the row clears its unread mark, and exactly one of the three messages is then
        // marked read on Stub.server.
        waitUntil { list.getChildAt(0).findViewById<View>(R.id.unread).visibility == View.GONE }
        assertEquals(1, Stub.server.messages(phone).count { it.haveRead == 1 })

        centre.findViewById<View>(R.id.allRead).performClick()
        // Marking all as read must leave no digit-only count in the group list and must bring the
        // home badge, still alive, down to 0.
        waitUntil { texts(types, visibleOnly = true).none { it.isNotEmpty() && it.all(Char::isDigit) } && badgeNumber(home) == 0 }
        assertTrue(Stub.server.messages(phone).all { it.haveRead == 1 })
    }

    @Test
    fun anAnnouncementOnTheHomeStripOpensItsDetail() {
        bindOwner("13900130002")
        val home = showHome()
        val strip = home.requireView().findViewById<ViewGroup>(R.id.noticeView)
        waitUntil { strip.childCount == 2 }
        strip.getChildAt(0).performClick()
        val detail = launch<AnnouncementDetailActivity>(startedFrom(home.requireActivity()))
        waitUntil { detail.findViewById<TextView>(R.id.titleText).text == "电梯年检公告" }
        // shown.toString() is the failure message, so a failed check prints every visible text on
        // the screen.
        val shown = texts(detail.window.decorView, visibleOnly = true)
        assertTrue(shown.toString(), shown.containsAll(listOf("发布人：物业服务中心", "2024-05-12 10:30:00")))
        assertTrue(shown.toString(), shown.any { it.startsWith("1号楼、2号楼电梯将于下周一") } && shown.any { it.endsWith("阳光花园") })
    }

    @Test
    fun anAnnouncementLeftWhileItLoadsClosesWithItsLoadingDialog() {
        bindOwner("13900130003")
        val intent = Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailActivity::class.java).putExtra("announcementId", "a2")
        val first = show(AnnouncementDetailActivity::class.java, intent).get()
        waitUntil { first.findViewById<TextView>(R.id.titleText).text == "电梯年检公告" }
        // The stand-in answers once its state is free again: the dialog is still up when the screen goes.
        synchronized(Stub.server.state) {
            // The screen is created inside the lock, so its load cannot be answered yet and its
            // loading dialog must be up.
            val screen = Robolectric.buildActivity(AnnouncementDetailActivity::class.java, intent).setup()
            assertTrue(screen.get().supportFragmentManager.fragments.any { it is LoadingDialog })
            // The test passes when tearing the screen down with the dialog still up throws
            // nothing.
            screen.pause().stop().destroy()
        }
    }
}

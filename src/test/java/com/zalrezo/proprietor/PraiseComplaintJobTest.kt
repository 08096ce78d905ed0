/*
 * Robolectric tests of praise and complaint flows. They cover a praise with text and a photo
 * reaching its detail, the question asked when leaving a praise form, and a complaint filed for a
 * second house and then cancelled. They also cover screens recreated as on rotation. Each flow
 * starts screens from the intents the previous screen started, waits for Stub.server's answers,
 * and checks the texts, lists and dialogs left behind. Tests that recreate a screen idle the main
 * looper before checking that a dialog is gone.
 */
package com.zalrezo.proprietor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.view.ComplaintDetailActivity
import com.zalrezo.proprietor.view.PraiseAndComplainHistoryActivity
import com.zalrezo.proprietor.view.PraiseAndComplaintActivity
import com.zalrezo.proprietor.view.PraiseDetailActivity
import com.zalrezo.proprietor.view.PraiseEditActivity
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.CancelRepairDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.fragment.ComplainHistoryFragment
import com.zalrezo.proprietor.view.fragment.ComplaintFragment
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PraiseComplaintJobTest {
    @After
    fun closeScreens() = closeShown()

    @Test
    fun praiseWithTextAndPhotoReachesItsDetail() {
        bindOwner("13900110001")
        val host = launch<PraiseAndComplaintActivity>(Intent(RuntimeEnvironment.getApplication(), PraiseAndComplaintActivity::class.java))
        // The sender line joins the current house's address with a fixed suffix.
        assertEquals("阳光花园1号楼1单元101室世纪生活用户", host.findViewById<TextView>(R.id.from).text.toString())
        host.findViewById<View>(R.id.edit).performClick()
        val form = launch<PraiseEditActivity>(nextStarted(host))
        form.findViewById<EditText>(R.id.description).setText("保安师傅很负责")
        // The counter shows the description's length against 500: 保安师傅很负责 is 7 characters, so it
        // reads 7 / 500.
        assertEquals("7 / 500", form.findViewById<TextView>(R.id.textCount).text.toString())
        // pickPhoto's link is the photo's address on Stub.server, checked again on the detail
        // screen.
        val link = pickPhoto(form, form.findViewById(R.id.pictureList))
        form.findViewById<View>(R.id.submit).performClick()

        val success = launch<SubmitSuccessActivity>(nextStarted(form))
        // leftBtn on the success screen opens the new praise's detail.
        success.findViewById<View>(R.id.leftBtn).performClick()
        val detail = launch<PraiseDetailActivity>(nextStarted(success))
        waitUntil { detail.findViewById<TextView>(R.id.content).text.toString() == "保安师傅很负责" }
        assertEquals(listOf(link), (detail.findViewById<RecyclerView>(R.id.photoList).adapter as HorizontalPhotoAdapter).data)
        // The link must serve the uploaded image's bytes unchanged.
        assertArrayEquals(onePixelPng, URL(link).readBytes())
    }

    @Test
    fun praiseFormAsksForPraiseBeforeLeaving() {
        val form = launch<PraiseEditActivity>(Intent(RuntimeEnvironment.getApplication(), PraiseEditActivity::class.java))
        form.findViewById<EditText>(R.id.description).setText("好")
        // Pressing back with text typed asks before leaving instead of finishing at once.
        form.onBackPressed()
        waitUntil { form.supportFragmentManager.fragments.any { it is OkCancelDialog } }
        val dialog = form.supportFragmentManager.fragments.filterIsInstance<OkCancelDialog>().single()
        assertEquals("是否确定取消表扬？", dialog.requireView().findViewById<TextView>(R.id.content).text.toString())
        // Cancel in this dialog is the choice that leaves, so the form finishes.
        dialog.requireView().findViewById<View>(R.id.cancel).performClick()
        assertTrue(form.isFinishing)
    }

    @Test
    fun theLeaveQuestionOfATurnedPraiseFormCloses() {
        val form = show(PraiseEditActivity::class.java)
        form.get().findViewById<EditText>(R.id.description).setText("好")
        form.get().onBackPressed()
        dialog<OkCancelDialog>(form.get())
        // Recreating the activity, as on rotation, must not bring the leave question back.
        form.recreate()
        // Idling lets fragment restoration after the recreate complete before the dialogs are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.get().supportFragmentManager.fragments.none { it is OkCancelDialog })
    }

    @Test
    fun cancelledComplaintLeavesTheWaitingList() {
        bindOwner("13900110003")
        val host = launch<PraiseAndComplaintActivity>(Intent(RuntimeEnvironment.getApplication(), PraiseAndComplaintActivity::class.java))
        // Switches the host to the complaint tab.
        host.findViewById<View>(R.id.rightUnSelectItem).performClick()
        val complaint = host.supportFragmentManager.fragments.filterIsInstance<ComplaintFragment>().single()
        val form = complaint.requireView()
        assertEquals("阳光花园1号楼1单元101室", form.findViewById<TextView>(R.id.houseName).text.toString())
        // This owner is expected to have two houses, so the popup has a second row to choose.
        waitUntil { complaint.houseList.size == 2 }
        form.findViewById<View>(R.id.selectHouseLayout).performClick()
        val popup = ShadowDialog.getLatestDialog()
        val houses = popup.findViewById<RecyclerView>(R.id.houseList)
        waitUntil { houses.childCount == 2 }
        // The second house is chosen and confirmed, and the form then shows its address.
        houses.getChildAt(1).findViewById<View>(R.id.houseItem).performClick()
        popup.findViewById<View>(R.id.rightBtn).performClick()
        assertEquals("阳光花园2号楼1单元502室", form.findViewById<TextView>(R.id.houseName).text.toString())
        form.findViewById<EditText>(R.id.description).setText("电梯噪音太大")
        form.findViewById<View>(R.id.submit).performClick()
        assertEquals(SubmitSuccessActivity::class.java.name, nextStarted(host).component!!.className)
        // Submitting starts the success screen and finishes the host.
        assertTrue(host.isFinishing)

        val again = launch<PraiseAndComplaintActivity>(Intent(RuntimeEnvironment.getApplication(), PraiseAndComplaintActivity::class.java))
        again.findViewById<View>(R.id.history).performClick()
        val history = launch<PraiseAndComplainHistoryActivity>(nextStarted(again))
        history.findViewById<View>(R.id.rbRight).performClick()
        val complaints = history.supportFragmentManager.fragments.filterIsInstance<ComplainHistoryFragment>().single().requireView()
        // The two pages come back in the order statePages returns them: all, then waiting.
        val (all, waiting) = statePages(complaints)
        waitUntil { "电梯噪音太大" in texts(waiting) }

        // The first waiting row opens the complaint's detail.
        waiting.findViewById<RecyclerView>(R.id.appointmentRecordList).getChildAt(0).findViewById<View>(R.id.item).performClick()
        val detail = launch<ComplaintDetailActivity>(nextStarted(history))
        waitUntil { detail.findViewById<TextView>(R.id.address).text.toString() == "阳光花园2号楼1单元502室" }
        cancelWithReason(detail, "已协商解决")
        waitUntil { detail.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // After the cancel, the all page lists the complaint as cancelled and the waiting page
        // drops it.
        waitUntil { "已取消" in texts(all) }
        waitUntil { "电梯噪音太大" !in texts(waiting) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun turnedComplaintScreensKeepTheirPagesAndTextAndCloseTheCancelDialog() {
        bindOwner("13900110004")
        val text = "楼道的灯坏了很久，晚上回家看不清楼梯"
        val complaints = PropertyTransactionViewModel()
        // The complaint is sent through the view model, so its id is known for opening the detail
        // directly.
        complaints.submitPropertyTransaction(ObjectPrefsHelper.get().currentUser!!.register_user_id, text, emptyList(), 2, null, null,
            "5-4", "b1", "b1u1", "h101", "", "", "", "", "阳光花园", "", "张伟")
        waitUntil { complaints.submitState.value is LoadState.Success }
        val id = (complaints.submitState.value as LoadState.Success).data!!.callAcceptedId

        val history = show(PraiseAndComplainHistoryActivity::class.java)
        history.get().findViewById<View>(R.id.rbRight).performClick()
        // The tab is chosen, the activity recreated and the tab chosen again; the complaint's text
        // must then appear in the recreated pages.
        history.recreate()
        history.get().findViewById<View>(R.id.rbRight).performClick()
        waitUntil { text in texts(history.get().window.decorView) }

        val app = RuntimeEnvironment.getApplication()
        val detail = show(ComplaintDetailActivity::class.java, Intent(app, ComplaintDetailActivity::class.java).putExtra("callAcceptedId", id))
        // The complaint's own text, beside the progress rows that also hold a "content" view.
        fun content() = (detail.get().findViewById<View>(R.id.more).parent as ViewGroup).let { body ->
            (0 until body.childCount).map(body::getChildAt).single { it.id == R.id.content } as TextView
        }
        waitUntil { content().text.toString() == text }
        // Turned while the stand-in holds its answer back: the text shown is the one kept from before.
        synchronized(Stub.server.state) {
            // Stub.server cannot answer while the lock is held, so the text shown after the
            // recreate can only come from state kept across it, not from a reload.
            detail.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(text, content().text.toString())
        }
        // The cancel button opens a CancelRepairDialog, which the recreate below must close.
        detail.get().findViewById<View>(R.id.cancel).performClick()
        dialog<CancelRepairDialog>(detail.get())
        detail.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.get().supportFragmentManager.fragments.none { it is CancelRepairDialog })
    }
}

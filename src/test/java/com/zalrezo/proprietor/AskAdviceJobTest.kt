/*
 * Drives the advice-and-ask screens end to end under Robolectric. One test asks a question with a
 * chosen type, follows it to its detail and cancels it from the history. The other submits advice
 * with a photo and finds it in the advice history. Each test binds its own owner number, and
 * intents are followed by hand from one started activity to the next.
 */
package com.zalrezo.proprietor

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.view.AdviceAndAskActivity
import com.zalrezo.proprietor.view.AdviceAndAskHistoryActivity
import com.zalrezo.proprietor.view.AskDetailActivity
import com.zalrezo.proprietor.view.AskTypesActivity
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.view.fragment.AdviceFragment
import com.zalrezo.proprietor.view.fragment.AdviceHistoryFragment
import com.zalrezo.proprietor.view.fragment.AskFragment
import com.zalrezo.proprietor.view.fragment.AskHistoryFragment
import com.zalrezo.proprietor.viewmodel.PropertyTransactionViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AskAdviceJobTest {

    @Test
    fun askWithChosenTypeReachesItsDetailAndCancelLeavesTheWaitingList() {
        bindOwner("13900120001")
        val host = launch<AdviceAndAskActivity>(Intent(RuntimeEnvironment.getApplication(), AdviceAndAskActivity::class.java))
        val form = host.supportFragmentManager.fragments.filterIsInstance<AskFragment>().single().requireView()
        form.findViewById<View>(R.id.askTypeLayout).performClick()
        // Robolectric records the request instead of opening it, so the type screen is launched
        // from the recorded intent.
        val pick = shadowOf(host).nextStartedActivityForResult
        val types = launch<AskTypesActivity>(pick.intent)
        val typeList = types.findViewById<RecyclerView>(R.id.askTypeList)
        // Waits for all three types to be drawn before clicking the second one.
        waitUntil { typeList.childCount == 3 }
        typeList.getChildAt(1).findViewById<View>(R.id.askTypeName).performClick()
        // The type screen's result code and intent are handed back to the host by hand, because
        // Robolectric does not route them.
        shadowOf(host).receiveResult(pick.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        // Takes one more started intent off the host's queue, so the later nextStarted(host) sees
        // the one that the submit starts.
        shadowOf(host).nextStartedActivity
        assertEquals("装修咨询", form.findViewById<TextView>(R.id.askTypeText).text.toString())
        form.findViewById<EditText>(R.id.description).setText("装修可以在周末施工吗")
        form.findViewById<View>(R.id.submit).performClick()

        val success = launch<SubmitSuccessActivity>(nextStarted(host))
        success.findViewById<View>(R.id.leftBtn).performClick()
        val detail = launch<AskDetailActivity>(nextStarted(success))
        // ViewModelProvider on the detail activity returns the view model instance the screen
        // uses, so this detail LiveData is the one the screen fills.
        val shown = ViewModelProvider(detail).get(PropertyTransactionViewModel::class.java).detail
        waitUntil { shown.value != null }
        assertEquals("装修咨询", shown.value!!.repairInfo.repairTypeName)
        assertEquals("装修可以在周末施工吗", detail.findViewById<TextView>(R.id.content).text.toString())

        val history = openHistory()
        val asks = history.supportFragmentManager.fragments.filterIsInstance<AskHistoryFragment>().single().requireView()
        val (all, waiting) = statePages(asks)
        // The new ask appears on the waiting page once loaded; its first row is opened below.
        waitUntil { "装修可以在周末施工吗" in texts(waiting) }
        waiting.findViewById<RecyclerView>(R.id.appointmentRecordList).getChildAt(0).findViewById<View>(R.id.item).performClick()
        val again = launch<AskDetailActivity>(nextStarted(history))
        cancelWithReason(again, "已电话咨询")
        waitUntil { again.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // After the cancel, the all page shows the cancelled state and the waiting page drops the
        // ask.
        waitUntil { "已取消" in texts(all) }
        waitUntil { "装修可以在周末施工吗" !in texts(waiting) }
    }

    @Test
    fun adviceWithPhotoIsListedInTheAdviceHistory() {
        bindOwner("13900120002")
        val host = launch<AdviceAndAskActivity>(Intent(RuntimeEnvironment.getApplication(), AdviceAndAskActivity::class.java))
        // Switches the form to the advice tab before its fragment is looked up.
        host.findViewById<View>(R.id.rightUnSelectItem).performClick()
        val form = host.supportFragmentManager.fragments.filterIsInstance<AdviceFragment>().single().requireView()
        form.findViewById<EditText>(R.id.description).setText("建议增加快递柜")
        val link = pickPhoto(host, form.findViewById(R.id.pictureList))
        form.findViewById<View>(R.id.submit).performClick()
        assertEquals(SubmitSuccessActivity::class.java.name, nextStarted(host).component!!.className)

        val history = openHistory()
        history.findViewById<View>(R.id.rbRight).performClick()
        val list = history.supportFragmentManager.fragments.filterIsInstance<AdviceHistoryFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.adviceHistoryList)
        waitUntil { "建议增加快递柜" in texts(list) }
        val photos = list.getChildAt(0).findViewById<RecyclerView>(R.id.photoList).adapter as HorizontalPhotoAdapter
        // The single photo row must hold exactly the link that pickPhoto returned.
        assertEquals(listOf(link), photos.data)
    }

    private fun openHistory(): AdviceAndAskHistoryActivity {
        // A fresh host is launched each time, so its history button starts the history screen from
        // a known state.
        val host = launch<AdviceAndAskActivity>(Intent(RuntimeEnvironment.getApplication(), AdviceAndAskActivity::class.java))
        host.findViewById<View>(R.id.history).performClick()
        return launch(nextStarted(host))
    }
}

/*
 * Drives the community-event screens end to end under Robolectric against Stub.server: the home
 * community tab, event detail, sign-up, viewing, modifying and cancelling an enrollment, and the
 * guest's login prompts. Each test first sets a session with bindOwner, login or enterAsGuest,
 * then builds activities and clicks views. It follows each Intent a screen started into the next
 * one with launch(startedFrom(...)) and waits on the rows the RecyclerViews have laid out. The
 * private helpers page, list, titles, names and fill reach rows by view id, so most assertions
 * compare shown text rather than adapter state. Tests that build HomeActivity directly destroy it
 * in a finally block, so it is torn down even when an assertion fails.
 */
package com.zalrezo.proprietor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.adapter.EnrollStaffEditAdapter
import com.zalrezo.proprietor.view.CommunityEventDetailActivity
import com.zalrezo.proprietor.view.CommunityEventsActivity
import com.zalrezo.proprietor.view.CommunityMessagesActivity
import com.zalrezo.proprietor.view.EnrollEditActivity
import com.zalrezo.proprietor.view.EnrollModifyActivity
import com.zalrezo.proprietor.view.EnrollSubmitActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.MyCommunityEventsActivity
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.fragment.CommunityEventFragment
import com.zalrezo.proprietor.view.fragment.CommunityFragment
import com.zalrezo.proprietor.view.fragment.CommunityMessageFragment
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventJobTest {

    @Test
    fun signUpWithTwoParticipantsThenModifyAndCancel() {
        bindOwner("13900080001")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        try {
            home.get().findViewById<View>(R.id.rbCommunity).performClick()
            // page goes from the home activity's CommunityFragment into that fragment's children,
            // so the community tab is opened before the news list is looked up.
            val news = list(page<CommunityMessageFragment>(home.get()), R.id.communityMessageList)
            waitUntil { titles(news).contains("小区新增健身器材") }
            assertEquals(listOf("阅读数128"), texts(news.getChildAt(0)).filter { it.startsWith("阅读") }) // the count carries its label
            news.getChildAt(0).findViewById<View>(R.id.item).performClick()
            // The tapped message opens WebViewActivity with a URL made of the server base, the
            // hash route and the message id n1.
            assertEquals("${Stub.server.url}/#/community-message/n1", startedFrom(home.get()).getStringExtra(WebViewActivity.KEY_URL))

            val events = list(page<CommunityEventFragment>(home.get()), R.id.communityEventList)
            // A separate CommunityEventsActivity is kept open so that, after sign-up and after
            // cancelling, the test can check that both this list and the home tab's list refresh.
            val more = Robolectric.buildActivity(CommunityEventsActivity::class.java).setup().get()
                .findViewById<RecyclerView>(R.id.communityEventList) // 更多 on home: the same list
            waitUntil { titles(events).contains("邻里文化节") && titles(more).contains("邻里文化节") }
            // The row is found by its title's index rather than taken at position 0, because the
            // order is whatever the server sends.
            events.getChildAt(titles(events).indexOf("邻里文化节")).findViewById<View>(R.id.item).performClick()
            // The detail screen is launched from the Intent the home activity started, so it gets
            // whatever event id the list row put there.
            val detail = launch<CommunityEventDetailActivity>(startedFrom(home.get()))
            val enroll = detail.findViewById<TextView>(R.id.enroll)
            waitUntil { enroll.hasOnClickListeners() } // set with 我要报名 once the quota is known
            assertEquals("我要报名", enroll.text)
            enroll.performClick()

            // The sign-up form is only used through its views and fragment manager here, so a
            // plain FragmentActivity type is enough.
            val submit = launch<androidx.fragment.app.FragmentActivity>(startedFrom(detail))
            val rows = submit.findViewById<RecyclerView>(R.id.enrollStaffList)
            // The form opens with a single participant row.
            waitUntil { rows.childCount == 1 }
            val add = submit.findViewById<View>(R.id.addEnrollStaff)
            add.performClick()
            waitUntil { rows.childCount == 2 } // laid out on the adapter's own notice
            // Without pastClickThrottle the second tap on add would fall inside the click throttle
            // and be dropped, and the list would stay at two rows.
            pastClickThrottle()
            add.performClick()
            waitUntil { rows.childCount == 3 }
            fill(rows.row(0), "张伟", R.id.rbMan, "13900080001", "110105198003072413")
            fill(rows.row(1), "赵强", R.id.rbMan, "13900080009", "110101199001010011")
            // The third row gets no sex here, so that one can be picked after the row has moved
            // up.
            fill(rows.row(2), "李娜", null, "13900080002", "11010819851122083X")
            // The second leaves: the third moves up as 参与人2, keeps what was typed and takes its sex there.
            rows.row(1).findViewById<View>(R.id.remove).performClick()
            // The label is checked rather than childCount, because 参与人2 on row 1 shows that the
            // former third row has taken the second slot.
            waitUntil { rows.row(1).findViewById<TextView>(R.id.staffOrderNumber).text == "参与人2" }
            rows.row(1).findViewById<View>(R.id.rbWoman).performClick()
            submit.findViewById<View>(R.id.submit).performClick()
            // Submitting asks for confirmation first; only the dialog's ok button sends the
            // enrollment, after which the detail screen must be finishing.
            dialog<OkCancelDialog>(submit).requireView().findViewById<View>(R.id.ok).performClick()
            assertTrue(detail.isFinishing)

            // After submit, the next started screen is the user's own event list.
            val mine = launch<MyCommunityEventsActivity>(startedFrom(submit))
            val mineList = mine.findViewById<RecyclerView>(R.id.communityEventList)
            waitUntil { titles(mineList) == listOf("邻里文化节") }
            // Both the tab list and the 更多 list must drop the event just joined and still show the
            // other one, so each open list refreshes by itself.
            waitUntil { listOf(events, more).all { !titles(it).contains("邻里文化节") && titles(it).contains("亲子手工课") } }

            // modify the second participant
            mineList.getChildAt(0).findViewById<View>(R.id.item).performClick()
            val detail2 = launch<CommunityEventDetailActivity>(startedFrom(mine))
            // Once enrolled, the same enroll button reads 查看报名详情 and leads to EnrollEditActivity
            // instead of the sign-up form.
            waitUntil { detail2.findViewById<TextView>(R.id.enroll).text == "查看报名详情" }
            detail2.findViewById<View>(R.id.enroll).performClick()
            val edit = launch<EnrollEditActivity>(startedFrom(detail2))
            val staff = edit.findViewById<RecyclerView>(R.id.enrollStaffList)
            // Two participants remain after the earlier removal, in the order they were submitted.
            waitUntil { names(staff) == listOf("张伟", "李娜") }
            edit.findViewById<View>(R.id.modify).performClick()
            // The Intent is kept so that the result can later be delivered back to edit for the
            // same request.
            val modifyIntent = startedFrom(edit)
            val modify = launch<EnrollModifyActivity>(modifyIntent)
            val modifyRows = modify.findViewById<RecyclerView>(R.id.enrollStaffList)
            waitUntil { modifyRows.childCount == 2 }
            modifyRows.getChildAt(1).findViewById<EditText>(R.id.name).setText("王芳")
            modify.findViewById<View>(R.id.submit).performClick()
            waitUntil { modify.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(modify).resultCode)
            // The activities were built separately, so RESULT_OK is handed to edit by hand; the
            // next wait shows that edit then reloads the second name.
            shadowOf(edit).receiveResult(modifyIntent, Activity.RESULT_OK, null)
            waitUntil { names(staff) == listOf("张伟", "王芳") }

            // cancel: the event is back in the tab's list
            edit.findViewById<View>(R.id.cancelEnroll).performClick()
            dialog<OkCancelDialog>(edit).requireView().findViewById<View>(R.id.ok).performClick()
            waitUntil { edit.isFinishing }
            assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast())
            waitUntil { titles(events).contains("邻里文化节") && titles(more).contains("邻里文化节") && titles(mineList).isEmpty() }
        } finally {
            // Runs in finally so the home activity is torn down even when an assertion above
            // fails.
            home.pause().stop().destroy()
        }
    }

    @Test
    fun participantRowsKeepTheirOwnEntriesWhileRowsAreRemovedAndAdded() {
        bindOwner("13900080004")
        // The submit screen is opened directly with activityId e1, without passing through the
        // detail screen.
        val submit = launch<EnrollSubmitActivity>(Intent(MyApp.instance, EnrollSubmitActivity::class.java).putExtra("activityId", "e1"))
        val rows = submit.findViewById<RecyclerView>(R.id.enrollStaffList)
        // entered is the adapter's own data list; the final checks read it instead of views, so
        // they test what each item keeps, not what a recycled row happens to show.
        val entered = (rows.adapter as EnrollStaffEditAdapter).data
        // Each tap lets the list settle, so that the rows it let go come back for the next ones.
        fun tap(view: View) = view.run { pastClickThrottle(); performClick(); waitUntil { !rows.isAnimating && !rows.hasPendingAdapterUpdates() } }
        val add = submit.findViewById<View>(R.id.addEnrollStaff)
        waitUntil { rows.childCount == 1 }
        // Two adds give three rows.
        tap(add); tap(add)
        fill(rows.row(0), "张伟", R.id.rbMan, "13900080001", "110105198003072413")
        fill(rows.row(1), "赵强", R.id.rbMan, "13900080009", "110101199001010011")
        fill(rows.row(2), "李娜", R.id.rbWoman, "13900080002", "11010819851122083X")
        // Removes the second row, so the third one moves up to index 1.
        tap(rows.row(1).findViewById(R.id.remove))
        tap(add); tap(add)
        // After two more adds there are four entries, and index 1 must still hold the moved row's
        // name, so recycling did not write another row's text into it.
        assertEquals("李娜", entered[1].applicantName)
        fill(rows.row(2), "王芳", R.id.rbMan, "13900080003", "110101199001010012")
        fill(rows.row(3), "刘洋", R.id.rbWoman, "13900080005", "110101199001010013")
        tap(rows.row(1).findViewById(R.id.remove))
        // Removing index 1 twice drops the moved row and then the one filled at index 2, leaving
        // the first row and the last one.
        tap(rows.row(1).findViewById(R.id.remove))
        // Sex is stored as 0 for rbMan and 1 for rbWoman: the first row was filled with rbMan and
        // the last with rbWoman.
        assertEquals(listOf("张伟" to 0, "刘洋" to 1), entered.map { it.applicantName to it.sex })
    }

    @Test
    fun anEventAtItsLimitShowsQuotaFull() {
        login("13900080003")
        // Event e2 is at its limit, so the button must read 名额已满 and be disabled.
        val detail = launch<CommunityEventDetailActivity>(
            android.content.Intent(MyApp.instance, CommunityEventDetailActivity::class.java)
                .putExtra(CommunityEventDetailActivity.KEY_COMMUNITY_EVENT_ID, "e2"))
        val enroll = detail.findViewById<TextView>(R.id.enroll)
        waitUntil { enroll.text == "名额已满" }
        assertFalse(enroll.isEnabled)
    }

    @Test
    fun aGuestSeesTheTouristCommunityAndIsAskedToLogIn() {
        enterAsGuest()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        try {
            home.get().findViewById<View>(R.id.rbCommunity).performClick()
            val events = list(page<CommunityEventFragment>(home.get()), R.id.communityEventList)
            waitUntil { titles(events).containsAll(listOf("邻里文化节", "亲子手工课")) }
            events.getChildAt(0).findViewById<View>(R.id.item).performClick()
            // For a guest, tapping an event starts no screen; a LoginTipDialog appears in
            // CommunityFragment's child fragment manager instead.
            waitUntil { page<CommunityFragment>(home.get()).childFragmentManager.fragments.any { it is LoginTipDialog } }

            val more = Robolectric.buildActivity(CommunityMessagesActivity::class.java).setup().get() // 更多 on home
            val news = more.findViewById<RecyclerView>(R.id.communityMessageList)
            waitUntil { titles(news).contains("小区新增健身器材") }
            news.getChildAt(0).findViewById<View>(R.id.item).performClick()
            // On the standalone messages screen the dialog goes into that activity's own fragment
            // manager.
            waitUntil { more.supportFragmentManager.fragments.any { it is LoginTipDialog } }
        } finally {
            home.pause().stop().destroy()
        }
    }

    /**
     * Takes the first CommunityFragment among home's fragments and returns it for T =
     * CommunityFragment, otherwise the first child fragment of type T; first() throws
     * NoSuchElementException when no such fragment has been added yet.
     */
    private inline fun <reified T : Fragment> page(home: HomeActivity): T {
        val community = home.supportFragmentManager.fragments.filterIsInstance<CommunityFragment>().first()
        if (T::class == CommunityFragment::class) return community as T
        return community.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    private fun list(f: Fragment, id: Int) = f.requireView().findViewById<RecyclerView>(id)

    /**
     * Only children that are laid out are read, so rows scrolled off screen are not counted.
     */
    private fun titles(rv: RecyclerView) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    private fun names(rv: RecyclerView) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }

    /**
     * sex is a radio button id, or null to leave the row's sex untouched.
     */
    private fun fill(row: View, name: String, sex: Int?, phone: String, id: String) {
        row.findViewById<EditText>(R.id.name).setText(name)
        if (sex != null) row.findViewById<View>(sex).performClick()
        row.findViewById<EditText>(R.id.phoneNumber).setText(phone)
        row.findViewById<EditText>(R.id.idInput).setText(id)
    }

    @Test
    fun modifyTappedBeforeTheEnrollmentLoadsOpensNothing() {
        bindOwner("13900090009")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnrollEditActivity::class.java).putExtra("activityId", "e1")
        // A tap's failure would reach Rx's error handler, and on a device end the app.
        val failures = mutableListOf<Throwable>()
        // Rx errors that have no subscriber to receive them come to this handler and are collected
        // instead of being rethrown.
        RxJavaPlugins.setErrorHandler { failures += it }
        // The stand-in answers once its state is free again.
        synchronized(Stub.server.state) {
            // While the server state is locked the enrollment cannot load, so the modify tap hits
            // a screen with no data and must start no activity.
            val edit = Robolectric.buildActivity(EnrollEditActivity::class.java, intent).setup().get()
            edit.findViewById<View>(R.id.modify).performClick()
            assertEquals(null, shadowOf(edit).nextStartedActivity)
            edit.finish()
        }
        // The default handler is restored before the check, so the collecting handler does not
        // carry over into later tests.
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), failures)
    }
}

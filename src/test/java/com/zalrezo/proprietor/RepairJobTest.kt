/*
 * Robolectric tests of the repair screens. They cover an in-house repair from form to detail and
 * its cancellation, paging of the repair records, and public repairs for a chosen community and
 * building. They also cover the contact selected on the form, time slots late in the evening, and
 * a photo that cannot be fetched. Screens that SubmitRepairActivity starts for a result are driven
 * through answer, which shows the started screen, lets the test use it and returns its result.
 * asked takes such a request off the host's records. publicRepair runs the public form once and
 * returns the case Stub.server stored.
 */
package com.zalrezo.proprietor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sjjy.pickerview.widget.PickerView
import com.yuyh.library.imgsel.ui.ISListActivity
import com.zalrezo.proprietor.adapter.ContactAdapter
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.adapter.HorizontalPhotoAdapter
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.adapter.TimeAdapter
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AddContactActivity
import com.zalrezo.proprietor.view.RepairDetailActivity
import com.zalrezo.proprietor.view.RepairRecordsActivity
import com.zalrezo.proprietor.view.RepairTypesActivity
import com.zalrezo.proprietor.view.SubmitRepairActivity
import com.zalrezo.proprietor.view.SubmitSuccessActivity
import com.zalrezo.proprietor.viewmodel.CommunityViewModel
import com.zalrezo.proprietor.viewmodel.ContactViewModel
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import stubserver.Case
import stubserver.Contact
import stubserver.now
import java.io.File
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RepairJobTest {

    @Test
    fun inHouseRepairWaitsInItsDetailWithThePhotoAndLeavesTheWaitingListWhenCancelled() {
        bindOwner("13900100001")
        val host = Robolectric.buildActivity(SubmitRepairActivity::class.java).setup().get()
        val form = host.supportFragmentManager.findFragmentById(R.id.innerHouseRepairFragment)!!.requireView()
        // The form is used once its contact list has loaded its one entry.
        waitUntil { form.findViewById<RecyclerView>(R.id.contactList).adapter!!.itemCount == 1 }
        form.findViewById<View>(R.id.repairTypeLayout).performClick()
        // Row 0 of the type list is the type the detail later shows as 水电维修.
        answer<RepairTypesActivity>(host) { it.findViewById<RecyclerView>(R.id.repairTypeList).row(0).findViewById<View>(R.id.repairTypeName).performClick() }
        form.findViewById<EditText>(R.id.description).setText("厨房水管漏水")

        val photos = form.findViewById<RecyclerView>(R.id.pictureList)
        photos.row(0).findViewById<View>(R.id.addPhoto).performClick()
        val pick = asked(host)
        // The add-photo row starts the image selector for a result.
        assertEquals(ISListActivity::class.java.name, pick.intent.component!!.className)
        val file = File(host.cacheDir, "leak.png").apply { writeBytes(onePixelPng) }
        // The selector answers with a list of paths under result, and the form then uploads that
        // file.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(file.path)))
        waitUntil { (photos.adapter as SelectPhotoAdapter).data.size == 1 }
        // Once the upload is done, the adapter holds the photo's link on Stub.server, not the
        // local path.
        val link = (photos.adapter as SelectPhotoAdapter).data[0]

        form.findViewById<View>(R.id.timeSelectLayout).performClick()
        val slots = ShadowDialog.getLatestDialog()
        // Positions are set on the pickers directly; time position 1 must give the 10:00-12:00
        // slot, whichever day date position 2 is.
        slots.findViewById<PickerView>(R.id.datePicker).selectedPosition = 2
        slots.findViewById<PickerView>(R.id.timePicker).selectedPosition = 1
        slots.findViewById<View>(R.id.rightBtn).performClick()
        assertTrue(form.findViewById<TextView>(R.id.timeText).text.endsWith(" 10:00-12:00"))

        form.findViewById<View>(R.id.addContactLayout).performClick()
        answer<AddContactActivity>(host) {
            it.findViewById<EditText>(R.id.nameInput).setText("赵敏")
            it.findViewById<EditText>(R.id.phoneInput).setText("13900109999")
            it.findViewById<View>(R.id.save).performClick()
        }
        form.findViewById<View>(R.id.submit).performClick()

        val success = launch<SubmitSuccessActivity>(nextStarted(host))
        success.findViewById<View>(R.id.leftBtn).performClick()
        val detail = launch<RepairDetailActivity>(nextStarted(success))
        waitUntil { detail.findViewById<TextView>(R.id.type).text.toString() == "水电维修" }
        // A waiting in-house repair shows both its cancel button and its time.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cancel).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.timeLayout).visibility)
        // The contact is the one just added through AddContactActivity, shown as name | phone.
        assertEquals("赵敏 | 13900109999", detail.findViewById<TextView>(R.id.contactInfo).text.toString())
        assertEquals(listOf(link), (detail.findViewById<RecyclerView>(R.id.photoList).adapter as HorizontalPhotoAdapter).data)
        // Uploads are keyed by the link's path after the server address and slash, and the stored
        // bytes must equal the picked image.
        assertArrayEquals(onePixelPng, synchronized(Stub.server.state) { Stub.server.state.uploads[link.removePrefix(Stub.server.url + "/")]!!.bytes })

        val records = Robolectric.buildActivity(RepairRecordsActivity::class.java).setup().get()
        // Page 1 of the records pager is the waiting list.
        val waiting = (records.findViewById<ViewPager>(R.id.viewPager).adapter as HomeFragmentPageAdapter).getItem(1).requireView()
        val waitingList = waiting.findViewById<RecyclerView>(R.id.repairRecordList)
        waitUntil { waitingList.adapter!!.itemCount == 1 }
        cancelWithReason(detail, "已自行修好")
        waitUntil { detail.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // The waiting page shows its empty layout once the cancelled repair leaves it.
        waitUntil { waiting.findViewById<View>(R.id.noRecordLayout).visibility == View.VISIBLE }
        assertEquals(0, waitingList.adapter!!.itemCount)
        // The cancel reason is stored as the first event of the case that carries the added
        // contact's phone.
        assertEquals("已自行修好", synchronized(Stub.server.state) { Stub.server.state.cases.last { it.contactPhone == "13900109999" }.events[0].reason })
    }

    @Test
    fun theRepairRecordsLoadTheNextPageOnAPullUpAndTheFirstAgainOnAPullDown() {
        bindOwner("13900100003")
        val me = ObjectPrefsHelper.get().currentUser!!.register_user_id
        val state = Stub.server.state
        synchronized(state) {
            // The 25 cases for this user should give a first page of 20 and a second page with the
            // remaining 5. A third load then finds nothing more.
            repeat(25) { state.cases += Case(state.nextId(), me, true, 1, 1, "水电维修", "第${it + 1}次报修", emptyList(), "阳光花园", "张伟", "13900100003", now(), null, now()) }
        }
        val records = Robolectric.buildActivity(RepairRecordsActivity::class.java).setup().get()
        val all = (records.findViewById<ViewPager>(R.id.viewPager).adapter as HomeFragmentPageAdapter).getItem(0).requireView()
        val list = all.findViewById<RecyclerView>(R.id.repairRecordList)
        val pull = all.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A pull starts once the list has settled from the one before, as a finger's would.
        fun settled() = waitUntil { pull.state == RefreshState.None }
        waitUntil { list.adapter!!.itemCount == 20 }
        pull.autoLoadMore()
        waitUntil { list.adapter!!.itemCount == 25 }
        settled()
        pull.autoLoadMore()
        // The load after all 25 are shown must end in the no-more toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有更多了" }
        settled()
        // The list is scrolled while the pull-down's answer is held back: the stand-in answers once its state is free.
        synchronized(state) {
            pull.autoRefresh()
            // The pull-down empties the list while its answer is held back. Scrolling the empty
            // list down and then past the top must not fail.
            waitUntil { list.adapter!!.itemCount == 0 }
            list.scrollBy(0, 800)
            list.scrollBy(0, -1600)
        }
        // Once the lock is released, the refresh brings back the first 20.
        waitUntil { list.adapter!!.itemCount == 20 }
        settled()
    }

    @Test
    fun publicRepairSendsTheChosenPlaceWithTheCommunitysOwnBranchAndOrganNames() {
        // This owner lives in house h102, whose address the first case reports.
        bindOwner("13900100002", "李娜", "11010819851122083X", houseId = "h102")
        // publicRepair(null, 1) keeps the current community and picks building index 1.
        // publicRepair(1, 0) picks community row 1 and its first building.
        val atHome = publicRepair(null, 1)
        assertEquals("阳光花园2号楼1单元", atHome.address)
        val chosen = publicRepair(1, 0)
        assertEquals("翠竹苑3号楼1单元", chosen.address)
        for (case in listOf(atHome, chosen)) {
            // Both cases carry the branch and organ names of the community that was chosen.
            assertEquals("安居物业北京分公司", case.names["branchName"])
            assertEquals("安居物业服务有限公司", case.names["organName"])
        }
    }

    @Test
    fun theCheckedContactIsTheOneAddedOrAfterAReloadTheUsersOwn() {
        bindOwner("13900100004")
        // Two contacts are seeded for the user, besides the user's own entry.
        synchronized(Stub.server.state) { Stub.server.state.contacts[ObjectPrefsHelper.get().currentUser!!.user_id] = mutableListOf(Contact("13900109001", "周若"), Contact("13900109002", "陈晨")) }
        val host = Robolectric.buildActivity(SubmitRepairActivity::class.java).setup().get()
        val fragment = host.supportFragmentManager.findFragmentById(R.id.innerHouseRepairFragment)!!
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.contactList)
        val contacts = list.adapter as ContactAdapter
        // 3 rows: the user's own entry and the two seeded contacts.
        waitUntil { contacts.itemCount == 3 }
        list.row(2).findViewById<View>(R.id.contactItem).performClick()
        fragment.requireView().findViewById<View>(R.id.addContactLayout).performClick()
        answer<AddContactActivity>(host) {
            it.findViewById<EditText>(R.id.nameInput).setText("赵敏")
            it.findViewById<EditText>(R.id.phoneInput).setText("13900109999")
            it.findViewById<View>(R.id.save).performClick()
        }
        // Adding a contact selects it, even though row 2 was checked just before.
        assertEquals("赵敏", contacts.getSelectContact()!!.name)
        // Row 3 is the added contact.
        list.row(3).findViewById<View>(R.id.contactItem).performClick()
        val reload = ViewModelProvider(fragment)[ContactViewModel::class.java]
        val before = reload.contacts.value
        // Reloading replaces the contacts LiveData value, and the identity check waits for that
        // new list. After it arrives, the selection must return to the user's own phone.
        reload.getContacts()
        waitUntil { reload.contacts.value !== before }
        assertEquals("13900100004", contacts.getSelectContact()!!.phone)
    }

    @Test
    fun fromTenAtNightTodayOffersNoSlotLikeFromEightAtNight() {
        val zone = TimeZone.getDefault()
        try {
            // Sets the default zone so that local time is 22:xx now. The offset is (22 - UTC hour
            // + 36) mod 24 - 12, which stays within -12..+11 hours. At 10:00 UTC it gives (22 - 10
            // + 36) % 24 - 12 = -12, that is 22:00 the day before; at 20:00 UTC it gives +2.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((22 - ZonedDateTime.now(ZoneOffset.UTC).hour + 36) % 24 - 12)))
            // At this hour, setData(1, true) offers no slots while setData(2, true) still offers
            // 7.
            assertEquals(0, TimeAdapter().apply { setData(1, true) }.itemCount)
            assertEquals(7, TimeAdapter().apply { setData(2, true) }.itemCount)
        } finally {
            // The zone is put back in finally, even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aPhotoTheViewerCannotFetchComesBackAsNoFile() {
        var file: Result<File?>? = null
        // runCatching keeps any exception from getImageFile in the Result. getOrThrow then
        // rethrows it on the test thread, instead of the exception ending the worker thread and
        // leaving waitUntil waiting.
        thread { file = runCatching { HorizontalPhotoAdapter.ImageLoader().getImageFile(MyApp.instance, "${Stub.server.url}/upload/missing.png") } }
        waitUntil { file != null }
        // A missing upload yields null, not an exception.
        assertNull(file!!.getOrThrow())
    }

    /** Sends the public repair form for the building at [building], in the community at [community] of the popup (null: the current one); the case the stand-in stored. */
    private fun publicRepair(community: Int?, building: Int): Case {
        val host = Robolectric.buildActivity(SubmitRepairActivity::class.java).setup().get()
        // Switches the host to the public repair tab.
        host.findViewById<View>(R.id.rightUnSelectItem).performClick()
        val fragment: Fragment = host.supportFragmentManager.findFragmentById(R.id.publicRepairFragment)!!
        val form = fragment.requireView()
        val buildings = ViewModelProvider(fragment)[CommunityViewModel::class.java].buildings
        // The form is used once the buildings, the user's houses and the single contact have all
        // loaded.
        waitUntil {
            buildings.value != null && ViewModelProvider(fragment)[HouseInfoViewModel::class.java].myHouses.value != null &&
                    form.findViewById<RecyclerView>(R.id.contactList).adapter!!.itemCount == 1
        }
        if (community != null) {
            val before = buildings.value
            form.findViewById<View>(R.id.communityLayout).performClick()
            val communities = ShadowDialog.getLatestDialog()
            communities.findViewById<RecyclerView>(R.id.communityList).row(community).findViewById<View>(R.id.communityItem).performClick()
            communities.findViewById<View>(R.id.rightBtn).performClick()
            // A new community reloads the building list, and the identity check waits for that new
            // value.
            waitUntil { buildings.value !== before }
        }
        form.findViewById<View>(R.id.buildingLayout).performClick()
        val wheels = ShadowDialog.getLatestDialog()
        // The first building's units are there without turning the wheel.
        if (building > 0) wheels.findViewById<PickerView>(R.id.buildingPicker).selectedPosition = building
        wheels.findViewById<View>(R.id.rightBtn).performClick()
        form.findViewById<View>(R.id.repairTypeLayout).performClick()
        answer<RepairTypesActivity>(host) { it.findViewById<RecyclerView>(R.id.repairTypeList).row(0).findViewById<View>(R.id.repairTypeName).performClick() }
        form.findViewById<EditText>(R.id.description).setText("楼道灯不亮")
        form.findViewById<View>(R.id.submit).performClick()
        // Each call opens its own host and expects the success screen.
        assertEquals(SubmitSuccessActivity::class.java.name, nextStarted(host).component!!.className)
        val me = ObjectPrefsHelper.get().currentUser!!.account
        // The newest case whose contact phone is this account is the one this call sent.
        return synchronized(Stub.server.state) { Stub.server.state.cases.last { it.contactPhone == me } }
    }

    /** Shows the screen [from] started for a result, lets [work] use it, and hands its result back to [from]. */
    private inline fun <reified T : Activity> answer(from: Activity, work: (T) -> Unit) {
        // asked also takes the request off the started-activity list Robolectric keeps, so later
        // reads of the host's started screens do not return it.
        val request = asked(from)
        val screen = launch<T>(request.intent)
        work(screen)
        waitUntil { screen.isFinishing }
        // The result code and intent the screen set are passed back to from, as its activity
        // result.
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** What [from] started for a result, also taken off its list of started screens. */
    private fun asked(from: Activity) = shadowOf(from).nextStartedActivityForResult.also { shadowOf(from).nextStartedActivity }
}

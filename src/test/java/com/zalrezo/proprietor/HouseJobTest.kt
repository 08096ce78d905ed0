/*
 * Tests house binding and the choice of current house: AddHouseActivity's identity form,
 * MyHousesActivity's list, the home title, and HouseSelectAdapter's selection. Each flow goes
 * through the UI or through HouseInfoViewModel, and the outcome is read back from
 * ObjectPrefsHelper.get().currentHouse. The rows helper pairs each list row's address with its
 * setDefault text, where 当前地址 marks the current house and 设置为当前地址 marks the others.
 */
package com.zalrezo.proprietor

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.adapter.HouseSelectAdapter
import com.zalrezo.proprietor.bean.House
import com.zalrezo.proprietor.event.FirstAuthEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AddHouseActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.MyHousesActivity
import com.zalrezo.proprietor.view.dialog.AppThemeDialog
import com.zalrezo.proprietor.view.dialog.AuthFailedDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HouseJobTest {

    @Test
    fun bindingWithASeededOwnerListsHisHousesWithTheFirstCurrent() {
        login("13900090001")
        var firstAuth = false
        // Subscribed before binding so that a FirstAuthEvent posted during the flow is caught; it
        // is disposed at the end of the test.
        val sub = RxBus.defaultBus.toObservable(FirstAuthEvent::class.java).subscribe { firstAuth = true }
        val add = launch<AddHouseActivity>(Intent(MyApp.instance, AddHouseActivity::class.java))
        // The phone field is prefilled with the logged-in account's number.
        assertEquals("13900090001", add.findViewById<TextView>(R.id.phone).text)
        submit(add, "张伟", "110105198003072413")
        // Confirming the success dialog with rightBtn starts MyHousesActivity.
        dialog<AppThemeDialog>(add).requireView().findViewById<View>(R.id.rightBtn).performClick()
        val houses = launch<MyHousesActivity>(nextStarted(add))
        val list = houses.findViewById<RecyclerView>(R.id.houseList)
        // Waits on both the size and the first row's label; after binding, h101 is the current
        // house and is listed first.
        waitUntil { rows(list).size == 2 && rows(list)[0].second == "当前地址" }
        assertEquals(listOf("阳光花园1号楼1单元101室" to "当前地址", "阳光花园2号楼1单元502室" to "设置为当前地址"), rows(list))
        assertEquals("h101", ObjectPrefsHelper.get().currentHouse!!.property!!.houseid)
        waitUntil { firstAuth }
        sub.dispose()
    }

    @Test
    fun aWrongIdShowsTheFailureDialog() {
        login("13900090002")
        val add = launch<AddHouseActivity>(Intent(MyApp.instance, AddHouseActivity::class.java))
        submit(add, "张", "110105198003072413")
        // A one-character name is refused with a toast.
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast())
        // The throttle has to pass, or the second submit would be ignored.
        pastClickThrottle()
        // This ID differs from the accepted one only in its last digit; it gets AuthFailedDialog
        // and no current house is stored.
        submit(add, "张伟", "110105198003072414")
        dialog<AuthFailedDialog>(add)
        assertTrue(ObjectPrefsHelper.get().currentHouse?.property == null)
    }

    @Test
    fun makingAnotherHouseCurrentChangesTheCurrentHouseAndTheHomeTitle() {
        login("13900090003")
        val vm = HouseInfoViewModel()
        // The binding goes through the view model directly, without the form; setDefaultCommunity
        // then makes h102 in org 5-4 current.
        vm.authBinding("13900090003", "11010819851122083X", "李娜")
        waitUntil { vm.authResult.value is LoadState.Success }
        vm.setDefaultCommunity("5-4", "h102")
        waitUntil { ObjectPrefsHelper.get().currentHouse?.property != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        try {
            val title = home.get().findViewById<TextView>(R.id.communityName)
            waitUntil { title.text == "阳光花园" }
            val houses = Robolectric.buildActivity(MyHousesActivity::class.java).setup().get()
            val list = houses.findViewById<RecyclerView>(R.id.houseList)
            waitUntil { rows(list).size == 2 }
            assertEquals("当前地址", rows(list)[0].second)
            // Choosing the second row needs an OkCancelDialog confirmation; after it h201 is
            // current, and both the home title and the list's first row follow.
            list.getChildAt(1).findViewById<View>(R.id.setDefault).performClick()
            dialog<OkCancelDialog>(houses).requireView().findViewById<View>(R.id.ok).performClick()
            waitUntil { ObjectPrefsHelper.get().currentHouse?.property?.houseid == "h201" }
            waitUntil { title.text == "翠竹苑" && rows(list)[0] == ("翠竹苑3号楼1单元1201室" to "当前地址") }
        } finally {
            home.pause().stop().destroy()
        }
    }

    @Test
    fun theHouseSelectedLastIsTheOneSelectedAndAHouseNotListedSelectsNone() {
        // Two houses that differ only in houseid.
        val houses = listOf("h101", "h102").map { House(it, "101", "u1", "1", "b1", "1", "5-4", "阳光花园", "", "", "", "", 0, "", "") }
        val select = HouseSelectAdapter(MyApp.instance).apply { setData(houses); setSelectHouse(houses[0]); setSelectHouse(houses[1]) }
        // The second setSelectHouse replaces the first, so h102 is selected.
        assertEquals("h102", select.getSelectHouse()!!.houseid)
        select.setSelectHouse(houses[0].copy(houseid = "h999"))
        // A copy with houseid h999 is not among the data, so nothing is selected.
        assertNull(select.getSelectHouse())
    }

    private fun submit(add: AddHouseActivity, name: String, id: String) {
        add.findViewById<EditText>(R.id.nameInput).setText(name)
        add.findViewById<EditText>(R.id.idInput).setText(id)
        add.findViewById<View>(R.id.authSubmit).performClick()
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.address).text.toString() to
                list.getChildAt(it).findViewById<TextView>(R.id.setDefault).text.toString()
    }
}

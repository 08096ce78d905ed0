/*
 * Checks the door screens and the housekeeper contact under Robolectric, against a server whose
 * state the tests read and change under its lock. The tests cover opening a door, the retry offer
 * after a refused open, that offer after the screen is recreated, and dialing a housekeeper from
 * the payment page.
 */
package com.zalrezo.proprietor

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.HousekeeperListActivity
import com.zalrezo.proprietor.view.OpenDoorActivity
import com.zalrezo.proprietor.view.PaymentActivity
import com.zalrezo.proprietor.view.dialog.OpenDoorFailedDialog
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DoorJobTest {
    /**
     * Runs after each test to close the screens it left shown.
     */
    @After
    fun closeScreens() = closeShown()

    @Test
    fun aDoorOfTheUsersCommunityOpensAndARefusedOneOffersToRetryThatDoor() {
        val phone = "13900140001"
        bindOwner(phone)
        // setup() takes the screen through create, start and resume, so the door lists are drawn
        // when it returns.
        val screen = Robolectric.buildActivity(OpenDoorActivity::class.java).setup().get()
        val block = screen.findViewById<RecyclerView>(R.id.communityDoorsList).row(0)
        assertEquals("阳光花园", block.findViewById<TextView>(R.id.communityName).text.toString())
        val doors = block.findViewById<RecyclerView>(R.id.doorList)
        doors.row(0).findViewById<View>(R.id.open).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "开门成功" }

        // The stand-in refuses the user's doors while the account holds no house there.
        val state = Stub.server.state
        // The account lives in shared server state, so reads and edits happen inside
        // synchronized(state).
        val account = synchronized(state) { state.accounts[phone]!! }
        // A LinkedHashMap copy keeps the houses and their order for the later putAll, and then the
        // account is emptied.
        val houses = synchronized(state) { LinkedHashMap(account.houses).also { account.houses.clear() } }
        // Records the toast count before the refused open; an equal count afterwards shows that
        // the refusal brought a dialog and no toast.
        val toasts = ShadowToast.shownToastCount()
        doors.row(1).findViewById<View>(R.id.open).performClick()
        var failed: OpenDoorFailedDialog? = null
        waitUntil { screen.supportFragmentManager.fragments.filterIsInstance<OpenDoorFailedDialog>().firstOrNull()?.also { failed = it } != null }
        assertEquals(toasts, ShadowToast.shownToastCount())

        synchronized(state) { account.houses.putAll(houses) }
        // Retry is clicked only after the houses are back, so this attempt is allowed.
        failed!!.requireView().findViewById<View>(R.id.retryOpenLayout).performClick()
        waitUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast())
        // The assertion requires the refused attempt to leave no entry: the first open gave "d1",
        // and the retry of the second door gave "d2".
        assertEquals(listOf("d1", "d2"), synchronized(state) { state.openedDoors.takeLast(2) })
    }

    @Test
    fun aTurnedDoorScreenClosesTheRetryOfferItCanNoLongerAnswer() {
        val phone = "13900140003"
        bindOwner(phone)
        val screen = show(OpenDoorActivity::class.java)
        val doors = screen.get().findViewById<RecyclerView>(R.id.communityDoorsList).row(0).findViewById<RecyclerView>(R.id.doorList)
        val state = Stub.server.state
        // With no houses, the account's doors are refused, so the first open brings up the retry
        // dialog.
        synchronized(state) { state.accounts[phone]!!.houses.clear() }
        doors.row(0).findViewById<View>(R.id.open).performClick()
        dialog<OpenDoorFailedDialog>(screen.get())
        screen.recreate()
        // Runs the main looper's pending work so the recreated screen settles before its fragments
        // are counted.
        shadowOf(Looper.getMainLooper()).idle()
        // The restored offer closes; the one left is the turned screen's own, from the answer it keeps.
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is OpenDoorFailedDialog })
    }

    @Test
    fun thePaymentPagesHousekeeperContactListsTheCommunitysHousekeepersAndDialsOne() {
        bindOwner("13900140002")
        // Granted up front because ACTION_CALL needs CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val home = show(HomeActivity::class.java)
        homeOf(home.get()).requireView().findViewById<View>(R.id.paymentLayout).performClick()
        val payment = launch<PaymentActivity>(startedFrom(home.get()))
        payment.findViewById<View>(R.id.contactHousekeeper).performClick()
        val screen = launch<HousekeeperListActivity>(startedFrom(payment))
        val list = screen.findViewById<RecyclerView>(R.id.housekeeperList)
        val row = list.row(0)
        // The community has exactly one housekeeper, and that row's call button is the one clicked
        // below.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("刘敏", row.findViewById<TextView>(R.id.name).text.toString())
        row.findViewById<View>(R.id.call).performClick()
        val dial = nextStarted(screen)
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:13810000001", dial.dataString)
    }
}

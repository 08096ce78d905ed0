/*
 * Robolectric tests of the Mine tab and the screens it leads to: changing the nickname, uploading
 * an avatar picked from the gallery, sharing through the mPaaS ShareService, the points centre's
 * family-share switch and the My Orders prompt. mineTab shows HomeActivity and selects the tab.
 * mine then finds the tab's fragment in that activity, expecting exactly one MineFragment, since
 * single() throws on none or several. mineName reads the name that fragment shows, and clickText
 * lets a test press a dialog option found by its text.
 */
package com.zalrezo.proprietor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.alipay.mobile.common.share.ShareContent
import com.alipay.mobile.common.share.ShareException
import com.alipay.mobile.framework.service.ShareService
import com.mpaas.framework.adapter.api.MPFramework
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.AccountInfoActivity
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.NicknameActivity
import com.zalrezo.proprietor.view.PointsCenterActivity
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.fragment.MineFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MineJobTest {
    @After
    fun closeScreens() = closeShown()

    /**
     * Clicking rbMine selects the Mine tab before any test reads its views through mine.
     */
    private fun mineTab(): ActivityController<HomeActivity> =
        show(HomeActivity::class.java).also { it.get().findViewById<View>(R.id.rbMine).performClick() }

    /** The Mine tab that [home] shows. */
    private fun mine(home: ActivityController<HomeActivity>) =
        home.get().supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()

    private fun mineName(home: ActivityController<HomeActivity>) = mine(home).requireView().findViewById<TextView>(R.id.name).text.toString()

    /**
     * Searches depth-first from root for a TextView whose text equals the given text exactly. any
     * stops at the first match, which is clicked; false means no view matched. The avatar test,
     * for example, finds and clicks the dialog's 相册 option this way.
     */
    private fun clickText(root: View, text: String): Boolean = when {
        root is TextView && root.text == text -> root.performClick().let { true }
        root is ViewGroup -> (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun aNewNicknameShowsInAccountInfoAndTheMineTab() {
        bindOwner("13900150001")
        val home = mineTab()
        // Before any nickname is set, the Mine tab shows the account's phone number as the name.
        assertEquals("13900150001", mineName(home))
        mine(home).requireView().findViewById<View>(R.id.avatarLayout).performClick()
        val account = show(AccountInfoActivity::class.java, nextStarted(home.get()))
        account.get().findViewById<View>(R.id.nicknameLayout).performClick()
        val nickname = launch<NicknameActivity>(nextStarted(account.get()))
        nickname.findViewById<EditText>(R.id.nicknameInput).setText("一五号业主")
        nickname.findViewById<View>(R.id.save).performClick()
        waitUntil { nickname.isFinishing }

        // Pausing and resuming puts each screen through onResume again, where the new nickname is
        // expected to be read back and shown.
        account.pause().resume()
        assertEquals("一五号业主", account.get().findViewById<TextView>(R.id.nickname).text.toString())
        home.pause().resume()
        assertEquals("一五号业主", mineName(home))
    }

    @Test
    fun anAvatarPickedFromTheGalleryIsUploadedAndShown() {
        login("13900150002")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The picked file's bytes are compared below with what the uploaded link serves.
        val picture = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        val account = show(AccountInfoActivity::class.java).get()

        account.findViewById<View>(R.id.avatarLayout).performClick()
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "相册"))
        // The gallery option starts a picker for a result, and that request is answered as if this
        // file had been picked.
        val pick = shadowOf(account).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitUntil { ShadowToast.getTextOfLatestToast() == "上传成功" }
        val link = ObjectPrefsHelper.get().currentUser!!.avatar
        // The link saved on the current user must serve exactly the bytes of the picked file.
        assertArrayEquals(picture.readBytes(), URL(link).readBytes())
        val shown = account.findViewById<SimpleDraweeView>(R.id.avatar).controller!!
        // The avatar view's controller is compared with one built for the same link, which shows
        // that the image on screen is the uploaded one.
        assertTrue(shown.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(link).build()))
    }

    @Test
    fun theWechatChoiceOfTheShareReachesTheShareService() {
        enterAsGuest()
        // Each share handed to the listener, kept as its type and content in the order received.
        val handed = mutableListOf<Pair<Int, ShareContent>>()
        // The framework's share service, asked to stop each share it is handed, after noting it.
        (MPFramework.getExternalService(ShareService::class.java.name) as ShareService)
            .setShareTokenListener { type, content, _, _ -> handed += type to content; true }
        mine(mineTab()).requireView().findViewById<View>(R.id.shareLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.shareToFriends).performClick()

        waitUntil { handed.isNotEmpty() }
        // single() also checks that exactly one share was handed over.
        val (type, content) = handed.single()
        assertEquals(8, type) // WeChat friends
        assertEquals(listOf("url", "业主之家", Stub.server.url), listOf(content.contentType, content.title, content.url))
    }

    @Test
    fun theShareChannelOfALinkWithoutAQueryStartsTheQuery() {
        // With isAppendChannel set, silentShare appends the channel it is given as the sharetype
        // parameter. This link has no query yet, so that parameter starts the query.
        val link = ShareContent().apply { contentType = "url"; url = "${Stub.server.url}/h5"; extraInfo = mapOf("isAppendChannel" to true) }
        (MPFramework.getExternalService(ShareService::class.java.name) as ShareService).silentShare(link, 32, "mine")
        assertEquals("${Stub.server.url}/h5?sharetype=32", link.url)
    }

    @Test
    fun aShareToAllChannelsWithExtDataOpensTheShareSelector() {
        val service = MPFramework.getExternalService(ShareService::class.java.name) as ShareService
        val completed = mutableListOf<Int>()
        // The listener records the type each completed share reports; exceptions are ignored.
        service.shareActionListener = object : ShareService.ShareActionListener {
            override fun onComplete(shareType: Int) { completed += shareType }
            override fun onException(shareType: Int, e: ShareException) {}
        }
        service.silentShare(ShareContent().apply { contentType = "url"; url = Stub.server.url; extData = "mine" }, 65535, "mine")
        assertEquals(listOf(65535), completed) // the selector's stand-in reports the channels it opened
    }

    @Test
    fun thePointsCentreAsksBeforeSharingWithTheFamilyAndStopsAtTheNextTap() {
        login("13900150005")
        val home = mineTab()
        mine(home).requireView().findViewById<View>(R.id.pointsCenter).performClick()
        val points = launch<PointsCenterActivity>(startedFrom(home.get()))
        val share = points.findViewById<CompoundButton>(R.id.share)
        // The first tap asks through an OkCancelDialog and checks the switch once ok is pressed.
        points.findViewById<View>(R.id.shareLinear).performClick()
        dialog<OkCancelDialog>(points).requireView().findViewById<View>(R.id.ok).performClick()
        assertTrue(share.isChecked)

        // The second tap comes after pastClickThrottle and is expected to uncheck the switch at
        // once, with a toast saying family sharing is off.
        pastClickThrottle()
        points.findViewById<View>(R.id.shareLinear).performClick()
        assertFalse(share.isChecked)
        assertEquals("关闭与家人分享", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myOrdersAsksOnlyTheFirstTimeThenOpensTheOrderPage() {
        bindOwner("13900150004")
        val tab = mineTab()
        val home = tab.get()
        val mine = mine(tab)
        val orderPage = "${Stub.server.url}/order/list?account=13900150004"
        // The tap is made once the fragment's orderUrl has loaded.
        waitUntil { mine.orderUrl.isNotEmpty() }
        val orders = mine.requireView().findViewById<View>(R.id.myOrder)
        orders.performClick()
        // The first tap asks first; ok then opens the order page in WebViewActivity.
        dialog<OkCancelDialog>(home).requireView().findViewById<View>(R.id.ok).performClick()
        assertEquals(orderPage, nextStarted(home).getStringExtra(WebViewActivity.KEY_URL))
        // The first dialog must be gone, or the check at the end could see it instead of a new
        // one.
        waitUntil { home.supportFragmentManager.fragments.none { it is OkCancelDialog } }

        pastClickThrottle()
        orders.performClick()
        assertEquals(orderPage, nextStarted(home).getStringExtra(WebViewActivity.KEY_URL))
        // Idling the main looper lets any dialog the second tap posted be added before the check
        // that none is there.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.fragments.none { it is OkCancelDialog })
    }
}

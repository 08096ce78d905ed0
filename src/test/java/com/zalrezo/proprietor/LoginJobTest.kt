/*
 * Covers login and session handling: code login, guest entry, a wrong code, an expired session,
 * headers added by BasicParamsInterceptor and the message for an HTTP error with an empty body.
 * Screens are built with open, which takes the class from the Intent's component and passes the
 * Intent on, so each test follows what the previous screen started through nextStarted.
 * Stub.server is touched in @Before so it exists before any screen runs, and closeShown in @After
 * ends the activities that were shown. Location fixes reach the app through Robolectric's
 * LocationManager shadow after the location permissions are granted.
 */
package com.zalrezo.proprietor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.event.DeviceTokenEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.http.interceptor.BasicParamsInterceptor
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.HomeActivity
import com.zalrezo.proprietor.view.LoginActivity
import com.zalrezo.proprietor.view.SelectCityActivity
import com.zalrezo.proprietor.view.SelectCommunityActivity
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.zalrezo.proprietor.view.fragment.CommunityFragment
import com.zalrezo.proprietor.view.fragment.MineFragment
import com.zalrezo.proprietor.viewmodel.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    /**
     * A getter, so every use reads MyApp.instance at the moment it is called.
     */
    private val app get() = MyApp.instance

    /** Builds and shows the activity [intent] names, to be destroyed after the test. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T = show(Class.forName(intent.component!!.className) as Class<T>, intent).get()

    private fun openLogin(): LoginActivity = open(Intent(app, LoginActivity::class.java))

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Stamps the fix with the current elapsed-realtime clock so it is dated now.
     */
    private fun fix(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun homeTitle(home: HomeActivity) = homeOf(home).requireView().findViewById<TextView>(R.id.communityName).text.toString()

    /** Types [phone] on the login screen, asks for a code and returns the one the stand-in sent. */
    private fun requestCode(login: LoginActivity, phone: String): String {
        login.findViewById<EditText>(R.id.phoneInput).setText(phone)
        click(login, R.id.getVerifyCode)
        // Waits for both the server's record of the code and the 验证码已发送 toast, so the code
        // returned is the one just sent.
        waitUntil { Stub.server.lastCode(phone) != null && ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        return Stub.server.lastCode(phone)!!
    }

    @Before
    fun startServer() {
        // Referencing Stub.server sets it up before the test opens any screen.
        Stub.server
    }

    @After
    fun destroyShown() = closeShown()

    @Test
    fun loginWithTheSentCodeThenTheChosenCommunityShowsOnHomeAndMineLogsOut() {
        val phone = "13900060001"
        // The device token is posted before login; after login the server must hold it, and after
        // logout it must be gone.
        RxBus.defaultBus.post(DeviceTokenEvent("push-13900060001"))
        val login = openLogin()
        // The login screen loads advertising info when it opens; the test waits for that first.
        waitUntil { ObjectPrefsHelper.get().advertisingInfo != null }
        login.findViewById<EditText>(R.id.verifyCodeInput).setText(requestCode(login, phone))
        // The code button stays disabled after a code has been sent.
        assertFalse(login.findViewById<View>(R.id.getVerifyCode).isEnabled)
        click(login, R.id.loginBtn)
        val homeIntent = nextStarted(login)
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)
        assertTrue(isLogin(app))
        waitUntil { "push-13900060001" in Stub.server.deviceTokens() }

        // No default community yet: home asks for the location and opens the choice once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = open<HomeActivity>(homeIntent)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        waitUntil { locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
        // The first fix opens SelectCommunityActivity; the second, three seconds later, must start
        // nothing more, so the choice is opened only once.
        locations.simulateLocation(fix(39.9042, 116.4074))
        val select = open<SelectCommunityActivity>(nextStarted(home))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        locations.simulateLocation(fix(39.92, 116.46))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(home).nextStartedActivity)

        // Nearby communities first, then another city through SelectCityActivity.
        val list = select.findViewById<RecyclerView>(R.id.communityList)
        // The nearby list for the first fix holds two communities, with 阳光花园 first.
        assertEquals("阳光花园", list.row(0).findViewById<TextView>(R.id.communityName).text.toString())
        assertEquals(2, list.adapter!!.itemCount)
        click(select, R.id.selectCity)
        val cityIntent = nextStarted(select)
        val city = open<SelectCityActivity>(cityIntent)
        city.findViewById<RecyclerView>(R.id.cityList).row(1).findViewById<View>(R.id.cityName).performClick()
        assertTrue(city.isFinishing)
        // The activities were built separately, so the city screen's result Intent is handed to
        // select by hand; the list then narrows to one community.
        shadowOf(select).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).resultIntent)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.communityItem).performClick()
        click(select, R.id.submitSelect)
        waitUntil { select.isFinishing }
        waitUntil { homeTitle(home) == "滨江公寓" }
        // The chosen community's org id, 5-6, is stored on the current house.
        assertEquals("5-6", ObjectPrefsHelper.get().currentHouse!!.blockOrg!!.orgId)

        // The community tab, there since home opened, lists the chosen community's news and events.
        click(home, R.id.rbCommunity)
        // single() requires exactly one CommunityFragment, the one added when home opened.
        val community = home.supportFragmentManager.fragments.filterIsInstance<CommunityFragment>().single().requireView()
        waitUntil { texts(community).containsAll(listOf("滨江公寓停车场改造", "滨江健步走")) }

        // Logout from the Mine tab.
        click(home, R.id.rbMine)
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        mine.requireView().findViewById<View>(R.id.logout).performClick()
        waitUntil { home.supportFragmentManager.fragments.any { it is OkCancelDialog } }
        home.supportFragmentManager.fragments.filterIsInstance<OkCancelDialog>().single().requireView().findViewById<View>(R.id.ok).performClick()
        // Confirming logout starts LoginActivity and clears currentUser, and the wait after it
        // checks that the server dropped the device token.
        assertEquals(LoginActivity::class.java.name, nextStarted(home).component!!.className)
        assertNull(ObjectPrefsHelper.get().currentUser)
        waitUntil { "push-13900060001" !in Stub.server.deviceTokens() }
    }

    @Test
    fun guestEntryShowsHomeInGuestMode() {
        val login = openLogin()
        click(login, R.id.goHome)
        val home = open<HomeActivity>(nextStarted(login))
        // Guest entry stores a user with role_name tourist, yet isLogin stays false.
        assertEquals("tourist", ObjectPrefsHelper.get().currentUser!!.role_name)
        assertFalse(isLogin(app))
        assertEquals("游客身份", homeTitle(home))
        // storeUrl is loaded for a guest too, and home starts no other screen.
        waitUntil { PrefsHelper.get().storeUrl.isNotEmpty() }
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndStaysOnLogin() {
        val login = openLogin()
        requestCode(login, "13900060003")
        login.findViewById<EditText>(R.id.verifyCodeInput).setText("0000")
        click(login, R.id.loginBtn)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertNull(ObjectPrefsHelper.get().currentUser)
    }

    @Test
    fun anExpiredSessionLeadsBackToLoginEvenForAGuest() {
        val login = openLogin()
        click(login, R.id.goHome)
        val homeIntent = nextStarted(login)
        // The guest's token is expired before home opens; home must then start LoginActivity, show
        // the expiry toast, finish itself and clear the user.
        Stub.server.expireTokens(AppConfig.touristPhone)
        val home = open<HomeActivity>(homeIntent)
        assertEquals(LoginActivity::class.java.name, nextStarted(home).component!!.className)
        assertTrue(ShadowToast.showedToast("登录信息已过期，请重新登录"))
        assertTrue(home.isFinishing)
        assertNull(ObjectPrefsHelper.get().currentUser)
    }

    @Test
    fun headerParamsOfTheParamsInterceptorGoOutWithTheRequest() {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(BasicParamsInterceptor.Builder().addHeaderParam("channel", "app").build())
            .addInterceptor { chain -> chain.request().also { sent = it }.let(chain::proceed) }
            .build()
        // The second interceptor runs after BasicParamsInterceptor and records the request it
        // passes on, so the check sees the headers that actually go out.
        client.newCall(Request.Builder().url(Stub.server.url + "/h5").build()).execute().close()
        assertEquals("app", sent!!.header("channel"))
    }

    @Test
    fun anHttpErrorWithAnEmptyBodyReachesTheCallerAsAnError() {
        var error: Throwable? = null
        // A 502 with an empty body is thrown inside launch's block and must reach the error
        // callback with the app's generic server-error message.
        object : ViewModel() {}.launch({ throw HttpException(Response.error<Any>(502, ByteArray(0).toResponseBody())) }, { error = it })
        waitUntil { error != null }
        assertEquals("服务器错误，请重试", error!!.message)
    }
}

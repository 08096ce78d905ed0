package com.zalrezo.proprietor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalrezo.proprietor.view.HomeActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrezo.proprietor.adapter.SelectPhotoAdapter
import com.zalrezo.proprietor.util.prefutil.EncryptPrefsHelper
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.view.dialog.CancelRepairDialog
import com.zalrezo.proprietor.view.fragment.HomeFragment
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File
import java.time.Duration
import java.util.Base64

/** The stand-in server, one for the whole test run; the app finds it through AppConfig's system properties. */
object Stub {
    private val started: StubServer by lazy {
        StubServer().start().also {
            System.setProperty("app.baseUrl", it.url)
            System.setProperty("app.h5Url", it.url)
        }
    }
    private var app: Application? = null

    /**
     * The first use in each test also forgets the app's prefs helpers: they keep the previous test's
     * SharedPreferences (Robolectric makes a new Application and empty prefs for every test).
     */
    val server: StubServer
        get() {
            val now = RuntimeEnvironment.getApplication()
            if (now !== app) {
                app = now
                listOf(PrefsHelper::class.java, ObjectPrefsHelper::class.java, EncryptPrefsHelper::class.java).forEach {
                    it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
                }
            }
            return started
        }
}

/** Runs the main looper (and its clock) until [done] holds: the app's calls come back from OkHttp's threads. */
fun waitUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** Waits past the app's click throttle (ViewExt: the first click of each second), with a margin, so that the next click counts. */
fun pastClickThrottle() = Thread.sleep(1500)

/** The next activity that [from] started, once it has started one. */
fun nextStarted(from: Activity): Intent {
    var next: Intent? = null
    waitUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** The next screen [from] opened: the next started intent that names an activity (a permission request has none and is passed over). */
fun startedFrom(from: Activity): Intent {
    var next: Intent? = null
    waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component != null }?.also { next = it } != null }
    return next!!
}

/** Screens built with [show]. A home screen left alive keeps calling the server with the next test's prefs, and its tab fragments live once a process. */
private val shown = mutableListOf<ActivityController<*>>()

/** Builds and shows an activity of [type], to be destroyed by [closeShown] after the test. */
fun <T : Activity> show(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup().also { shown += it }

/** Destroys the screens [show] built, newest first; each test class that shows a home screen runs it after each test. */
fun closeShown() {
    shown.asReversed().forEach { it.pause().stop().destroy() }
    shown.clear()
}

/** Builds and shows the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Logs [phone] in through the app's own LoginViewModel with the code the stand-in sent, as LoginActivity does. */
fun login(phone: String) {
    Stub.server
    val vm = LoginViewModel()
    vm.getVerifyCode(phone)
    waitUntil { Stub.server.lastCode(phone) != null }
    vm.login(phone, Stub.server.lastCode(phone)!!)
    waitUntil { ObjectPrefsHelper.get().currentUser?.account == phone }
}

/** Enters as a guest, as the login screen's 随便看看 does: the tourist account logs in through the app's LoginViewModel. */
fun enterAsGuest() {
    Stub.server
    LoginViewModel().login(AppConfig.touristPhone, AppConfig.touristCode)
    waitUntil { ObjectPrefsHelper.get().currentUser != null }
}

/** Logs [phone] in and binds the seeded owner's houses through the app's view model (by default 张伟's), with [houseId] in [orgId] as the current house. */
fun bindOwner(phone: String, name: String = "张伟", idCard: String = "110105198003072413", orgId: String = "5-4", houseId: String = "h101") {
    login(phone)
    val houses = HouseInfoViewModel()
    houses.authBinding(phone, idCard, name)
    waitUntil { houses.authResult.value is LoadState.Success }
    houses.setDefaultCommunity(orgId, houseId)
    waitUntil { houses.defaultCommunityInfo.value != null && ObjectPrefsHelper.get().currentHouse?.property?.houseid == houseId }
}

/** The item view at [i], once laid out. */
fun RecyclerView.row(i: Int): View {
    var view: View? = null
    waitUntil { findViewHolderForAdapterPosition(i)?.itemView?.also { view = it } != null }
    return view!!
}

/** The dialog fragment of type [T] that [activity] shows, once it shows. */
inline fun <reified T : Fragment> dialog(activity: FragmentActivity): T {
    var shown: T? = null
    waitUntil { activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.also { shown = it } != null }
    return shown!!
}

/** The texts of the TextViews under [view], in layout order; with [visibleOnly], only of those not hidden themselves. */
fun texts(view: View, visibleOnly: Boolean = false): List<String> = when (view) {
    is TextView -> if (!visibleOnly || view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), visibleOnly) }
    else -> emptyList()
}

/** The home page that [activity] shows. */
fun homeOf(activity: HomeActivity): HomeFragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

/** The 全部 and 待处理 pages of a history list with state tabs ([history]: its view), once 待处理 is selected. */
fun statePages(history: View): Pair<View, View> {
    history.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
    val pages = history.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter
    return pages.getItem(0).requireView() to pages.getItem(1).requireView()
}

/** The number on the home page's unread badge. */
fun badgeNumber(home: HomeFragment): Int {
    val badge = HomeFragment::class.java.getDeclaredField("messageBadge").apply { isAccessible = true }.get(home)
    return badge.javaClass.getDeclaredField("number").apply { isAccessible = true }.getInt(badge)
}

/** A one-pixel PNG. */
val onePixelPng: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

/** Taps the add tile of [list], answers the picker with [onePixelPng] as a real file from the cache dir and waits for its upload; returns the link. */
fun pickPhoto(activity: Activity, list: RecyclerView): String {
    waitUntil { list.childCount > 0 }
    list.getChildAt(0).findViewById<View>(R.id.addPhoto).performClick()
    val request = shadowOf(activity).nextStartedActivityForResult
    val file = File(activity.cacheDir, "photo.png").apply { writeBytes(onePixelPng) }
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(file.path)))
    shadowOf(activity).nextStartedActivity
    val photos = list.adapter as SelectPhotoAdapter
    waitUntil { photos.data.isNotEmpty() }
    return photos.data.single()
}

/** Taps the cancel of [detail] once it shows, and sends the cancel dialog with [reason]. */
fun cancelWithReason(detail: FragmentActivity, reason: String) {
    waitUntil { detail.findViewById<View>(R.id.cancel).visibility == View.VISIBLE }
    detail.findViewById<View>(R.id.cancel).performClick()
    waitUntil { detail.supportFragmentManager.fragments.any { it is CancelRepairDialog } }
    val dialog = detail.supportFragmentManager.fragments.filterIsInstance<CancelRepairDialog>().single().requireView()
    dialog.findViewById<EditText>(R.id.description).setText(reason)
    dialog.findViewById<View>(R.id.ok).performClick()
}

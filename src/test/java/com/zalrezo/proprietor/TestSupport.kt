package com.zalrezo.proprietor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.zalrezo.proprietor.util.prefutil.EncryptPrefsHelper
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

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

/** The next activity that [from] started, once it has started one. */
fun nextStarted(from: Activity): Intent {
    var next: Intent? = null
    waitUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
    return next!!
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

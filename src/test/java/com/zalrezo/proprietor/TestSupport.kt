package com.zalrezo.proprietor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The stand-in server, one for the whole test run; the app finds it through AppConfig's system properties. */
object Stub {
    val server: StubServer by lazy {
        StubServer().start().also {
            System.setProperty("app.baseUrl", it.url)
            System.setProperty("app.h5Url", it.url)
        }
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
    waitUntil { com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper.get().currentUser?.account == phone }
}

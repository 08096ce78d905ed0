/*
 * Shows a full-screen advertising cover from the cached advertisingInfo with a five-second
 * countdown, then moves on to home when logged in or to login otherwise. The Rx timer updates the
 * skip label and advances automatically on its last tick. Tapping skip, or tapping the cover
 * (which also opens the landing page), disposes the timer and sets manualSkip so the automatic
 * path cannot navigate a second time.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.subscribeOnIo
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.activity_advertising.*
import java.util.concurrent.TimeUnit

class AdvertisingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, AdvertisingActivity::class.java))
    }

    private lateinit var disposable: Disposable
    private var manualSkip = false  //手动跳过，就不再自动跳过

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertising)
        ImmersionBar.with(this).apply {
            this@AdvertisingActivity.hideStatusBar()
        }.init()
        // Requires advertisingInfo to be non-null and to have at least one image path, otherwise
        // this throws.
        cover.setImageURI(ObjectPrefsHelper.get().advertisingInfo!!.imgPath[0].value)
        // Emits 0 to 4 at 0 to 4 seconds, so the label reads 4, 3, 2, 1, 0 and the jump happens on
        // tick 4.
        val countDown = Observable.interval(0, 1, TimeUnit.SECONDS).take(5)
        disposable = countDown.subscribeOnIo().observeOnUi().subscribeNext {
            skip.text = resString(R.string.skip_second, (4 - it))
            if (it == 4L && !manualSkip) {
                // Disables skip so a late tap cannot start a second next page after the automatic
                // jump.
                skip.isClickable = false
                goNextPage()
                finish()
            }
        }
        skip.onClick {
            manualSkip = true
            disposable.dispose()
            goNextPage()
            finish()
        }
        cover.onClick {
            manualSkip = true
            disposable.dispose()
            goNextPage()
            // The next page is started before the web page, so the web page sits on top and going
            // back from it lands on home or login.
            WebViewActivity.start(this@AdvertisingActivity, ObjectPrefsHelper.get().advertisingInfo!!.landingPageUrl)
            finish()
        }
    }

    private fun goNextPage() {
        if (this.isLogin()) {
            HomeActivity.startHomeActivity(this)
        } else {
            LoginActivity.start(this)
        }
    }

    /**
     * Stops the timer if the screen is destroyed mid-countdown. Disposing a second time after a
     * manual skip is a no-op in RxJava.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }
}

/*
 * Shows a full-screen splash, then routes the user once the user agreement is accepted. On first
 * use it waits 1500 ms and shows the agreement dialog. Declining ends the process, while accepting
 * saves the choice and routes at once. Later launches route after 2000 ms. The routing in go sends
 * a user who has not yet seen the guide to the guide screen. Otherwise a logged-in user with push
 * extras opens home in a fresh task, and everyone else goes to the ad screen or to home or login.
 * Every route finishes the splash afterwards.
 */
package com.zalrezo.proprietor.view

import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.subscribeOnIo
import com.zalrezo.proprietor.service.PushMsgService
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.util.prefutil.PrefsHelper
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.dialog.AgreementDialog
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * Read from the launching intent on first use, and null when the intent lacks that extra.
     */
    private val notifyType by lazy {
        intent.getStringExtra(PushMsgService.KEY_TYPE)
    }

    private val notifyId by lazy {
        intent.getStringExtra(PushMsgService.KEY_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relaunched while the app is already running: just close the splash screen
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        ImmersionBar.with(this).run {
            this@SplashActivity.hideStatusBar()
            this.init()
        }
        if (PrefsHelper.get().alreadyAgreeAgreement) {
            go(2000)
        } else {
            // The timer emits once off the main thread, and observeOnUi hands the tick back so the
            // dialog can be shown.
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOnIo()
                    .observeOnUi()
                    .subscribeNext {
                        showAgreementDialog()
                    }
        }
    }

    private fun showAgreementDialog() {
        AgreementDialog({
            // Declining ends the whole process, not just this activity.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }, {
            // The flag is saved before routing, so the next launch skips the dialog and waits 2000
            // ms instead.
            PrefsHelper.get().alreadyAgreeAgreement = true
            go(0)
        }).show(supportFragmentManager, "")
    }

    private fun goNextPage() {
        if (isLogin(this)) {
            HomeActivity.startHomeActivity(this)
        } else {
            LoginActivity.start(this)
        }
    }

    /**
     * The delay is in milliseconds: 0 right after the agreement is accepted, 2000 on later
     * launches.
     */
    private fun go(delay: Long) {
        if (PrefsHelper.get().alreadyGuide) {
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribeOnIo()
                    .observeOnUi()
                    .subscribeNext {
                        // All three conditions must hold; a notification tap from a logged-out
                        // user takes the normal route below.
                        if (notifyId != null && notifyType != null && isLogin(this@SplashActivity)) {
                            Intent(this@SplashActivity, HomeActivity::class.java).run {
                                putExtra(HomeActivity.KEY_NOTIFY_MESSAGE_ID, notifyId)
                                putExtra(HomeActivity.KEY_NOTIFY_MESSAGE_TYPE, notifyType)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // NEW_TASK with CLEAR_TASK replaces the existing task, so home
                                // becomes the only screen in it.
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(this)
                            }

                        } else {
                            // With no advertising info stored, it goes on to home or login.
                            val info = ObjectPrefsHelper.get().advertisingInfo
                            // A null or invalid stored ad both fall through to home or login.
                            if (info?.isValid() == true) {
                                AdvertisingActivity.start(this)
                            } else {
                                goNextPage()
                            }
                        }
                        // Finishing after the next screen starts keeps back from returning to the
                        // splash.
                        finish()
                    }
        } else {
            // A user who has not seen the guide gets the guide first, and any notification extras
            // are ignored.
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribeOnIo()
                    .observeOnUi()
                    .subscribeNext {
                        GuideActivity.start(this@SplashActivity)
                        finish()
                    }
        }
    }
}

/*
 * Shows a full-screen agreement dialog as soon as the screen is created. The dialog takes two
 * callbacks: one ends the whole app process, and the other moves on to the guide screen.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.view.dialog.AgreementDialog
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import kotlin.system.exitProcess

class AgreementActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AgreementActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        val immersionBar = ImmersionBar.with(this)
        // The status bar is hidden before init() so the screen starts full-screen.
        hideStatusBar()
        immersionBar.init()
        AgreementDialog({
            // The process is killed first and exitProcess(0) follows, so the app stops either way.
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }, {
            GuideActivity.start(this@AgreementActivity)
            // Finishing removes this screen from the back stack, so Back from the guide screen
            // does not return to the agreement.
            finish()
        }).show(supportFragmentManager, "")
    }
}

/*
 * Shows the about screen. start() launches it from any Context. onCreate inflates the layout,
 * gives it a white status bar with dark icons, and then wires the views: a back button that
 * finishes, a version label, and two rows that open the user agreement and privacy pages in
 * WebViewActivity.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.util.AppUtil
import com.gyf.immersionbar.ImmersionBar

class AboutUsActivity:BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // Dark status-bar icons keep them readable on the white bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()
        // Has to run after setContentView, because its findViewById lookups need the inflated
        // layout.
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        // Builds the label as the app name, then " v", then the version name, for example "<name>
        // v1.2.0".
        findViewById<TextView>(R.id.version).text = resString(R.string.app_name) + " v" + AppUtil.getVersionName()
        findViewById<LinearLayout>(R.id.userProtocol).onClick {
            // Both page addresses come from AppConfig, so this screen only picks which one to
            // open.
            WebViewActivity.start(this, AppConfig.userAgreement)
        }
        findViewById<LinearLayout>(R.id.privateProtocol).onClick {
            WebViewActivity.start(this, AppConfig.privacy)
        }
    }
}

/*
 * Shows a static points-description screen: start launches it from any Context, onCreate sets a
 * white status bar with dark icons, and the back button finishes it.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_ponits_description.*

class PointsDescriptionActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PointsDescriptionActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ponits_description)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        back.onClick {
            finish()
        }
    }
}

/*
 * Shows a bill detail screen, opened from any Context with start, under a white status bar with
 * dark icons. The only interaction set up here is a select-all row that flips its checkbox.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.gyf.immersionbar.ImmersionBar

class BillDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            Intent(context, BillDetailActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)

        ImmersionBar.with(this).run {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()

        initView()
    }

    private fun initView() {
        // A tap anywhere in the row inverts the checkbox, so unchecked becomes checked and checked
        // becomes unchecked. The checkbox is looked up again on every click.
        findViewById<LinearLayout>(R.id.selectAllLayout).onClick {
            findViewById<CheckBox>(R.id.checkbox).isChecked = !findViewById<CheckBox>(R.id.checkbox).isChecked
        }
    }
}

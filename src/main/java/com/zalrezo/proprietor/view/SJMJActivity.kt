/*
 * Serves as a menu screen with a back button and two entries: one opens GetServiceActivity and the
 * other opens AppointmentRecordsActivity. Each one launches its screen through that screen's start
 * helper, and this activity stays on the back stack beneath it.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_sjmj.*

class SJMJActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sjmj)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        onClick(back) { finish() }
        onClick(getService) {
            GetServiceActivity.start(this)
        }
        onClick(appointmentRecords) {
            AppointmentRecordsActivity.start(this)
        }
    }

    companion object {
        /**
         * Launches with no extras, because the screen only offers navigation.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SJMJActivity::class.java))
        }
    }


}

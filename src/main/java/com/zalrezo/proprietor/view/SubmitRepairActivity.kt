/*
 * Hosts two repair-request fragments, in-house and public, and a custom tab layout switches
 * between them. Only one of the two containers is visible at a time. The leftTabSelect flag tracks
 * which one is showing and decides which cancel event the back arrow or system back posts on
 * RxBus. Reacting to that event is left to its listeners. A separate link opens the repair records
 * screen.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitInnerRepairCancel
import com.zalrezo.proprietor.event.SubmitPublicRepairCancel
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.view.widget.CustomTabLayout
import com.zalrezo.proprietor.view.widget.OnSelectListener
import com.gyf.immersionbar.ImmersionBar

class SubmitRepairActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, SubmitRepairActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sumbit_repair)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }
        initView()
    }

    /**
     * True while the in-house (left) tab is shown. It starts true to match the visibility set in
     * initView.
     */
    private var leftTabSelect: Boolean = true

    /**
     * super is not called, so back does not close the screen by itself; it only posts the cancel
     * event for the visible tab.
     */
    override fun onBackPressed() {
        if (leftTabSelect) {
            RxBus.defaultBus.post(SubmitInnerRepairCancel())
        } else {
            RxBus.defaultBus.post(SubmitPublicRepairCancel())
        }
    }

    private fun initView() {
        // Uses the same choice as system back, so both ways out behave alike.
        findViewById<ImageView>(R.id.back).onClick {
            if (leftTabSelect) {
                RxBus.defaultBus.post(SubmitInnerRepairCancel())
            } else {
                RxBus.defaultBus.post(SubmitPublicRepairCancel())
            }
        }
        findViewById<TextView>(R.id.repairRecords).onClick {
            RepairRecordsActivity.start(this)
        }
        // The initial state shows in-house and hides public, matching leftTabSelect = true.
        findViewById<FragmentContainerView>(R.id.innerHouseRepairFragment).visible()
        findViewById<FragmentContainerView>(R.id.publicRepairFragment).gone()
        findViewById<CustomTabLayout>(R.id.customTabLayout)
                .run {
                    // Each callback updates the flag before swapping visibility, so a later back
                    // press posts the event for the tab now shown.
                    setOnSelectListener(object : OnSelectListener {
                        override fun rightSelect() {
                            leftTabSelect = false
                            // The qualifier is needed because inside run the receiver is the tab
                            // layout, whose findViewById would search only its own children.
                            this@SubmitRepairActivity.findViewById<FragmentContainerView>(R.id.innerHouseRepairFragment).gone()
                            this@SubmitRepairActivity.findViewById<FragmentContainerView>(R.id.publicRepairFragment).visible()
                        }

                        override fun leftSelect() {
                            leftTabSelect = true
                            this@SubmitRepairActivity.findViewById<FragmentContainerView>(R.id.innerHouseRepairFragment).visible()
                            this@SubmitRepairActivity.findViewById<FragmentContainerView>(R.id.publicRepairFragment).gone()
                        }
                    })
                }


    }
}

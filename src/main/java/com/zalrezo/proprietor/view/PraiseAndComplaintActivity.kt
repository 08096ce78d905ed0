/*
 * Hosts a two-page pager with a praise page at index 0 and a complaint page at index 1, switched
 * by the custom tab layout's left and right callbacks. The system back key and the toolbar back
 * view follow one rule: on page 1 they post SubmitComplaintCancel on the default RxBus and the
 * activity stays open, otherwise the activity finishes. The history view opens the praise and
 * complaint history screen.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.event.SubmitComplaintCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.view.fragment.ComplaintFragment
import com.zalrezo.proprietor.view.fragment.PraiseFragment
import com.zalrezo.proprietor.view.widget.OnSelectListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_praise_and_complaint.*

class PraiseAndComplaintActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PraiseAndComplaintActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Cleared before filling in initView, so it holds exactly the two pages in pager order.
    private var fragmentList = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise_and_complaint)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    // On the complaint page, going back cancels the complaint instead of leaving
    override fun onBackPressed() {
        if (viewPager.currentItem == 1) {
            RxBus.defaultBus.post(SubmitComplaintCancel())
        } else {
            finish()
        }
    }

    private fun initView() {
        // Same rule as onBackPressed, so the toolbar back view and the system back key behave
        // alike.
        back.onClick {
            if (viewPager.currentItem == 1) {
                RxBus.defaultBus.post(SubmitComplaintCancel())
            } else {
                finish()
            }
        }
        history.onClick {
            PraiseAndComplainHistoryActivity.start(this)
        }
        fragmentList.clear()
        fragmentList.add(PraiseFragment())
        fragmentList.add(ComplaintFragment())
        viewPager.adapter = HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewPager.offscreenPageLimit = 2
        // Tab selection drives the pager: left selects index 0 (praise) and right selects index 1
        // (complaint), the page the back handling checks for.
        customTabLayout.setOnSelectListener(object : OnSelectListener {
            override fun leftSelect() {
                viewPager.currentItem = 0
            }

            override fun rightSelect() {
                viewPager.currentItem = 1
            }
        })
    }
}

/*
 * Shows praise and complaint history in two pages that a radio group switches between. initView
 * first subscribes to PropertyTransactionSuccessEvent on the shared bus, so a successful property
 * transaction closes this screen. It then wires the back button, builds the two fragment pages and
 * maps each radio button to a page index.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.event.PropertyTransactionSuccessEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.view.fragment.ComplainHistoryFragment
import com.zalrezo.proprietor.view.fragment.PraiseHistoryFragment
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_praise_and_complain_history.*

class PraiseAndComplainHistoryActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PraiseAndComplainHistoryActivity::class.java))
        }
    }

    private var fragmentList = arrayListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise_and_complain_history)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        // The activity and ActivityEvent.DESTROY are passed with the event class, so the
        // subscription is tied to this screen's lifecycle; each event received finishes the
        // activity.
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            PropertyTransactionSuccessEvent::class.java,
            ActivityEvent.DESTROY
        ).subscribeNext {
            finish()
        }
        back.onClick {
            finish()
        }
        // Clearing first keeps the list at exactly two pages, matching the two radio buttons.
        fragmentList.clear()
        fragmentList.add(PraiseHistoryFragment())
        fragmentList.add(ComplainHistoryFragment())
        viewPager.adapter = HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        viewPager.offscreenPageLimit = 2
        // Checking rbLeft shows page 0 (praise) and rbRight shows page 1 (complaint); any other id
        // is ignored. Only this direction is wired: swiping the pager does not change which button
        // is checked.
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbLeft -> {
                    viewPager.currentItem = 0
                }
                R.id.rbRight -> {
                    viewPager.currentItem = 1
                }
            }
        }
    }

}

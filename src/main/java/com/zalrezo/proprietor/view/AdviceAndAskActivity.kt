/*
 * Hosts two swipeable pages, AskFragment at index 0 and AdviceFragment at index 1, switched by a
 * custom two-sided tab layout. Neither the toolbar back button nor the system back key closes the
 * screen directly. Instead they post SubmitAskCancel or SubmitAdviceCancel according to the
 * current page, which leaves the decision to the event's subscribers. The activity closes itself
 * when a PropertyTransactionSuccessEvent arrives on RxBus, a subscription bound to end at DESTROY.
 * The history button opens the history list.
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
import com.zalrezo.proprietor.event.SubmitAdviceCancel
import com.zalrezo.proprietor.event.SubmitAskCancel
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.view.fragment.AdviceFragment
import com.zalrezo.proprietor.view.fragment.AskFragment
import com.zalrezo.proprietor.view.widget.OnSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_advice_and_ask.*

class AdviceAndAskActivity : BaseActivity() {

    // The list order defines page indices: 0 is ask and 1 is advice. The back handlers and tab
    // callbacks depend on this order.
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advice_and_ask)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, AdviceAndAskActivity::class.java))
    }

    // super is not called, so back never finishes the activity here. It only posts the cancel
    // event for the visible page.
    override fun onBackPressed() {
        if (viewPager.currentItem == 0) RxBus.defaultBus.post(SubmitAskCancel())
        else if (viewPager.currentItem == 1) RxBus.defaultBus.post(SubmitAdviceCancel())
    }

    private fun initView() {
        RxBus.defaultBus.toAutoLifecycleObservable(
            this,
            PropertyTransactionSuccessEvent::class.java,
            ActivityEvent.DESTROY
        ).subscribeNext {
            finish()
        }
        back.onClick {
            if (viewPager.currentItem == 0) RxBus.defaultBus.post(SubmitAskCancel())
            else if (viewPager.currentItem == 1) RxBus.defaultBus.post(SubmitAdviceCancel())
        }
        history.onClick {
            AdviceAndAskHistoryActivity.start(this)
        }
        // Clearing first keeps the pages from being added twice if initView runs again.
        fragmentList.clear()
        fragmentList.add(AskFragment())
        fragmentList.add(AdviceFragment())
        viewPager.adapter = HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments from being torn down when off
        // screen.
        viewPager.offscreenPageLimit = 2
        // The right side of the tab selects page 1 (advice) and the left side selects page 0
        // (ask).
        customTabLayout.setOnSelectListener(object : OnSelectListener {
            override fun rightSelect() {
                viewPager.currentItem = 1
            }

            override fun leftSelect() {
                viewPager.currentItem = 0
            }
        })
    }
}

/*
 * Shows two history lists in one swipeable pager, where a two-button radio group picks the page.
 * initView fills fragmentList, hands it to HomeFragmentPageAdapter and then maps each radio button
 * id to a pager index. The order of fragments in the list is the only link between a button and
 * its page.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.view.fragment.AdviceHistoryFragment
import com.zalrezo.proprietor.view.fragment.AskHistoryFragment
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_advice_and_ask_history.*

class AdviceAndAskHistoryActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AdviceAndAskHistoryActivity::class.java))
        }
    }

    // Page order is fixed by insertion: index 0 is the ask history and index 1 is the advice
    // history, matching the radio mapping below.
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advice_and_ask_history)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        initView()
    }

    private fun initView() {
        back.onClick { finish() }

        // Clearing first means a second call to initView would not stack duplicate pages onto the
        // adapter.
        fragmentList.clear()
        fragmentList.add(AskHistoryFragment())
        fragmentList.add(AdviceHistoryFragment())

        viewPager.setAdapter(
            HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        )
        // Two pages with a limit of 2 keeps both fragments alive, so switching between them does
        // not rebuild either list.
        viewPager.setOffscreenPageLimit(2)
        rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // rbLeft selects page 0 and rbRight selects page 1; any other checked id leaves
                // the pager where it is.
                R.id.rbLeft -> viewPager.setCurrentItem(0)
                R.id.rbRight -> viewPager.setCurrentItem(1)
            }
        }
    }
}

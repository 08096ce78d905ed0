/*
 * Shows a points screen whose two tabs page between two PointListFragment instances, with back,
 * points-description and family-sharing controls. initView builds the pager first, then lets the
 * TabLayout create one tab per page, then swaps each tab's content for an inflated text label. The
 * tab listener enlarges the selected label and shrinks the one being left, and the initial styles
 * are set by hand at the end.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.view.fragment.PointListFragment
import com.zalrezo.proprietor.view.dialog.OkCancelDialog
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_points_center.*

class PointsCenterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PointsCenterActivity::class.java))
        }
    }

    // Pages handed to the adapter; initView clears it first, so a second call would not leave four
    // pages behind.
    private var fragmentList = arrayListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_center)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        fragmentList.clear()
        fragmentList.add(PointListFragment())
        fragmentList.add(PointListFragment())
        viewPager.adapter = HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments alive instead of recreating one
        // on each swipe.
        viewPager.offscreenPageLimit = 2
        val tabStrings =
            arrayListOf(R.string.tab_get_points, R.string.tab_use_point)
        // This creates one tab per adapter page, so the getTabAt calls below must come after it;
        // index 0 gets tab_get_points and index 1 gets tab_use_point, and a missing index is
        // skipped by the safe call.
        tabLayout.setupWithViewPager(viewPager)
        for ((index, tabString) in tabStrings.withIndex()) {
            tabLayout.getTabAt(index)?.customView = getTabView(tabString)
        }
        back.onClick {
            finish()
        }
        pointsDescribe.onClick {
            PointsDescriptionActivity.start(this)
        }
        shareLinear.onClick {
            // Turning sharing off takes effect at once, but turning it on only happens inside the
            // dialog callback, so the switch stays off if the user backs out.
            if (share.isChecked) {//此时为打开状态，需要关闭
                share.isChecked = false
                toast("关闭与家人分享")
            } else if (!share.isChecked) {
                OkCancelDialog("是否同意所有家庭成员\n使用你的积分兑换物业费？", null, {
                    share.isChecked = true
                    toast("打开与家人分享")
                }).show(supportFragmentManager, "")
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewPager.currentItem = tab!!.position
                val tabView = tab.customView
                // Restyling applies only when the custom view itself is a TextView; the is-check
                // also rules out a tab without a custom view.
                if (tabView != null && tabView is TextView) {
                    tabView.setTextAppearance(baseContext, R.style.TabSelect_16)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabView = tab!!.customView
                if (tabView != null && tabView is TextView) {
                    tabView.setTextAppearance(baseContext, R.style.TabNormal_14)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        (tabLayout.getTabAt(0)!!.customView as TextView)
            .setTextAppearance(baseContext, R.style.TabSelect_16)
        (tabLayout.getTabAt(1)!!.customView as TextView)
            .setTextAppearance(baseContext, R.style.TabNormal_14)
    }

    private fun getTabView(tabStringRes: Int): View {
        // Inflating with a null parent means the root's layout_ attributes are not applied until
        // the TabLayout attaches the view.
        val tabView = LayoutInflater.from(baseContext).inflate(R.layout.layout_tab, null)
        tabView.findViewById<TextView>(R.id.tab_item_textview).text = resString(tabStringRes)
        return tabView
    }
}

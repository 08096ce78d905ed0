/*
 * Shows repair records in four tabs (all, waiting, handling, complete), and each tab is a
 * RepairRecordListFragment inside a ViewPager. onCreate sets the layout and the status bar, then
 * initView does the rest of the setup. initView builds the pages and their tab labels, which pair
 * by index, and binds the TabLayout to the pager. It then gives each tab an inflated custom
 * TextView and swaps that view's text style between a selected style and a normal one as the
 * selection changes.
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
import com.zalrezo.proprietor.bean.RepairRecord
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.view.fragment.RepairRecordListFragment
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_repair_records.*

class RepairRecordsActivity : BaseActivity() {

    // Pages in the order their tabs appear; they pair by index with tabNames.
    private val fragmentList = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_records)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        initView()
    }

    private fun initView() {
        onClick(back) {
            finish()
        }
        //加载page
        fragmentList.clear()
        // Clearing first leaves exactly these four pages; page 0 shows every record and pages 1–3
        // each filter by one status.
        fragmentList.add(
            RepairRecordListFragment(
                RepairRecord.ALL
            )
        )
        fragmentList.add(
            RepairRecordListFragment(
                RepairRecord.WAITING
            )
        )
        fragmentList.add(
            RepairRecordListFragment(
                RepairRecord.HANDLING
            )
        )
        fragmentList.add(
            RepairRecordListFragment(
                RepairRecord.COMPLETE
            )
        )
        // These labels must stay in the same order as fragmentList, because tab i gets tabNames[i]
        // in the loop below.
        val tabNames = arrayListOf(
            R.string.repair_records_all,
            R.string.repair_records_waiting,
            R.string.repair_records_processing,
            R.string.repair_records_complete
        )
        viewPager.adapter = HomeFragmentPageAdapter(fragmentList, supportFragmentManager)
        // A limit of 4 keeps every one of the four pages alive, so switching tabs does not rebuild
        // their lists.
        viewPager.offscreenPageLimit = 4
        // setupWithViewPager creates one tab per adapter page, so tabs 0–3 exist before the custom
        // views are set below.
        tabLayout.setupWithViewPager(viewPager)
        // The safe call skips any label whose index has no tab.
        tabNames.forEachIndexed { i, tabName ->
            tabLayout.getTabAt(i)?.customView = getTabView(tabName)
        }
        // Tab 0 is already selected when this listener is added, so it never fires for that first
        // selection; the explicit style calls after it give the first tab the selected look.
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The tab is assumed non-null; the type check leaves any custom view that is not a
                // TextView unstyled.
                val tabTextView = tab!!.customView
                if (tabTextView is TextView) {
                    tabTextView.setTextAppearance(this@RepairRecordsActivity.baseContext, R.style.TabNormal_14)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Moves the pager to match the tapped tab before the label gets the selected
                // style.
                viewPager.currentItem = tab!!.position
                val tabTextView = tab.customView
                if (tabTextView is TextView) {
                    tabTextView.setTextAppearance(this@RepairRecordsActivity.baseContext, R.style.TabSelect_16)
                }
            }

        })
        (tabLayout.getTabAt(0)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabSelect_16)
        (tabLayout.getTabAt(1)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)
        (tabLayout.getTabAt(2)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)
        (tabLayout.getTabAt(3)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)
    }

    // Inflates layout_tab with no parent and sets its text from the string resource. The styling
    // code treats the returned root as a TextView and casts it directly, so layout_tab's root must
    // be the tab_item_textview itself.
    private fun getTabView(tabStringRes: Int): View {
        val view = LayoutInflater.from(baseContext).inflate(R.layout.layout_tab, null)
        val tab: TextView = view.findViewById(R.id.tab_item_textview)
        tab.text = resString(tabStringRes)
        return view
    }

    companion object {
        /**
         * Plain launch with no extras, since the screen needs no input.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RepairRecordsActivity::class.java))
        }
    }

}

/*
 * Shows appointment records in four tabs: all, waiting, processing and complete. Each tab holds an
 * AppointmentRecordListFragment built with its own AppointmentRecordType. Fragments and tab titles
 * are kept in two parallel lists whose indexes must line up. After the TabLayout is bound to the
 * ViewPager, each tab gets a custom text view, and a selection listener swaps between the larger
 * selected style and the smaller normal style.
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
import com.zalrezo.proprietor.view.fragment.AppointmentRecordListFragment
import com.zalrezo.proprietor.view.fragment.AppointmentRecordType
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_appointment_records.*

class AppointmentRecordsActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AppointmentRecordsActivity::class.java))
        }
    }

    // Index i here must match tab title i in tabTitleIdList.
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_records)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        initView()
    }

    private fun initView() {
        back.onClick { finish() }

        fragmentList.clear()
        fragmentList.add(
            AppointmentRecordListFragment(
                appointmentRecordType = AppointmentRecordType.ALL
            )
        )
        fragmentList.add(
            AppointmentRecordListFragment(
                appointmentRecordType = AppointmentRecordType.WAITING
            )
        )
        fragmentList.add(
            AppointmentRecordListFragment(
                appointmentRecordType = AppointmentRecordType.PROCESSING
            )
        )
        fragmentList.add(
            AppointmentRecordListFragment(
                appointmentRecordType = AppointmentRecordType.COMPLETE
            )
        )

        // Same order as fragmentList; for example, index 2 gives the processing title to the
        // PROCESSING fragment.
        val tabTitleIdList = arrayListOf(
            R.string.repair_records_all,
            R.string.repair_records_waiting,
            R.string.repair_records_processing,
            R.string.repair_records_complete
        )
        viewPager.setAdapter(
            HomeFragmentPageAdapter(
                fragmentList,
                supportFragmentManager
            )
        )
        // A limit of 4 covers all four pages, so no tab's fragment is destroyed while the user
        // swipes.
        viewPager.setOffscreenPageLimit(4)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager)
        tabTitleIdList.forEachIndexed { index, stringRes ->
            val tab = tabLayout.getTabAt(index)
            // getTabAt returns null for a missing index, and the safe call then skips that tab.
            tab?.customView = getTabView(stringRes)
        }

        // This listener only reacts to later changes; tab 0 is already selected when it is added,
        // so the starting styles are set by hand below.
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The new style applies only when the custom view itself is a TextView.
                val tabChild = tab!!.customView
                if (tabChild is TextView) {
                    tabChild.setTextAppearance(baseContext, R.style.TabNormal_14)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Picking a tab also moves the pager to that tab's page.
                viewPager.setCurrentItem(tab!!.position)
                val tabChild = tab.customView
                if (tabChild is TextView) {
                    tabChild.setTextAppearance(baseContext, R.style.TabSelect_16)
                }
            }

        })

        (tabLayout.getTabAt(0)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabSelect_16)
        (tabLayout.getTabAt(1)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)

        (tabLayout.getTabAt(2)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)

        (tabLayout.getTabAt(3)!!.customView as TextView).setTextAppearance(baseContext, R.style.TabNormal_14)
    }

    // Builds one tab's view from layout_tab and sets its text from the given string resource.
    private fun getTabView(tabStringRes: Int): View {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        val view = LayoutInflater.from(baseContext).inflate(R.layout.layout_tab, null)
        val textView = view.findViewById<TextView>(R.id.tab_item_textview)
        textView.text = resString(tabStringRes)
        return view
    }
}

/*
 * Shows complaint history as four ComplainHistoryListFragment pages, one per PropertyTransaction
 * status, in a ViewPager linked to a TabLayout. initData builds the pages, attaches the adapter,
 * links the tabs, swaps in an inflated view for each tab, and then styles the tabs. Order matters
 * here: custom views can only be set after setupWithViewPager has created the tabs. The explicit
 * initial styling also needs those custom views to be in place already.
 */
package com.zalrezo.proprietor.view.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.bean.PropertyTransaction
import com.zalrezo.proprietor.extension.resString
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_complain_history.*

class ComplainHistoryFragment: BaseFragment(){



    // Cleared at the start of initData so that a repeated call does not add duplicate pages.
    private val fragmentList= arrayListOf<Fragment>()

    override fun layoutResourceId(): Int {
        return R.layout.fragment_complain_history
    }

    override fun initData() {

        fragmentList.clear()
        fragmentList.add(ComplainHistoryListFragment(PropertyTransaction.ALL))
        fragmentList.add(ComplainHistoryListFragment(PropertyTransaction.WAITING))
        fragmentList.add(ComplainHistoryListFragment(PropertyTransaction.HANDLING))
        fragmentList.add(ComplainHistoryListFragment(PropertyTransaction.COMPLETE))


        // The labels are matched to pages by index, so this order must follow fragmentList: label
        // i goes on the tab for page i.
        val tabList = arrayListOf(
            R.string.repair_records_all,
            R.string.repair_records_waiting,
            R.string.repair_records_processing,
            R.string.wait_evaluate
        )

        viewPager.adapter= HomeFragmentPageAdapter(fragmentList,childFragmentManager)
        // A limit of 4 keeps all four pages alive instead of recreating them on swipe.
        viewPager.offscreenPageLimit=4
        tabLayout.setupWithViewPager(viewPager)

        tabList.forEachIndexed { index, stringRes ->
            tabLayout.getTabAt(index)?.customView = getTabView(stringRes)
        }

        // The selected tab is restyled to TabSelect_16 and the pager moves to it. The tab being
        // left returns to TabNormal_14.
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewPager.currentItem=tab!!.position
                (tab.customView as? TextView)?.setTextAppearance(requireContext(), R.style.TabSelect_16)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab!!.customView as? TextView)?.setTextAppearance(requireContext(), R.style.TabNormal_14)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // The listener is not triggered for tab 0, which is already selected at setup, so initial
        // styles are set by hand. These unchecked casts need the inflated tab view to be a
        // TextView.
        with(tabLayout.getTabAt(0)!!){
            (customView as TextView).setTextAppearance(requireContext(), R.style.TabSelect_16)
        }
        with(tabLayout.getTabAt(1)!!){
            (customView as TextView).setTextAppearance(requireContext(), R.style.TabNormal_14)
        }
        with(tabLayout.getTabAt(2)!!){
            (customView as TextView).setTextAppearance(requireContext(), R.style.TabNormal_14)
        }
        with(tabLayout.getTabAt(3)!!){
            (customView as TextView).setTextAppearance(requireContext(), R.style.TabNormal_14)
        }

    }

    // Inflates layout_tab with no parent and sets its label text from the string resource.
    private fun getTabView(tabStringId:Int): View {
        val v: View = LayoutInflater.from(requireContext()).inflate(R.layout.layout_tab, null)
        val tv: TextView = v.findViewById<TextView>(R.id.tab_item_textview)
        tv.text=resString(tabStringId)
        return v
    }


}

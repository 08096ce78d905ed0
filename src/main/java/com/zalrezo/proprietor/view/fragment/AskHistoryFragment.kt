/*
 * Builds a four-tab pager of AskHistoryListFragment pages, one per PropertyTransaction filter, and
 * styles the tab labels by selection. initData fills fragmentList and hands it to
 * HomeFragmentPageAdapter, links the TabLayout to the pager, and swaps in the inflated custom
 * views. Then it registers a listener that moves the pager and restyles labels. The order matters:
 * tabs exist only after setupWithViewPager, and the styling calls need the custom TextViews
 * already in place.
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
import com.zalrezo.proprietor.view.widget.UnSwipeViewPager
import com.google.android.material.tabs.TabLayout

class AskHistoryFragment : BaseFragment() {
    private val fragmentList = ArrayList<Fragment>()
    override fun initData() {
        // Cleared first so that a repeated initData call does not add a second set of pages.
        fragmentList.clear()
        fragmentList.add(AskHistoryListFragment(PropertyTransaction.ALL))
        fragmentList.add(AskHistoryListFragment(PropertyTransaction.WAITING))
        fragmentList.add(AskHistoryListFragment(PropertyTransaction.HANDLING))
        fragmentList.add(AskHistoryListFragment(PropertyTransaction.COMPLETE))

        // Index i here labels page i of fragmentList, so the two lists must stay in the same order
        // and length.
        val tabTextIds =
            arrayListOf(
                R.string.repair_records_all, R.string.repair_records_waiting,
                R.string.repair_records_processing, R.string.wait_evaluate
            )

        view!!.findViewById<UnSwipeViewPager>(R.id.viewPager).adapter =
            HomeFragmentPageAdapter(fragmentList, childFragmentManager)
        // With four pages and a limit of 4, each page stays alive once created, so switching tabs
        // does not rebuild a list and refetch it.
        view!!.findViewById<UnSwipeViewPager>(R.id.viewPager).offscreenPageLimit = 4
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<UnSwipeViewPager>(R.id.viewPager))

        // Must run after setupWithViewPager, which creates the tabs; before it, getTabAt returns
        // null and the safe call silently skips the label.
        tabTextIds.forEachIndexed { index, tabStringRes ->
            view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.customView =
                getTabView(tabStringRes)
        }

        view!!.findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object :
                TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // The customView check keeps tabs without a TextView label from being cast.
                    if (tab!!.customView is TextView) {
                        (tab.customView as TextView).setTextAppearance(
                            requireContext(), R.style.TabNormal_14
                        )
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {

                    view!!.findViewById<UnSwipeViewPager>(R.id.viewPager).currentItem =
                        tab!!.position
                    if (tab.customView is TextView) {
                        (tab.customView as TextView).setTextAppearance(
                            requireContext(), R.style.TabSelect_16
                        )
                    }
                }
            })
        (view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView as TextView).setTextAppearance(
            requireContext(), R.style.TabSelect_16
        )
        (view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView as TextView).setTextAppearance(
            requireContext(), R.style.TabNormal_14
        )
        (view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.customView as TextView).setTextAppearance(
            requireContext(), R.style.TabNormal_14
        )
        (view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.customView as TextView).setTextAppearance(
            requireContext(), R.style.TabNormal_14
        )
    }


    /**
     * Inflated with no parent, so the root's layout params are not applied; the root of layout_tab
     * is returned, and that root is the TextView itself.
     */
    private fun getTabView(tabStringRes: Int): View {
        val v: View = LayoutInflater.from(requireContext()).inflate(R.layout.layout_tab, null);
        val tv = v.findViewById<TextView>(R.id.tab_item_textview);
        tv.text = resString(tabStringRes)
        return v;
    }

    override fun layoutResourceId() = R.layout.fragment_ask_history

}

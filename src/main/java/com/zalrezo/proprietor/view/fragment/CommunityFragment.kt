/*
 * Hosts a message page and an event page in an UnSwipeViewPager tied to a TabLayout whose tabs
 * carry inflated custom text views. The tab listener moves the pager to the chosen tab and
 * switches tab text between the TabSelect_18 and TabNormal_16 styles. The companion keeps one
 * stored instance that get() hands out.
 */
package com.zalrezo.proprietor.view.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.adapter.HomeFragmentPageAdapter
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.view.widget.UnSwipeViewPager
import com.google.android.material.tabs.TabLayout

class CommunityFragment:BaseFragment() {
    private val fragmentList = ArrayList<Fragment>()
    override fun layoutResourceId(): Int {
        return R.layout.fragment_community
    }

    override fun initData() {
        // Cleared first so that running initData again, as when the view is recreated, keeps
        // exactly two pages instead of appending more.
        fragmentList.clear()
        fragmentList.add(CommunityMessageFragment())
        fragmentList.add(CommunityEventFragment())
        requireView().findViewById<UnSwipeViewPager>(R.id.viewPager).adapter = HomeFragmentPageAdapter(fragmentList,childFragmentManager)
        // A limit of 2 covers both pages, so switching tabs keeps the other page alive rather than
        // rebuilding it.
        requireView().findViewById<UnSwipeViewPager>(R.id.viewPager).offscreenPageLimit = 2
        val tabTextIds = arrayListOf(R.string.community_message,R.string.community_event)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call or they would be dropped.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Indexes 0 and 1 of tabTextIds match the order of fragmentList: messages first, then
        // events.
        tabTextIds.forEachIndexed { index, res ->
            requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.customView = getTabView(res)
        }

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab!!.customView
                if (customView is TextView) {
                    customView.setTextAppearance(requireContext(), R.style.TabNormal_16)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Moves the pager to the tapped tab's position. tab!! assumes the listener is
                // never given null.
                requireView().findViewById<UnSwipeViewPager>(R.id.viewPager).currentItem = tab!!.position
                val customView = tab.customView
                if (customView is TextView) {
                    customView.setTextAppearance(requireContext(), R.style.TabSelect_18)
                }

            }
        })
            // The listener is not called for the tab already selected at setup, so the first
            // styles are set here: tab 0 selected, tab 1 normal. The casts need layout_tab's root
            // to be the TextView, or they throw.
            val textView = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView as TextView
            textView.setTextAppearance(requireContext(), R.style.TabSelect_18)
        val textView1 = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView as TextView
        textView1.setTextAppearance(requireContext(), R.style.TabNormal_16)

    }
    private fun getTabView( value: Int): View {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_tab, null)
        val tv = view.findViewById<TextView>(R.id.tab_item_textview)
        tv.text = resString(value)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released with the screen that held it, so that a later home screen gets a page of its own.
        if (instance === this) instance = null
    }

    companion object {

        /**
         * Set by getInstance() and cleared in onDestroy, but only when the destroyed fragment is
         * the stored one.
         */
        private var instance: CommunityFragment? = null
        private fun setInstance(fragment: CommunityFragment) { instance = fragment }
        /**
         * Creates the fragment on the first call and returns the same instance until it is destroyed. get()
         * is synchronized so that two first calls cannot each create one.
         */
        private fun getInstance(): CommunityFragment { if (instance == null || instance!!.isAdded) instance = CommunityFragment(); return instance!!  }
        /**
         * A new fragment is made whenever none is stored or the stored one is already added. So
         * get() returns the same object only until that object is added, and after that each call
         * yields a fresh fragment. The lock means two concurrent calls cannot both see null and
         * each create one.
         */
        @Synchronized fun get(): CommunityFragment { return getInstance()}
    }
}

/*
 * Builds the HousekeeperAdapter. Its item callback passes the fragment and the clicked item to
 * AppUtil.callPhone, with no login check.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.adapter.HousekeeperAdapter
import com.zalrezo.proprietor.util.AppUtil

internal class HousekeeperAdapterProvider(private val fragment: HomeFragment)
    : () -> HousekeeperAdapter {
    override fun invoke(): HousekeeperAdapter {
        return HousekeeperAdapter(fragment.requireContext()) {
            AppUtil.callPhone(fragment, it)
        }
    }
}

/*
 * Implements a no-argument callback that, when invoked, opens AddHouseActivity from the fragment's
 * context.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.view.AddHouseActivity

internal class AddHouseAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        AddHouseActivity.start(fragment.requireContext())
    }
}

/*
 * Confirm action for the house-binding dialog: it opens AddHouseActivity using the context of the
 * owning click's fragment.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.view.AddHouseActivity

class AdviceAndAskBindAction(private val owner: AdviceAndAskClick) : () -> Unit {

    override fun invoke() {
        AddHouseActivity.start(owner.fragment.requireContext())
    }
}

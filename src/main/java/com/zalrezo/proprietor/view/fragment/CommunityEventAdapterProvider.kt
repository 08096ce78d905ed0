/*
 * Supplies a CommunityEventAdapter to the home fragment. Each item click opens
 * CommunityEventDetailActivity for that event's id when isLogin holds, and otherwise shows
 * LoginTipDialog instead.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.adapter.CommunityEventAdapter
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.CommunityEventDetailActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog

internal class CommunityEventAdapterProvider(private val fragment: HomeFragment) : () -> CommunityEventAdapter {
    override fun invoke(): CommunityEventAdapter {
        return CommunityEventAdapter(fragment.requireContext()) {
            if (fragment.requireContext().isLogin) {
                // Only the clicked item's id is passed on, so the detail screen gets nothing else
                // from the list.
                CommunityEventDetailActivity.start(fragment.requireContext(), it.id)
            } else {
                LoginTipDialog().show(fragment.parentFragmentManager, "")
            }
        }
    }
}

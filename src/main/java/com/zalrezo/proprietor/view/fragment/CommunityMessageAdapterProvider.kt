/*
 * Creates the home fragment's HomeCommunityMessageAdapter. When isLogin holds, a clicked item is
 * turned into a page address by AppUtil.getCommunityMessageUrl and opened in WebViewActivity;
 * otherwise LoginTipDialog appears.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.adapter.HomeCommunityMessageAdapter
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog

internal class CommunityMessageAdapterProvider(private val fragment: HomeFragment) : () -> HomeCommunityMessageAdapter {
    override fun invoke(): HomeCommunityMessageAdapter {
        return HomeCommunityMessageAdapter(fragment.requireContext()) {
            if (fragment.requireContext().isLogin) {
                // The whole clicked item, not one field of it, is handed to AppUtil to build the
                // address.
                WebViewActivity.start(fragment.requireContext(), AppUtil.getCommunityMessageUrl(it))
            } else {
                LoginTipDialog().show(fragment.parentFragmentManager, "")
            }
        }
    }
}

/*
 * Builds a BannerAdapter for the home fragment. Its item-click callback gates navigation on login:
 * a logged-in user gets the clicked banner's link opened in WebViewActivity, and anyone else sees
 * LoginTipDialog.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.adapter.BannerAdapter
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog

internal class BannerAdapterProvider(private val fragment: HomeFragment) : () -> BannerAdapter {
    override fun invoke(): BannerAdapter {
        return BannerAdapter(fragment.requireContext()) {
            // The context is looked up again on each click. requireContext throws if the fragment
            // is detached by then.
            if (fragment.requireContext().isLogin) {
                WebViewActivity.start(fragment.requireContext(), it.link)
            } else {
                LoginTipDialog().show(fragment.parentFragmentManager, "")
            }
        }
    }

}

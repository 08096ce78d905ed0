/*
 * Builds the home fragment's HotGoodsAdapter. Clicking an item opens that item's detail_url in
 * WebViewActivity when isLogin holds. Otherwise it shows LoginTipDialog, so the goods page stays
 * unreachable without login.
 */
package com.zalrezo.proprietor.view.fragment

import com.zalrezo.proprietor.adapter.HotGoodsAdapter
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.WebViewActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog

internal class HotGoodsAdapterProvider(private val fragment: HomeFragment) : () -> HotGoodsAdapter {
    override fun invoke(): HotGoodsAdapter {
        return HotGoodsAdapter(fragment.requireContext()) {
            if (fragment.requireContext().isLogin) {
                WebViewActivity.start(fragment.requireContext(), it.detail_url)
            } else {
                LoginTipDialog().show(fragment.parentFragmentManager, "")
            }
        }
    }
}

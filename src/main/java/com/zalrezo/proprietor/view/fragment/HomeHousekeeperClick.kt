/*
 * Handles a click on the home housekeeper entry with two checks in order. Without login it shows
 * LoginTipDialog. When logged in but isAuth is false, it shows an OkCancelDialog whose callback
 * lambda opens AddHouseActivity. Only when both checks pass does it open HousekeeperListActivity.
 */
package com.zalrezo.proprietor.view.fragment

import android.view.View
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AddHouseActivity
import com.zalrezo.proprietor.view.HousekeeperListActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog

internal class HomeHousekeeperClick(private val fragment: HomeFragment) : (View?) -> Unit {
    /**
     * The clicked View is ignored, and a null one is accepted.
     */
    override fun invoke(v: View?) {
        if (fragment.requireContext().isLogin) {
            if (fragment.requireContext().isAuth) {
                HousekeeperListActivity.start(fragment.requireContext())
            } else {
                OkCancelDialog("您还未绑定房屋，请先绑定", null, {
                    AddHouseActivity.start(fragment.requireContext())
                }).show(fragment.parentFragmentManager, "")
            }
        } else {
            LoginTipDialog().show(fragment.parentFragmentManager, "")
        }
    }
}

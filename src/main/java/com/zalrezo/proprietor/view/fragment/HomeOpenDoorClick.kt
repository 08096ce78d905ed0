/*
 * Handles a click on the home open-door entry with two checks in order. Without login it shows
 * LoginTipDialog. When logged in but isAuth is false, it offers an OkCancelDialog whose callback
 * lambda opens AddHouseActivity. Only when both pass does it start OpenDoorActivity.
 */
package com.zalrezo.proprietor.view.fragment

import android.view.View
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.AddHouseActivity
import com.zalrezo.proprietor.view.OpenDoorActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog

internal class HomeOpenDoorClick(private val fragment: HomeFragment) : (View?) -> Unit {
    /**
     * The clicked View is not used.
     */
    override fun invoke(v: View?) {
        if (fragment.requireContext().isLogin) {
            if (fragment.requireContext().isAuth) {
                OpenDoorActivity.start(fragment.requireContext())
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

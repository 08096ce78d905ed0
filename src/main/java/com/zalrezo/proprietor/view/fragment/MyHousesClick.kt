/*
 * Click handler for the my-houses entry on HomeFragment. A logged-out user gets LoginTipDialog. A
 * logged-in user failing isAuth gets an OkCancelDialog prompting them to bind a house, whose
 * confirm action, MyHousesBindAction, opens AddHouseActivity. A user passing both checks opens
 * MyHousesActivity with both flags set to false.
 */
package com.zalrezo.proprietor.view.fragment

import android.view.View
import com.zalrezo.proprietor.util.prefutil.isAuth
import com.zalrezo.proprietor.util.prefutil.isLogin
import com.zalrezo.proprietor.view.MyHousesActivity
import com.zalrezo.proprietor.view.dialog.LoginTipDialog
import com.zalrezo.proprietor.view.dialog.OkCancelDialog

class MyHousesClick(val fragment: HomeFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        val context = fragment.requireContext()
        when (context.isLogin()) {
            true -> {
                when (context.isAuth()) {
                    true -> MyHousesActivity.start(context, false, false)
                    else -> OkCancelDialog("您还未绑定房屋，请先绑定", null, MyHousesBindAction(this))
                        .show(fragment.parentFragmentManager, "")
                }
            }
            else -> LoginTipDialog().show(fragment.parentFragmentManager, "")
        }
    }
}

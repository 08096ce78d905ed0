/*
 * Runs identity authentication for the logged-in account: the user enters a name and an ID number,
 * the input is checked locally and then sent through HouseInfoViewModel.authBinding. The result
 * comes back on the view model's authResult, which drives a loading indicator, a toast on failure,
 * or one of two dialogs. The observer is registered in initView before the submit button is wired,
 * so no result is missed. On a successful match the success dialog's confirm action broadcasts
 * AuthSuccessEvent, closes this screen and opens MyHousesActivity.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.event.AuthSuccessEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.util.AppUtil
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.view.dialog.AppThemeDialog
import com.zalrezo.proprietor.view.dialog.AuthFailedDialog
import com.zalrezo.proprietor.viewmodel.HouseInfoViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_add_house.*

class AddHouseActivity : BaseActivity() {

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, AddHouseActivity::class.java))
    }

    private lateinit var houseInfoViewModel: HouseInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_house)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }

    private fun initView() {
        houseInfoViewModel = ViewModelProvider(this).get(HouseInfoViewModel::class.java)
        // Observed with this activity as the lifecycle owner, so updates are delivered only while
        // the screen is alive.
        houseInfoViewModel.authResult.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    loading("认证中")
                }

                is LoadState.Success -> {
                    dismissLoading()
                    // Success only means the request finished. A false authSuccess still arrives
                    // here and opens the failure dialog, not the Fail branch. The data is asserted
                    // non-null.
                    if (it.data!!.authSuccess)
                        showSuccessDialog(it.data!!.isFirstAuth())
                    else
                        showFailedDialog()
                }

                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })
        // Assumes a logged-in user exists; a null currentUser throws here.
        phone.text = ObjectPrefsHelper.get().currentUser!!.account
        back.onClick {
            finish()
        }
        authSubmit.onClick {
            // The trimmed name must have at least 2 characters, so " A " trims to "A" (length 1)
            // and is rejected.
            if (nameInput.text.trim().length < 2) {
                toast("请输入正确的姓名")
                return@onClick
            }
            // The trimmed ID must be exactly 18 characters. With null text the safe calls give
            // null, which is not 18, so the input is rejected too.
            if (idInput.text?.trim()?.length != 18) {
                toast("请输入正确的身份证")
                return@onClick
            }
            // The ID is sent trimmed but the name is sent as typed.
            houseInfoViewModel.authBinding(
                ObjectPrefsHelper.get().currentUser!!.account,
                idInput.text.trim().toString(),
                nameInput.text.toString()
            )
        }
    }

    private fun showSuccessDialog(isFirstAuth: Boolean) {
        AppThemeDialog(
            "认证成功！",
            "身份认证成功！已从物业中心找到您关联的房产，请去“我的房屋”查看～",
            "",
            "确定",
            null,
            {
                // The event is posted before finishing so subscribers elsewhere learn of the
                // binding. The next screen receives true and the first-auth flag from the result.
                RxBus.defaultBus.post(AuthSuccessEvent())
                finish()
                MyHousesActivity.start(this, true, isFirstAuth)
            }).show(supportFragmentManager, "")
    }


    private fun showFailedDialog() {
        // Whatever value the failure dialog hands back is passed to AppUtil.callPhone.
        AuthFailedDialog({ AppUtil.callPhone(this, it) }).show(supportFragmentManager, "")
    }
}

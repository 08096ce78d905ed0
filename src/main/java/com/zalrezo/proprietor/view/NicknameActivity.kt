/*
 * Lets the user edit their nickname. The screen is opened through start with the current name,
 * which prefills the input. Save sends the input text and the stored user's id to
 * UserInfoViewModel.modifyNickname. The screen watches the view model's nickname state: Loading
 * shows a progress indicator, Success dismisses it, shows a toast and closes the screen, and Fail
 * dismisses it and shows the failure message.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.UserInfoViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.widget.textChanges
import kotlinx.android.synthetic.main.activity_nickname.*

class NicknameActivity : BaseActivity() {

    private lateinit var userInfoViewModel: UserInfoViewModel
    // Read lazily so the intent is read on first use, after the activity exists; a missing extra
    // yields an empty field.
    private val oldNickName by lazy {
        intent.getStringExtra(KEY_OLD_NICK_NAME) ?: ""
    }

    companion object {
        private const val KEY_OLD_NICK_NAME = "oldNickName"

        /**
         * Sets the extra that oldNickName reads back under the same key.
         */
        fun start(context: Context, oldNickName: String) {
            val starter = Intent(context, NicknameActivity::class.java)
            starter.putExtra(KEY_OLD_NICK_NAME, oldNickName)
            context.startActivity(starter)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nickname)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }
        initView()
    }

    private fun initView() {
        // Scoped to this activity, so the same view model and its state survive configuration
        // changes.
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        userInfoViewModel.nickname.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    loading()
                }
                is LoadState.Success -> {
                    dismissLoading()
                    toast("修改成功")
                    finish()
                }
                is LoadState.Fail -> {
                    dismissLoading()
                    toast(it.msg)
                }
            }
        })

        back.onClick {
            finish()
        }

        // Prefilled before subscribing; textChanges emits the current text on subscribe, so the
        // clear button starts visible for a non-empty old name.
        nicknameInput.setText(oldNickName)
        // Show the clear button only while there is text to clear
        nicknameInput.textChanges().subscribe {
            if (it.isNotEmpty()) {
                clear.visible()
            } else {
                clear.gone()
            }
        }
        clear.onClick { nicknameInput.setText("") }
        save.onClick {
            // Only a zero-length field is rejected; spaces-only text is still sent.
            if (nicknameInput.text.isEmpty()) {
                toast("昵称不能为空")
                return@onClick
            }
            // Throws if no current user is stored.
            userInfoViewModel.modifyNickname(
                ObjectPrefsHelper.get().currentUser!!.user_id,
                nicknameInput.text.toString()
            )
        }
    }
}

/*
 * Shows a service request form whose submit button is enabled only while the phone field holds an
 * 11-digit mobile number and the name field is not empty. Pressing submit opens a confirmation
 * dialog, and its buttons either show a toast or go back to HomeActivity.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.view.dialog.AppThemeDialog
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

class GetServiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_service)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }.init()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        // combineLatest emits only after both text streams have emitted, and RxBinding's
        // textChanges emits the current text when subscribed. The button state is therefore set
        // right away and again after every edit in either field, so with both fields empty it
        // starts disabled.
        Observable.combineLatest<CharSequence, CharSequence, Boolean>(
            findViewById<EditText>(R.id.phoneInput).textChanges(),
            findViewById<EditText>(R.id.nameInput).textChanges(),
            BiFunction { phone, name ->
                phone.matches(Regex("^(1[3-9])\\d{9}$")) && name.isNotEmpty()
            }
        ).subscribeNext {
            findViewById<Button>(R.id.submit).isEnabled = it
        }
        findViewById<Button>(R.id.submit).onClick {
            // The first callback shows a toast, and the trailing lambda goes back home through
            // HomeActivity.backHomeActivity; no input from the form is read here.
            AppThemeDialog("提交成功！", "您的问题已受理，我们会尽快为您处理，请您耐心等待～", "查看详情", "返回首页", { toast("查看详情") }) {
                HomeActivity.backHomeActivity(this)
            }.show(supportFragmentManager, "")
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, GetServiceActivity::class.java)
            context.startActivity(starter)
        }
    }

}

/*
 * Signs a user in with a phone number and SMS code, or as a guest with fixed credentials from
 * AppConfig. initData runs before initView, so the observers on both view models are in place
 * before any button can trigger a request. A successful code request starts a countdown kept in
 * countDownDispose, which onDestroy disposes. A successful login opens HomeActivity and finishes
 * this screen, while ad info fetched at startup is cached in ObjectPrefsHelper.
 */
package com.zalrezo.proprietor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.AppConfig
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.event.LoginSuccessEvent
import com.zalrezo.proprietor.event.RxBus
import com.zalrezo.proprietor.extension.enableFalse
import com.zalrezo.proprietor.extension.enableTrue
import com.zalrezo.proprietor.extension.gone
import com.zalrezo.proprietor.extension.observeOnUi
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.resString
import com.zalrezo.proprietor.extension.subscribeNext
import com.zalrezo.proprietor.extension.subscribeOnIo
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.extension.visible
import com.zalrezo.proprietor.util.prefutil.ObjectPrefsHelper
import com.zalrezo.proprietor.viewmodel.BannerViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.zalrezo.proprietor.viewmodel.LoginViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Holds the countdown subscription so onDestroy can stop ticks that would otherwise touch
     * views of a destroyed activity.
     */
    private var countDownDispose: Disposable? = null

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var bannerViewModel: BannerViewModel
    /**
     * Set by the login and guest click handlers just before login is called, and read in the
     * Loading state to suppress the progress dialog for guest logins.
     */
    private var isTouristLogin = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true)
            .init()
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownDispose?.dispose()
    }


    private fun initData() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        bannerViewModel = ViewModelProvider(this).get(BannerViewModel::class.java)
        // Only a successful result is cached; loading and failure states are ignored.
        bannerViewModel.advertisingInfo.observe(this, Observer {
            when (it) {
                is LoadState.Success -> {
                    ObjectPrefsHelper.get().advertisingInfo = it.data
                }
                else -> {}
            }
        })
        loginViewModel.verifyCodeLoadState.observe(this, Observer {
            when (it) {
                is LoadState.Success -> {
                    toast("验证码已发送")
                    // The button, phone field and clear icon stay disabled for the countdown, so
                    // the number cannot change while a code is pending.
                    findViewById<TextView>(R.id.getVerifyCode).enableFalse()
                    findViewById<EditText>(R.id.phoneInput).enableFalse()
                    findViewById<ImageView>(R.id.clear).enableFalse()
                    // 60-second countdown before another code can be requested
                    countDownDispose =
                        Observable.interval(0, 1, TimeUnit.SECONDS).take(60).subscribeOnIo()
                            .observeOnUi().subscribeNext {
                                // Shows the remaining seconds: tick 0 shows 60 and tick 58 shows
                                // 2.
                                findViewById<TextView>(R.id.getVerifyCode).text =
                                    R.string.re_get.resString(60 - it)
                                // Tick 59 is the last value take(60) lets through, so it restores
                                // the default label and re-enables the three controls in place of
                                // showing 1.
                                if (it.toInt() == 59) {
                                    findViewById<TextView>(R.id.getVerifyCode).text =
                                        R.string.login_get_verify_code.resString()
                                    findViewById<TextView>(R.id.getVerifyCode).enableTrue()
                                    findViewById<EditText>(R.id.phoneInput).enableTrue()
                                    findViewById<ImageView>(R.id.clear).enableTrue()
                                }
                            }
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                }
                else -> {}
            }
        })
        loginViewModel.userLoadState.observe(this, Observer {
                when (it) {
                    is LoadState.Loading -> {
                        if (!isTouristLogin) {
                            loading("登录中")
                        }
                    }
                    is LoadState.Success -> {
                        // Throws if a Success carries null data. Only the isRealUser branch
                        // dismisses the dialog and posts LoginSuccessEvent; the other branch goes
                        // straight to HomeActivity.
                        if (it.data!!.isRealUser()) {
                            dismissLoading()
                            RxBus.defaultBus.post(LoginSuccessEvent())
                            HomeActivity.startHomeActivity(this)
                            finish()
                        } else {
                            HomeActivity.startHomeActivity(this)
                            finish()
                        }
                    }
                    is LoadState.Fail -> {
                        dismissLoading()
                        toast(it.msg)
                    }
                }
            })
        bannerViewModel.getAdvertisingInfo()
    }

    private fun initView() {
        // textChanges emits the current text on subscribe, so the clear icon and code button are
        // set correctly at start. The pattern requires 11 digits with a second digit from 3 to 9:
        // "13812345678" passes, but "12812345678" fails.
        findViewById<EditText>(R.id.phoneInput).textChanges().subscribe {
                if (it.isNotEmpty()) {
                    findViewById<ImageView>(R.id.clear).visible()
                } else {
                    findViewById<ImageView>(R.id.clear).gone()
                }
                findViewById<TextView>(R.id.getVerifyCode).isEnabled =
                    Regex("^(1[3-9])\\d{9}$").matches(it.toString())
            }
        findViewById<ImageView>(R.id.clear).onClick {
            findViewById<EditText>(R.id.phoneInput).setText("")
        }
        findViewById<TextView>(R.id.getVerifyCode).onClick {
            loginViewModel.getVerifyCode(
                findViewById<EditText>(R.id.phoneInput).text.toString()
            )
        }
        // combineLatest emits once both fields have emitted, which happens immediately because of
        // the initial values. Login is then enabled only for a valid phone and a code of at least
        // 4 characters, so "1234" passes and "123" does not.
        Observable.combineLatest(
            findViewById<EditText>(R.id.phoneInput).textChanges(),
            findViewById<EditText>(R.id.verifyCodeInput).textChanges(),
            { phone, verifyCode ->
                Regex("^(1[3-9])\\d{9}$").matches(phone) && verifyCode.length >= 4
            }).subscribeNext {
            findViewById<Button>(R.id.loginBtn).isEnabled = it
        }
        findViewById<Button>(R.id.loginBtn).onClick {
            // Cleared so the Loading state shows the progress dialog for a normal login.
            isTouristLogin = false
            loginViewModel.login(
                findViewById<EditText>(R.id.phoneInput).text.toString(),
                findViewById<EditText>(R.id.verifyCodeInput).text.toString()
            )
        }
        findViewById<TextView>(R.id.goHome).onClick {
            // Set so the guest login runs without a progress dialog.
            isTouristLogin = true
            loginViewModel.login(AppConfig.touristPhone, AppConfig.touristCode)
        }
        findViewById<TextView>(R.id.userProtocol).onClick {
            WebViewActivity.start(this, AppConfig.userAgreement)
        }
        findViewById<TextView>(R.id.privateProtocol).onClick {
            WebViewActivity.start(this, AppConfig.privacy)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        fun startClearTask(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the existing task, leaving this
            // screen alone at its root, and also allows starting it from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}

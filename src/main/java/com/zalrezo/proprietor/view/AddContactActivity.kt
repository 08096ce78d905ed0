/*
 * Collects a contact name and phone number, checks both, and asks ContactViewModel to add the
 * contact. The outcome arrives through the addContact LiveData observer: a loading dialog while
 * the request runs, a toast on failure, and on success the result is returned under
 * KEY_ADD_CONTACT with RESULT_OK before the screen closes. Callers launch it for a result from an
 * activity or a fragment with REQUEST_CODE.
 */
package com.zalrezo.proprietor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.extension.toast
import com.zalrezo.proprietor.viewmodel.ContactViewModel
import com.zalrezo.proprietor.viewmodel.LoadState
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_add_contact.*

class AddContactActivity : BaseActivity() {

    private lateinit var contactViewModel: ContactViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contact)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        initView()
    }

    private fun initView() {
        back.onClick {
            finish()
        }
        save.onClick {
            // A name made only of spaces counts as empty; the accepted name is still sent
            // untrimmed.
            if (nameInput.text.trim().isEmpty()) {
                toast("请输入正确姓名")
                return@onClick
            }
            // Requires exactly 11 digits after trimming, starting with 1 and then 3 to 9:
            // "13812345678" passes, while "12812345678" fails on the second digit and a 10-digit
            // number fails on length.
            if (!phoneInput.text.trim().matches(Regex("^(1[3-9])\\d{9}$"))) {
                toast("请输入正确手机号")
                return@onClick
            }
            contactViewModel.addContact(nameInput.text.toString(), phoneInput.text.trim().toString())
        }

        // Assigned after the save listener is attached; this works because a click can only come
        // once onCreate has returned.
        contactViewModel = ViewModelProvider(this).get(ContactViewModel::class.java)
        contactViewModel.addContact.observe(this, Observer {
            when (it) {
                is LoadState.Loading -> {
                    loading("添加中")
                }
                is LoadState.Success -> {
                    dismissLoading()
                    val data = Intent()
                    // The view model's success payload is handed back to the caller as this extra.
                    data.putExtra(KEY_ADD_CONTACT, it.data)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                is LoadState.Fail -> {
                    toast(it.msg)
                    dismissLoading()
                }
            }
        })
    }

    companion object {
        /**
         * Callers compare against this value in onActivityResult to recognise this screen's
         * result.
         */
        const val REQUEST_CODE = 0x02
        const val KEY_ADD_CONTACT = "addContact"

        fun start(activity: FragmentActivity) {
            activity.startActivityForResult(
                Intent(activity, AddContactActivity::class.java), REQUEST_CODE
            )
        }

        /**
         * Starting from the fragment delivers the result to that fragment's onActivityResult
         * rather than only to its host activity.
         */
        fun start(fragment: Fragment) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AddContactActivity::class.java), REQUEST_CODE
            )
        }
    }
}

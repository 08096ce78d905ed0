/*
 * A non-cancellable notice with a confirm button and a call link. Confirm closes the dialog and
 * then runs the optional callback. The link passes a fixed phone number to callPhone and leaves
 * the dialog open. A recreated instance closes itself, because the callbacks are not saved.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick

class AuthFailedDialog(
    private val callPhone: (phoneNum: String) -> Unit = {},
    private val confirmCallback: (() -> Unit)? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after a restore, it has lost what it was given: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //去掉window的背景
        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_auth_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        initView()
    }

    private fun initView() {
        requireView().findViewById<Button>(R.id.confirm).onClick {
            // Dismiss comes before the callback, so the dialog is already closing when the
            // callback runs. With a null callback, the tap only closes it.
            dismiss()
            confirmCallback?.invoke()

        }
        requireView().findViewById<TextView>(R.id.call).onClick {
            // Only the number string is handed over, so dialling or showing it is left to the
            // caller's callPhone.
            callPhone("400-000-0000")
        }
    }
}

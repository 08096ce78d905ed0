/*
 * Dialog that asks the user to log in and cannot be cancelled: cancel only closes it, while
 * goLogin closes it and opens LoginActivity.
 */
package com.zalrezo.proprietor.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalrezo.proprietor.R
import com.zalrezo.proprietor.extension.onClick
import com.zalrezo.proprietor.view.LoginActivity

class LoginTipDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background, so only the inflated layout's own drawing shows around the
        // content.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_login_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches no longer close it, so the two buttons are the only way
        // out.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.cancel).onClick { dismiss() }
        requireView().findViewById<TextView>(R.id.goLogin).onClick {
            dismiss()
            LoginActivity.start(requireContext())
        }
    }
}
